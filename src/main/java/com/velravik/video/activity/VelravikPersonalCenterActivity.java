/*
 * Each edit on the page goes through its own presenter or model. Alias and password changes go
 * through presenters that report back a result string, which is compared with SUCCESS. The
 * portrait goes through a model called directly here, after the picked image has been read and
 * Base64-encoded. The profile is loaded at start and again after a portrait is saved. The country
 * row only toasts the choice.
 */
package com.velravik.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.CVMOREHOME.R;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.result.v5.userinfo.SetAccountPortraitResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.broadcast.ForceLogoutBroadcastReceiver;
import com.velravik.video.personalcenter.model.setportrait.ISetPortraitModel;
import com.velravik.video.personalcenter.model.setportrait.SetPortraitModelImpl;
import com.velravik.video.personalcenter.presenter.IPersonalPresenter;
import com.velravik.video.personalcenter.presenter.PersonalPresenterImpl;
import com.velravik.video.personalcenter.presenter.modifypwd.IModifyPwdPresenter;
import com.velravik.video.personalcenter.presenter.modifypwd.ModifyPwdPresenterImpl;
import com.velravik.video.personalcenter.presenter.setalias.ISetAliasPresenter;
import com.velravik.video.personalcenter.presenter.setalias.SetAliasPresenterImpl;
import com.velravik.video.personalcenter.view.IModifyPwdView;
import com.velravik.video.personalcenter.view.IPersonalView;
import com.velravik.video.personalcenter.view.ISetAliasView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Personal centre of the camera account: the profile (alias and portrait), a new alias, a new
 * password and a new portrait picked from the phone's images.
 */
