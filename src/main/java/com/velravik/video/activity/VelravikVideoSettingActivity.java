/*
 * Settings screen for one video device, whose id comes from the "deviceid" intent extra. On each
 * resume it calls showMyDialog, asks the cloud-state presenter to evaluate the shared device list,
 * and registers a force-logout receiver. When cloud state loads or fails, the security presenter
 * loads the motion and sound detection levels, and its callbacks fill the two labels. Clicks open
 * a level picker, a confirmation dialog for reset, restart or SD format that drives the init
 * presenter, the power-frequency screen, or a cloud order page chosen by the stored cloud state.
 */
package com.velravik.video.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.CVMOREHOME.R;
import com.app.owon.adapter.ResolutionListAdapter;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.danalevideo.VelravikVideoFragment;
import com.app.owon.widget.MessageDialog;
import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.video.broadcast.ForceLogoutBroadcastReceiver;
import com.velravik.video.cloud.model.DeviceCloudInfo;
import com.velravik.video.cloud.presenter.CloudStatePresenter;
import com.velravik.video.cloud.presenter.CloudStatePresenterImpl;
import com.velravik.video.cloud.view.CloudStateView;
import com.velravik.video.device.util.ClassCodeUtil;
import com.velravik.video.device.util.ServiceTypeUtil;
import com.velravik.video.setting.init.InitDeviceView;
import com.velravik.video.setting.init.presenter.InitDevicePresenter;
import com.velravik.video.setting.init.presenter.InitDevicePresenterImpl;
import com.velravik.video.setting.security.SettingSecurityView;
import com.velravik.video.setting.security.model.SettingSecurityModelImpl;
import com.velravik.video.setting.security.presenter.SettingSecurityPresenter;
import com.velravik.video.setting.security.presenter.SettingSecurityPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import owon.sdk.entity.ResponseBean;

/**
 * Implements all three view interfaces so the presenters built in onCreate can report back here.
 * The single showLoading, hideLoading and showError overrides serve every interface that declares
 * them.
 */
