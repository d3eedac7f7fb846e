/*
 * Logs in to the gateway, either by itself from the saved login or from the form, and also runs a
 * cloud registration through CloudRegistrar. LoginManager's steps and replies arrive in
 * getMessage, and CloudRegistrar's arrive in registrarListener. The registering flag decides which
 * of the two acts on a 1017 reply. Every button click subscribes LoginManager to SocketSubject and
 * unsubscribes this activity, and registerOnCloud reverses that. A login that is not the direct
 * one stores the account and password in owon_info, then hands over to MainActivity.
 */
package com.app.owon.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.app.owon.widget.AppManager;

import owon.sdk.entity.BaseBean;
import owon.sdk.entity.LoginBean;
import owon.sdk.entity.NetworkQueryRegisterDeviceInfoBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.util.CloudRegistrar;
import owon.sdk.util.LoginManager;
import owon.sdk.util.MessageListener;
import owon.sdk.util.PreferenceStore;
import owon.sdk.util.SocketListener;
import owon.sdk.util.SocketSubject;

/**
 * The launcher. With a saved login (owon_info loginFlag, loginuser, loginpass) it logs in by itself;
 * after logout (extra "auto" = 0) or with nothing saved the form does it. Also reaches the direct
 * login on the gateway's Wi-Fi, the QR check and the cloud registration. On reply 1017 it opens
 * MainActivity.
 */
public class AutoLoginActivity extends Activity implements MessageListener, SocketListener, View.OnClickListener {

    /**
     * Request code for the scanner; onActivityResult only reads results that carry it.
     */
    private static final int REQUEST_SCAN = 1;

