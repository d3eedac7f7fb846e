/*
 * Tests the schedule screens of a wholeally camera: a list activity that shows one channel's plan,
 * and an editor activity that saves, edits or deletes one schedule. The first test walks from the
 * camera tab through add, reread on resume, reopen and delete. The other tests drive the editor
 * directly with intent extras and read the result back through listed(), checking how times cross
 * a zone offset. State passes between the screens through the fake cloud, the static
 * SessionHolder.session and the owon_info preferences.
 */
package com.app.owon.wholeallyVideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.danalevideo.SessionHolder;
import com.app.owon.numberpicker.NumberPicker;
import com.app.owon.wholeallyVideo.c.ScheduleItem;
import com.app.owon.wholeallyVideo.constants.AppConstants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wholeally.qysdk.QYSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

import owon.sdk.util.PreferenceStore;
import wholeally.VideoCloud;

/** From the camera tab, a schedule added in the editor reaches the camera, comes back in the list, reopens as saved, and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class VideoScheduleActivityTest {

    /**
     * Runs every task queued on the main looper, so posted UI updates and callbacks land before
     * the next assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts to the app's own NumberPicker, whose setValue and getValue the tests use to set and
     * read the editor's times.
     */
    private static NumberPicker picker(VideoScheduleSettingActivity a, int id) {
        return (NumberPicker) a.findViewById(id);
    }

    private VideoCloud cloud;
    private CameraTab cameraTab;

    @After
    public void tearDown() throws Exception {
        if (cameraTab != null) {
            cameraTab.stop();
        }
        // The zone tests never start a cloud, so cloud can be null here and is checked like
        // cameraTab.
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void addListEditAndDeleteASchedule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Random r = new Random();
        cloud = new VideoCloud("127." + (1 + r.nextInt(250)) + "." + r.nextInt(256) + "." + (2 + r.nextInt(250)));
        cloud.add("u1@vendor.example", "A6000512", "IPC-LT-SZ-01");
        PreferenceStore prefs = new PreferenceStore(app, "owon_info");
        prefs.setArea("UTC");
        prefs.setLoginUser("u1");
        app.getSharedPreferences("owon_info", Context.MODE_PRIVATE).edit().putString("host:" + AppConstants.BASE_URL, cloud.baseUrl()).commit();
        // Clears the shared static session so that one left by another test cannot feed this one.
        SessionHolder.session = null;

        // the camera tab in edit mode: the first window's schedule button opens the wholeally camera's schedules
        cameraTab = new CameraTab(app);
        // Switches the tab into edit mode first, because the schedule button clicked next is used
        // in that mode.
        cameraTab.tap(R.id.video_edit);
        Intent open = cameraTab.click(R.id.channel1_schedule_btn, VideoScheduleListActivity.class);
        // The first window's channel ID is 1001, the same value the playback test expects.
        assertEquals(1001L, open.getSerializableExtra("channelID"));
        ActivityController<VideoScheduleListActivity> controller = Robolectric.buildActivity(VideoScheduleListActivity.class, open).setup();
        VideoScheduleListActivity list = controller.get();
        idle();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        int header = rows.getHeaderViewsCount();
        // With an empty plan, the adapter holds only header and footer views.
        assertEquals(0, rows.getAdapter().getCount() - header - rows.getFooterViewsCount());

        // the footer opens the editor for a new schedule: Mon and Wed 9:15 to 10:45
        View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        // The footer is the adapter's last item. Building its view and clicking it starts the
        // editor for a result.
        footer.performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        VideoScheduleSettingActivity editor = Robolectric.buildActivity(VideoScheduleSettingActivity.class, add).setup().get();
        // Only Mon and Wed end up checked. Every other day is set unchecked explicitly, so no
        // preselected day survives.
        for (int id : new int[]{R.id.schedule_setting_checkbox_sun, R.id.schedule_setting_checkbox_mon, R.id.schedule_setting_checkbox_tue,
                R.id.schedule_setting_checkbox_wed, R.id.schedule_setting_checkbox_thu, R.id.schedule_setting_checkbox_fri,
                R.id.schedule_setting_checkbox_sat}) {
            ((CheckBox) editor.findViewById(id)).setChecked(id == R.id.schedule_setting_checkbox_mon || id == R.id.schedule_setting_checkbox_wed);
        }
        picker(editor, R.id.schedule_setting_numselect_start_hour).setValue(9);
        // The minute pickers hold a step, not minutes. As the row asserted below shows, 1 is
        // listed as 15 and 3 as 45, so this saves 9:15 to 10:45.
        picker(editor, R.id.schedule_setting_numselect_start_min).setValue(1);
        picker(editor, R.id.schedule_setting_numselect_end_hour).setValue(10);
        picker(editor, R.id.schedule_setting_numselect_end_min).setValue(3);
        editor.findViewById(R.id.actionbar_right_save).performClick();
        idle();
        // isFinishing is how the save is seen to have completed and returned to the list.
        assertTrue(editor.isFinishing());

        // back on the list, the camera's plan is read again
        controller.pause().resume();
        // The pause and resume make the list read the camera's plan again without being rebuilt.
        // Idling lets that reread land before the count.
        idle();
        assertEquals(1, rows.getAdapter().getCount() - header - rows.getFooterViewsCount());
        // Position header is the first schedule row, the one just saved.
        View row = rows.getAdapter().getView(header, null, rows);
        assertEquals("09:15", ((TextView) row.findViewById(R.id.video_schedule_start)).getText().toString());
        assertEquals("10:45", ((TextView) row.findViewById(R.id.video_schedule_end)).getText().toString());
        assertEquals("Mon Wed", ((TextView) row.findViewById(R.id.video_schedule_week)).getText().toString().trim());

        // tapping the row opens it in the editor with the saved times
        rows.performItemClick(row, header, header);
        // Clicking the row starts the editor for a result, opened on the saved schedule.
        VideoScheduleSettingActivity edit = Robolectric.buildActivity(VideoScheduleSettingActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // The pickers come back with the step values that were set: 1 and 3 for minutes 15 and 45.
        assertEquals(9, picker(edit, R.id.schedule_setting_numselect_start_hour).getValue());
        assertEquals(1, picker(edit, R.id.schedule_setting_numselect_start_min).getValue());
        assertEquals(10, picker(edit, R.id.schedule_setting_numselect_end_hour).getValue());
        assertEquals(3, picker(edit, R.id.schedule_setting_numselect_end_min).getValue());
        assertTrue(((CheckBox) edit.findViewById(R.id.schedule_setting_checkbox_wed)).isChecked());
        // The delete row is visible when the editor is opened on an existing schedule.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_schedule).getVisibility());

        // delete mode: the row's delete button, confirmed, empties the camera's plan
        list.findViewById(R.id.right_tv).performClick();
        idle();
        // right_tv has switched the list into delete mode, so the row view is built again to reach
        // its ha_delete button.
        row = rows.getAdapter().getView(header, null, rows);
        row.findViewById(R.id.ha_delete).performClick();
        // btn_define confirms the dialog. Idling then lets the delete and the list refresh run.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_define).performClick();
        idle();
        assertEquals(0, rows.getAdapter().getCount() - header - rows.getFooterViewsCount());
    }

    /** In a zone ahead of UTC by whole hours, a schedule starting at the offset hour is stored as one slot at 0:00 and read back as it was. */
    @Test
    public void scheduleStartingAtTheZoneOffsetRoundTrips() {
        // Asia/Shanghai is UTC+8 with no daylight saving, so 08:00 there is 00:00 UTC. The list
        // must still show 08:00-10:00 on Tue.
        assertEquals("08:00-10:00 Tue;", saveTuesdayAndList("Asia/Shanghai", 8, 0, 10, 0));
    }

    /** Saves a Tuesday schedule in the editor in the given zone and returns the list's rows as "start-end week". */
    private String saveTuesdayAndList(String area, int startHour, int startMin, int endHour, int endMin) {
        // The zone is written to the raw "area" key, since no PreferenceStore is created on this
        // path.
        RuntimeEnvironment.getApplication().getSharedPreferences("owon_info", 0).edit().putString("area", area).commit();
        // A new session on each call is why the second call in scheduleEndingInTheWrapHourIsKept
        // lists one row, not two.
        SessionHolder.session = new QYSession();
        // flag 0 with an empty planList opens the editor for a new schedule on channel 9.
        // editorDeletesItsSchedule uses flag 1 with the saved item to open an existing one.
        Intent add = new Intent().putExtra("flag", 0).putExtra("channelNo", 9L).putExtra("planList", new java.util.ArrayList<ScheduleItem>());
        VideoScheduleSettingActivity editor = Robolectric.buildActivity(VideoScheduleSettingActivity.class, add).setup().get();
        // Only Tuesday ends up checked.
        for (int id : new int[]{R.id.schedule_setting_checkbox_sun, R.id.schedule_setting_checkbox_mon, R.id.schedule_setting_checkbox_tue,
                R.id.schedule_setting_checkbox_wed, R.id.schedule_setting_checkbox_thu, R.id.schedule_setting_checkbox_fri,
                R.id.schedule_setting_checkbox_sat}) {
            ((CheckBox) editor.findViewById(id)).setChecked(id == R.id.schedule_setting_checkbox_tue);
        }
        picker(editor, R.id.schedule_setting_numselect_start_hour).setValue(startHour);
        // The minute arguments are picker steps, not minutes: 2 is listed as 30 in
        // scheduleEndingInTheWrapHourIsKept.
        picker(editor, R.id.schedule_setting_numselect_start_min).setValue(startMin);
        picker(editor, R.id.schedule_setting_numselect_end_hour).setValue(endHour);
        picker(editor, R.id.schedule_setting_numselect_end_min).setValue(endMin);
        editor.findViewById(R.id.actionbar_right_save).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // The editor is finished, so a new list activity is built to read the plan back.
        return listed();
    }

    /** Opens channel 9's schedule list and returns its rows as "start-end week". */
    private String listed() {
        // The list takes the channel under "channelID", while the editor takes it under
        // "channelNo".
        VideoScheduleListActivity list = Robolectric.buildActivity(VideoScheduleListActivity.class,
                new Intent().putExtra("channelID", 9L)).setup().get();
        idle();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        StringBuilder shown = new StringBuilder();
        // Walks the data rows between the header and footer views and appends "start-end week;"
        // for each, such as "08:00-10:00 Tue;". An empty plan yields the empty string.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            shown.append(((TextView) row.findViewById(R.id.video_schedule_start)).getText()).append('-')
                    .append(((TextView) row.findViewById(R.id.video_schedule_end)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.video_schedule_week)).getText().toString().trim()).append(';');
        }
        return shown.toString();
    }

    /** A schedule that ends in the hour where the zone offset wraps the day is kept, on its own weekday. */
    @Test
    public void scheduleEndingInTheWrapHourIsKept() {
        // UTC+8: 8:00-8:30 is 0:00-0:30 at the camera
        assertEquals("08:00-08:30 Tue;", saveTuesdayAndList("Asia/Shanghai", 8, 0, 8, 2));
        // UTC-5: 19:00-19:30 is 0:00-0:30 of the next day at the camera
        assertEquals("19:00-19:30 Tue;", saveTuesdayAndList("Etc/GMT+5", 19, 0, 19, 2));
    }

    /** The editor's delete row, confirmed, removes the schedule it was opened on from the camera's plan. */
    @Test
    public void editorDeletesItsSchedule() {
        // Saves 09:00-10:00 on Tuesday in UTC first, so the plan holds one schedule for the editor
        // to delete.
        assertEquals("09:00-10:00 Tue;", saveTuesdayAndList("UTC", 9, 0, 10, 0));
        // Describes the saved schedule to the editor as its planList entry: week 4, start 900, end
        // 1000, the values paired here with Tuesday 09:00-10:00.
        ScheduleItem saved = new ScheduleItem();
        saved.setSchedule_week(4);
        saved.setSchedule_startTime(900);
        saved.setSchedule_endTime(1000);
        java.util.ArrayList<ScheduleItem> plan = new java.util.ArrayList<ScheduleItem>();
        plan.add(saved);
        VideoScheduleSettingActivity editor = Robolectric.buildActivity(VideoScheduleSettingActivity.class,
                new Intent().putExtra("flag", 1).putExtra("channelNo", 9L).putExtra("planList", plan)).setup().get();
        // The delete row opens a confirmation dialog. Its btn_define confirms, and idling runs the
        // delete.
        editor.findViewById(R.id.delete_schedule).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_define).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // The empty string means listed() found no rows between the header and footer.
        assertEquals("", listed());
    }
}
