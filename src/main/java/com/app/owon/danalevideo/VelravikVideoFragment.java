/*
 * Drives a camera tab that shows four video windows, plays one live stream at a time and walks the
 * user through signing in to the video cloud and adding cameras over Wi-Fi. Window state lives in
 * windowParams: four entries loaded from IpcDatabase or created empty, reconciled with the cloud
 * device list by syncDeviceList, then written back. The start-up path runs refreshDevices, then
 * fetchSavedAccount, then a login or the registration dialogs, then loadDevicesRemote, then
 * showDeviceListPage, then playDevice for the current window. Presenter and SDK callbacks return
 * on the main thread and update the views, the thumbnails and the loading dialog. Empty windows
 * that hold a wholeally camera skip the cloud device and open that camera's local playback and
 * schedule screens.
 */
package com.app.owon.danalevideo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.app.owon.adapter.ResolutionListAdapter;
import com.app.owon.adapter.WifiListAdapter;
import com.app.owon.base.BaseFragment;
import com.app.owon.dialog.FontUtil;
import com.app.owon.dialog.InputLengthWatcher;
import com.app.owon.dialog.ToastUtil2;
import com.app.owon.login.MipcaCaptureActivity;
import com.app.owon.widget.AppManager;
import com.app.owon.widget.MessageDialog;
import com.app.owon.wholeallyVideo.c.DeviceList;
import com.app.owon.wholeallyVideo.c.WifiItem;
import com.app.owon.wholeallyVideo.activity.VideoPlaybackActivity;
import com.app.owon.wholeallyVideo.activity.VideoScheduleListActivity;
import com.app.owon.wholeallyVideo.database.IpcDatabase;
import com.app.owon.wholeallyVideo.device.DeviceUtils;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.player.SPlayer;
import com.velravik.player.listener.MediaState;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetFlipRequest;
import com.velravik.sdk.device.service.request.GetVideoQualityRequest;
import com.velravik.sdk.device.service.request.SetFlipRequest;
import com.velravik.sdk.device.service.request.SetVideoRequest;
import com.velravik.sdk.device.service.response.GetFlipResponse;
import com.velravik.sdk.device.service.response.GetVideoQualityResponse;
import com.velravik.sdk.device.service.response.SetVideoResponse;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.user.VerifyType;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.utils.MetaDataUtil;
import com.velravik.video.account.presenter.InputVerifycodePresenterImpl;
import com.velravik.video.account.presenter.LoginPresenterImpl;
import com.velravik.video.account.presenter.SetPasswordPresenterImpl;
import com.velravik.video.account.presenter.VerifyAccountPresenterImpl;
import com.velravik.video.account.view.IAccountView;
import com.velravik.video.account.view.IInputVerifycodeView;
import com.velravik.video.account.view.ILoginView;
import com.velravik.video.account.view.ISetPasswordView;
import com.velravik.video.activity.VelravikPersonalCenterActivity;
import com.velravik.video.broadcast.ForceLogoutBroadcastReceiver;
import com.velravik.video.activity.VelravikPlaybackActivity;
import com.velravik.video.activity.VelravikVideoScheduleActivity;
import com.velravik.video.activity.VelravikVideoSettingActivity;
import com.velravik.video.adapter.VelravikVideoListAdapter;
import com.velravik.video.addDevice.entity.DeviceInfoEntity;
import com.velravik.video.addDevice.entity.WifiInfoEntity;
import com.velravik.video.addDevice.presenter.AddDevicePresenterImpl;
import com.velravik.video.addDevice.presenter.IAddDevicePresenter;
import com.velravik.video.addDevice.presenter.SearchDevPresenterImpl;
import com.velravik.video.addDevice.presenter.SmartAddPresenterImpl;
import com.velravik.video.addDevice.util.WifiCache;
import com.velravik.video.addDevice.view.AddDeviceView;
import com.velravik.video.addDevice.view.ISearchDevView;
import com.velravik.video.base.VelravikWindowParamsBean;
import com.velravik.video.device.constant.VideoDataType;
import com.velravik.video.device.presenter.IVideoPresenter;
import com.velravik.video.device.presenter.impl.VideoPresenter;
import com.velravik.video.device.view.ILivePlayView;
import com.velravik.video.main.model.MainModelImpl;
import com.velravik.video.main.presenter.MainPresenter;
import com.velravik.video.main.presenter.MainPresenterImpl;
import com.velravik.video.main.view.MainView;
import com.velravik.video.setting.model.SettingModelImpl;
import com.velravik.video.setting.presenter.SettingPresenter;
import com.velravik.video.setting.presenter.SettingPresenterImpl;
import com.velravik.video.setting.rename.RenameView;
import com.velravik.video.setting.rename.model.RenameModelImpl;
import com.velravik.video.setting.rename.presenter.RenamePresenter;
import com.velravik.video.setting.rename.presenter.RenamePresenterImpl;
import com.velravik.video.setting.time.TimeSettingView;
import com.velravik.video.setting.time.model.TimeSettingModelImpl;
import com.velravik.video.setting.time.presenter.TimeSettingPresenter;
import com.velravik.video.setting.time.presenter.TimeSettingPresenterImpl;
import com.velravik.video.setting.view.SettingView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wholeally.qysdk.QYSession;
import com.wholeally.qysdk.QYView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONObject;
import org.json.JSONTokener;

import owon.sdk.db.DeviceDbHandler;
import owon.sdk.entity.BaseBean;
import owon.sdk.entity.EPListBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.WifiDeviceBean;
import owon.sdk.entity.z_UpdateSensorBean;
import owon.sdk.entity.z_UpdateSensorSirenBean;
import owon.sdk.http.PortalClient;
import owon.sdk.util.PermissionsActivity;
import owon.sdk.util.PermissionsHelper;
import owon.sdk.util.PreferenceStore;
import owon.sdk.util.SessionReader;
import owon.sdk.util.StringUtil;

/**
 * The fragment is the view for every presenter it creates, so each callback below arrives here.
 * Many of the interface methods have empty bodies because this screen does not use them.
 */
