/*
 * Shows two radio buttons for a camera's power-line frequency, 50 or 60 Hz. A presenter loads the
 * current value as soon as the screen is created and reports back through the PowerFreqView
 * callbacks. Those callbacks toggle the progress bar, show errors, and check the matching button.
 * A tap on either button asks the presenter to save the new value, and a toast confirms success.
 * The force-logout receiver is registered only between onResume and onPause.
 */
package com.velravik.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.app.CVMOREHOME.R;
import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.video.broadcast.ForceLogoutBroadcastReceiver;
import com.velravik.video.setting.powerfreq.PowerFreqView;
import com.velravik.video.setting.powerfreq.model.PowerFreqModelImpl;
import com.velravik.video.setting.powerfreq.presenter.PowerFreqPresenter;
import com.velravik.video.setting.powerfreq.presenter.PowerFreqPresenterImpl;

/** Power-line frequency (50 or 60 Hz) of the camera given by the extra "deviceid". */
public class VelravikPowerFreqActivity extends Activity implements PowerFreqView, View.OnClickListener {
    public static final String EXTRA_DEVICE_ID = "deviceid";

    private String deviceId;
    private RadioButton freq50, freq60;
    private ProgressBar progress;
    private PowerFreqPresenter presenter;
    private ForceLogoutBroadcastReceiver forceLogoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_power_freq);
        // The id is passed to the presenter as it comes, including null when the extra is missing.
        deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        freq50 = (RadioButton) findViewById(R.id.power_freq_50);
        freq60 = (RadioButton) findViewById(R.id.power_freq_60);
        progress = (ProgressBar) findViewById(R.id.power_freq_progress);
        freq50.setOnClickListener(this);
        freq60.setOnClickListener(this);
        forceLogoutReceiver = new ForceLogoutBroadcastReceiver(this);
        presenter = new PowerFreqPresenterImpl(new PowerFreqModelImpl(), this);
        // Loading starts here, and onGetPowerFreq later checks the button that matches the result.
        presenter.loadData(deviceId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration paired with the unregister in onPause, so the receiver listens only while
        // the screen is in the foreground.
        forceLogoutReceiver.register();
    }

    @Override
    protected void onPause() {
        forceLogoutReceiver.unregister();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Only the 60 Hz button maps to FREQ_60HZ; any other clicked view maps to 50 Hz.
        presenter.setPowerFreq(deviceId, view.getId() == R.id.power_freq_60 ? PowerFrequency.FREQ_60HZ : PowerFrequency.FREQ_50HZ);
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorString) {
        Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetPowerFreq(PowerFrequency powerFrequency) {
        // Both buttons are set on each result, so a value other than the two known ones leaves
        // neither checked.
        freq50.setChecked(powerFrequency == PowerFrequency.FREQ_50HZ);
        freq60.setChecked(powerFrequency == PowerFrequency.FREQ_60HZ);
    }

    @Override
    public void onSetPowerfreqSucc() {
        // Called once the presenter reports the new frequency saved.
        Toast.makeText(this, R.string.velravik_saved, Toast.LENGTH_SHORT).show();
    }
}
