/*
 * Checks the camera settings screens and the rename flow against a VideoCloudServer and the
 * CameraStandIn. Every test starts with one camera "Hall" added to a logged-in account and the
 * device list shared into VelravikVideoFragment. Commands sent from a screen are confirmed on
 * CameraStandIn's per-camera record, for example its motion level, restart count and power
 * frequency, not just on the view. The rename test drives the presenter and model directly with a
 * recording view and then checks the device cache before and after a fresh device list from the
 * cloud.
 */
package com.velravik.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RadioButton;

import com.app.CVMOREHOME.R;
import com.app.owon.danalevideo.VelravikVideoFragment;
import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.stub.CameraStandIn;
import com.velravik.stub.VideoCloudServer;
import com.velravik.video.CloudFixture;
import com.velravik.video.setting.rename.RenameView;
import com.velravik.video.setting.rename.model.RenameModelImpl;
import com.velravik.video.setting.rename.presenter.RenamePresenterImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A camera's settings screen, its power frequency screen and the rename of a channel. */
@RunWith(RobolectricTestRunner.class)
public class VelravikCameraSettingsTest {
    /**
     * Passed as the "deviceid" extra and used to look up the camera record in CameraStandIn and
     * DeviceCache, so it must match the camera added in setUp.
     */
    private static final String CAMERA = "CAM0201";
    private VideoCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudFixture.start(RuntimeEnvironment.getApplication());
        CloudFixture.registerAndLogin(server, "cat@example.com", "pw123");
        CloudFixture.addCamera(server, CAMERA, "Hall");
        VelravikVideoFragment.deviceList = DeviceCache.getInstance().getDevices(); // as the camera tab keeps the list
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsScreenShowsCloudAndLevelsAndRunsCommands() throws Exception {
        // Gives the camera a cloud plan ending 30 days from now; 30 × 24 × 3600 × 1000 =
        // 2,592,000,000 ms, which needs the long literal because it is larger than an int can
        // hold.
        server.setCloudPlan(CAMERA, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        final VelravikVideoSettingActivity a = Robolectric.buildActivity(VelravikVideoSettingActivity.class,
                new Intent().putExtra("deviceid", CAMERA)).setup().get();
        final TextView cloud = a.findViewById(R.id.tv_cloud_state);
        final TextView pir = a.findViewById(R.id.tv_setting_pir);
        final TextView sound = a.findViewById(R.id.tv_setting_sound);
        // The screen fills its fields asynchronously; the sound text is waited on before any of
        // the three fields is checked.
        CloudFixture.waitFor(() -> sound.getText().length() > 0);
        // With an active plan the cloud field offers renewal; the PIR and sound fields show the
        // camera's current levels.
        assertEquals(a.getString(R.string.velravik_cloud_renew), cloud.getText().toString());
        assertEquals(a.getString(R.string.text_medium), pir.getText().toString());
        assertEquals(a.getString(R.string.text_off), sound.getText().toString());

        a.findViewById(R.id.setting_pir_btn).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The level picker's list lives in the dialog's window, not the activity, so it is looked
        // up there; it holds four entries.
        ListView levels = picker.getWindow().findViewById(R.id.resolution_listview);
        assertEquals(4, levels.getAdapter().getCount());
        shadowOf(levels).performItemClick(3);
        CloudFixture.waitFor(() -> a.getString(R.string.text_high).contentEquals(pir.getText()));
        assertEquals(AlarmLevel.High, CameraStandIn.get().camera(CAMERA).motionLevel);

        a.findViewById(R.id.setting_restart_btn).performClick();
        // The restart asks for confirmation first; btn_define is the dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_define).performClick();
        CloudFixture.waitFor(() -> CameraStandIn.get().camera(CAMERA).restarts == 1);
        CloudFixture.waitFor(() -> a.getString(R.string.restart_device_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.restart_device_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void powerFrequencyIsShownAndSet() throws Exception {
        VelravikVideoSettingActivity settings = Robolectric.buildActivity(VelravikVideoSettingActivity.class,
                new Intent().putExtra("deviceid", CAMERA)).setup().get();
        settings.findViewById(R.id.setting_powerfreq_btn).performClick();
        // Built from the intent the settings screen started, so the device extra it carries
        // reaches this screen.
        VelravikPowerFreqActivity a = Robolectric.buildActivity(VelravikPowerFreqActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        final RadioButton freq50 = a.findViewById(R.id.power_freq_50);
        RadioButton freq60 = a.findViewById(R.id.power_freq_60);
        // The 50 Hz button is checked only after the frequency has been read from the camera.
        CloudFixture.waitFor(freq50::isChecked);
        assertTrue(freq50.isChecked());

        freq60.performClick();
        // Clicking 60 Hz must set the camera's frequency with no further confirmation.
        CloudFixture.waitFor(() -> CameraStandIn.get().camera(CAMERA).powerFrequency == PowerFrequency.FREQ_60HZ);
        assertEquals(PowerFrequency.FREQ_60HZ, CameraStandIn.get().camera(CAMERA).powerFrequency);
    }

    @Test
    public void renameReachesTheCloudAndTheCache() throws Exception {
        final List<String> events = new ArrayList<>();
        // Records each callback as a string in events, so the test can wait on "ok" or "fail" from
        // the background call.
        RenameView view = new RenameView() {
            public void onGetAlias(String alias) { events.add("alias:" + alias); }
            public void onRenameSucc() { events.add("ok"); }
            public void onRenameFail() { events.add("fail"); }
            public void showLoading() { }
            public void hideLoading() { }
            public void showError(String errorString) { }
        };
        RenamePresenterImpl presenter = new RenamePresenterImpl(new RenameModelImpl(), view);
        presenter.reName(CAMERA, "Front door");
        CloudFixture.waitFor(() -> events.contains("ok"));
        // A successful rename must update the device cache as well as the cloud.
        assertEquals("Front door", DeviceCache.getInstance().getDevice(CAMERA).getAlias());
        // Reloads the device list from the cloud; the alias surviving this reload shows the server
        // stored it too.
        DeviceInfoService.getDeviceInfoService().getDeviceList(1).toBlocking().first();
        assertEquals("Front door", DeviceCache.getInstance().getDevice(CAMERA).getAlias());

        // A camera not on the account must end in onRenameFail.
        presenter.reName("CAM9999", "Nobody's");
        CloudFixture.waitFor(() -> events.contains("fail"));
        assertTrue(events.contains("fail"));
    }
}
