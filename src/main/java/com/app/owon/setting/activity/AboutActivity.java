/*
 * Shows the app version and the stored gateway firmware version and runs update checks through
 * UpdateManager. Their outcomes come back as Handler messages to updateHandler. A firmware check
 * that finds an update keeps its message Bundle in firmwareFiles, and a later 1108 handler message
 * passes that Bundle to Presenter.upgradeFirmware. The gateway's replies with sequence 1108 arrive
 * in getMessage instead; they move the progress dialog and, once they carry a version, store it
 * and refresh the label.
 */
package com.app.owon.setting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.dialog.ToastUtil2;
import com.app.owon.update.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

import owon.sdk.entity.ResponseBean;
import owon.sdk.util.PreferenceStore;
import owon.sdk.util.Presenter;
import owon.sdk.util.TagUtils;

/**
 * App version and gateway firmware version, each with an update check against the version.xml
 * that the update server publishes (UpdateManager). The setting "host:" + DEFAULT_UPDATE_SERVER
 * in owon_info may point it elsewhere (PreferenceStore.getHost). Updating the firmware asks the
 * gateway to upgrade from the files the check found; its "upgrade" reports move the download
 * dialog and, with the version it runs then, close it.
 */
public class AboutActivity extends WizardActionBarActivity implements View.OnClickListener {
    /**
     * Base address; the version-file paths below are appended to it, or to the stored host.
     */
    public static final String DEFAULT_UPDATE_SERVER = "https://update.example:443";
    public static final String APP_VERSION_PATH = "/download/app/android/phone/version.xml";
    public static final String FIRMWARE_VERSION_PATH = "/download/gateway/version.xml";

    private TextView versionText;
    private TextView firmwareText;
    private UpdateManager updateManager;
    private PreferenceStore prefs;
    private Presenter presenter;
    /**
     * Holds the Bundle of the last 11107 message until a 1108 message hands it to the upgrade.
     */
    private Bundle firmwareFiles;

    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // An app update was found; its "name" goes into the update dialog.
                case 1106:
                    disMissMyDialog();
                    updateManager.showUpdateDialog(msg.getData().getString("name"));
                    break;
                // A firmware update was found; the offered version is an int in the Bundle, and
                // the whole Bundle is kept for the upgrade.
                case 11107:
                    disMissMyDialog();
                    firmwareFiles = msg.getData();
                    updateManager.showUpdateConfirm(String.valueOf(msg.getData().getInt("version")),
                            msg.getData().getString("filex3"));
                    break;
                case 1108:
                    // When the request cannot be sent, no progress dialog opens and only the
                    // failure toast shows.
                    if (presenter.upgradeFirmware(firmwareFiles)) {
                        updateManager.showProgressDialog();
                    } else {
                        ToastUtil2.showToast(AboutActivity.this, R.string.about_upgrade_fail);
                    }
                    break;
                case 1102:
                    disMissMyDialog();
                    ToastUtil2.showToast(AboutActivity.this, R.string.about_app_latest);
                    break;
                case 11050:
                    disMissMyDialog();
                    ToastUtil2.showToast(AboutActivity.this, R.string.about_firmware_latest);
                    break;
                // Both codes end a check with the same failure toast.
                case 1101:
                case 1104:
                    disMissMyDialog();
                    ToastUtil2.showToast(AboutActivity.this, R.string.about_check_fail);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View setMainContainer() {
        View view = View.inflate(this, R.layout.activity_about, null);
        versionText = (TextView) view.findViewById(R.id.version_tv);
        firmwareText = (TextView) view.findViewById(R.id.firmware_tv);
        view.findViewById(R.id.check_app_btn).setOnClickListener(this);
        view.findViewById(R.id.check_firmware_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.text_about));
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        prefs = new PreferenceStore(this, "owon_info");
        updateManager = new UpdateManager(this, updateHandler);
        presenter = new Presenter(this);
        versionText.setText(getString(R.string.about_version, updateManager.getVersionName(this)));
        firmwareText.setText(getString(R.string.about_firmware_version, prefs.getVersion()));
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so a changed host setting takes effect without reopening the
        // screen.
        String server = prefs.getHost(DEFAULT_UPDATE_SERVER);
        switch (v.getId()) {
            case R.id.check_app_btn:
                showMyDialog();
                // The app is compared by its versionCode and the firmware by the number
                // firmwareVersion builds.
                updateManager.checkForUpdate(server + APP_VERSION_PATH, updateManager.getVersionCode(this));
                break;
            case R.id.check_firmware_btn:
                showMyDialog();
                updateManager.checkForUpdateWithFiles(server + FIRMWARE_VERSION_PATH, firmwareVersion(prefs.getVersion()));
                break;
            default:
                break;
        }
    }

    /** The gateway's version as one number, its digits in order: "1.2.0" gives 120. */
    static int firmwareVersion(String version) {
        // Everything but digits is dropped: "V1.2.10" gives "1210" and then 1210. Null or
        // digit-free text gives 0, and too many digits for an int throw and also give 0.
        String digits = version == null ? "" : version.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The gateway's upgrade reports (1108): bytes fetched, current of total, then the version it runs. */
    @Override
    public void getMessage(ResponseBean msg) {
        if (msg.getSequence() != 1108) {
            return;
        }
        try {
            JSONObject report = new JSONObject(TagUtils.getString(msg.getContent()));
            // A report without "result" counts as a failure, because optBoolean gives false.
            if (!report.optBoolean("result")) {
                updateManager.dismissDialog();
                ToastUtil2.showToast(this, R.string.about_upgrade_fail);
            } else if (report.has("version")) {
                updateManager.dismissDialog();
                prefs.setVersion(report.getString("version"));
                firmwareText.setText(getString(R.string.about_firmware_version, prefs.getVersion()));
            } else {
                // A missing "current" or "total" is read as 0.
                updateManager.updateProgress(report.optInt("current"), report.optInt("total"));
            }
        } catch (JSONException e) {
            // A report that cannot be parsed is only logged, and the progress dialog stays open.
            e.printStackTrace();
        }
    }
}
