/*
 * Drives the wholeally playback flow end to end under Robolectric against a local VideoCloud. A
 * camera is registered for user u1, the owon_info preferences are pointed at that cloud, and a
 * static QYSession is filled with recordings before any screen starts. The camera tab's intent
 * leads to the playback menu, and the menu's button leads to the video list. The test then checks
 * the device label, the row count, and the player's timers after a row is tapped.
 */
package com.app.owon.wholeallyVideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.danalevideo.SessionHolder;
import com.app.owon.dialog.TimeUtils;
import com.app.owon.wholeallyVideo.constants.AppConstants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wholeally.qysdk.QYSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Random;

import owon.sdk.util.PreferenceStore;
import wholeally.VideoCloud;

/** From the camera tab and the playback menu, the recorded videos of today are listed and one is played. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackVideoActivityTest {

    /**
     * Created inside the test and stopped in tearDown, after the camera tab.
     */
    private VideoCloud cloud;
    private CameraTab cameraTab;

    @After
    public void tearDown() throws Exception {
        // cameraTab stays null if the test fails before the tab is built, so it is only stopped
        // when it exists.
        if (cameraTab != null) {
            cameraTab.stop();
        }
        cloud.stop();
    }

    @Test
    public void playsASegmentOfTheDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Random r = new Random();
        // A random 127.x.y.z loopback address gives each run its own host for the fake cloud:
        // second octet 1..250, third 0..255, fourth 2..251.
        cloud = new VideoCloud("127." + (1 + r.nextInt(250)) + "." + r.nextInt(256) + "." + (2 + r.nextInt(250)));
        cloud.add("u1@vendor.example", "A6000512", "IPC-LT-SZ-01");
        PreferenceStore prefs = new PreferenceStore(app, "owon_info");
        prefs.setArea("UTC");
        prefs.setLoginUser("u1");
        // Writes the fake cloud's base URL straight into the owon_info preferences under "host:"
        // plus BASE_URL, next to the values PreferenceStore set above.
        app.getSharedPreferences("owon_info", Context.MODE_PRIVATE).edit().putString("host:" + AppConstants.BASE_URL, cloud.baseUrl()).commit();
        long channel = 1001;

        Time now = new Time();
        now.setToNow();
        // Epoch seconds for 10:00:00 today. The records below are offsets from it: 11:00 to 11:05
        // and 10:00 to 10:10 on channel 1001, and 10:00 to 10:01 on channel 1002.
        long start = TimeUtils.getEpochSeconds(app, now.year, now.month, now.monthDay, 10, 0, 0);
        QYSession session = new QYSession();
        // The later segment is added first, so the row order checked below cannot come from
        // insertion order.
        session.addRecord(channel, start + 3600, start + 3600 + 300);
        session.addRecord(channel, start, start + 600);
        // A record on the neighbouring channel must not appear in this channel's list, which is
        // why two rows are expected, not three.
        session.addRecord(channel + 1, start, start + 60);
        // SessionHolder.session is static, so the session must be in place before the activities
        // below are built.
        SessionHolder.session = session;

        // the camera tab's playback button, on the first window, opens the wholeally camera's playback menu
        cameraTab = new CameraTab(app);
        Intent open = cameraTab.click(R.id.playback_btn, VideoPlaybackActivity.class);
        assertEquals(Long.valueOf(channel), open.getSerializableExtra("channelID"));
        VideoPlaybackActivity menu = Robolectric.buildActivity(VideoPlaybackActivity.class, open).setup().get();
        menu.findViewById(R.id.video_playback_video).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        VideoPlaybackVideoActivity activity = Robolectric.buildActivity(VideoPlaybackVideoActivity.class, next).setup().get();
        // Runs the work posted during setup so the views hold their loaded state before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Camera-000512", ((TextView) activity.findViewById(R.id.device_select)).getText().toString());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.playback_video_scrollView)).getRefreshableView();
        // Header views are subtracted so only record rows are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());

        // the first row (after the list's header) is the 10:00 segment of ten minutes
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Advancing the clock by 3 s lets playback progress, which the start label shows as
        // 00:00:03. The end label is the segment's 600 s length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:10:00", ((TextView) activity.findViewById(R.id.playback_end_time)).getText().toString());
        assertEquals("00:00:03", ((TextView) activity.findViewById(R.id.playback_start_time)).getText().toString());
        // The real-time label only has to be non-empty, since its text depends on the moment the
        // test runs.
        assertNotEquals("", ((TextView) activity.findViewById(R.id.wholeally_realtime)).getText().toString());
    }
}