    private PreferenceStore storage;
    private LoginManager loginManager;
    private CloudRegistrar cloudRegistrar;
    private EditText accountField;
    private EditText passwordField;
    private TextView statusView;
    /**
     * The account and password that last passed readForm; onLoggedIn saves them and
     * registrarListener registers with them on 1017.
     */
    private String account;
    private String password;
    /** The login in progress is the direct one on the gateway's Wi-Fi (its default account). */
    private boolean directLogin;
    /** A cloud registration runs: its local session's 1017 starts the registration. */
    private boolean registering;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_auto_login);
        accountField = (EditText) findViewById(R.id.login_account);
        passwordField = (EditText) findViewById(R.id.login_password);
        statusView = (TextView) findViewById(R.id.login_status);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_direct_button).setOnClickListener(this);
        findViewById(R.id.login_scan_button).setOnClickListener(this);
        findViewById(R.id.login_register_button).setOnClickListener(this);

        storage = new PreferenceStore(this, "owon_info");
        loginManager = new LoginManager(this, this);
        accountField.setText(storage.getLoginUser());

        // "auto" defaults to 1, so only a launch that passes 0 skips the automatic login. The
        // saved flag and a non-empty saved user are also needed; the saved password is put into
        // the field so login() checks it like a typed one.
        int auto = getIntent().getIntExtra("auto", 1);
        if (auto != 0 && storage.isAutoLogin() && storage.getLoginUser().length() > 0) {
            passwordField.setText(storage.getLoginPass());
            login();
        }
    }

    @Override
    protected void onDestroy() {
        loginManager.destroy();
        SocketSubject.getInstance().removeListener(this);
        if (cloudRegistrar != null) {
            cloudRegistrar.setListener(null);
            SocketSubject.getInstance().removeListener(cloudRegistrar);
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // a registration that ran hands the gateway session back to LoginManager
        registering = false;
        // Undoes the swap made by registerOnCloud on every click, so whichever action follows
        // starts with LoginManager listening and this activity not.
        SocketSubject.getInstance().removeListener(this);
        SocketSubject.getInstance().addListener(loginManager);
        switch (v.getId()) {
            case R.id.login_button:
                login();
                break;
            case R.id.login_direct_button:
                // Set before the call so onLoggedIn does not store the gateway's default account
                // over the user's saved login.
                directLogin = true;
                loginManager.loginDefault();
                break;
            case R.id.login_scan_button:
                Intent intent = new Intent(this, MipcaCaptureActivity.class);
                // 1 selects the gateway prompt in the scanner; 2 would select the camera one.
                intent.putExtra("textview", 1);
                startActivityForResult(intent, REQUEST_SCAN);
                break;
            case R.id.login_register_button:
                registerOnCloud();
                break;
        }
    }

    private boolean readForm() {
        // The account is trimmed but the password is kept as typed, so spaces in it count. Either
        // one empty shows an error and returns false, but the fields are still overwritten.
        account = accountField.getText().toString().trim();
        password = passwordField.getText().toString();
        if (account.length() == 0 || password.length() == 0) {
            statusView.setText(R.string.login_error_empty);
            return false;
        }
        return true;
    }

    private void login() {
        if (readForm()) {
            // Clears a flag left by an earlier direct attempt, so this login's values get saved.
            directLogin = false;
            loginManager.login(account, password);
        }
    }

    /**
     * Opens a local session with the gateway, then registers it on the cloud under the form's
     * account and password.
     */
    private void registerOnCloud() {
        if (!readForm()) {
            return;
        }
        // Set first so that the local session's 1017 is ignored by getMessage and acted on by
        // registrarListener.
        registering = true;
        // the registration session's replies are not a login: LoginManager hears only its failures
        loginManager.destroy();
        SocketSubject.getInstance().addListener(this);
        // Created once and reused by later registrations; onDestroy detaches its listener.
        if (cloudRegistrar == null) {
            cloudRegistrar = new CloudRegistrar(this, registrarListener);
        }
        // Only the password is needed to open the session; the account goes in through
        // startRegister once 1017 arrives.
        cloudRegistrar.startSession(password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or one with no data, is ignored; the scanned code goes to
        // LoginManager.connectDevice.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            loginManager.connectDevice(data.getExtras().getString("result"));
        }
    }

    /** The registration session's failures (connect, timeout), shown as a login's are. */
    @Override
    public void onStatusChanged(int status) {
        // The status is forwarded unchanged, so getMessage shows it only if it falls in
        // 40001–40999.
        loginManager.sendMessage(status);
    }

    @Override
    public void onResponse(ResponseBean response) {
    }

    /** Replies and steps of LoginManager. */
    @Override
    public void getMessage(int type, BaseBean bean) {
        switch (type) {
            case LoginManager.MSG_CHECK_NETWORK:
                statusView.setText(R.string.login_checking_network);
                break;
            case LoginManager.MSG_LOGIN_LOCAL:
                statusView.setText(R.string.login_local);
                break;
            case LoginManager.MSG_LOGIN_CLOUD:
                statusView.setText(R.string.login_cloud);
                break;
            case LoginManager.MSG_LOCAL_CONNECT:
                statusView.setText(R.string.login_direct);
                break;
            case LoginManager.MSG_PARSE_MAC:
                statusView.setText(R.string.login_parse_mac);
                break;
            case 1198:
                statusView.setText(R.string.qr_registered);
                break;
            case 1017:
                // During a registration, a 1017 from its local session is not a login; acting here
                // would open MainActivity before the registration has finished.
                if (!registering) {
                    onLoggedIn((LoginBean) bean);
                }
                break;
            default:
                // Only codes 40001–40999 count as errors; any other unknown type is dropped
                // without a message.
                if (type >= 40001 && type <= 40999) {
                    showError(type);
                }
                break;
        }
    }

    private void onLoggedIn(LoginBean bean) {
        // A direct login uses the gateway's default account, so the form's values are not stored
        // for it. The flag set here makes the next launch log in by itself.
        if (!directLogin) {
            storage.setLoginUser(account);
            storage.setLoginPass(password);
            storage.setLoginFlag(true);
        }
        statusView.setText(getString(R.string.login_success, bean.getMac()));
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps Back in MainActivity from returning to the login screen.
        finish();
    }

    private void showError(int code) {
        switch (code) {
            case 40001:
                statusView.setText(R.string.error_loc);
                break;
            case 40005:
                statusView.setText(R.string.error_connect);
                break;
            case 40006:
                statusView.setText(R.string.error_find);
                break;
            case 40007:
            // 40007 and 40011 share one message.
            case 40011:
                statusView.setText(R.string.register_error_cloud);
                break;
            case 40013:
                statusView.setText(R.string.register_error_user);
                break;
            case 40014:
                statusView.setText(R.string.login_error_password);
                break;
            case 40015:
                statusView.setText(R.string.login_error_offline);
                break;
            case 40017:
                statusView.setText(R.string.qr_bad_code);
                break;
            case 40019:
                statusView.setText(R.string.auto_config_err7);
                break;
            case 40022:
                statusView.setText(R.string.qr_not_registered);
                break;
            // Any other code in the error range gets the generic message.
            default:
                statusView.setText(R.string.login_error_other);
                break;
        }
    }

    /** Steps and replies of CloudRegistrar. */
    private final MessageListener registrarListener = new MessageListener() {
        @Override
        public void getMessage(int type, BaseBean bean) {
            // Steps that arrive after registering was cleared, by a click, a failure or a final
            // step, are ignored.
            if (!registering) {
                return;
            }
            switch (type) {
                case 1017:
                    // 1017 means the local session is open; the registration now uses the account
                    // and password read in registerOnCloud.
                    cloudRegistrar.startRegister(account, password);
                    break;
                case CloudRegistrar.STEP_CONNECTING:
                    statusView.setText(R.string.register_connecting);
                    break;
                case CloudRegistrar.STEP_QUERYING:
                    statusView.setText(R.string.register_querying);
                    break;
                case CloudRegistrar.STEP_AUTHENTICATING:
                    statusView.setText(R.string.register_authenticating);
                    break;
                case CloudRegistrar.STEP_LOGOUT:
                    // Both final steps clear registering, as errors do, so a later 1017 no longer
                    // restarts the registration.
                    registering = false;
                    statusView.setText(R.string.register_already);
                    break;
                case CloudRegistrar.STEP_DEVICE_INFO:
                    registering = false;
                    // The name the gateway is registered under goes into the account field, ready
                    // for the next login.
                    String user = ((NetworkQueryRegisterDeviceInfoBean) bean).getUsername();
                    accountField.setText(user);
                    statusView.setText(getString(R.string.register_done, user));
                    break;
                default:
                    if (type >= 40001 && type <= 40999) {
                        registering = false;
                        showError(type);
                    }
                    break;
            }
        }
    };
}
