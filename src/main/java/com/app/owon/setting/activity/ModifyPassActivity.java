/*
 * Checks the new password against AppConstants.PASSWORD_PATTERN and its confirmation, then sends
 * the old and new passwords through Presenter and waits for reply sequence 1019. newPassword
 * carries the submitted value from submit to getMessage.
 */
package com.app.owon.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.CVMOREHOME.R;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.dialog.ToastUtil2;

import owon.sdk.config.AppConstants;
import owon.sdk.entity.BaseBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.util.JsonUtil;
import owon.sdk.util.PreferenceStore;
import owon.sdk.util.Presenter;
import owon.sdk.util.TagUtils;

/**
 * Changes the password of the account logged in on the gateway. On success the saved login
 * password is updated too, so the next automatic login uses it.
 */
public class ModifyPassActivity extends WizardActionBarActivity {
    private EditText oldPassInput;
    private EditText newPassInput;
    private EditText confirmPassInput;
    private Presenter presenter;
    private String newPassword;

    @Override
    public View setMainContainer() {
        View view = View.inflate(this, R.layout.activity_modify_pass, null);
        oldPassInput = (EditText) view.findViewById(R.id.old_pass_et);
        newPassInput = (EditText) view.findViewById(R.id.new_pass_et);
        confirmPassInput = (EditText) view.findViewById(R.id.confirm_pass_et);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.text_modify_pass));
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        presenter = new Presenter(this);
        setActionBarRightButton(getString(R.string.text_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The old password is not checked here; the gateway judges it.
        String oldPassword = oldPassInput.getText().toString();
        String password = newPassInput.getText().toString();
        // The pattern is checked before the confirmation, so an invalid password shows only that
        // error.
        if (!password.matches(AppConstants.PASSWORD_PATTERN)) {
            ToastUtil2.showToast(this, R.string.password_invalid);
            return;
        }
        if (!password.equals(confirmPassInput.getText().toString())) {
            ToastUtil2.showToast(this, R.string.password_not_match);
            return;
        }
        // Kept so the reply stores the value that was sent, even if the field was edited
        // meanwhile.
        newPassword = password;
        showMyDialog();
        presenter.modifyPassword(oldPassword, password);
    }

    /** The reply to the change (1019) carries its result. */
    @Override
    public void getMessage(ResponseBean msg) {
        if (msg.getSequence() != 1019) {
            return;
        }
        disMissMyDialog();
        if (JsonUtil.fromJson(TagUtils.getString(msg.getContent()), BaseBean.class).isResult()) {
            // Only the stored password changes; the saved user and the auto-login flag stay as
            // they were.
            new PreferenceStore(this, "owon_info").setLoginPass(newPassword);
            ToastUtil2.showToast(this, R.string.modify_pass_success);
            finish();
        } else {
            // On failure the screen stays open for another try; the dialog was already dismissed
            // above.
            ToastUtil2.showToast(this, R.string.modify_pass_fail);
        }
    }
}