public class VelravikVideoSettingActivity extends WizardActionBarActivity implements View.OnClickListener, CloudStateView,
        InitDeviceView, SettingSecurityView {

    private View mMainView;
    private LinearLayout setting_pir, setting_sound, setting_restart, setting_reset, setting_initsd, setting_cloud;
    private TextView tv_pir, tv_sound, tv_cloudstate;
    private AlertDialog customAlertDialog;
    private ResolutionListAdapter resolutionAdapter;
    private String mDeviceId;
    /**
     * Never changed in the shown code, so every presenter call targets channel 1.
     */
    private int mChannelSelected = 1;
    /**
     * Stays null until onShowCloudState finds an entry for mDeviceId, and the cloud button does
     * nothing while it is null.
     */
    private DeviceCloudInfo cloudinfo;
    private InitDevicePresenter mInitPresenter;
    private SettingSecurityPresenter mSecutiryPresenter;
    private CloudStatePresenter cloudStatePresenter;
    /**
     * Registered in onResume and unregistered in onPause, so it only listens while the screen is
     * in the foreground.
     */
    private final ForceLogoutBroadcastReceiver forceLogoutReceiver = new ForceLogoutBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing this is null, and String.equals(null) is false, so
        // onShowCloudState never matches and cloudinfo stays null.
        mDeviceId = getIntent().getStringExtra("deviceid");
        // Only the number of entries matters to the shown code. The picker adapter gets this list,
        // but a tap passes the row position, not the stored value, to AlarmLevel.getAlarmLevel.
        detection_list.add(200);
        detection_list.add(201);
        detection_list.add(202);
        detection_list.add(203);
        // initView must run before initEvent, because initEvent dereferences the fields that
        // initView assigns.
        initView();
        initEvent();

        // 实例化presenter
        mInitPresenter = new InitDevicePresenterImpl(this);
        // The presenters are built in onCreate, which runs before onResume, so cloudStatePresenter
        // is set by the time loadCloudState is called.
        mSecutiryPresenter = new SettingSecurityPresenterImpl(new SettingSecurityModelImpl(),this);
        cloudStatePresenter = new CloudStatePresenterImpl(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        showMyDialog();
        // Starts the load chain: results arrive in onShowCloudState, then onShowCloudStateComplete
        // or onLoadCloudStateFailed. Both of those trigger the detection-level load.
        cloudStatePresenter.loadCloudState(VelravikVideoFragment.deviceList);
        forceLogoutReceiver.register();
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, mirroring the registration at the end of onResume.
        forceLogoutReceiver.unregister();
        super.onPause();
    }

    /**
     * Although it is declared below onCreate, the field initializer runs at construction, so the
     * list exists before onCreate appends to it.
     */
    private ArrayList<Integer> detection_list = new ArrayList<Integer>();

    @Override
    public View setMainContainer() {
        mMainView = LayoutInflater.from(getContext()).inflate(R.layout.video_setting, null);
        setActionBarTitle(getString(R.string.text_setting));
        return mMainView;
    }

    public void initView() {
        setting_pir = (LinearLayout) findViewById(R.id.setting_pir_btn);
        setting_sound = (LinearLayout) findViewById(R.id.setting_sound_btn);
        setting_restart = (LinearLayout) findViewById(R.id.setting_restart_btn);
        setting_reset = (LinearLayout) findViewById(R.id.setting_reset_btn);
        setting_initsd = (LinearLayout) findViewById(R.id.setting_sd_btn);
        setting_cloud = (LinearLayout) findViewById(R.id.setting_cloud_btn);
        tv_pir = (TextView) findViewById(R.id.tv_setting_pir);
        tv_sound = (TextView) findViewById(R.id.tv_setting_sound);
        tv_cloudstate = (TextView) findViewById(R.id.tv_cloud_state);
    }

    public void initEvent() {
        setting_pir.setOnClickListener(this);
        setting_sound.setOnClickListener(this);
        setting_restart.setOnClickListener(this);
        setting_reset.setOnClickListener(this);
        setting_initsd.setOnClickListener(this);
        setting_cloud.setOnClickListener(this);
        // This button has no field because only its click is needed.
        findViewById(R.id.setting_powerfreq_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_cloud_btn:
                // HAS_EXPIRED, NEAR_EXPIRE and OPENED_NORMAL all open the update-service page with
                // the existing cloud info. Only NOT_OPEN opens the add-service page, which is
                // built from the device id and service type instead. A state outside these four
                // does nothing.
                if (cloudinfo != null) {
                    switch (cloudinfo.getCloudState()) {
                        case HAS_EXPIRED:
                            OrderDetailWebViewActivity.startActivityForUpdateService(this, cloudinfo.getCloudInfo(),
                                    cloudinfo.getDevice().getAlias(), ClassCodeUtil.convertClassCode(cloudinfo.getDevice().getDeviceType()), false
                                    , 0);
                            break;
                        case NEAR_EXPIRE:
                            OrderDetailWebViewActivity.startActivityForUpdateService(this, cloudinfo.getCloudInfo(),
                                    cloudinfo.getDevice().getAlias(), ClassCodeUtil.convertClassCode(cloudinfo.getDevice().getDeviceType()), false
                                    , 0);
                            break;
                        case NOT_OPEN:
                            OrderDetailWebViewActivity.startActivityForAddService(this, cloudinfo.getDevice().getDeviceId(),
                                    ServiceTypeUtil.getServiceType(cloudinfo.getDevice()), cloudinfo.getDevice().getAlias(),
                                    ClassCodeUtil.convertClassCode(cloudinfo.getDevice().getDeviceType()), false, 0);
                            break;
                        case OPENED_NORMAL:
                            OrderDetailWebViewActivity.startActivityForUpdateService(this, cloudinfo.getCloudInfo(),
                                    cloudinfo.getDevice().getAlias(), ClassCodeUtil.convertClassCode(cloudinfo.getDevice().getDeviceType()), false
                                    , 0);
                            break;
                    }
                }
                break;
            case R.id.setting_pir_btn:
                // Type 0 is the motion (PIR) picker and type 1 is the sound picker. Both show the
                // same detection_list rows.
                showCustomAlertDialog(detection_list, 0);
                break;
            case R.id.setting_reset_btn:
                // Reset, restart and SD format share showAlertDialog, which branches on the same
                // id again for its message and its action.
                showAlertDialog(view.getId());
                break;
            case R.id.setting_restart_btn:
                showAlertDialog(view.getId());
                break;
            case R.id.setting_sd_btn:
                showAlertDialog(view.getId());
                break;
            case R.id.setting_sound_btn:
                showCustomAlertDialog(detection_list, 1);
                break;
            case R.id.setting_powerfreq_btn:
                // Passes the device id on under the same "deviceid" key this screen reads.
                startActivity(new Intent(this, VelravikPowerFreqActivity.class).putExtra("deviceid", mDeviceId));
                break;
            default:
                break;
        }
    }

    private void showCustomAlertDialog(ArrayList<Integer> list, final int type) {
        // Each call creates a fresh dialog and overwrites the field. show() runs before
        // window.setContentView so that the custom layout replaces the content AlertDialog builds
        // when it is shown.
        customAlertDialog = new AlertDialog.Builder(getContext()).create();
        customAlertDialog.show();
        // Back and outside taps do not close it, so only a row tap or the cancel text dismisses
        // it.
        customAlertDialog.setCancelable(false);
        Window window = customAlertDialog.getWindow();
        // 将自定义的view设置给window
        final View view = LayoutInflater.from(this).inflate(R.layout.z_video_custom_alert_dialog_resolution, null);
        TextView view1 = (TextView) view.findViewById(R.id.textView_VideoControlActivity_resolution_title);
        if (type == 0) {
            view1.setText(R.string.velravik_setting_pir);
        } else {
            view1.setText(R.string.velravik_setting_sound);
        }
        window.setContentView(view);
        // Looked up through the window, since the inflated view is now its content.
        ListView listView_resolution = (ListView) window.findViewById(R.id.resolution_listview);
        resolutionAdapter = new ResolutionListAdapter(getContext(), list);
        listView_resolution.setAdapter(resolutionAdapter);
        listView_resolution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Closes the picker and shows the loading dialog before the request. Tapping the
                // third row, for example, passes position 2 to getAlarmLevel. The label changes
                // only when the presenter later calls onGetMotionDetection or onGetSoundDetection.
                customAlertDialog.dismiss();
                showMyDialog();
                if (type == 0) {
                    mSecutiryPresenter.setMotionDetectionLevel(mDeviceId, AlarmLevel.getAlarmLevel(position),
                            mChannelSelected);
                } else {
                    mSecutiryPresenter.setSoundDetectionLevel(mDeviceId, AlarmLevel.getAlarmLevel(position),
                            mChannelSelected);
                }
            }
        });
        TextView tv_cancel = (TextView) window.findViewById(R.id.textView_VideoControlActivity_resolution_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != customAlertDialog) {
                    customAlertDialog.cancel();
                }

            }
        });
    }

    @Override
    public void showLoading() {
        showMyDialog();
    }

    @Override
    public void hideLoading() {
        disMissMyDialog();
    }

    @Override
    public void showError(String errorString) {
        Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void getMessage(ResponseBean responseBean) {

    }

    /**
     * These success callbacks follow a confirmed reset, restart or format. They only toast and
     * leave the labels as they are.
     */
    @Override
    public void onRestartSucc() {
        Toast.makeText(this, R.string.restart_device_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResetSucc() {
        Toast.makeText(this, R.string.reset_device_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFormatSDSucc() {
        Toast.makeText(this, R.string.format_sd_card_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetMotionDetection(AlarmLevel level) {
        // A null level leaves the label's previous text in place.
        if (null != level) {
            tv_pir.setText(getAlarmLevelString(level));
        }
    }

    @Override
    public void onGetSoundDetection(AlarmLevel level) {
        if (null != level) {
            tv_sound.setText(getAlarmLevelString(level));
        }
    }

    @Override
    public void onShowCloudState(List<DeviceCloudInfo> list) {

        // Stores the first entry whose id matches and stops there. If none matches, cloudinfo
        // keeps any earlier value and the label is unchanged.
        for (DeviceCloudInfo cloudInfo : list) {

            if (!cloudInfo.getDeviceId().equals(mDeviceId)) {
                continue;
            }
            cloudinfo = cloudInfo;
            // Only NOT_OPEN shows the purchase text; the other three states show renew, in line
            // with the pages that onClick opens.
            switch (cloudInfo.getCloudState()) {
                case HAS_EXPIRED:
                    tv_cloudstate.setText(R.string.velravik_cloud_renew);
                    break;
                case NEAR_EXPIRE:
                    tv_cloudstate.setText(R.string.velravik_cloud_renew);
                    break;
                case NOT_OPEN:
                    tv_cloudstate.setText(R.string.velravik_cloud_purchase);
                    break;
                case OPENED_NORMAL:
                    tv_cloudstate.setText(R.string.velravik_cloud_renew);
                    break;
            }
            break;
        }

    }

    @Override
    public void onShowCloudStateComplete() {
        // Detection levels are loaded only after the cloud state has finished, so the two requests
        // never overlap.
        mSecutiryPresenter.loadData(mDeviceId, mChannelSelected);
    }

    @Override
    public void onLoadCloudStateFailed(String message) {
        // A cloud failure still loads the detection levels, so the PIR and sound labels fill
        // either way.
        mSecutiryPresenter.loadData(mDeviceId, mChannelSelected);
    }

    /**
     * Returns a string resource id, not text. Close and any unlisted level both map to text_off.
     */
    private int getAlarmLevelString(AlarmLevel alarmLevel) {
        int level;
        switch (alarmLevel) {

            case Close:
                level = R.string.text_off;
                break;
            case Low:
                level = R.string.text_low;
                break;

            case Medium:
                level = R.string.text_medium;
                break;

            case High:
                level = R.string.text_high;
                break;
            default:
                level = R.string.text_off;
                break;
        }
        return level;
    }

    /**
     * Holds the one confirmation dialog currently open, or null.
     */
    private MessageDialog dialog;

    private void showAlertDialog(final int btnID) {
        // Closes any confirmation still open before a new one is built, so only one is tracked at
        // a time.
        dialogDismiss();
        dialog = null;
        dialog = new MessageDialog(this);
        // The message comes from the button id. The only callers pass these three ids.
        switch (btnID) {
            case R.id.setting_reset_btn:
                dialog.showSingleLine(this, getString(R.string.velravik_setting_reset_confirm));
                break;
            case R.id.setting_restart_btn:
                dialog.showSingleLine(this, getString(R.string.velravik_setting_restart_confirm));
                break;
            case R.id.setting_sd_btn:
                dialog.showSingleLine(this, getString(R.string.velravik_setting_sd_confirm));
                break;
        }
        dialog.setCancelText(R.string.text_cancel);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogDismiss();
            }
        });
        dialog.setDefineText(getString(R.string.text_confirm));
        dialog.setDefineListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each branch dismisses the dialog first, then calls the init presenter with the
                // device id and channel. Results return through onRestartSucc, onResetSucc,
                // onFormatSDSucc or showError.
                switch (btnID) {
                    case R.id.setting_reset_btn:
                        dialogDismiss();
                        mInitPresenter.reset(mDeviceId, mChannelSelected);
                        break;
                    case R.id.setting_restart_btn:
                        dialogDismiss();
                        mInitPresenter.restartDevice(mDeviceId, mChannelSelected);
                        break;
                    case R.id.setting_sd_btn:
                        dialogDismiss();
                        mInitPresenter.formatSd(mDeviceId, mChannelSelected);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Clearing the field makes repeat calls no-ops, so both cancel and confirm can call it safely.
     */
    private void dialogDismiss() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