public class VelravikVideoFragment extends BaseFragment implements OnClickListener, IAccountView, IInputVerifycodeView, ILoginView,
        ISetPasswordView, AddDeviceView, ISearchDevView, ILivePlayView, MainView, RenameView, TimeSettingView, SettingView {
    /**
     * Request code for PermissionsActivity. onActivityResult sends result code 1 to
     * logoutToAutoLogin and any other result to refreshDevices.
     */
    private static final int REQUEST_PERMISSIONS = 0x0A;
    /**
     * Request code for the QR scanner started from the add-camera dialog. The scanned text is
     * written into wifiInputField.
     */
    private static final int REQUEST_SCAN = 0x0B;
    private static final int REQUEST_RESERVED = 0x0C;

    private Context context;
    private View rootView;

    /**
     * Starts at 255 and is overwritten with the chosen window index, 0 to 3, when addChannel runs.
     */
    private int selectedChannel = 255;  //desingate to add velravik device

    private static final String TAG2 = VelravikVideoFragment.class
            .getSimpleName();// TAG2

    //初始化各种控件
    private void initViews(View view) {
        menuButton = view.findViewById(R.id.menu_btn);
        surfaceVideoView = (SPlayer) view.findViewById(R.id.surface_video_view);    //播放视频
        editButton = (TextView) view.findViewById(R.id.video_edit);
        cancelButton = (TextView) view.findViewById(R.id.video_cancel);
        addButton = (TextView) view.findViewById(R.id.video_add);
        refreshButton = (TextView) view.findViewById(R.id.video_refresh);
        deleteButton = (TextView) view.findViewById(R.id.video_del);
        titleView = (TextView) view.findViewById(R.id.video_title);
        fullscreenBtn = (Button) view.findViewById(R.id.fullscreen_btn);    //全屏按钮
        channel1Pic = (ImageView) view
                .findViewById(R.id.channel1_pic);
        channel2Pic = (ImageView) view
                .findViewById(R.id.channel2_pic);
        channel3Pic = (ImageView) view
                .findViewById(R.id.channel3_pic);
        channel4Pic = (ImageView) view
                .findViewById(R.id.channel4_pic);
        videoMainLayout = (LinearLayout) view
                .findViewById(R.id.video_main);
        thumbnailLayout = (LinearLayout) view
                .findViewById(R.id.thumbnail_linearlayout);
        wholeallyStreamView = (TextView) view
                .findViewById(R.id.wholeally_stream);
        wholeallyRealtimeView = (TextView) view
                .findViewById(R.id.wholeally_realtime);
        screenshotBtn = (RadioButton) view
                .findViewById(R.id.screenshot_btn);
        volBtn = (RadioButton) view
                .findViewById(R.id.vol_btn);
        recordBtn = (RadioButton) view
                .findViewById(R.id.record_btn);
        muteBtn = (RadioButton) view
                .findViewById(R.id.mute_btn);
        playbackBtn = (RadioButton) view
                .findViewById(R.id.playback_btn);
        definitionBtn = (RadioButton) view.findViewById(R.id.definition_btn);
        ctrlLayout = (LinearLayout) view.findViewById(R.id.ctrl_layout);
        wholeallyRecordView = (TextView) view
                .findViewById(R.id.wholeally_record);
        flipBtn = (RadioButton) view.findViewById(R.id.flip_btn);

        channel1DeleteLayout = (LinearLayout) view
                .findViewById(R.id.channel1_delete);
        channel2DeleteLayout = (LinearLayout) view
                .findViewById(R.id.channel2_delete);
        channel3DeleteLayout = (LinearLayout) view
                .findViewById(R.id.channel3_delete);
        channel4DeleteLayout = (LinearLayout) view
                .findViewById(R.id.channel4_delete);
        channel1RenameLayout = (LinearLayout) view
                .findViewById(R.id.channel1_rename);
        channel2RenameLayout = (LinearLayout) view
                .findViewById(R.id.channel2_rename);
        channel3RenameLayout = (LinearLayout) view
                .findViewById(R.id.channel3_rename);
        channel4RenameLayout = (LinearLayout) view
                .findViewById(R.id.channel4_rename);
        channel1ScheduleLayout = (LinearLayout) view
                .findViewById(R.id.channel1_schedule);
        channel2ScheduleLayout = (LinearLayout) view
                .findViewById(R.id.channel2_schedule);
        channel3ScheduleLayout = (LinearLayout) view
                .findViewById(R.id.channel3_schedule);
        channel4ScheduleLayout = (LinearLayout) view
                .findViewById(R.id.channel4_schedule);
        channel1SettingLayout = (LinearLayout) view
                .findViewById(R.id.channel1_setting);
        channel2SettingLayout = (LinearLayout) view
                .findViewById(R.id.channel2_setting);
        channel3SettingLayout = (LinearLayout) view
                .findViewById(R.id.channel3_setting);
        channel4SettingLayout = (LinearLayout) view
                .findViewById(R.id.channel4_setting);
        channel1DeleteBtn = (ImageButton) view
                .findViewById(R.id.channel1_delete_btn);
        channel2DeleteBtn = (ImageButton) view
                .findViewById(R.id.channel2_delete_btn);
        channel3DeleteBtn = (ImageButton) view
                .findViewById(R.id.channel3_delete_btn);
        channel4DeleteBtn = (ImageButton) view
                .findViewById(R.id.channel4_delete_btn);
        channel1RenameBtn = (ImageButton) view
                .findViewById(R.id.channel1_rename_btn);
        channel2RenameBtn = (ImageButton) view
                .findViewById(R.id.channel2_rename_btn);
        channel3RenameBtn = (ImageButton) view
                .findViewById(R.id.channel3_rename_btn);
        channel4RenameBtn = (ImageButton) view
                .findViewById(R.id.channel4_rename_btn);
        channel1ScheduleBtn = (ImageButton) view
                .findViewById(R.id.channel1_schedule_btn);
        channel2ScheduleBtn = (ImageButton) view
                .findViewById(R.id.channel2_schedule_btn);
        channel3ScheduleBtn = (ImageButton) view
                .findViewById(R.id.channel3_schedule_btn);
        channel4ScheduleBtn = (ImageButton) view
                .findViewById(R.id.channel4_schedule_btn);
        channel1SettingBtn = (ImageButton) view
                .findViewById(R.id.channel1_setting_btn);
        channel2SettingBtn = (ImageButton) view
                .findViewById(R.id.channel2_setting_btn);
        channel3SettingBtn = (ImageButton) view
                .findViewById(R.id.channel3_setting_btn);
        channel4SettingBtn = (ImageButton) view
                .findViewById(R.id.channel4_setting_btn);
        channel1AddBtn = (ImageButton) view
                .findViewById(R.id.channel1_add_btn);
        channel2AddBtn = (ImageButton) view
                .findViewById(R.id.channel2_add_btn);
        channel3AddBtn = (ImageButton) view
                .findViewById(R.id.channel3_add_btn);
        channel4AddBtn = (ImageButton) view
                .findViewById(R.id.channel4_add_btn);
        videoScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.video_show);
        loadingLayout1 = (LinearLayout) view.findViewById(R.id.loading_layout1);
        loadingLayout2 = (LinearLayout) view.findViewById(R.id.loading_layout2);
        loadingLayout3 = (LinearLayout) view.findViewById(R.id.loading_layout3);
        loadingLayout4 = (LinearLayout) view.findViewById(R.id.loading_layout4);
        videoMain3Layout = (LinearLayout) view
                .findViewById(R.id.video_main3);
        // Audio starts off, so only the mute button shows. showAudioState swaps mute and volume
        // when the stream's audio state changes.
        muteBtn.setVisibility(View.VISIBLE);  //音量控制，默认mute
        volBtn.setVisibility(View.GONE);
        actionBarLayout = (RelativeLayout) view.findViewById(R.id.action_bar_layout);
        videoMain1Layout = (RelativeLayout) view.findViewById(R.id.video_main1);
        leftIv = (ImageView) view.findViewById(R.id.left_iv);
        ctrlLayoutFs = (LinearLayout) view.findViewById(R.id.ctrl_layout_fs);
        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        definitionBtnFs = (Button) view.findViewById(R.id.definition_btn_fs);
        playbackBtnFs = (Button) view.findViewById(R.id.playback_btn_fs);
        screenshotBtnFs = (Button) view.findViewById(R.id.screenshot_btn_fs);
        volBtnFs = (Button) view.findViewById(R.id.vol_btn_fs);
        recordBtnFs = (Button) view.findViewById(R.id.record_btn_fs);
        muteBtnFs = (Button) view.findViewById(R.id.mute_btn_fs);
        flipBtnFs = (Button) view.findViewById(R.id.flip_btn_fs);
        deviceNameView = (TextView) view.findViewById(R.id.device_name);

        muteBtnFs.setVisibility(View.VISIBLE);
        volBtnFs.setVisibility(View.GONE);
        screenButton = (Button)view.findViewById(R.id.danalevideo_screenbtn);

        // The full-screen title, control bar and tap-to-toggle button stay hidden until the device
        // turns to landscape.
        muteBtnFs.setVisibility(View.VISIBLE);
        volBtnFs.setVisibility(View.GONE);
        ctrlLayoutFs.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        screenButton.setVisibility(View.GONE);

        btnHolder1 = (LinearLayout)view.findViewById(R.id.btn_holder1);
        btnHolder2 = (LinearLayout)view.findViewById(R.id.btn_holder2);
        btnHolder3 = (LinearLayout)view.findViewById(R.id.btn_holder3);
        btnHolder4 = (LinearLayout)view.findViewById(R.id.btn_holder4);
    }

    //控件监听事件
    private void setListeners(View view) {
        menuButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        fullscreenBtn.setOnClickListener(this);
        surfaceVideoView.setOnClickListener(this);
        channel1Pic.setOnClickListener(this);
        channel2Pic.setOnClickListener(this);
        channel3Pic.setOnClickListener(this);
        channel4Pic.setOnClickListener(this);
        screenshotBtn.setOnClickListener(this);
        volBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        definitionBtn.setOnClickListener(this);
        playbackBtn.setOnClickListener(this);
        flipBtn.setOnClickListener(this);

        channel1DeleteBtn.setOnClickListener(this);
        channel2DeleteBtn.setOnClickListener(this);
        channel3DeleteBtn.setOnClickListener(this);
        channel4DeleteBtn.setOnClickListener(this);
        channel1RenameBtn.setOnClickListener(this);
        channel2RenameBtn.setOnClickListener(this);
        channel3RenameBtn.setOnClickListener(this);
        channel4RenameBtn.setOnClickListener(this);
        channel1ScheduleBtn.setOnClickListener(this);
        channel2ScheduleBtn.setOnClickListener(this);
        channel3ScheduleBtn.setOnClickListener(this);
        channel4ScheduleBtn.setOnClickListener(this);
        channel1SettingBtn.setOnClickListener(this);
        channel2SettingBtn.setOnClickListener(this);
        channel3SettingBtn.setOnClickListener(this);
        channel4SettingBtn.setOnClickListener(this);
        channel1AddBtn.setOnClickListener(this);
        channel2AddBtn.setOnClickListener(this);
        channel3AddBtn.setOnClickListener(this);
        channel4AddBtn.setOnClickListener(this);
        // 添加滑动事件监听
        videoScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-to-refresh reloads the account and devices only outside edit mode. In edit
                // mode it just closes the spinner, so the per-window edit buttons stay as they
                // are.
                if (!editMode)
                    refreshDevices();
                else {
                    videoScrollView.onRefreshComplete();
                }
            }
        });
        leftIv.setOnClickListener(this);
        view.findViewById(R.id.velravik_account_btn).setOnClickListener(this);

        definitionBtnFs.setOnClickListener(this);
        playbackBtnFs.setOnClickListener(this);
        screenshotBtnFs.setOnClickListener(this);
        volBtnFs.setOnClickListener(this);
        muteBtnFs.setOnClickListener(this);
        recordBtnFs.setOnClickListener(this);
        flipBtnFs.setOnClickListener(this);
        screenButton.setOnClickListener(this);
    }

    //隐藏所有控件
    private void hideVideoControls() {
        thumbnailLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        videoMainLayout.setVisibility(View.GONE);
        // A wholeally window keeps its playback and schedule buttons reachable, so the normal
        // layout comes back straight away instead of staying collapsed.
        if (isWholeally(currentChannel)) // its playback and schedule buttons stay within reach
            showNormalView();
    }

    //显示刷新按钮
    private void showRefreshOnly() {
        videoMainLayout.setVisibility(View.GONE);
        thumbnailLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
    }

    //显示增加按钮
    private void showAddOnly() {
        videoMainLayout.setVisibility(View.GONE);
        thumbnailLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
    }

    //恢复原始view
    public void showNormalView() {
        if (!isPortrait)
            return;
        editMode = false;
        editButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        videoMainLayout.setVisibility(View.VISIBLE);
        thumbnailLayout.setVisibility(View.VISIBLE);
        boolean wholeally = isWholeally(currentChannel);
        // An empty or offline window has no live stream, so its control bar shows only for a
        // wholeally window (for playback) and the full-screen button is hidden. Any online window
        // gets both.
        if(!windowParams.get(currentChannel).isOnline()) {
            ctrlLayout.setVisibility(wholeally ? View.VISIBLE : View.GONE);
            fullscreenBtn.setVisibility(View.GONE);
        }
        else {
            ctrlLayout.setVisibility(View.VISIBLE);
            fullscreenBtn.setVisibility(View.VISIBLE);
        }
        // a wholeally window (never online) keeps only the playback button of the control bar
        for (View button : new View[]{screenshotBtn, recordBtn, definitionBtn, flipBtn})
            button.setVisibility(wholeally ? View.GONE : View.VISIBLE);
        // Mute shows unless the window is wholeally or the volume button is already visible. For
        // example, after showAudioState reported STARTED, volBtn is VISIBLE, so mute stays GONE
        // and the audio toggle is not reset by a layout refresh.
        muteBtn.setVisibility(wholeally || volBtn.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (wholeally)
            volBtn.setVisibility(View.GONE);

        // Hides all per-window edit actions (delete, rename, schedule, settings, add) that
        // showEditMode may have revealed.
        channel1DeleteLayout.setVisibility(View.GONE);
        channel2DeleteLayout.setVisibility(View.GONE);
        channel3DeleteLayout.setVisibility(View.GONE);
        channel4DeleteLayout.setVisibility(View.GONE);
        channel1RenameLayout.setVisibility(View.GONE);
        channel2RenameLayout.setVisibility(View.GONE);
        channel3RenameLayout.setVisibility(View.GONE);
        channel4RenameLayout.setVisibility(View.GONE);
        channel1ScheduleLayout.setVisibility(View.GONE);
        channel2ScheduleLayout.setVisibility(View.GONE);
        channel3ScheduleLayout.setVisibility(View.GONE);
        channel4ScheduleLayout.setVisibility(View.GONE);
        channel1SettingLayout.setVisibility(View.GONE);
        channel2SettingLayout.setVisibility(View.GONE);
        channel3SettingLayout.setVisibility(View.GONE);
        channel4SettingLayout.setVisibility(View.GONE);
        channel1AddBtn.setVisibility(View.GONE);
        channel2AddBtn.setVisibility(View.GONE);
        channel3AddBtn.setVisibility(View.GONE);
        channel4AddBtn.setVisibility(View.GONE);
    }

    //隐藏操作控件
    private void hideControls() {
        ctrlLayout.setVisibility(View.GONE);
        fullscreenBtn.setVisibility(View.GONE);
    }

    //显示编辑模式
    private void showEditMode() {
        editButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        ctrlLayout.setVisibility(View.GONE);
        fullscreenBtn.setVisibility(View.GONE);

        // Same status rule as updateThumbnails. For example, an entry with isEmpty() false and
        // isOnline() false gives -1.
        for (int index = 0; index < 4; index++)
        {
            long status = 1;
            if (windowParams.get(index).isEmpty()) {
                status = 0;
            }
            else if(!windowParams.get(index).isOnline())
                status = -1;
            // For an empty window, the button holder and schedule action appear only when a
            // wholeally camera sits in that slot. Otherwise only the add button shows.
            int schedule = isWholeally(index) ? View.VISIBLE : View.GONE; // an empty window's wholeally camera
            switch(index) {
                case 0:
                    if (status == 1) {
                        btnHolder1.setVisibility(View.VISIBLE);
                        channel1DeleteLayout.setVisibility(View.VISIBLE);
                        channel1RenameLayout.setVisibility(View.VISIBLE);
                        channel1ScheduleLayout.setVisibility(View.VISIBLE);
                        channel1SettingLayout.setVisibility(View.VISIBLE);
                        channel1AddBtn.setVisibility(View.GONE);
                    }
                    else if (status == 0) {
                        btnHolder1.setVisibility(schedule);
                        channel1DeleteLayout.setVisibility(View.GONE);
                        channel1RenameLayout.setVisibility(View.GONE);
                        channel1ScheduleLayout.setVisibility(schedule);
                        channel1SettingLayout.setVisibility(View.GONE);
                        channel1AddBtn.setVisibility(View.VISIBLE);
                    }
                    else if (status == -1) {
                        btnHolder1.setVisibility(View.GONE);
                        channel1DeleteLayout.setVisibility(View.VISIBLE);
                        channel1RenameLayout.setVisibility(View.VISIBLE);
                        channel1ScheduleLayout.setVisibility(View.GONE);
                        channel1SettingLayout.setVisibility(View.GONE);
                        channel1AddBtn.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (status == 1) {
                        btnHolder2.setVisibility(View.VISIBLE);
                        channel2DeleteLayout.setVisibility(View.VISIBLE);
                        channel2RenameLayout.setVisibility(View.VISIBLE);
                        channel2ScheduleLayout.setVisibility(View.VISIBLE);
                        channel2SettingLayout.setVisibility(View.VISIBLE);
                        channel2AddBtn.setVisibility(View.GONE);
                    }
                    else if (status == 0) {
                        btnHolder2.setVisibility(schedule);
                        channel2DeleteLayout.setVisibility(View.GONE);
                        channel2RenameLayout.setVisibility(View.GONE);
                        channel2ScheduleLayout.setVisibility(schedule);
                        channel2SettingLayout.setVisibility(View.GONE);
                        channel2AddBtn.setVisibility(View.VISIBLE);
                    }
                    else if (status == -1) {
                        btnHolder2.setVisibility(View.GONE);
                        channel2DeleteLayout.setVisibility(View.VISIBLE);
                        channel2RenameLayout.setVisibility(View.VISIBLE);
                        channel2ScheduleLayout.setVisibility(View.GONE);
                        channel2SettingLayout.setVisibility(View.GONE);
                        channel2AddBtn.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (status == 1) {
                        btnHolder3.setVisibility(View.VISIBLE);
                        channel3DeleteLayout.setVisibility(View.VISIBLE);
                        channel3RenameLayout.setVisibility(View.VISIBLE);
                        channel3ScheduleLayout.setVisibility(View.VISIBLE);
                        channel3SettingLayout.setVisibility(View.VISIBLE);
                        channel3AddBtn.setVisibility(View.GONE);
                    }
                    else if (status == 0) {
                        btnHolder3.setVisibility(schedule);
                        channel3DeleteLayout.setVisibility(View.GONE);
                        channel3RenameLayout.setVisibility(View.GONE);
                        channel3ScheduleLayout.setVisibility(schedule);
                        channel3SettingLayout.setVisibility(View.GONE);
                        channel3AddBtn.setVisibility(View.VISIBLE);
                    }
                    else if (status == -1) {
                        btnHolder3.setVisibility(View.GONE);
                        channel3DeleteLayout.setVisibility(View.VISIBLE);
                        channel3RenameLayout.setVisibility(View.VISIBLE);
                        channel3ScheduleLayout.setVisibility(View.GONE);
                        channel3SettingLayout.setVisibility(View.GONE);
                        channel3AddBtn.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    if (status == 1) {
                        btnHolder4.setVisibility(View.VISIBLE);
                        channel4DeleteLayout.setVisibility(View.VISIBLE);
                        channel4RenameLayout.setVisibility(View.VISIBLE);
                        channel4ScheduleLayout.setVisibility(View.VISIBLE);
                        channel4SettingLayout.setVisibility(View.VISIBLE);
                        channel4AddBtn.setVisibility(View.GONE);
                    }
                    else if (status == 0) {
                        btnHolder4.setVisibility(schedule);
                        channel4DeleteLayout.setVisibility(View.GONE);
                        channel4RenameLayout.setVisibility(View.GONE);
                        channel4ScheduleLayout.setVisibility(schedule);
                        channel4SettingLayout.setVisibility(View.GONE);
                        channel4AddBtn.setVisibility(View.VISIBLE);
                    }
                    else if (status == -1) {
                        btnHolder4.setVisibility(View.GONE);
                        channel4DeleteLayout.setVisibility(View.VISIBLE);
                        channel4RenameLayout.setVisibility(View.VISIBLE);
                        channel4ScheduleLayout.setVisibility(View.GONE);
                        channel4SettingLayout.setVisibility(View.GONE);
                        channel4AddBtn.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    //声音控制
    public void toggleAudio() {
        if (videoPresenter!=null)
        {
            videoPresenter.clickAudio();
            showLoadingDialog();
        }
    }

    //视频录制控制
    public void toggleRecord() {
        if (videoPresenter!=null)
        {
            videoPresenter.clickRecord();
            showLoadingDialog();
        }
    }

    //快照控制
    public void takeCapture() {
        if (videoPresenter!=null)
        {
            videoPresenter.capture();
            showLoadingDialog();
        }
    }

    //各种按钮事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_edit:
                editMode = true;
                showEditMode();
                break;
            case R.id.video_cancel:
                editMode = false;
                showNormalView();
                break;
            case R.id.menu_btn:
                ((MainActivity) getActivity()).onBackMenu();
                break;
            case R.id.fullscreen_btn:
                editMode = false;
                // Saves the portrait video height before rotating, because
                // setVideoAreaHidden(false) restores exactly this value when the screen returns to
                // portrait.
                videoHeight = videoMain3Layout.getHeight();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.video_add:
                isAddingDevice = true;
                // Opens the Wi-Fi list without changing targetChannel, so a camera added this way
                // goes to the window last chosen by addChannel, showEmptyPage, rename or delete.
                showWifiList();
                break;
            case R.id.channel1_rename_btn:
                showRenameDialog(0);
                break;
            case R.id.channel2_rename_btn:
                showRenameDialog(1);
                break;
            case R.id.channel3_rename_btn:
                showRenameDialog(2);
                break;
            case R.id.channel4_rename_btn:
                showRenameDialog(3);
                break;
            case R.id.channel1_delete_btn:
                showDeleteDialog(0);
                break;
            case R.id.channel2_delete_btn:
                showDeleteDialog(1);
                break;
            case R.id.channel3_delete_btn:
                showDeleteDialog(2);
                break;
            case R.id.channel4_delete_btn:
                showDeleteDialog(3);
                break;
            case R.id.channel1_schedule_btn:
                openSchedule(0);
                break;
            case R.id.channel2_schedule_btn:
                openSchedule(1);
                break;
            case R.id.channel3_schedule_btn:
                openSchedule(2);
                break;
            case R.id.channel4_schedule_btn:
                openSchedule(3);
                break;
            case R.id.channel1_setting_btn:
                openSettings(0);
                break;
            case R.id.channel2_setting_btn:
                openSettings(1);
                break;
            case R.id.channel3_setting_btn:
                openSettings(2);
                break;
            case R.id.channel4_setting_btn:
                openSettings(3);
                break;
            case R.id.channel1_add_btn:
                addChannel(0);
                break;
            case R.id.channel2_add_btn:
                addChannel(1);
                break;
            case R.id.channel3_add_btn:
                addChannel(2);
                break;
            case R.id.channel4_add_btn:
                addChannel(3);
                break;
            case R.id.channel1_pic:
                switchChannel(0);
                break;
            case R.id.channel2_pic:
                switchChannel(1);
                break;
            case R.id.channel3_pic:
                switchChannel(2);
                break;
            case R.id.channel4_pic:
                switchChannel(3);
                break;
            case R.id.screenshot_btn:
            case R.id.screenshot_btn_fs:
                takeCapture();
                break;
            // The volume and mute buttons both call the same toggle. Which one is visible only
            // reflects the last state reported by showAudioState.
            case R.id.vol_btn:
            case R.id.vol_btn_fs:
                toggleAudio();
                break;
            case R.id.mute_btn:
            case R.id.mute_btn_fs:
                toggleAudio();
                break;
            case R.id.record_btn:
            case R.id.record_btn_fs:
                toggleRecord();
                break;
            case R.id.definition_btn:
            case R.id.definition_btn_fs:
                // Offers the three entries of resolutionOptions. The chosen row position, not the
                // stored value, decides the quality that is sent.
                showResolutionDialog(resolutionOptions);
                break;
            case R.id.playback_btn:
            case R.id.playback_btn_fs:
            {
                // Recording and refresh timers stop before leaving the screen. A wholeally window
                // opens the local playback screen, and any other window opens cloud playback for
                // the window's device id.
                editMode = false;
                stopRecordTimer();
                stopRefreshTimer();
                if (openWholeally(currentChannel, VideoPlaybackActivity.class)) {
                    break;
                }
                Intent intent = new Intent(context, VelravikPlaybackActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.putExtra("deviceid", windowParams.get(currentChannel).getDeviceId());
                startActivity(intent);
            }
            break;
            case R.id.flip_btn:
            case R.id.flip_btn_fs:
                showLoadingDialog();
                toggleFlip();
                break;
            case R.id.left_iv:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.velravik_account_btn:
                startActivity(new Intent(context, VelravikPersonalCenterActivity.class));
                break;
            case R.id.danalevideo_screenbtn:
                // In full screen, tapping the overlay button hides or shows the title and control
                // bar. INVISIBLE keeps their space, so the video does not resize.
                if (controlsVisible) {
                    controlsVisible = false;
                    titleLayout.setVisibility(View.INVISIBLE);
                    ctrlLayoutFs.setVisibility(View.INVISIBLE);
                }   else {
                    controlsVisible = true;
                    titleLayout.setVisibility(View.VISIBLE);
                    ctrlLayoutFs.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    //动态权限申请
    boolean controlsVisible = true;

    /**
     * Starts PermissionsActivity with the permissions array. The answer returns through
     * onActivityResult with REQUEST_PERMISSIONS.
     */
    public void requestPermissions() {
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions);
        startActivityForResult(intent, REQUEST_PERMISSIONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSIONS) {
            if (resultCode == 1) {
                dismissDialog();
                logoutToAutoLogin();
            } else {
                refreshDevices();
            }
        }
        else if (requestCode == REQUEST_SCAN) {
            // wifiInputField is set by showAddCameraDialog, so a scan result arriving before that
            // dialog was ever built would hit a null field.
            if (resultCode == getActivity().RESULT_OK) {
                Bundle bundle = data.getExtras();
                String resultBarCode = bundle.getString("result");
                wifiInputField.setText(resultBarCode);
            }
        }
    }

    @Override
    public void getMessage(int type, BaseBean bean) {
        super.getMessage(type, bean);
        if(bean == null) {
            if(type >= 40001 && type <= 40999) {
                if (type != 40006)
                    showError2(type);
            }
            return;
        }
        switch(type) {
            // Types 1009 and 50006 carry an endpoint list. It is saved to the device database, and
            // the app manager is flagged so that other screens reload.
            case 1009:
            case 50006: {
                AppManager.getInstance().setDeviceListChanged(true);
                EPListBean b = (EPListBean) bean;
                DeviceDbHandler.getInstance().saveDevices(getActivity(), b.getEpList());
                break;
            }
            case 50004:
            // Sensor updates are written only when the bean reports success.
            case 60000: {
                z_UpdateSensorBean e = (z_UpdateSensorBean) bean;
                if(e.isResult()) {
                    DeviceDbHandler.getInstance().updateSensor(e, getActivity());
                }
                break;
            }
            // Same rule for siren updates. This is the last case, so falling out of the switch
            // ends the method.
            case 50011: {
                z_UpdateSensorSirenBean g = (z_UpdateSensorSirenBean) bean;
                if(g.isResult()) {
                    DeviceDbHandler.getInstance().updateSensorSiren(g, getContext());
                }
            }
        }
    }

    @Override
    public void showError2(int type) {
        super.showError2(type);
    }

    /**
     * Static, so every fragment instance shares the one Handler that onCreateView assigned last.
     * The record timer and thumbnail refresh post to it.
     */
    private static Handler handler;

    /**
     * Set by onHiddenChanged. Dialog builders skip show() while it is true, and onResume skips the
     * device reload.
     */
    private boolean isFragmentHidden = false;
    private boolean isAddingDevice = true;

    //Initialization
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.danalevideo_layout, null);
        context = getActivity();
        FontUtil.applyFont((ViewGroup) rootView, getActivity(),
                "fonts/Kelson Sans Regular.ttf");
        initViews(rootView);
        setListeners(rootView);
        // HTTP client from an external library. It is kept in a field, but none of the shown
        // methods use it.
        httpClient = new com.d.a.c();
        // Preference store for the signed-in user, the last played window, the time zone area and
        // the video-cloud credentials.
        infoStore = new PreferenceStore(context, "owon_info");//用于持久化保存信息，如用户名
        // The three resolution rows. The dialog maps row positions 0, 1 and 2 to quality 0, 50 and
        // 100, not these numbers.
        resolutionOptions.add(100);
        resolutionOptions.add(101);
        resolutionOptions.add(102);
        wifiHelper = new SessionReader(getActivity());
        IpcDatabase ipcDatabase = IpcDatabase.getInstance(getActivity());
        ipcDatabase.openDatabase();
        // Window layout saved by saveWindowParams. A null or empty result creates four empty
        // windows with indexes 0 to 3, so the rest of the class can always index 0 to 3.
        windowParams = ipcDatabase.findAllWindowParams();
        if(windowParams == null)
            windowParams = new ArrayList<VelravikWindowParamsBean>();
        if(windowParams.size() == 0) {
            for(int i=0; i<4; i++) {  //每个窗口的属性设置
                VelravikWindowParamsBean windowParams2 = new VelravikWindowParamsBean();
                // Starts each new window with no name, no device id, empty and offline.
                clearWindow(windowParams2);
                windowParams2.setIndex(i);
                windowParams.add(windowParams2);
            }
        }
        // The database is opened only around each read or write. saveWindowParams follows the same
        // pattern.
        ipcDatabase.closeDatabase();
        // Message 0 redraws the thumbnails. Message 1 captures a new thumbnail of the current
        // window into its PNG file. Message 40001 is the record-indicator blink, sent every 500 ms
        // by startRecordTimer.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Posted 2 s after a thumbnail capture finishes, so the file is on disk before
                    // updateThumbnails reads it.
                    case 0:
                        updateThumbnails();
                        break;
                    // Sent 1 s after a successful flip so that the thumbnail shows the new
                    // orientation. It needs a live videoPresenter.
                    case 1:
                        String path = Environment.getExternalStorageDirectory()
                                + File.separator
                                + "com.smartowon.www"
                                + File.separator
                                + infoStore.getLoginUser()
                                + File.separator
                                + "danalethumbnail"
                                + File.separator + currentChannel + ".png";
                        if (videoPresenter!=null)
                        {
                            Bitmap bitmap = DeviceUtils.loadBitmap(path);
                            videoPresenter.capture(path);
                        }
                        break;
                    // Each tick flips the record label. With a 500 ms period the label is visible
                    // for half of every second while recording.
                    case 40001:
                        if (isRecordBlinkHidden) {
                            isRecordBlinkHidden = false;
                            wholeallyRecordView.setVisibility(View.VISIBLE);
                        } else {
                            isRecordBlinkHidden = true;
                            wholeallyRecordView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
        // Starts collapsed. The device callbacks then decide between the normal layout and the
        // empty page.
        hideVideoControls();
        // Restores the window played last, which showVideoState stores. The value 255 means
        // nothing was stored, and it falls back to window 0.
        currentChannel = infoStore.getWindow();
        if (currentChannel == 255) {  //当前没有视频通道
            currentChannel = 0;
        }
        // Syncs the wholeally camera list in the background. When it finishes, a wholeally current
        // window brings back its buttons, unless the user has entered edit mode in the meantime.
        DeviceUtils.syncDevices(context, new Runnable() { // the wholeally cameras, for their windows' buttons
            @Override
            public void run() {
                if (!editMode && isWholeally(currentChannel))
                    showNormalView();
            }
        });
        permissionHelper = new PermissionsHelper(context);
        smartAddPresenter = new SmartAddPresenterImpl();
        searchDevPresenter = new SearchDevPresenterImpl(this);
        addDevicePresenter = new AddDevicePresenterImpl(this);
        loginPresenter = new LoginPresenterImpl(this);
        mainPresenter = new MainPresenterImpl(this, new MainModelImpl());

        // Runtime permissions apply from API 23. If any are missing, device loading waits for the
        // permission screen's result; otherwise it starts now.
        if (Build.VERSION.SDK_INT >= 23 && permissionHelper.lacksPermissions(permissions))
            requestPermissions();
        else {
            dismissDialog();
            refreshDevices();
        }
        return rootView;
    }

    //权限
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    //生命周期函数
    @Override
    public void onResume() {
        super.onResume();
        if (forceLogoutReceiver == null) {
            forceLogoutReceiver = new ForceLogoutBroadcastReceiver(getActivity());
            forceLogoutReceiver.register();
        }
        if (isFragmentHidden)
            return;
        if (loggedIn && mainPresenter != null)
            mainPresenter.loadDevicesRemote();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRecordTimer();
        stopRefreshTimer();
        releaseVideo(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (forceLogoutReceiver != null) {
            forceLogoutReceiver.unregister();
            forceLogoutReceiver = null;
        }
    }

    // a forced logout from the video cloud shows its dialog over the camera tab
    private ForceLogoutBroadcastReceiver forceLogoutReceiver;

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            isFragmentHidden = true;
            Log.i("jordan uuuuu", "hide");
        } else {
            isFragmentHidden = false;
            Log.i("jordan uuuuu", "show");
        }
    }

    /**
     * Cleared in landscape. showNormalView returns early while it is false.
     */
    boolean isPortrait = true;
    /**
     * Portrait height of the video area, captured by the full-screen button. Returning to portrait
     * restores this value, so the restore depends on that click having come first.
     */
    int videoHeight;
    /**
     * True while the per-window edit actions show. It blocks pull-to-refresh and the deferred
     * showNormalView from onCreateView.
     */
    public boolean editMode = false;
    /**
     * Set on a successful video-cloud login. It gates the device reload in onResume.
     */
    Boolean loggedIn = false;
    private View menuButton;
    private TextView titleView;
    private TextView deviceNameView;

    /**
     * Index (0 to 3) of the window whose stream is shown. It selects the thumbnail file, the
     * device for playback and the controls layout.
     */
    private int currentChannel = 0;
    private LinearLayout videoMainLayout;
    private LinearLayout videoMain3Layout;
    private LinearLayout thumbnailLayout;
    private ImageView channel1Pic;
    private ImageView channel2Pic;
    private ImageView channel3Pic;
    private ImageView channel4Pic;
    private TextView wholeallyStreamView;
    private TextView wholeallyRecordView;
    private TextView wholeallyRealtimeView;
    private RadioButton screenshotBtn;
    private RadioButton volBtn;
    private RadioButton recordBtn;
    private RadioButton muteBtn;
    private RadioButton playbackBtn;
    private RadioButton definitionBtn;
    private LinearLayout ctrlLayout;
    private TextView editButton;
    private TextView refreshButton;
    private TextView addButton;
    private TextView cancelButton;
    private TextView deleteButton;
    private Button fullscreenBtn;
    private SPlayer surfaceVideoView;
    private RadioButton flipBtn;

    private LinearLayout channel1DeleteLayout;
    private LinearLayout channel2DeleteLayout;
    private LinearLayout channel3DeleteLayout;
    private LinearLayout channel4DeleteLayout;
    private LinearLayout channel1RenameLayout;
    private LinearLayout channel2RenameLayout;
    private LinearLayout channel3RenameLayout;
    private LinearLayout channel4RenameLayout;
    private LinearLayout channel1ScheduleLayout;
    private LinearLayout channel2ScheduleLayout;
    private LinearLayout channel3ScheduleLayout;
    private LinearLayout channel4ScheduleLayout;
    private LinearLayout channel1SettingLayout;
    private LinearLayout channel2SettingLayout;
    private LinearLayout channel3SettingLayout;
    private LinearLayout channel4SettingLayout;
    private ImageButton channel1DeleteBtn;
    private ImageButton channel2DeleteBtn;
    private ImageButton channel3DeleteBtn;
    private ImageButton channel4DeleteBtn;
    private ImageButton channel1RenameBtn;
    private ImageButton channel2RenameBtn;
    private ImageButton channel3RenameBtn;
    private ImageButton channel4RenameBtn;
    private ImageButton channel1ScheduleBtn;
    private ImageButton channel2ScheduleBtn;
    private ImageButton channel3ScheduleBtn;
    private ImageButton channel4ScheduleBtn;
    private ImageButton channel1SettingBtn;
    private ImageButton channel2SettingBtn;
    private ImageButton channel3SettingBtn;
    private ImageButton channel4SettingBtn;
    private ImageButton channel1AddBtn;
    private ImageButton channel2AddBtn;
    private ImageButton channel3AddBtn;
    private ImageButton channel4AddBtn;

    private LinearLayout loadingLayout1;
    private LinearLayout loadingLayout2;
    private LinearLayout loadingLayout3;
    private LinearLayout loadingLayout4;

    private LinearLayout btnHolder1;
    private LinearLayout btnHolder2;
    private LinearLayout btnHolder3;
    private LinearLayout btnHolder4;

    private Button definitionBtnFs;
    private Button playbackBtnFs;
    private Button screenshotBtnFs;
    private Button recordBtnFs;
    private Button volBtnFs;
    private Button muteBtnFs;
    private Button flipBtnFs;
    private QYView qyView;

    /**
     * Set from showRecordState. It mirrors the state the presenter last reported.
     */
    private boolean isRecording = false;
    private ResolutionListAdapter resolutionAdapter;
    /**
     * Filled with three entries in onCreateView. Its size sets the row count in the resolution
     * dialog.
     */
    private ArrayList<Integer> resolutionOptions = new ArrayList<Integer>();
    private String pendingData;
    private long mTime;
    /**
     * When false, the next stop report skips the success toast and resets the flag to true.
     * releaseVideo sets it.
     */
    private boolean showRecordSuccessTip = true;
    /**
     * Blink phase of the record label. Each 40001 message flips it.
     */
    private boolean isRecordBlinkHidden = false;
    private PermissionsHelper permissionHelper;
    private AlertDialog resolutionDialog;
    private DeviceList wholeallyHelper;
    SessionReader wifiHelper;
    private com.d.a.c httpClient;
    private TimerTask timeoutTask;
    /**
     * Cancelled and cleared by stopRefreshTimer. No shown method starts it.
     */
    private Timer stopTimer;
    /**
     * Drives the record blink. startRecordTimer replaces it, and stopRecordTimer cancels it and
     * hides the label.
     */
    private Timer captureTimer;
    private TimerTask captureTask;
    /**
     * The single open custom dialog. Each builder first calls dismissDialog2, so only one is shown
     * at a time.
     */
    private MessageDialog customDialog;
    private String login_account;
    private String login_password;
    /**
     * Input of the add-camera dialog, reused by the QR scan result.
     */
    private EditText wifiInputField;
    private ListView wifiListView;
    /**
     * Wi-Fi scan results as shown in the list. Rows are looked up by position, so the list must
     * not change while the dialog is open.
     */
    private List<WifiItem> wifiNetworks = new ArrayList<WifiItem>();
    private String pendingName;
    private String pendingText;
    private WifiListAdapter wifiListAdapter = null;
    private ListView devListView;
    private VelravikVideoListAdapter deviceListAdapter = null;
    /**
     * Cameras found on the LAN that have no owner account. A tapped row's position indexes this
     * list.
     */
    private List<DeviceInfoEntity> searchedDevices = new ArrayList<DeviceInfoEntity>();
    RelativeLayout actionBarLayout;
    RelativeLayout videoMain1Layout;
    Button screenButton;
    private LinearLayout ctrlLayoutFs;
    private LinearLayout titleLayout;
    private ImageView leftIv;
    private PullToRefreshScrollView videoScrollView;
    private boolean isLoginPending = false;

    /**
     * Region for verification codes and account creation. The presenter fills it through
     * noyifyCurrentCountryCode.
     */
    private CountryCode countryCode = new CountryCode();
    /**
     * True after the user picks forgotten password. It changes the verify-code type, the password
     * prompt and the createAccount mode.
     */
    private boolean isForgotPassword = false;
    /**
     * Cloud account name, entered in the phone-number dialog or loaded from the server. It is
     * reused by login, verification and account creation.
     */
    private String accountName;
    private String accountPassword;
    private String verifyCode;
    /**
     * Device whose stream is playing. Flip and quality commands and the time sync all target it.
     */
    private Device currentDevice;
    private String wifiPassword;
    /**
     * Four window entries. After syncDeviceList sorts them, each entry's getIndex() equals its
     * position.
     */
    List<VelravikWindowParamsBean> windowParams;

    private boolean isSyncPending = false;
    /**
     * Static and reassigned by each onCreateView.
     */
    private static PreferenceStore infoStore;
    /**
     * Device id accepted by onDeviceCanAdd. onAddDevSuccess places it in the target window.
     */
    private String pendingDeviceId;
    /**
     * Static cloud device list from the last showDeviceListPage. Until then it is null, and
     * switchChannel does nothing.
     */
    public static List<Device> deviceList;
    /**
     * Name written into a window after a rename or an add. It starts as "Camera" and keeps the
     * last rename.
     */
    private String newDeviceName = "Camera";
    private MainPresenter mainPresenter;
    private RenamePresenter renamePresenter;
    private SettingPresenter settingPresenter;
    private TimeSettingPresenter timeSettingPresenter;
    private IAddDevicePresenter addDevicePresenter;
    private SmartAddPresenterImpl smartAddPresenter;
    private SearchDevPresenterImpl searchDevPresenter;
    /**
     * Window that the next add, rename or delete result applies to. It is set before the request
     * starts.
     */
    private int targetChannel = 0;
    /**
     * Player for the current stream. playDevice replaces it, and most media actions do nothing
     * while it is null.
     */
    private IVideoPresenter videoPresenter;
    private LoginPresenterImpl loginPresenter;
    private String pendingKey;
    private SetPasswordPresenterImpl setPasswordPresenter;
    private InputVerifycodePresenterImpl inputVerifyCodePresenter;
    private VerifyAccountPresenterImpl verifyAccountPresenter;

    /**
     * Safe to call repeatedly, because the field is cleared after cancel.
     */
    public void stopRefreshTimer() {
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
    }

    /**
     * Shows the resolution list in a dialog that the back key cannot close. Only the cancel text
     * or a row tap closes it.
     */
    private void showResolutionDialog(ArrayList<Integer> data) {
        resolutionDialog = new AlertDialog.Builder(context)
                .create();
        resolutionDialog.show();
        resolutionDialog.setCancelable(false);
        Window window = resolutionDialog.getWindow();
        window.setContentView(R.layout.z_video_custom_alert_dialog_resolution);
        // 设置监听事件
        ListView mListView = (ListView) window
                .findViewById(R.id.resolution_listview);
        resolutionAdapter = new ResolutionListAdapter(context, data);
        mListView.setAdapter(resolutionAdapter);

        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        resolutionDialog.dismiss();
                        showLoadingDialog();
                        // A row position becomes the quality value: 0 gives 0, 1 gives 50, 2 gives
                        // 100. loadVideoQuality then labels these low, medium and high.
                        setVideoQuality(position * 50);
                    }
                });

        ((TextView) window
                .findViewById(R.id.textView_VideoControlActivity_resolution_cancel))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (resolutionDialog != null) {
                            resolutionDialog.cancel();
                        }
                    }
                });

    }

    /**
     * Asks for confirmation before removing the window's device from the cloud account.
     * onDeviceDeleted or onDeviceDeletedFail finish the flow.
     */
    private void showDeleteDialog(final int channel) {
        targetChannel = channel;
        // The settings presenter is created on first use and reused for later deletes.
        if (settingPresenter == null)
            settingPresenter = new SettingPresenterImpl(new SettingModelImpl(), this);
        dismissDialog2();
        customDialog = new MessageDialog(context);
        customDialog.showSingleLine(context, context.getString(R.string.text_del));
        customDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog2();
            }
        });
        customDialog.setDefineListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog2();
                showLoadingDialog();
                // Reads the device id when the user confirms, so it uses whatever the window holds
                // at that moment.
                settingPresenter.deleteDevice(windowParams.get(channel).getDeviceId(), MetaDataUtil.getCoreCode(getActivity()));
            }
        });
        // While the tab is hidden the dialog is built but never shown.
        if (!isFragmentHidden)
            customDialog.show();
    }

    /**
     * Remembers the empty window to fill, then starts the Wi-Fi setup. onAddDevSuccess writes the
     * new device into targetChannel.
     */
    private void addChannel(int index) {
        selectedChannel = index;
        isAddingDevice = true;
        targetChannel = index;
        showWifiList();
    }

    /**
     * Plays another window's device if it is online in the last cloud list. Tapping the current
     * window, or tapping before any list has loaded, does nothing. An offline match is also
     * ignored.
     */
    private void switchChannel(int index) {
        if (index == currentChannel || deviceList == null)
            return;
        for (Device d : deviceList) {
            if (d.getDeviceId().equals(windowParams.get(index).getDeviceId()) && d.getOnlineType() == OnlineType.ONLINE) {
                showLoadingDialog();
                // Uses the window's stored index as the new current window. It equals the position
                // once syncDeviceList has sorted the list.
                currentChannel = windowParams.get(index).getIndex();
                playDevice(d);
            }
        }
    }

    /** An empty window whose slot holds a wholeally camera (camera database). */
    private boolean isWholeally(int slot) {
        // For example, an empty window 2 whose slot has camera number 5 in the local database
        // counts as wholeally. A window that holds a cloud device never does.
        return windowParams.get(slot).isEmpty() && DeviceUtils.getDeviceNumber(context, slot) > 0;
    }

    /**
     * An empty window opens the local video screens of the wholeally camera in its slot (the camera
     * list comes from the video cloud into the camera database) through the camera session.
     */
    private boolean openWholeally(final int slot, final Class<?> screen) {
        // A window holding a cloud device returns false, and the caller takes its own path.
        if (!windowParams.get(slot).isEmpty()) {
            return false;
        }
        // Returns true straight away, and the screen opens later, only if the synced slot has a
        // camera number above 0. With no camera, the caller still stops and no screen opens.
        DeviceUtils.syncDevices(context, new Runnable() {
            @Override
            public void run() {
                long channel = DeviceUtils.getDeviceNumber(context, slot);
                if (channel > 0) {
                    // One camera session is shared through SessionHolder and created on first use.
                    if (SessionHolder.session == null) {
                        SessionHolder.session = new QYSession();
                    }
                    startActivity(new Intent(context, screen).putExtra("channelID", Long.valueOf(channel)));
                }
            }
        });
        return true;
    }

    /**
     * Opens the wholeally schedule list for an empty window, otherwise the cloud schedule screen
     * for the window's device id.
     */
    private void openSchedule(int channel) {
        if (openWholeally(channel, VideoScheduleListActivity.class)) {
            return;
        }
        Intent intent = new Intent(getActivity(), VelravikVideoScheduleActivity.class);
        intent.putExtra("deviceid", windowParams.get(channel).getDeviceId());
        startActivity(intent);
    }

    /**
     * Opens the cloud settings screen for the window's device id. Unlike schedule and playback,
     * there is no wholeally path.
     */
    private void openSettings(int channel) {
        Intent intent = new Intent(getActivity(), VelravikVideoSettingActivity.class);
        intent.putExtra("deviceid", windowParams.get(channel).getDeviceId());
        startActivity(intent);
    }

    /**
     * Shows a text dialog to rename the window's device. The hint is the name stored for that
     * slot, and the input is watched with a length of 24.
     */
    private void showRenameDialog(final int channel) {
        dismissDialog2();
        targetChannel = channel;
        customDialog = new MessageDialog(context);
        customDialog.clearContent();
        if (renamePresenter == null)
            renamePresenter = new RenamePresenterImpl(new RenameModelImpl(), this);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_edit_no_title_content, null);
        ((TextView) view.findViewById(R.id.password_text))
                .setText(context.getString(R.string.enter_name));
        final EditText name = (EditText) view
                .findViewById(R.id.wifi_input_password);
        name.setHint(DeviceUtils.getDeviceNameById(context, channel));
        name.addTextChangedListener(new InputLengthWatcher(24, name));
        customDialog.setCustomContent(view);

        customDialog.setDefineListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = name.getText().toString().trim();
                // Whitespace-only input is trimmed to empty, so a toast is shown and the dialog
                // stays open.
                if (text.equals("")) {
                    ToastUtil2.show(context, R.string.video_id_cannot_be_null);
                    return;
                }
                // Stored before the request so that onRenameSucc can show it in the window and the
                // title.
                newDeviceName = text;
                renamePresenter.reName(windowParams.get(channel).getDeviceId(), text);
                dismissDialog2();
                showLoadingDialog();
            }
        });

        if (!isFragmentHidden)
            customDialog.show();
    }

    /**
     * A successful login marks the session, shows the account button, loads the cloud devices, and
     * writes the credentials to the server mapping and the preferences. A failure shows the
     * message and asks for the password again with the same account name.
     */
    @Override
    public void notifyloginResult(String result) {
        dismissDialog();
        videoScrollView.onRefreshComplete();
        if (result.equals("SUCCESS")) {
            loggedIn = true;
            rootView.findViewById(R.id.velravik_account_btn).setVisibility(View.VISIBLE);
            mainPresenter.loadDevicesRemote();
            saveAccount(accountName, accountPassword);
            infoStore.setVelravikAccount(infoStore.getLoginUser(), accountName);
            infoStore.setVelravikPassword(infoStore.getLoginUser(), accountPassword);
            showLoadingDialog();
        } else {
            ToastUtil2.show(getActivity(), result);
            showLoginDialog();
        }
    }

    @Override
    public void noyifyCurrentCountryCode(CountryCode code) {
        countryCode = code;
    }

    /**
     * Called when the account has no devices. The add flow then targets the current window, so a
     * new camera lands where playback happens.
     */
    @Override
    public void showEmptyPage() {
        currentDevice = null;
        targetChannel = currentChannel; // a camera added from the empty page goes to the window that plays
        showAddCameraDialog();
        hideVideoControls();
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the cloud list, reconciles the windows with it, then plays the current window's
     * device if it is online. An offline or missing device leaves the window without a stream, and
     * the layout still returns to normal.
     */
    @Override
    public void showDeviceListPage(List<Device> list) {
        deviceList = list;
        dismissDialog();
        syncDeviceList(list);
        showNormalView();
        for (Device d : deviceList) {
            // Stops at the first match, so at most one stream starts.
            if (d.getDeviceId().equals(windowParams.get(currentChannel).getDeviceId()) && d.getOnlineType() == OnlineType.ONLINE) {
                showLoadingDialog();
                playDevice(d);
                currentChannel = windowParams.get(currentChannel).getIndex();
                break;
            }
        }
    }

    /**
     * When the stream reaches RUNNING, the device clock is synced to the phone's time and zone,
     * the window is remembered for the next launch, the quality label is loaded and a thumbnail is
     * captured.
     */
    @Override
    public void showVideoState(String videoId, MediaState state) {
        Log.e(TAG2, "state video " + state);
        switch (state) {
            case RUNNING:
                // 设置时间回调
                if (timeSettingPresenter == null)
                    timeSettingPresenter = new TimeSettingPresenterImpl(new TimeSettingModelImpl(), this);
                // The time presenter is created on first use. currentDevice is always set by
                // playDevice before a stream can report RUNNING.
                timeSettingPresenter.loadData(currentDevice.getDeviceId());
                timeSettingPresenter.setTime(currentDevice.getDeviceId(), System.currentTimeMillis() / 1000, getGmtOffset());
                // onCreateView reads this on the next start to reopen the same window.
                infoStore.setWindow(currentChannel);
                dismissDialog();
                wholeallyStreamView.setVisibility(View.GONE);
                loadVideoQuality();
                // The thumbnail goes to the window's PNG file. showCaptureState sees that path and
                // schedules the thumbnail redraw.
                String path = Environment.getExternalStorageDirectory()
                        + File.separator
                        + "com.smartowon.www"
                        + File.separator
                        + infoStore.getLoginUser()
                        + File.separator
                        + "danalethumbnail"
                        + File.separator + currentChannel + ".png";
                if (videoPresenter!=null)
                {
                    Bitmap bitmap = DeviceUtils.loadBitmap(path);
                    videoPresenter.capture(path);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any state other than STARTED counts as audio off and shows mute. The portrait and
     * full-screen pairs are kept in step.
     */
    @Override
    public void showAudioState(MediaState audioState) {
        Log.e(TAG2, " state audio " + audioState);
        dismissDialog();
        switch (audioState) {
            case STARTED:
                muteBtn.setVisibility(View.GONE);
                volBtn.setVisibility(View.VISIBLE);
                muteBtnFs.setVisibility(View.GONE);
                volBtnFs.setVisibility(View.VISIBLE);
                break;
            default:
                muteBtn.setVisibility(View.VISIBLE);
                volBtn.setVisibility(View.GONE);
                muteBtnFs.setVisibility(View.VISIBLE);
                volBtnFs.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Updates the record icons from the ordinal of the reported state. Ordinal 3 starts the blink,
     * 0 ends it, and 8 or 9 show a failure toast. Other states only clear the loading dialog.
     */
    @Override
    public void showRecordState(MediaState recordState, String videoPath, String msg) {
        Log.e(TAG2, "state record " + recordState + " " + msg);
        // The callback can arrive after the fragment has detached, and getResources and the toasts
        // need an attached fragment.
        if (!isAdded())
            return;
        dismissDialog();
        // 录制状态按MediaState的序号区分
        switch (recordState.ordinal()) {
            // Recording has begun. Both record buttons show the recording icon, and the label
            // blinks every 500 ms.
            case 3:
                isRecording = true;
                recordBtn
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources()
                                        .getDrawable(
                                                R.drawable.z_video_recording),
                                null, null);
                recordBtnFs
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources()
                                        .getDrawable(
                                                R.drawable.z_video_recording),
                                null, null);

                startRecordTimer();
                break;
            // Recording has stopped. The success toast appears unless releaseVideo turned it off
            // for this one stop.
            case 0:
                dismissDialog();
                isRecording = false;
                wholeallyRecordView.setVisibility(View.GONE);
                recordBtn.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.z_video_record),
                        null, null);
                recordBtnFs.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.z_video_record),
                        null, null);

                stopRecordTimer();
                if (showRecordSuccessTip)
                {
                    ToastUtil2.show(getActivity(), R.string.velravik_recordsucceed);
                }
                else
                    showRecordSuccessTip = true;
                break;
            // Ordinals 8 and 9 share one failure message and leave the record icons unchanged.
            case 8:
                dismissDialog();
                ToastUtil2.show(getActivity(), R.string.velravik_recordfailed);
                break;
            case 9:
                dismissDialog();
                ToastUtil2.show(getActivity(), R.string.velravik_recordfailed);
                break;
            default:
                break;
        }
    }

    /**
     * Finishes a capture. A thumbnail capture redraws the window images after 2 s, a path
     * containing "videothumb" ends silently, and any other path is a user snapshot and gets a
     * success toast. A start failure shows a failure toast.
     */
    @Override
    public void showCaptureState(MediaState captureState, String videoPath) {
        if (!isAdded())
            return;
        Log.e(TAG2, "state capture " + captureState + " " + videoPath);
        switch (captureState) {
            case IDLE:
                dismissDialog();
                Bitmap bitmap = DeviceUtils.loadBitmap(videoPath);
                // Thumbnail paths always contain the thumbnail folder name, as built in
                // showVideoState, the handler and getThumbnailPath.
                if (videoPath.contains("danalethumbnail"))
                {
                    DeviceUtils.loadBitmap(videoPath);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    }, 2000);
                } else if(videoPath.contains("videothumb")) {
                    return;
                } else {
                    ToastUtil2.show(getActivity(), R.string.velravik_capturesucceed);
                }
                break;
            case STARTED:
                DeviceUtils.loadBitmap(videoPath);
                break;
            case START_FAIL:
                dismissDialog();
                ToastUtil2.show(getActivity(), R.string.velravik_capturefailed);
                break;
            default:
                break;
        }
    }

    //播放视频
    private void playDevice(Device currentDevice) {
        // A null device only clears the loading dialog. Otherwise the device's alias goes into
        // both title views.
        if (currentDevice==null)
        {
            dismissDialog();
            return;
        }
        this.currentDevice = currentDevice;
        titleView.setText(currentDevice.getAlias());
        deviceNameView.setText(currentDevice.getAlias());
        DisplayMetrics dm = getDisplayMetrics();
        // The old presenter must release its stream before a new one takes the same surface.
        if (videoPresenter!=null)
        {
            releaseVideo(false);
            videoPresenter = null;
        }

        // One-window mode across the full screen width at a 16:9 ratio. The data source is the
        // device id.
        videoPresenter = new VideoPresenter(this, VideoDataType.ONLINE_IPC, surfaceVideoView);
        // 视频查看界面，使用1*1模式
        videoPresenter.initPlay(dm.widthPixels,
                16 / 9.0f, ScreenType.One);
        videoPresenter.setData(currentDevice.getDeviceId());

        dismissDialog();
        showNormalView();
        // Only a device that is not offline is connected. prepare() runs first, and startVideo()
        // follows 200 ms later on the main thread.
        if (currentDevice.getOnlineType() != OnlineType.OFFLINE) {
            // 直接设置数据源去连接
            videoPresenter.prepare();
            // 延时200ms之后播放
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPresenter.startVideo();
                }
            }, 200);
        }
    }


    /**
     * Releases the current stream if there is one. showTip becomes the flag showRecordSuccessTip,
     * so a recording stopped by the release can skip its toast.
     */
    private void releaseVideo(boolean showTip) {
        if (videoPresenter!=null)
        {
            showRecordSuccessTip=showTip;
            videoPresenter.release();
        }
    }

    /**
     * Reads the real display size, which playDevice and the rotation handler use for the video
     * width.
     */
    protected DisplayMetrics getDisplayMetrics() {
        WindowManager wm = (WindowManager) (getActivity()
                .getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }


    /**
     * Replaces any earlier blink timer, so a second start never leaves two timers posting 40001.
     * The first tick fires at once, then one every 500 ms.
     */
    public void startRecordTimer() {
        if (captureTimer != null) {
            captureTimer.cancel();
            captureTimer = null;
        }
        if (captureTask != null) {
            captureTask.cancel();
            captureTask = null;
        }
        captureTimer = new Timer();
        captureTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(40001);
            }
        };
        captureTimer.schedule(captureTask, 0, 500);
    }

    /**
     * Also hides the record label, so a blink that stopped in its visible phase does not leave it
     * on screen.
     */
    public void stopRecordTimer() {
        if (captureTimer != null) {
            captureTimer.cancel();
            captureTimer = null;
            wholeallyRecordView.setVisibility(View.GONE);
        }
    }

    //保存窗口参数
    public void saveWindowParams() {
        // Writes all four windows back to the camera database in one open and close. Add, delete
        // and syncDeviceList call it after they change windows.
        IpcDatabase ipcDatabase = IpcDatabase.getInstance(getActivity());
        ipcDatabase.openDatabase();
        for (VelravikWindowParamsBean p : windowParams) {
            ipcDatabase.saveWindowParams(p);
        }
        ipcDatabase.closeDatabase();
    }

    //翻转视频
    FlipType flipType;

    /**
     * Reads the current flip of channel 1 on an I/O thread, then on the main thread requests the
     * opposite orientation through setFlip2: UPRIGHT becomes VERTICAL and VERTICAL becomes
     * UPRIGHT. Any other reported type, or an error, only dismisses the loading dialog that
     * onClick showed.
     */
    private void toggleFlip() {
        if (currentDevice == null)
            return;
        if (currentDevice.getOnlineType() == OnlineType.OFFLINE)
            return;
        GetFlipRequest request = new GetFlipRequest();
        request.setCh_no(1);
        Velravik.get().getDeviceSdk().command().getFlip(currentDevice.getCmdDeviceInfo(), request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object getFlipResponse) {
                handleFlipResponse((GetFlipResponse) getFlipResponse);
            }

            public void handleFlipResponse(GetFlipResponse getFlipResponse) {
                flipType = getFlipResponse.getFlip_type();
                switch (flipType) {
                    case UPRIGHT:
                        setFlip2(FlipType.VERTICAL);
                        break;
                    case VERTICAL:
                        setFlip2(FlipType.UPRIGHT);
                        break;
                    default:
                        dismissDialog();
                        break;
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object throwable) {
                handleFlipError((Throwable) throwable);
            }

            public void handleFlipError(Throwable throwable) {
                throwable.getLocalizedMessage();
                dismissDialog();
            }
        });
    }

    //设置翻转
    public void setFlip2(FlipType type) {
        // Sets the flip of channel 1. On success it asks the handler for a new thumbnail after 1
        // s, but only while a stream is playing. Errors just clear the loading dialog.
        if (currentDevice == null)
            return;
        SetFlipRequest request = new SetFlipRequest();
        request.setCh_no(1);
        request.setFlip_type(type);
        Velravik.get().getDeviceSdk().command().setFlip(currentDevice.getCmdDeviceInfo(), request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object baseCmdResponse) {
                        handleSetFlipResponse((BaseCmdResponse) baseCmdResponse);
                    }

                    public void handleSetFlipResponse(BaseCmdResponse baseCmdResponse) {
                        dismissDialog();
                        if (videoPresenter!=null)
                        {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object throwable) {
                        handleSetFlipError((Throwable) throwable);
                    }

                    public void handleSetFlipError(Throwable throwable) {
                        dismissDialog();
                    }
                });
    }

    //设置视频质量
    public void setVideoQuality(int quality) {
        // Sends the quality value for channel 1. On success it shows a toast and reads the value
        // back, so the label shows what the device now reports.
        if (currentDevice == null)
            return;
        SetVideoRequest request = new SetVideoRequest();
        request.setCh_no(1);
        request.setVideo_quality(quality);
        Velravik.get().getDeviceSdk().command().setVideo(currentDevice.getCmdDeviceInfo(), request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object setVideoResponse) {
                        handleSetVideoResponse((SetVideoResponse) setVideoResponse);
                    }

                    public void handleSetVideoResponse(SetVideoResponse setVideoResponse) {
                        dismissDialog();
                        ToastUtil2.show(getActivity(), R.string.velravik_setquality);
                        loadVideoQuality();
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object throwable) {
                        handleSetVideoError((Throwable) throwable);
                    }

                    public void handleSetVideoError(Throwable throwable) {
                        dismissDialog();
                    }
                });
    }

    /**
     * Clears both the loading dialog and the custom dialog. The builders call it first so that
     * dialogs never stack.
     */
    public void dismissDialog2() {
        dismissDialog();
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    //输入手机号注册账号
    public void showAddDeviceDialog() {
        // First step of registration: ask for the account name (a phone number).
        // verifyAccountLegal asks for a registration code, and the answer comes to
        // sendVerifycodeResult or notifyIllegalAccount.
        videoScrollView.onRefreshComplete();
        if (verifyAccountPresenter == null)
            verifyAccountPresenter = new VerifyAccountPresenterImpl(this);
        // Asks the presenter for the current region, which arrives later in
        // noyifyCurrentCountryCode and is used by the next steps.
        verifyAccountPresenter.getCurrentCountryCode();
        dismissDialog2();
        customDialog = new MessageDialog(context,
                R.layout.dialog_video_add_device, getString(R.string.text_cancel), getString(R.string.video_text_next));
        customDialog.clearContent();
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_edit_no_title_content, null);
        ((TextView) view.findViewById(R.id.password_text))
                .setText(context.getResources().getString(R.string.velravik_inputphonenum));
        final EditText name = (EditText) view
                .findViewById(R.id.wifi_input_password);
        name.addTextChangedListener(new InputLengthWatcher(32, name));
        customDialog.setCustomContent(view);
        customDialog.setDefineListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                dismissDialog2();
                accountName = name.getText().toString();
                // Empty input shows a toast and ends the flow, because the dialog was already
                // dismissed.
                if (accountName ==null || accountName.equals("")) {
                    ToastUtil2.show(getActivity(), R.string.auto_login_msg7);
                    return;
                }
                isForgotPassword = false;
                verifyAccountPresenter.verifyAccountLegal(accountName, VerifyAccountPresenterImpl.REGIST_SEND_CODE, countryCode, MetaDataUtil.getCoreCode(getActivity()));
                showLoadingDialog();
            }
        });

        customDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                dismissDialog2();
            }
        });
        customDialog.show();
    }

    //输入校验码
    public void showVerifyCodeDialog() {
        // Second step: the code sent by SMS. The check type depends on isForgotPassword, and the
        // result comes to notifyCheckVerifyCodeResult.
        if (inputVerifyCodePresenter == null)
            inputVerifyCodePresenter = new InputVerifycodePresenterImpl(this);
        dismissDialog2();
        customDialog = new MessageDialog(context,
                R.layout.dialog_video_add_device, getString(R.string.text_cancel), getString(R.string.video_text_next));
        customDialog.clearContent();
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_edit_no_title_content, null);
        ((TextView) view.findViewById(R.id.password_text))
                .setText(context.getResources().getString(R.string.velravik_inputvercode));
        final EditText name = (EditText) view
                .findViewById(R.id.wifi_input_password);
        name.addTextChangedListener(new InputLengthWatcher(32, name));
        customDialog.setCustomContent(view);
        customDialog.setDefineListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                dismissDialog2();
                verifyCode = name.getText().toString();
                if (verifyCode.equals("")) {
                    ToastUtil2.show(getContext(), R.string.velravik_inputvercode);
                    return;
                }

                if (isForgotPassword)
                    inputVerifyCodePresenter.checkVerifyCode(accountName, verifyCode, VerifyType.USER_FIND_PWD_VERIFY, countryCode.getRegionCode());
                else
                    inputVerifyCodePresenter.checkVerifyCode(accountName, verifyCode, VerifyType.USER_REGIST_VERIFY, countryCode.getRegionCode());
                showLoadingDialog();
            }
        });

        customDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                dismissDialog2();
            }
        });
        customDialog.show();
    }

    //设置密码
    public void showSetPasswordDialog() {
        // Last step: the new password. An empty value, or one shorter than 6 or longer than 20
        // characters, is rejected. For example, a 5-character password shows the too-short toast
        // and a 21-character one shows the too-long toast.
        if (setPasswordPresenter == null)
            setPasswordPresenter = new SetPasswordPresenterImpl(this);
        dismissDialog2();
        customDialog = new MessageDialog(context,
                R.layout.dialog_video_add_device, getString(R.string.text_cancel), getString(R.string.video_text_next));
        customDialog.clearContent();
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_edit_no_title_content, null);
        TextView textView = (TextView) view.findViewById(R.id.password_text);
        if (isForgotPassword)
            textView.setText(context.getResources().getString(R.string.velravik_resetpsw));
        else
            textView.setText(context.getResources().getString(R.string.velravik_inputpsw));
        final EditText name = (EditText) view
                .findViewById(R.id.wifi_input_password);
        name.addTextChangedListener(new InputLengthWatcher(32, name));
        customDialog.setCustomContent(view);
        customDialog.setDefineListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                dismissDialog2();
                accountPassword = name.getText().toString();
                if (StringUtil.isEmpty(accountPassword)|| accountPassword.length() < 6) {
                    ToastUtil2.show(getActivity(), R.string.password_login_error_tips_less6);
                    return;
                } else if (accountPassword.length() > 20) {
                    ToastUtil2.show(getActivity(), R.string.password_login_error_tips_more20);
                    return;
                }

                // The last argument is 999 for a password reset and -1 for a new account.
                // notifyCreateAccountResult then signs in with the same values.
                if (isForgotPassword)
                    setPasswordPresenter.createAccount(accountName, verifyCode, accountPassword, countryCode, 999);
                else
                    setPasswordPresenter.createAccount(accountName, verifyCode, accountPassword, countryCode, -1);
                showLoadingDialog();
            }
        });

        customDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                dismissDialog2();
            }
        });
        customDialog.show();
    }

    /**
     * Shows why the account name was refused, then opens the account-name dialog again so the user
     * can correct it.
     */
    @Override
    public void notifyIllegalAccount(VerifyAccountPresenterImpl.IllegalType illegalType) {
        dismissDialog();
        switch (illegalType) {
            case ACC_ILLEGAL:
                ToastUtil2.show(getActivity(), R.string.velravik_illaccount);
                break;
            case ACC_EXIST:
                ToastUtil2.show(getActivity(), R.string.velravik_accountexist);
                break;
            default:
                break;
        }
        dismissDialog2();
        showAddDeviceDialog();
    }

    /**
     * The code was sent, so the code dialog opens. Any other result string is shown as a toast and
     * the flow stops.
     */
    @Override
    public void sendVerifycodeResult(String result) {
        dismissDialog();
        if (result.equals("SUCCESS"))
            showVerifyCodeDialog();
        else
            ToastUtil2.show(getActivity(), result);
    }

    //登录对话框显示
    public void showLoginDialog() {
        // Asks for the password of accountName. The forgot-password button switches to the reset
        // flow using the same account name.
        dismissDialog2();
        customDialog = new MessageDialog(context,
                R.layout.dialog_video_add_device, getString(R.string.text_cancel), getString(R.string.video_text_next));
        customDialog.clearContent();
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_edit_no_title_content, null);
        TextView textView = (TextView) view.findViewById(R.id.password_text);
        if (isForgotPassword)
            textView.setText(context.getResources().getString(R.string.velravik_accountexist) +
                    context.getResources().getString(R.string.velravik_inputpsw));
        else
            textView.setText(context.getResources().getString(R.string.velravik_inputpsw));
        final EditText name = (EditText) view
                .findViewById(R.id.wifi_input_password);
        name.addTextChangedListener(new InputLengthWatcher(32, name));
        // The button is part of the dialog's layout and is shown only in this dialog.
        Button forgetButton = (Button) customDialog.findViewById(R.id.btn_forgetpsw);
        forgetButton.setVisibility(View.VISIBLE);
        customDialog.setCustomContent(view);
        customDialog.setDefineListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                accountPassword = name.getText().toString();
                if (StringUtil.isEmpty(accountPassword)|| accountPassword.length() < 6) {
                    ToastUtil2.show(getActivity(), R.string.password_login_error_tips_less6);
                    return;
                } else if (accountPassword.length() > 20) {
                    ToastUtil2.show(getActivity(), R.string.password_login_error_tips_more20);
                    return;
                }
                // Passwords of 6 to 20 characters go to login, and the answer arrives at
                // notifyloginResult.
                loginPresenter.login(accountName, accountPassword);
                dismissDialog2();
                showLoadingDialog();
            }
        });

        customDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                dismissDialog2();
            }
        });

        forgetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                dismissDialog2();
                // Marks the reset flow before the code is requested, so that the code and password
                // steps use their reset variants.
                isForgotPassword = true;
                if (verifyAccountPresenter == null)
                    verifyAccountPresenter = new VerifyAccountPresenterImpl(VelravikVideoFragment.this);
                verifyAccountPresenter.verifyAccountLegal(accountName, VerifyAccountPresenterImpl.FORGOT_SEND_CODE, countryCode, MetaDataUtil.getCoreCode(getActivity()));
                showLoadingDialog();
            }
        });
        customDialog.show();
    }

    /**
     * A valid code opens the password step. A wrong one shows the message and asks for the code
     * again.
     */
    @Override
    public void notifyCheckVerifyCodeResult(String result) {
        dismissDialog();
        if (result.equals("SUCCESS")) {
            showSetPasswordDialog();
        } else {
            ToastUtil2.show(getActivity(), result);
            showVerifyCodeDialog();
        }
    }

    /**
     * After the account is created or reset, the app signs in with it. On failure the password
     * step opens again.
     */
    @Override
    public void notifyCreateAccountResult(String result) {
        dismissDialog();
        if (result.equals("SUCCESS")) {
            loginPresenter.login(accountName, accountPassword);
        } else {
            ToastUtil2.show(getActivity(), result);
            showSetPasswordDialog();
        }
    }

    //添加摄像机提示
    private void showAddCameraDialog() {
        // Shown when the account has no devices. Its next button starts the Wi-Fi setup. The QR
        // button and the id field are hidden, but both stay wired.
        videoScrollView.onRefreshComplete();
        dismissDialog2();
        customDialog = new MessageDialog(context,
                R.layout.dialog_video_add_device, getString(R.string.text_cancel), getString(R.string.video_text_next));
        customDialog.clearContent();
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_edit_no_title_content, null);
        TextView textView = (TextView) view.findViewById(R.id.password_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.velravik_addcamera);
        ImageButton button = (ImageButton) view.findViewById(R.id.qr_code);
        button.setVisibility(View.GONE);
        wifiInputField = (EditText) view
                .findViewById(R.id.wifi_input_password);
        wifiInputField.setHint(context.getResources().getString(R.string.text_video_print_id));
        wifiInputField.addTextChangedListener(new InputLengthWatcher(32, wifiInputField));
        wifiInputField.setVisibility(View.GONE);
        customDialog.setCustomContent(view);
        customDialog.setDefineListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog2();
                dismissDialog();
                showWifiList();
            }
        });
        customDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog2();
                dismissDialog();
            }
        });
        // The scanner's result returns with REQUEST_SCAN, and onActivityResult writes it into
        // wifiInputField.
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                Intent localIntent = new Intent();
                localIntent.setClass(getActivity(), MipcaCaptureActivity.class);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putInt("textview", 2);
                localIntent.putExtras(bundle);
                startActivityForResult(localIntent, REQUEST_SCAN);
            }
        });
        customDialog.show();
    }

    //视频Wifi信号显示
    private void showWifiList() {
        // Lists nearby Wi-Fi networks so that a camera can be given credentials. If Wi-Fi is off,
        // only a toast is shown. The refresh button rebuilds the whole dialog.
        dismissDialog2();
        if (!wifiHelper.isWifiEnabled()) {
            ToastUtil2.show(getActivity(), R.string.open_wifi);
        } else {
            customDialog = new MessageDialog(context,
                    R.layout.dialog_video_add_device, getString(R.string.text_cancel), getString(R.string.text_video_refresh), getString(R.string.video_wifi_title));
            customDialog.clearContent();
            View view = LayoutInflater.from(context).inflate(
                    R.layout.velravik_video_wifilist_layout, null);
            wifiListView = (ListView) view.findViewById(R.id.list_view);
            Vector<WifiDeviceBean> wifiList = wifiHelper
                    .getWifiList(false);
            wifiNetworks.clear();
            WifiItem wifiscan;
            for (WifiDeviceBean wifinet : wifiList) {
                wifiscan = new WifiItem();
                wifiscan.setSsid(wifinet.getSsid());
                wifiscan.setSignal(wifinet.getLevel());
                // A network counts as open (type 0) only when its capability string is exactly one
                // of the five listed combinations. For example, "[ESS]" gives 0, while
                // "[WPA2-PSK-CCMP][ESS]" gives 1 and will prompt for a password.
                if (wifinet.getCapabilities().replace("[ESS]", "").equals("") ||
                        wifinet.getCapabilities().replace("[ESS][BLE]", "").equals("") ||
                        ("").equals(wifinet.getCapabilities().replace("[WPS][ESS]", "")) ||
                        ("").equals(wifinet.getCapabilities().replace("[WPS][ESS][BLE]", "")) ||
                        ("").equals(wifinet.getCapabilities().replace("[WPA-EAP-TKIP][WPA2-EAP-CCMP+TKIP][ESS][BLE]", ""))

                        )
                    wifiscan.setEncryptType(0);
                else
                    wifiscan.setEncryptType(1);
                wifiNetworks.add(wifiscan);
            }
            // An empty scan on Android 6 or later shows a hint about the location service, because
            // scan results there need it.
            if (wifiNetworks.size() != 0 && wifiNetworks != null) {
                wifiListAdapter = new WifiListAdapter(getActivity(), wifiNetworks);
                wifiListView.setAdapter(wifiListAdapter);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    ToastUtil2.show(getActivity(), R.string.open_location_sevice);
            }
            wifiListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Open networks skip the password dialog and start pairing with an empty
                    // password.
                    if (wifiNetworks.get(position).getEncryptType() != 0) {
                        showWifiPasswordDialog(wifiNetworks.get(position));
                    } else {
                        connectWifi(wifiNetworks.get(position).getSsid(), "");
                    }
                }
            });

            customDialog.setCustomContent(view);
            customDialog.setDefineListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog2();
                    showLoadingDialog();
                    showWifiList();
                }
            });
            customDialog.setCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    dismissDialog2();
                }
            });

            if (!isFragmentHidden)
                customDialog.show();
        }
    }

    //视频Wifi密码显示
    private void showWifiPasswordDialog(final WifiItem wifiNetwork) {
        // Asks for the Wi-Fi password, filled in from WifiCache when this SSID was used before. At
        // least 8 characters are required; for example, a 7-character entry shows the too-short
        // toast and the dialog stays open.
        dismissDialog2();
        customDialog = new MessageDialog(context,
                R.layout.dialog_video_add_device, getString(R.string.video_back), getString(R.string.video_text_next));
        customDialog.clearContent();
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_edit_no_title_content, null);
        ((TextView) view.findViewById(R.id.password_text))
                .setText(getString(R.string.text_password));
        WifiInfoEntity cached = WifiCache.getInstance().getWifiInfo(wifiNetwork.getSsid());
        if (cached != null)
            ((EditText) view.findViewById(R.id.wifi_input_password)).setText(cached.getPassword());
        customDialog.setCustomContent(view);
        customDialog.setDefineListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) customDialog
                        .findViewById(R.id.wifi_input_password);
                String wifiPassword = editText.getText().toString();
                if (StringUtil.isEmpty(wifiPassword)) {
                    ToastUtil2.show(getActivity(), R.string.value_is_not_reasonable);
                } else {
                    if (wifiPassword.length() < 8) {
                        ToastUtil2.show(getActivity(), R.string.length_too_short);
                    } else {
                        customDialog.dismiss();
                        connectWifi(wifiNetwork.getSsid(),
                                editText.getText().toString());
                        // Kept in the field after pairing starts.
                        VelravikVideoFragment.this.wifiPassword = wifiPassword;
                    }
                }
            }
        });
        customDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                dismissDialog2();
            }
        });
        if (!isFragmentHidden)
            customDialog.show();
    }

    //视频Wifi连接信号
    private void connectWifi(final String ssid, final String password) {
        // Sends the Wi-Fi credentials to cameras in pairing mode and searches the LAN at the same
        // time. The results arrive in onSearchDeviceInfoResultBack and fill the list in this
        // dialog.
        WifiInfoEntity info = new WifiInfoEntity();
        info.setSsid(ssid);
        info.setPassword(password);
        smartAddPresenter.startSmartAdd(info);
        searchDevPresenter.startSearchDevice();

        dismissDialog2();
        customDialog = new MessageDialog(context,
                R.layout.dialog_video_add_device, getString(R.string.text_cancel),
                getString(R.string.text_video_refresh),
                getString(R.string.velravik_searchcamera));
        customDialog.clearContent();
        View view = LayoutInflater.from(context).inflate(
                R.layout.velravik_video_wifilist_layout, null);
        devListView = (ListView) view.findViewById(R.id.list_view);
        // Clears old results, so the list starts empty until the first search callback.
        searchedDevices.clear();
        deviceListAdapter = new VelravikVideoListAdapter(getActivity(), searchedDevices);
        devListView.setAdapter(deviceListAdapter);
        devListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                showLoadingDialog();
                // Checks the tapped camera with the cloud. onDeviceCanAdd continues the add, and
                // the other device callbacks end the flow with a toast.
                addDevicePresenter.checkDevStatus(searchedDevices.get(position).getDeviceId());
            }
        });

        customDialog.setCustomContent(view);
        // Refresh stops both jobs and restarts them with the same SSID and password.
        customDialog.setDefineListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog2();
                showLoadingDialog();
                smartAddPresenter.stopSmartAdd();
                searchDevPresenter.stopSearchDevice();
                connectWifi(ssid, password);
            }
        });
        // Cancel stops pairing and searching, so neither keeps running after the dialog closes.
        customDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                dismissDialog2();
                smartAddPresenter.stopSmartAdd();
                searchDevPresenter.stopSearchDevice();
            }
        });
        if (!isFragmentHidden)
            customDialog.show();
    }

    //保存账号
    public void saveAccount(String account, String password) {
        // Posts the cloud credentials, linked to the signed-in app user, to the server mapping.
        // Both replies are ignored and any exception is dropped, so a failed save does not affect
        // the login.
        try {
            JSONObject j = new JSONObject();
            j.put("type", "server");
            j.put("command", "save_account");
            j.put("encode", "ODcyOGFmNGM4ZDRhNGUyYWFiODQ3OGQyM2E3N2QwNzU0YWY4OTQxMTk0ZDY0ZWUzYTY3Y2U2YTAzYjA0NmNmZmY5ZDE3ZjNhNDJjZTRkOWZhNWU3YjdjY2Y5OGZlZjllNzRmZDllN2FlODI5NDUzMmExZTFiNGM0MDA5YWQxZDIzYWMyZjA5MTY5ZmY0MmE4OTdlOWRmM2Q2NTExMTIzNA");
            JSONObject jj = new JSONObject();
            jj.put("oAccount", infoStore.getLoginUser());
            jj.put("cAccount", account);
            jj.put("cPassword", password);
            j.put("argument", jj);
            String requestObj = j.toString();
            PortalClient.putJson(getActivity(), "OwonCamareMapperServlet",
                    requestObj, new
                            com.loopj.android.http.JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode,
                                                             Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);

                                }

                                @Override
                                public void onFailure(int statusCode,
                                                          Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers,
                                            responseString, throwable);
                                }
                            });
        } catch (Exception e) {
        }
    }

    //检索之前保存的账号
    public void fetchSavedAccount() {
        // Asks the server for the cloud account linked to the app user. A stored account triggers
        // an automatic login. A negative answer, an HTTP error, a status other than 200 or a parse
        // error leads to the registration dialog.
        try {
            JSONObject j = new JSONObject();
            j.put("type", "server");
            j.put("command", "get_account");
            j.put("encode", "ODcyOGFmNGM4ZDRhNGUyYWFiODQ3OGQyM2E3N2QwNzU0YWY4OTQxMTk0ZDY0ZWUzYTY3Y2U2YTAzYjA0NmNmZmY5ZDE3ZjNhNDJjZTRkOWZhNWU3YjdjY2Y5OGZlZjllNzRmZDllN2FlODI5NDUzMmExZTFiNGM0MDA5YWQxZDIzYWMyZjA5MTY5ZmY0MmE4OTdlOWRmM2Q2NTExMTIzNA");
            JSONObject jj = new JSONObject();
            jj.put("oAccount", infoStore.getLoginUser());
            j.put("argument", jj);
            String requestObj = j.toString();
            PortalClient.putJson(getActivity(), "OwonCamareMapperServlet",
                    requestObj, new
                            com.loopj.android.http.JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode,
                                                             Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    if(statusCode == 200) {
                                        JSONTokener jsonParser = new JSONTokener(response.toString());
                                        try {
                                            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                                            // The account and password under "response" are used
                                            // as they are, so empty values also go to login and
                                            // fail there.
                                            if(jsonObj.optBoolean("result")) {
                                                JSONObject jj = jsonObj.optJSONObject("response");
                                                accountName = jj.optString("cAccount");
                                                accountPassword = jj.optString("cPassword");
                                                loginPresenter.login(accountName, accountPassword);
                                            }
                                            else
                                                showAddDeviceDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showAddDeviceDialog();
                                        }
                                    }
                                    else
                                        showAddDeviceDialog();
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                          Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers,
                                            responseString, throwable);
                                    // A network failure shows registration too, so the user is
                                    // never left with only the loading dialog.
                                    showAddDeviceDialog();
                                }
                            });
        } catch (Exception e) {
            showAddDeviceDialog();
        }
    }

    //for velravik support
    @Override
    public void showTalkState(MediaState state) {
    }


    @Override
    public void showErrorPage() {

    }

    @Override
    public void showError(String errorMsg) {
    }

    /**
     * Entry point for loading: shows the loading dialog, then starts the account lookup that leads
     * to login and the device list.
     */
    void refreshDevices() {
        showLoadingDialog();
        fetchSavedAccount();
    }

    @Override
    public void hideLoading() {

    }


    @Override
    public void notifyLogoutState(String logout) {

    }

    public void resetState() {

    }

    @Override
    public void onFirmwaveInfo(DevFirmwaveInfo currentFirmwaveInfo, DevFirmwaveInfo latestVersionFirmwaveInfo) {

    }

    @Override
    public void onGetProductType(String productType) {

    }

    @Override
    public void onGetProducer(String producer) {

    }

    @Override
    public void onGetDeviceFirmwaveVersion(String deviceId, String version, boolean upgradeable) {

    }

    @Override
    public void onGetOwner(String owner) {

    }

    @Override
    public void onGetUpdateFirmwaveInfo(String updateFirmwaveUrl, String version, String updateNote) {

    }

    @Override
    public void onGetDeviceId(String surplusAuthority, String deviceId) {

    }

    @Override
    public void hideIllegalLayout() {

    }

    @Override
    public void hideSendVerifycodeProgressBar() {

    }

    @Override
    public void showSendVerifycodeProgressBar() {

    }

    @Override
    public void hideCountry() {

    }

    @Override
    public void notifyResendVerifyCodeState(int requestcode) {

    }

    //不同设备同步
    public void syncDeviceList(List<Device> devlist) {
        // Reconciles the four windows with the cloud list. The windows are sorted by index, each
        // window's device is refreshed or cleared, then each cloud device not yet shown takes the
        // first empty window. The result is saved and redrawn. For example, windows [A, B, empty,
        // empty] with devices [B, C] become [C, B, empty, empty].
        Collections.sort(windowParams, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                VelravikWindowParamsBean wp0 = (VelravikWindowParamsBean) arg0;
                VelravikWindowParamsBean wp1 = (VelravikWindowParamsBean) arg1;

                return compareWindows(wp0, wp1);
            }

            public int compareWindows(VelravikWindowParamsBean wp0, VelravikWindowParamsBean wp1) {
                if (wp0.getIndex() > wp1.getIndex())
                    return 1;
                else if (wp0.getIndex() == wp1.getIndex())
                    return 0;
                else
                    return -1;
            }
        });

        // First pass: a window keeps its device only if the id appears in the list, and its alias
        // and online state are updated from the list.
        for (int index = 0; index < windowParams.size(); index++) {
            VelravikWindowParamsBean windowParam = windowParams.get(index);
            // Check if it should be cleared
            boolean clsFlag = false;
            for (int index2 = 0; index2 < devlist.size(); index2++) {
                Device device = devlist.get(index2);
                if (device.getDeviceId().equals(
                        windowParam.getDeviceId())) {
                    windowParam.setDeviceId(device.getDeviceId());
                    windowParam.setName(device.getAlias());
                    windowParam.setEmpty(false);
                    if (device.getOnlineType() == OnlineType.OFFLINE)
                        windowParam.setOnline(false);
                    else
                        windowParam.setOnline(true);
                    break;
                } else {
                    // The clear flag is set only after the last device fails to match. With an
                    // empty list the inner loop never runs and no window is cleared.
                    if (index2 == devlist.size() - 1)
                        clsFlag = true;
                }
            }

            // Clearing here, before the second pass, frees windows whose devices are gone, so new
            // devices can take them.
            if (clsFlag) {
                //清除窗口
                clearWindow(windowParam);

            }
        }

        // Second pass: devices with no window go into the first empty window in index order. Once
        // all four windows are full, further devices get no window.
        for (int index = 0; index < devlist.size(); index++) {
            Device device = devlist.get(index);
            boolean didexist = false;
            for (int index2 = 0; index2 < windowParams.size(); index2++) {
                VelravikWindowParamsBean windowParam = windowParams.get(index2);
                if (device.getDeviceId().equals(
                        windowParam.getDeviceId())) {
                    didexist = true;
                    break;
                } else {
                    if (index2 == windowParams.size() - 1)
                        didexist = false;
                }
            }

            if (didexist == false) {
                for (int index3 = 0; index3 < windowParams.size(); index3++) {
                    VelravikWindowParamsBean windowParam = windowParams.get(index3);
                    if (windowParam.isEmpty()) {
                        windowParam.setDeviceId(device.getDeviceId());
                        windowParam.setName(device.getAlias());
                        windowParam.setEmpty(false);
                        if (device.getOnlineType() == OnlineType.OFFLINE)
                            windowParam.setOnline(false);
                        else
                            windowParam.setOnline(true);
                        break;
                    }
                }
            }
        }
        // Saved before the redraw, so the database matches what the thumbnails show.
        saveWindowParams();
        updateThumbnails();
    }

    //清除窗口
    public void clearWindow(VelravikWindowParamsBean windowParam) {
        // Marks a window as free. showEditMode, updateThumbnails and syncDeviceList all treat it
        // as status 0.
        windowParam.setName("");
        windowParam.setEmpty(true);
        windowParam.setDeviceId("");
        windowParam.setOnline(false);
    }

    //更新窗口缩略图
    public void updateThumbnails() {
        // Redraws the four window images. Empty windows get the no-device image, offline ones the
        // disconnected image, and online ones their saved frame. It returns early after detach,
        // because getResources needs an attached fragment.
        if (!isAdded())
            return;
        Bitmap bitmap;
        String path = Environment.getExternalStorageDirectory()
                + File.separator
                + "com.smartowon.www"
                + File.separator
                + infoStore.getLoginUser()
                + File.separator
                + "danalethumbnail" + File.separator;

        // Creates the thumbnail folder on first use, so later saves and captures have a place to
        // write.
        File pathObj = new File(path);
        if (!pathObj.exists()) {
            pathObj.mkdirs();
        }

        for (int index = 0; index < 4; index++) {
            // Same three statuses as showEditMode: 0 empty, -1 offline, 1 online.
            long status = 1;
            if (windowParams.get(index).isEmpty())
                status = 0;
            else if(!windowParams.get(index).isOnline())
                status = -1;
            if (status == 0)
                bitmap = decodeRawResource(R.drawable.z_video_no_device);
            else if (status == -1)
                bitmap = decodeRawResource(R.drawable.z_video_disconnetion);
            else {
                bitmap = DeviceUtils.loadBitmap(path + index
                        + ".png");
                // An online window with no saved frame shows the connecting image, and that image
                // is also saved as the window's file, so later redraws find it until a real
                // capture replaces it.
                if (bitmap == null) {
                    bitmap = decodeRawResource(R.drawable.z_video_connect);
                    Bitmap tempbmp = decodeRawResource(R.drawable.z_video_connect);
                    DeviceUtils.saveBitmap(tempbmp, new File(path + index
                            + ".png"));
                }
            }
            switch(index) {
                case 0:
                    channel1Pic.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    break;
                case 1:
                    channel2Pic.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    break;
                case 2:
                    channel3Pic.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    break;
                case 3:
                    channel4Pic.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    break;
            }
        }
    }

    /**
     * Decodes a drawable from its raw stream and always closes the stream. A failure to close is
     * ignored.
     */
    private Bitmap decodeRawResource(int id) {
        InputStream in = getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onGetTimeZone(String timezone) {

    }

    @Override
    public void onGetTime(long time) {

    }

    @Override
    public void onSetTimeSucc() {

    }

    @Override
    public void onGetAlias(String alias) {
        Log.e(TAG2, "state alias= " + alias);
    }

    /**
     * Applies the new name to the renamed window. The title views change only when that window is
     * the one playing.
     */
    @Override
    public void onRenameSucc() {
        dismissDialog();
        ToastUtil2.show(getContext(), R.string.rename_success);
        windowParams.get(targetChannel).setName(newDeviceName);
        if (targetChannel == currentChannel) {
            titleView.setText(newDeviceName);
            deviceNameView.setText(newDeviceName);
        }
    }

    @Override
    public void onRenameFail() {
        dismissDialog();
        ToastUtil2.show(getContext(), R.string.rename_fail);
    }

    /**
     * Clears the deleted window, saves, stops the stream, chooses a new current window and reloads
     * the cloud list to refresh the layout.
     */
    @Override
    public void onDeviceDeleted() {
        dismissDialog();
        ToastUtil2.show(getActivity(), R.string.delete_success);
        // Removes the window's old thumbnail, so the next image is not taken from the deleted
        // camera.
        deleteFile(getThumbnailPath(targetChannel));
        clearWindow(windowParams.get(targetChannel));
        saveWindowParams();
        releaseVideo(false);
        currentChannel = 0;
        // The last online window in list order wins. For example, with windows 1 and 3 online the
        // current window becomes 3, and with none online it stays 0.
        for (VelravikWindowParamsBean p: windowParams)
            if (p.isOnline())
                currentChannel = p.getIndex();
        // 加载配网的设备
        mainPresenter.loadDevicesRemote();
        showLoadingDialog();
    }

    @Override
    public void onDeviceDeletedFail() {
        dismissDialog();
        ToastUtil2.show(getActivity(), R.string.delete_fail);
    }


    @Override
    public void showLoading() {

    }


    @Override
    public void showloading() {

    }

    @Override
    public void hideloading() {

    }

    @Override
    public void showCountryCode() {

    }

    @Override
    public void showCountryFlag() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onStartSearchingDevice() {

    }

    /**
     * Shows only cameras that no account has claimed. A device with a non-empty owner account is
     * skipped.
     */
    @Override
    public void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> mDevList) {
        dismissDialog();
        searchedDevices.clear();
        for (DeviceInfoEntity device2 : mDevList) {
            if (device2.getOwnerAccount() != null  && !device2.getOwnerAccount().equals(""))
                continue;
            searchedDevices.add(device2);
        }
        deviceListAdapter = new VelravikVideoListAdapter(getActivity(), searchedDevices);
        devListView.setAdapter(deviceListAdapter);
    }

    @Override
    public void onStopSearchingDevice() {

    }

    /**
     * Fills the target window with the new device and saves it, then reloads the cloud list. The
     * window's name is newDeviceName until syncDeviceList next overwrites it with the device
     * alias.
     */
    @Override
    public void onAddDevSuccess() {
        dismissDialog();
        dismissDialog2();
        // Drops any frame left from the window's earlier camera.
        deleteFile(getThumbnailPath(targetChannel));
        Toast.makeText(
                getActivity(),
                getActivity().getString(R.string.velravik_addsucceed),
                Toast.LENGTH_LONG).show();

        VelravikWindowParamsBean windowParams0 = windowParams.get(targetChannel);
        windowParams0.setDeviceId(pendingDeviceId);
        windowParams0.setEmpty(false);
        windowParams0.setOnline(true);
        windowParams0.setName(newDeviceName);
        saveWindowParams();
        showLoadingDialog();
        mainPresenter.loadDevicesRemote();
    }

    /**
     * Each of the following add results clears the loading dialog and shows a toast. The device id
     * arguments are not used.
     */
    @Override
    public void onAddDevFailed(String msg) {
        dismissDialog();
        Toast.makeText(
                getActivity(),
                getActivity().getString(R.string.velravik_addfailed),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeviceAddedByOther(String d, String a) {
        dismissDialog();
        Toast.makeText(
                getActivity(),
                getActivity().getString(
                        R.string.dev_is_add_by_other),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeviceAddedByMyself() {
        dismissDialog();
        Toast.makeText(
                getActivity(),
                getActivity().getString(
                        R.string.dev_is_add_by_yourself),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeviceOffline(String d) {
        dismissDialog();
        Toast.makeText(
                getActivity(),
                getActivity().getString(R.string.dev_is_offline),
                Toast.LENGTH_LONG).show();
    }

    /**
     * The camera can be added, so its id is kept for onAddDevSuccess and the device is added with
     * a name built from the last six characters of the id. For example, id "X00000AB12CD" gives
     * "Camera-AB12CD". An id shorter than six characters would throw in substring.
     */
    @Override
    public void onDeviceCanAdd(String d) {
        pendingDeviceId = d;
        addDevicePresenter.addDevice(d, "Camera-" + d.substring(d.length() - 6));
    }

    @Override
    public void onDeviceIdIllegal(String d) {
        dismissDialog();
        Toast.makeText(
                getActivity(),
                d,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeviceStatusCheckFailed(String failureMsg) {
        dismissDialog();
        Toast.makeText(
                getActivity(),
                "add failed: " + failureMsg,
                Toast.LENGTH_LONG).show();
    }

    // 时区偏移，格式如GMT+8:00
    public String getGmtOffset() {
        // Turns the current offset of the stored area's time zone into the "GMT+h:mm" form. For
        // example, 19,800,000 ms gives 5 hours and 330 minutes, 330 mod 60 is 30, so the result is
        // "GMT+5:30". An offset of -10,800,000 gives "GMT-3:00".
        int offset = TimeZone.getTimeZone(infoStore.getArea()).getOffset(
                Calendar.getInstance().getTimeInMillis());

        int off = Math.abs(offset);
        StringBuilder sb = new StringBuilder();
        sb.append("GMT");
        if (offset < 0)
            sb.append('-');
        else
            sb.append('+');
        // Whole hours of the absolute offset. The sign was already written from the signed value.
        sb.append(off / 3600000);
        sb.append(':');
        // Minutes within the hour, padded to two digits, so a 0 becomes "00".
        int mins = (off / 60000 % 60);
        if (mins < 10)
            sb.append('0');
        sb.append(mins);
        return sb.toString();
    }

    /**
     * Reads channel 1's quality and shows it as a label: below 50 is low, 50 to 99 is medium, and
     * 100 or more is high. For example, 50 shows medium. Errors only dismiss the loading dialog
     * and leave the label hidden.
     */
    public void loadVideoQuality() {
        if (currentDevice==null)
            return;
        final GetVideoQualityRequest request = new GetVideoQualityRequest();
        request.setCh_no(1);
        Velravik.get().getDeviceSdk().command().getVideoQuality(currentDevice.getCmdDeviceInfo(), request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object getVideoQualityResponse) {
                handleVideoQualityResponse((GetVideoQualityResponse) getVideoQualityResponse);
            }

            public void handleVideoQualityResponse(GetVideoQualityResponse getVideoQualityResponse) {
                dismissDialog();
                wholeallyStreamView.setVisibility(View.VISIBLE);

                String deviceQuality = getString(R.string.velravik_quality);
                String deviceQuality2;
                if (getVideoQualityResponse.getVideo_quality() < 50)
                    deviceQuality2 = getString(R.string.text_low);
                else if (getVideoQualityResponse.getVideo_quality() < 100)
                    deviceQuality2 = getString(R.string.text_medium);
                else
                    deviceQuality2 = getString(R.string.text_high);
                wholeallyStreamView.setText(deviceQuality + " " + deviceQuality2);
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object throwable) {
                handleVideoQualityError((Throwable) throwable);
            }

            public void handleVideoQualityError(Throwable throwable) {
                dismissDialog();
            }
        });
    }

    /**
     * Returns true only when the path names an existing file that was deleted. A directory or a
     * missing path gives false.
     */
    private boolean deleteFile(String sPath) {
        boolean flag  =  false;
        File file =  new File(sPath);
        // 路径为文件且存在则进行删除
        if  (file.isFile() && file.exists()) {
            flag  =  file.delete();
        }
        return  flag;
    }

    /**
     * Thumbnail file of one window, in the app folder under the signed-in user's name. For
     * example, window 2 uses "danalethumbnail/2.png".
     */
    private String getThumbnailPath(int channel)
    {
        return Environment.getExternalStorageDirectory()
                + File.separator
                + "com.smartowon.www"
                + File.separator
                + infoStore.getLoginUser()
                + File.separator
                + "danalethumbnail"
                + File.separator + channel + ".png";
    }

    /**
     * Switches between the portrait layout and full-screen video whenever the orientation changes,
     * and resizes the stream to the new width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            // Pull-to-refresh is off in landscape, so a vertical swipe on the video does not
            // reload devices.
            videoScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            // Sets the portrait video area's height to 0 in landscape. Returning to portrait
            // restores the height saved by the full-screen button.
            setVideoAreaHidden(true);
            videoMainLayout.setVisibility(View.VISIBLE);
            thumbnailLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);

            actionBarLayout.setVisibility(View.GONE);
            videoMain1Layout.setVisibility(View.GONE);
            ctrlLayoutFs.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            screenButton.setVisibility(View.VISIBLE);
            if (videoPresenter != null)
                videoPresenter.resize(getDisplayMetrics().widthPixels, 16 / 9.0f);
        }
        else {
            isPortrait = true;
            // isPortrait is set first because showNormalView does nothing while it is false.
            showNormalView();
            videoScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            setVideoAreaHidden(false);
            ctrlLayoutFs.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            screenButton.setVisibility(View.GONE);
            actionBarLayout.setVisibility(View.VISIBLE);
            videoMain1Layout.setVisibility(View.VISIBLE);
            if (videoPresenter != null)
                videoPresenter.resize(getDisplayMetrics().widthPixels, 16 / 9.0f);
        }
    }

    /**
     * Changes only the height of the video area's layout parameters. True collapses it to 0, and
     * false sets it back to videoHeight.
     */
    public void setVideoAreaHidden(boolean hidden) {
        ViewGroup.LayoutParams lp = videoMain3Layout.getLayoutParams();
        if (hidden) {
            lp.height = 0;
            videoMain3Layout.setLayoutParams(lp);
        }
        else {
            lp.height = videoHeight;
            videoMain3Layout.setLayoutParams(lp);
        }
    }

    private void onDeviceChanged(Device device) {

    }

    @Override
    public void onMessageReceived(ResponseBean bean) {

    }
}