public class VelravikPersonalCenterActivity extends Activity implements IPersonalView, IModifyPwdView, ISetAliasView,
        View.OnClickListener {
    /**
     * The presenters report this exact string on success. Any other string is shown to the user as
     * the error message.
     */
    public static final String SUCCESS = "SUCCESS";
    /**
     * Request codes that tell the two onActivityResult replies apart.
     */
    static final int PICK_PORTRAIT = 1;
    static final int PICK_COUNTRY = 2;

    private TextView accountView, aliasView, photoView;
    private EditText aliasEdit, passwordEdit, passwordAgainEdit;
    private IPersonalPresenter personalPresenter;
    private IModifyPwdPresenter modifyPwdPresenter;
    private ISetAliasPresenter setAliasPresenter;
    private ISetPortraitModel setPortraitModel;
    private ForceLogoutBroadcastReceiver forceLogoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_personal_center);
        accountView = (TextView) findViewById(R.id.personal_account);
        aliasView = (TextView) findViewById(R.id.personal_alias);
        photoView = (TextView) findViewById(R.id.personal_photo);
        aliasEdit = (EditText) findViewById(R.id.personal_alias_edit);
        passwordEdit = (EditText) findViewById(R.id.personal_password_edit);
        passwordAgainEdit = (EditText) findViewById(R.id.personal_password_again_edit);
        findViewById(R.id.personal_alias_save).setOnClickListener(this);
        findViewById(R.id.personal_password_save).setOnClickListener(this);
        findViewById(R.id.personal_portrait_pick).setOnClickListener(this);
        findViewById(R.id.personal_country).setOnClickListener(this);
        findViewById(R.id.personal_agreement).setOnClickListener(this);
        personalPresenter = new PersonalPresenterImpl(this);
        modifyPwdPresenter = new ModifyPwdPresenterImpl(this);
        setAliasPresenter = new SetAliasPresenterImpl(this);
        setPortraitModel = new SetPortraitModelImpl();
        forceLogoutReceiver = new ForceLogoutBroadcastReceiver(this);
        // The account name comes straight from the user cache. Alias and photo arrive later
        // through notifyGetUserInfoState.
        accountView.setText(account());
        personalPresenter.getUserInfo(account());
    }

    @Override
    protected void onResume() {
        super.onResume();
        forceLogoutReceiver.register();
    }

    @Override
    protected void onPause() {
        forceLogoutReceiver.unregister();
        super.onPause();
    }

    private String account() {
        return UserCache.getCache().getUser().getAccountName();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.personal_alias_save) {
            // Trimmed, so an alias of only spaces counts as empty and is refused.
            String alias = aliasEdit.getText().toString().trim();
            if (TextUtils.isEmpty(alias)) {
                Toast.makeText(this, R.string.velravik_alias_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            setAliasPresenter.setAlias(alias);
        } else if (id == R.id.personal_password_save) {
            String password = passwordEdit.getText().toString();
            // Passwords are not trimmed, so "abc " and "abc" count as a mismatch. An empty
            // password is refused.
            if (TextUtils.isEmpty(password) || !password.equals(passwordAgainEdit.getText().toString())) {
                Toast.makeText(this, R.string.velravik_password_mismatch, Toast.LENGTH_SHORT).show();
                return;
            }
            modifyPwdPresenter.modifyPwd(password);
        } else if (id == R.id.personal_portrait_pick) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_PORTRAIT);
        } else if (id == R.id.personal_country) {
            startActivityForResult(new Intent(this, VelravikSelectCountryActivity.class)
                    .putExtra(VelravikSelectCountryActivity.EXTRA_REGISTER, false), PICK_COUNTRY);
        } else if (id == R.id.personal_agreement) {
            startActivity(new Intent(this, VelravikAgreementActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a reply without a Uri is ignored.
        if (requestCode == PICK_PORTRAIT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            setPortrait(data.getData());
        } else if (requestCode == PICK_COUNTRY && resultCode == RESULT_OK && data != null) {
            // Only shows the choice. For example, name "France" with code "33" toasts "France
            // +33".
            Toast.makeText(this, data.getStringExtra(VelravikSelectCountryActivity.EXTRA_NAME) + " +" + data.getStringExtra(VelravikSelectCountryActivity.EXTRA_PHONE_CODE), Toast.LENGTH_SHORT).show();
        }
    }

    private void setPortrait(Uri image) {
        String base64;
        // Try-with-resources closes the stream. A missing file throws FileNotFoundException, which
        // is an IOException and is handled below.
        try (InputStream in = getContentResolver().openInputStream(image)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // A null stream skips the loop, so empty bytes are encoded. The loop ends when read
            // returns -1.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the Base64 on one line. The whole image is held in memory first.
            base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Results are observed on the main thread because both callbacks show toasts. A successful
        // save reloads the profile so the photo field updates.
        setPortraitModel.setPortrait(base64).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SetAccountPortraitResult>() {
                    @Override
                    public void call(SetAccountPortraitResult result) {
                        Toast.makeText(VelravikPersonalCenterActivity.this, R.string.velravik_saved, Toast.LENGTH_SHORT).show();
                        personalPresenter.getUserInfo(account());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A platform error shows its own description. Any other throwable shows
                        // the generic network error.
                        showResult(throwable instanceof PlatformApiError
                                ? ((PlatformApiError) throwable).getErrorDescription() : getString(R.string.network_error));
                    }
                });
    }

    @Override
    public void notifyGetUserInfoState(String alias, String photoUrl) {
        aliasView.setText(alias);
        photoView.setText(photoUrl);
    }

    @Override
    public void notifyModifyPwdState(String result) {
        if (SUCCESS.equals(result)) {
            // The password fields are cleared only after a successful change.
            passwordEdit.setText("");
            passwordAgainEdit.setText("");
        }
        showResult(result);
    }

    @Override
    public void notifySetAliasState(String result) {
        if (SUCCESS.equals(result)) {
            // On success the alias is taken from the edit field rather than reloaded from the
            // platform.
            aliasView.setText(aliasEdit.getText().toString().trim());
        }
        showResult(result);
    }

    private void showResult(String result) {
        // SUCCESS is shown as the localized "saved" text. Any other result is shown as it is.
        Toast.makeText(this, SUCCESS.equals(result) ? getString(R.string.velravik_saved) : result, Toast.LENGTH_SHORT).show();
    }
}
