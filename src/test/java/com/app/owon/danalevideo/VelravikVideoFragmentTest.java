/*
 * Exercises VelravikVideoFragment, the camera tab of MainActivity, against VideoCloudServer,
 * CameraStandIn and PortalStandIn, which setUp points the app at. Each test seeds the cloud
 * account and cameras it needs. It then opens MainActivity with the camera tab preselected through
 * the "fragmentSelect" preference. From there it drives the tab's dialogs and buttons and checks
 * both the views and the servers' state. Answers arrive off the main thread, so waitFor alternates
 * looper time with real sleeps until a condition holds. setUp resets the SDK's static user cache
 * and camera registry for each test, and tearDown settles the looper around destroying the
 * activity.
 */
package com.app.owon.danalevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.constant.Weekday;
import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.sdk.forcelogout.ForceLogoutUtil;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.stub.CameraStandIn;
import com.velravik.stub.VideoCloudServer;
import com.velravik.video.activity.VelravikPersonalCenterActivity;
import com.velravik.video.activity.VelravikPlaybackActivity;
import com.velravik.video.activity.VelravikVideoScheduleActivity;
import com.velravik.video.activity.VelravikVideoSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import portal.PortalStandIn;

/** The camera tab of the home screen, against the video-cloud, camera and portal stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VelravikVideoFragmentTest {
    /**
     * The app's login name, under which the portal keeps the camera account mapping.
     */
    private static final String USER = "owon";
    private static final String ACCOUNT = "ann@example.com";
    private static final String PASSWORD = "secret1";
    /**
     * Core id passed to every account and device call, and used when registering factory devices
     * on the cloud.
     */
    private static final String CORE = "cvmorehome-core";

    private Application app;
    private VideoCloudServer cloud;
    private PortalStandIn portal;
    /**
     * Null until openCameraTab runs, which is why tearDown checks it before destroying.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The camera tab fragment, looked up by the "tab" plus index tag that MainActivity gives each
     * tab.
     */
    private VelravikVideoFragment tab;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Builds the SDK on the test application, so that Velravik.get() calls in seedAccount have
        // an instance.
        new Velravik.Builder(app).build();
        // Drops any user left logged in by an earlier test in the static cache.
        UserCache.getCache().release();
        CameraStandIn.get().clear();
        cloud = new VideoCloudServer().start();
        // pointApp directs the app's cloud calls to this server, and the portal below is pointed
        // the same way.
        cloud.pointApp(app);
        portal = new PortalStandIn();
        portal.start();
        portal.pointApp(app);
        // Saves the app user and makes MainActivity open on the camera tab.
        app.getSharedPreferences("owon_info", Context.MODE_PRIVATE).edit()
                .putString("loginuser", USER).putInt("fragmentSelect", MainActivity.TAB_CAMERA).commit();
        // Granting these up front lets the tab's storage, phone-state and location checks pass
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Host names are parsed before any cloud call, and the parse finishes asynchronously, so
        // its success state is awaited.
        DnsManager.getInstance().parse();
        waitFor("DNS", () -> DnsManager.getInstance().getParseState() == DnsManager.DNS_SUCCESS);
    }

    @After
    public void tearDown() throws Exception {
        // the tab's last calls answer on the main thread: let them land here, not in the next test
        settle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The second settle gives the destroyed activity's own pending posts a chance to run
        // before the servers stop.
        settle();
        cloud.stop();
        portal.stop();
    }

    /** Registers the camera account on the cloud with the given cameras (id, alias) and maps it in the portal. */
    private void seedAccount(String... cameras) {
        AccountService account = Velravik.get().getAccountServiceV5();
        // Registration needs a verification code: the cloud keeps the code it issued, lastCode
        // reads it back, and the new account is then logged in so devices can be bound to it.
        account.sendVerifyCode(1, ACCOUNT, "1", "US", CORE).toBlocking().first();
        account.createAccount(1, ACCOUNT, cloud.lastCode(ACCOUNT), PASSWORD, "1").toBlocking().first();
        account.login(1, ACCOUNT, PASSWORD).toBlocking().first();
        // cameras holds id and alias pairs, so it steps by two and must have an even length; with
        // no arguments the account has no cameras.
        for (int i = 0; i < cameras.length; i += 2) {
            // Each id is first registered on the cloud as a factory device, then bound to the
            // logged-in account under its alias.
            cloud.addFactoryDevice(cameras[i], CORE);
            DeviceInfoService.getDeviceInfoService().addDevice(1, cameras[i], cameras[i + 1], CORE).toBlocking().first();
        }
        // The seeding login is dropped from the cache, so the tab has to log in by itself through
        // the portal mapping.
        UserCache.getCache().release();
        portal.map(USER, ACCOUNT, PASSWORD);
    }

    private void openCameraTab() {
        // setup runs the activity through create, start and resume, so the tab fragment already
        // exists when it is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab = (VelravikVideoFragment) controller.get().getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_CAMERA);
        assertNotNull(tab);
    }

    /**
     * Each round advances the looper clock 20 ms and sleeps 20 ms of real time, so both delayed
     * posts and network threads make progress. A timeout reports the last toast as the app's
     * visible reason, and success idles once more so follow-up posts run.
     */
    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (last toast: " + lastToast() + ")");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fixed pause with no condition: 50 rounds of 20 ms looper time and 20 ms sleep, about one
     * second of each.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private List<Device> cloudCameras() {
        return DeviceInfoService.getDeviceInfoService().getDeviceList(1).toBlocking().first().getDevices();
    }

    /** The prompt of the latest dialog with a text field, or "". */
    private static String prompt() {
        // password_text serves as the input dialogs' prompt. A dismissed dialog counts as no
        // prompt, so a wait cannot match a dialog that was already answered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView prompt = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.password_text);
        return prompt == null ? "" : prompt.getText().toString();
    }

    /** The open dialog's text field gets a value and its define button is pressed. */
    private void answerDialog(String value) {
        // Acts on the latest dialog, so it must only be called after waitFor has seen the wanted
        // prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.wifi_input_password)).setText(value);
        dialog.findViewById(R.id.btn_define).performClick();
    }

    private void playing(String alias) throws Exception {
        // A camera counts as playing when the title shows its alias and the stream quality label
        // is visible.
        waitFor("video of " + alias, () -> alias.equals(text(R.id.video_title)) && view(R.id.wholeally_stream).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mappedAccountLogsInAndUnmappedOneRegisters() throws Exception {
        // no mapping in the portal: phone (account) -> code -> password, then the new account is logged in and mapped
        openCameraTab();
        // With no mapping the tab first asks for the account, which here is the email address.
        waitFor("account dialog", () -> prompt().equals(app.getString(R.string.velravik_inputphonenum)));
        answerDialog(ACCOUNT);
        // The code exists only after the account has been entered, so it is read from the server
        // before the code dialog is answered.
        waitFor("code sent", () -> cloud.lastCode(ACCOUNT) != null);
        waitFor("code dialog", () -> prompt().equals(app.getString(R.string.velravik_inputvercode)));
        answerDialog(cloud.lastCode(ACCOUNT));
        waitFor("password dialog", () -> prompt().equals(app.getString(R.string.velravik_inputpsw)));
        answerDialog(PASSWORD);
        // Saving the mapping is the last step of registration; it holds the account and then the
        // password.
        waitFor("mapping saved", () -> portal.mapped(USER) != null);
        assertEquals(Arrays.asList(ACCOUNT, PASSWORD), Arrays.asList(portal.mapped(USER)));
        assertEquals(ACCOUNT, UserCache.getCache().getUser().getAccountName());
        // no camera yet: the add-camera prompt and the add button
        waitFor("add prompt", () -> view(R.id.video_add).getVisibility() == View.VISIBLE);

        // the next start finds the mapping and logs in by itself
        controller.pause().stop().destroy();
        // Clearing the cache makes the second start log in from the portal mapping instead of from
        // the cached user.
        UserCache.getCache().release();
        openCameraTab();
        waitFor("login from the mapping", () -> UserCache.getCache().getUser() != null && UserCache.getCache().getUser().isLogin());
        assertEquals(ACCOUNT, UserCache.getCache().getUser().getAccountName());
        // the account's personal centre from the tab's title bar
        waitFor("account button", () -> view(R.id.velravik_account_btn).getVisibility() == View.VISIBLE);
        view(R.id.velravik_account_btn).performClick();
        // Only the started intent is checked; the personal-centre activity itself is not launched.
        assertEquals(VelravikPersonalCenterActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // a forced logout from the cloud: its dialog over the tab, and OK logs the account out
        ForceLogoutUtil.sentForceLogoutBroadcast();
        // The broadcast is handled on the main looper, so idling makes the kick-out dialog appear.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog kickOut = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(kickOut.isShowing());
        kickOut.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out means either no cached user or a user whose login flag is off.
        assertTrue(UserCache.getCache().getUser() == null || !UserCache.getCache().getUser().isLogin());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        seedAccount();
        // Overwrites seedAccount's mapping with a wrong password, so the automatic login fails and
        // the tab asks for the password.
        portal.map(USER, ACCOUNT, "wrong-pass");
        openCameraTab();
        // the mapped password fails: the password dialog, and from it "forgot password"
        waitFor("password dialog", () -> prompt().equals(app.getString(R.string.velravik_inputpsw)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_forgetpsw).performClick();
        waitFor("code sent", () -> cloud.lastCode(ACCOUNT) != null);
        waitFor("code dialog", () -> prompt().equals(app.getString(R.string.velravik_inputvercode)));
        answerDialog(cloud.lastCode(ACCOUNT));
        waitFor("new password dialog", () -> prompt().equals(app.getString(R.string.velravik_resetpsw)));
        answerDialog("secret2");
        // The reset counts as done when the portal mapping's second entry is the new password.
        waitFor("new mapping", () -> "secret2".equals(portal.mapped(USER)[1]));
        assertTrue(UserCache.getCache().getUser().isLogin());
    }

    @Test
    public void liveVideoControls() throws Exception {
        seedAccount("CAM000001", "Front door", "CAM000002", "Back door");
        CameraStandIn.Camera front = CameraStandIn.get().camera("CAM000001");
        // The camera's clock starts an hour off; the tab's sync is awaited below as an offset
        // under 5 seconds.
        front.clockOffset = 3600;
        openCameraTab();
        playing("Front door");
        // clock sync and quality label
        waitFor("clock synced", () -> Math.abs(front.clockOffset) < 5);
        // Before any change the quality label reads medium.
        assertEquals(app.getString(R.string.velravik_quality) + " " + app.getString(R.string.text_medium), text(R.id.wholeally_stream));
        // thumbnail of the playing window
        File thumbs = new File(Environment.getExternalStorageDirectory(), "com.smartowon.www/" + USER + "/danalethumbnail");
        // The thumbnail of window 0 goes under the user's folder on external storage, and a
        // non-empty file is awaited.
        waitFor("thumbnail", () -> new File(thumbs, "0.png").length() > 0);

        // sound on
        view(R.id.mute_btn).performClick();
        // Unmuting replaces the mute button with the volume button.
        waitFor("sound on", () -> view(R.id.vol_btn).getVisibility() == View.VISIBLE);
        // record, then stop
        view(R.id.record_btn).performClick();
        waitFor("recording", () -> view(R.id.wholeally_record).getVisibility() == View.VISIBLE);
        view(R.id.record_btn).performClick();
        // Pressing record a second time stops recording, and the success toast confirms the file
        // was saved.
        waitFor("record saved", () -> app.getString(R.string.velravik_recordsucceed).equals(lastToast()));
        // snapshot
        view(R.id.screenshot_btn).performClick();
        waitFor("snapshot", () -> app.getString(R.string.velravik_capturesucceed).equals(lastToast()));
        // resolution: high
        view(R.id.definition_btn).performClick();
        ListView levels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.resolution_listview);
        // Item 2 of the resolution list is high: the camera's videoQuality must become 100, and
        // the label must end with the high text.
        shadowOf(levels).performItemClick(2);
        waitFor("quality high", () -> front.videoQuality == 100
                && text(R.id.wholeally_stream).endsWith(app.getString(R.string.text_high)));
        // flip
        view(R.id.flip_btn).performClick();
        waitFor("flipped", () -> front.flip == FlipType.VERTICAL);
        // full screen and back
        view(R.id.fullscreen_btn).performClick();
        // The button only requests landscape, and Robolectric does not rotate on its own, so the
        // configuration change is delivered by hand.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(View.VISIBLE, view(R.id.ctrl_layout_fs).getVisibility());
        assertEquals(View.GONE, view(R.id.action_bar_layout).getVisibility());
        // The full-screen bar's back icon requests portrait again, and the matching configuration
        // change follows.
        view(R.id.left_iv).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(View.VISIBLE, view(R.id.action_bar_layout).getVisibility());
        // switch to the second window
        view(R.id.channel2_pic).performClick();
        // Tapping the second window's picture switches the player to the other camera.
        playing("Back door");
    }

    @Test
    public void addCameraFoundOnTheWifi() throws Exception {
        seedAccount();
        cloud.addFactoryDevice("CAM00ABCDEF", CORE);
        // The new camera is known to the cloud as a factory device and to CameraStandIn as not yet
        // added.
        CameraStandIn.get().addNewCamera("CAM00ABCDEF");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // A single scanned network, so the network list below must show exactly one row.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        openCameraTab();
        waitFor("add prompt", () -> view(R.id.video_add).getVisibility() == View.VISIBLE);
        view(R.id.video_add).performClick();
        ListView networks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals(1, networks.getAdapter().getCount());
        shadowOf(networks).performItemClick(0);
        // Choosing the network opens a password dialog, and answering it starts the search for
        // cameras.
        answerDialog("home-pass");
        // The next dialog lists the cameras found; its adapter fills asynchronously.
        ListView found = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        waitFor("camera found", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        waitFor("camera added", () -> app.getString(R.string.velravik_addsucceed).equals(lastToast()));
        List<Device> cameras = cloudCameras();
        assertEquals(1, cameras.size());
        // The default alias is "Camera-" followed by the id's last six characters: CAM00ABCDEF
        // gives Camera-ABCDEF.
        assertEquals("Camera-ABCDEF", cameras.get(0).getAlias());
        playing("Camera-ABCDEF");
    }

    @Test
    public void perChannelRenameScheduleSettingsPlaybackDelete() throws Exception {
        seedAccount("CAM000001", "Front door", "CAM000002", "Back door");
        RecordPlan night = plan("22:00:00", "23:59:00");
        RecordPlan day = plan("08:00:00", "18:00:00");
        CameraStandIn.get().camera("CAM000001").recordPlans.addAll(Arrays.asList(night, day));
        // One motion alarm from a minute ago, for the playback screen's message tab.
        cloud.addMessage("CAM000001", "MOTION_DETECT", System.currentTimeMillis() - 60000);
        openCameraTab();
        playing("Front door");
        // Edit mode shows the per-channel rename, schedule, setting and delete controls.
        view(R.id.video_edit).performClick();
        assertEquals(View.VISIBLE, view(R.id.channel1_rename).getVisibility());

        // rename
        view(R.id.channel1_rename_btn).performClick();
        answerDialog("Garage");
        waitFor("renamed", () -> app.getString(R.string.rename_success).equals(lastToast()));
        // The new alias must reach both the cloud device and the tab title.
        assertEquals("Garage", cloudCameras().get(0).getAlias());
        assertEquals("Garage", text(R.id.video_title));

        // schedules: the list from the camera, delete the first
        view(R.id.channel1_schedule_btn).performClick();
        // The schedule screen is launched by hand from the started intent, which carries the
        // camera id as "deviceid".
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VelravikVideoScheduleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("CAM000001", intent.getStringExtra("deviceid"));
        VelravikVideoScheduleActivity schedules = Robolectric.buildActivity(VelravikVideoScheduleActivity.class, intent).setup().get();
        // Plans load from the camera, and the wrapped adapter is counted so header rows do not
        // count.
        waitFor("plans", () -> plansOf(schedules).getCount() == 2);
        schedules.findViewById(R.id.right_tv).performClick();
        // The first row is built from the adapter to reach its delete button once editing is on.
        View row = plansOf(schedules).getView(0, null, listOf(schedules));
        row.findViewById(R.id.ha_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_define).performClick();
        waitFor("plan deleted", () -> CameraStandIn.get().camera("CAM000001").recordPlans.size() == 1);
        // Deleting the first row removed the night plan, so only the day plan is left.
        assertEquals("08:00:00", CameraStandIn.get().camera("CAM000001").recordPlans.get(0).getStart_time());

        // settings
        view(R.id.channel1_setting_btn).performClick();
        intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VelravikVideoSettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("CAM000001", intent.getStringExtra("deviceid"));

        // playback: alarm messages of the camera
        view(R.id.video_cancel).performClick();
        // video_cancel leaves edit mode before playback is opened.
        view(R.id.playback_btn).performClick();
        intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VelravikPlaybackActivity.class.getName(), intent.getComponent().getClassName());
        VelravikPlaybackActivity playback = Robolectric.buildActivity(VelravikPlaybackActivity.class, intent).setup().get();
        playback.findViewById(R.id.playback_msg_tab).performClick();
        ListView alarms = (ListView) playback.findViewById(R.id.playback_list);
        // The alarm list fills from the cloud asynchronously after the message tab is chosen.
        waitFor("alarm listed", () -> alarms.getAdapter().getCount() == 1);
        View alarm = alarms.getAdapter().getView(0, null, alarms);
        assertEquals(app.getString(R.string.warn_message_motion), ((TextView) alarm.findViewById(R.id.video_playback_alarmtype)).getText().toString());

        // delete the second camera
        view(R.id.video_edit).performClick();
        view(R.id.channel2_delete_btn).performClick();
        ShadowToast.reset(); // the plan's delete above showed the same toast
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_define).performClick();
        waitFor("deleted", () -> app.getString(R.string.delete_success).equals(lastToast()));
        // Only the first camera remains on the cloud after the delete.
        List<Device> left = cloudCameras();
        assertEquals(1, left.size());
        assertEquals("CAM000001", left.get(0).getDeviceId());
    }

    /**
     * The pull-to-refresh list wraps the plans adapter in a HeaderViewListAdapter; the wrapped
     * adapter is returned so counts and rows skip the headers.
     */
    private static android.widget.ListAdapter plansOf(Activity activity) {
        return ((android.widget.HeaderViewListAdapter) listOf(activity).getAdapter()).getWrappedAdapter();
    }

    private static ListView listOf(Activity activity) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
    }

    /**
     * Builds a plan covering every weekday between the given hh:mm:ss times.
     */
    private static RecordPlan plan(String start, String end) {
        RecordPlan plan = new RecordPlan();
        plan.setStart_time(start);
        plan.setEnd_time(end);
        plan.setWeek(new ArrayList<>(Arrays.asList(Weekday.values())));
        return plan;
    }
}
