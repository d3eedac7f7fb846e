/*
 * Runs MainActivity's device tab against GatewayStandIn, driving it by touches and clicks and
 * checking both the rows and the GatewayState fields that requests change. setUp starts the
 * gateway, clears the device database and logs the shared DeviceManager in. It waits for that
 * login before building the activity, so the tab starts with a live session. tearDown closes the
 * activity, then the socket, then the gateway. Replies arrive asynchronously, so every check goes
 * through waitFor, which idles the main looper between tries for up to 12 s.
 */
package com.app.owon.danalevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.app.owon.cad.realtime.InstantaneousPowerActivity;
import com.app.owon.cad.realtime.RealtimeWatchView;
import com.app.owon.energy.PlugRealTimeMainActivity;
import com.app.owon.home.activity.HomeScheduleListActivity;
import com.app.owon.widget.wheelview.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import gateway.GatewayStandIn;
import gateway.GatewayState;
import owon.sdk.config.AppConstants;
import owon.sdk.db.DeviceDatabase;
import owon.sdk.entity.DeviceInfoBean;
import owon.sdk.net.CloudClient;
import owon.sdk.net.DeviceManager;

/**
 * The device tab against the gateway stand-in: the list a pull brings, a poll updating a row, the
 * row actions, the schedules and the real-time power a row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {
	/**
	 * The gateway's data; tests change it directly to act as changes made at the devices
	 * themselves, and read it to see what the app sent.
	 */
	private GatewayState state;
	private GatewayStandIn gateway;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private DeviceListFragment fragment;
	/**
	 * The first device in the state, on which the row actions act; the tests rely on its on, load,
	 * ieee, identifyUntil and schedules fields.
	 */
	private GatewayState.Device plug;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		state = new GatewayState("owon", "123456");
		gateway = new GatewayStandIn(state);
		String host = gateway.start();
		plug = state.devices.get(0);
		// The database is cleared so that rows can only come from a pull; the first test asserts
		// that the list starts empty.
		DeviceDatabase.getInstance(context).deleteAllDevices();
		// A new DeviceManager replaces the static one in every test, so no connection from an
		// earlier test carries over.
		AppConstants.deviceManager = new DeviceManager();
		AppConstants.deviceManager.setContext(context);
		// connect returns before the login completes; the wait below holds the activity back until
		// isLoggedIn is true.
		AppConstants.deviceManager.connect(host, "", "owon", "123456", false, true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppConstants.deviceManager.isLoggedIn();
			}
		});
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Tabs are tagged "tab" plus their constant, which is how the device tab's fragment is
		// found.
		fragment = (DeviceListFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_DEVICES);
	}

	@After
	public void tearDown() {
		// The activity is paused and stopped first so the tab's poll, which follows the resume
		// cycle, has ended before the socket closes.
		controller.pause().stop().destroy();
		// The socket is closed before the gateway stops, so the gateway does not lose a live
		// client.
		AppConstants.deviceManager.closeSocket();
		gateway.stop();
	}

	@Test
	public void pullToRefreshShowsTheGatewaysDevices() throws Exception {
		assertEquals(0, rowCount());
		pullAndWait();
		for (GatewayState.Device d : state.devices) {
			// The message is the device's name, so a failure names the missing row.
			assertNotNull(d.name, row(d.name));
		}
	}

	@Test
	public void pullWorksAfterComingBackFromAnotherTab() throws Exception {
		// Leaving the tab and coming back hides and shows it again; pullAndWait then times out if
		// the pull no longer reaches the gateway.
		main.findViewById(R.id.menu_settings).performClick();
		idle();
		main.findViewById(R.id.menu_devices).performClick();
		idle();
		pullAndWait();
	}

	@Test
	public void timezonePushWhileTheDeviceTabShowsIsSaved() throws Exception {
		// The call goes to the gateway, and the saved area changes only when the gateway's push
		// comes back to the app while the device tab is on show.
		CloudClient.getInstance().setTimezone(9, false, "Asia/Tokyo"); // the gateway then tells every phone (50010)
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The "" default keeps a missing key from matching.
				return "Asia/Tokyo".equals(main.getSharedPreferences("owon_info", Context.MODE_PRIVATE).getString("area", ""));
			}
		});
	}

	@Test
	public void pollUpdatesARow() throws Exception {
		// Set on the state, not through the app, so only a poll can bring it into the row.
		plug.on = true; // switched on at the device itself
		final GatewayState.Device meter = state.devices.get(2);
		meter.on = true;
		pullAndWait();
		// the three-phase meter draws the sum of its lines
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The expected text uses the app's own format resource, so the test does not
				// depend on how that string is worded.
				return stateText(meter.name).equals(main.getString(R.string.device_power_format, meter.load / 1000));
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getString(R.string.device_text_on).equals(switchText(plug.name));
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stateText(plug.name).equals(main.getString(R.string.device_power_format, plug.load / 1000));
			}
		});
	}

	@Test
	public void pollRunsAgainAfterAPauseBeforeItsFirstCheck() throws Exception {
		pullAndWait();
		plug.on = true; // switched on at the device itself
		controller.pause().resume(); // the poll restarts, waiting 500 ms before its first check
		controller.pause().resume(); // paused again before that check
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getString(R.string.device_text_on).equals(switchText(plug.name));
			}
		});
	}

	@Test
	public void rowActionsChangeTheDeviceAndTheRow() throws Exception {
		pullAndWait();
		// on/off
		row(plug.name).findViewById(R.id.device_list_switch).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return plug.on && main.getString(R.string.device_text_on).equals(switchText(plug.name));
			}
		});
		main.findViewById(R.id.home_schedule_edit).performClick();
		idle();

		// identify, then cancel it
		row(plug.name).findViewById(R.id.device_list_identify).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// identifyUntil is a time in milliseconds, and a time in the future means the
				// device is identifying.
				return plug.identifyUntil > System.currentTimeMillis();
			}
		});
		// Every showing AlertDialog gets its positive button pressed, which is how the identify is
		// cancelled here.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof android.app.AlertDialog && d.isShowing()) {
				((android.app.AlertDialog) d).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
			}
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Cancelling moves identifyUntil to now or earlier.
				return plug.identifyUntil <= System.currentTimeMillis();
			}
		});

		// icon: the grid's third icon
		Object before = iconOf(plug.name);
		row(plug.name).findViewById(R.id.device_list_icon_btn).performClick();
		idle();
		// The grid is found by walking the icon dialog's views rather than by an id.
		GridView grid = findGrid(shownWith(R.id.icon_scrollView).getWindow().getDecorView());
		// Position 2 is the third icon; the view argument may be null because performItemClick
		// only passes it on to the listener.
		grid.performItemClick(null, 2, 2);
		idle();
		// The drawable's resource id is compared, since row() binds a new view each time and the
		// views themselves always differ.
		assertNotEquals(before, iconOf(plug.name));

		// schedules
		main.findViewById(R.id.home_schedule_edit).performClick();
		idle();
		row(plug.name).findViewById(R.id.device_list_schedule).performClick();
		// The button starts an activity; Robolectric records the intent instead of starting it.
		Intent schedules = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeScheduleListActivity.class.getName(), schedules.getComponent().getClassName());
		// The device goes to the schedule screen as a serializable extra under DEVICE_INFO_KEY.
		assertEquals(plug.ieee, ((DeviceInfoBean) schedules.getSerializableExtra(DeviceListFragment.DEVICE_INFO_KEY)).getIeee());

		// rename
		row(plug.name).findViewById(R.id.device_list_rename).performClick();
		idle();
		Dialog renameDialog = shownWith(R.id.btn_define);
		// The new name goes into the first EditText found in the rename dialog.
		findEdit(renameDialog.getWindow().getDecorView()).setText("Kettle");
		renameDialog.findViewById(R.id.btn_define).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the gateway's name and the list are checked, so the wait ends only after
				// the reply has also reached the rows.
				return "Kettle".equals(plug.name) && row("Kettle") != null;
			}
		});

		// delete
		final int count = rowCount();
		row("Kettle").findViewById(R.id.device_list_delete).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !state.devices.contains(plug) && rowCount() == count - 1;
			}
		});
		assertNull(row("Kettle"));
	}

	/** The row's schedule button: two schedules added and listed, one deleted, the gateway's refusals shown. */
	@Test
	public void scheduleButtonManagesTheDevicesSchedules() throws Exception {
		pullAndWait();
		main.findViewById(R.id.home_schedule_edit).performClick();
		idle();
		row(plug.name).findViewById(R.id.device_list_schedule).performClick();
		// The intent the schedule button recorded is used to build the schedule screen directly.
		HomeScheduleListActivity screen = Robolectric.buildActivity(HomeScheduleListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The schedule list is the first child of main_container.
		final ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.main_container)).getChildAt(0);
		// The day argument is a child index in the dialog's day row: 0 is shown as Sun and 2 as
		// Tue in the assertions below.
		addSchedule(list, 7, 0);
		addSchedule(list, 8, 2);
		// The list's last item is the add footer, so the schedules are the items before it.
		View first = list.getAdapter().getView(0, null, list);
		// The end column shows the action On, not a time.
		assertEquals("07:00 On Sun", text(first, R.id.video_schedule_start) + " " + text(first, R.id.video_schedule_end)
				+ " " + text(first, R.id.video_schedule_week));
		assertEquals("Tue", text(list.getAdapter().getView(1, null, list), R.id.video_schedule_week));

		first.findViewById(R.id.ha_delete).performClick();
		// The delete asks for confirmation in a dialog that holds message_tv, whose define button
		// confirms it.
		shownWith(R.id.message_tv).findViewById(R.id.btn_define).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One schedule, 08:00 Tue, remains once the footer is left out.
				return list.getAdapter().getCount() - 1 == 1;
			}
		});
		// The gateway's own state also holds one schedule, so the delete reached it.
		assertEquals(1, plug.schedules.length());

		// Same start time as the remaining 08:00 Tue schedule but on Sunday, and it is still
		// refused as existing.
		addSchedule(list, 8, 0);
		assertEquals(main.getString(R.string.schedule_existed), ShadowToast.getTextOfLatestToast());
		// Hours 9 to 17 add nine schedules, taking the count from 1 to 10; the eighteenth-hour one
		// is refused with the limit toast.
		for (int hour = 9; hour <= 18; hour++) {
			addSchedule(list, hour, 0);
		}
		assertEquals(main.getString(R.string.schedule_max, 10), ShadowToast.getTextOfLatestToast());
		assertEquals(10, list.getAdapter().getCount() - 1);
	}

	/** Adds a schedule through the footer's dialog (start time from the time dialog, one day) and waits for the reply. */
	private void addSchedule(final ListView list, int hour, int day) throws Exception {
		// The count before the add is also the footer's position, since the footer follows the
		// last schedule.
		final int before = list.getAdapter().getCount() - 1;
		// The reset keeps a toast from an earlier add from ending this add's wait early.
		ShadowToast.reset();
		list.getAdapter().getView(before, null, list).performClick();
		idle();
		Dialog add = shownWith(R.id.home_schedule_time);
		// The time field opens the wheel dialog for the start time.
		add.findViewById(R.id.home_schedule_time).performClick();
		idle();
		Dialog time = shownWith(R.id.wv_hour);
		((WheelView) time.findViewById(R.id.wv_hour)).setCurrentItem(hour);
		((WheelView) time.findViewById(R.id.wv_minute)).setCurrentItem(0);
		time.findViewById(R.id.btn_define).performClick();
		((ViewGroup) add.findViewById(R.id.home_schedule_days)).getChildAt(day).performClick();
		add.findViewById(R.id.btn_define).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends on either a refusal toast or one more schedule row.
				return ShadowToast.getTextOfLatestToast() != null || list.getAdapter().getCount() - 1 > before;
			}
		});
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void rowOpensRealTimePowerWithTheGatewaysValue() throws Exception {
		plug.on = true;
		pullAndWait();
		ListView list = listView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof DeviceInfoBean
					&& plug.ieee.equals(((DeviceInfoBean) list.getAdapter().getItem(i)).getIeee())) {
				list.performItemClick(null, i, i);
			}
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PlugRealTimeMainActivity.class.getName(), intent.getComponent().getClassName());
		PlugRealTimeMainActivity realtime = Robolectric.buildActivity(PlugRealTimeMainActivity.class, intent).setup().get();
		final RealtimeWatchView dial = (RealtimeWatchView) realtime.findViewById(R.id.realtime_watch_view);
		// displayText is private, so it is read through reflection.
		final Field shown = RealtimeWatchView.class.getDeclaredField("displayText");
		shown.setAccessible(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "00.06".equals(shown.get(dial));
			}
		});
		// a tap on the plot band lists the samples
		float x = dial.getWidth() / 2f, y = (field(dial, "plotTop") + field(dial, "plotBottom")) / 2f;
		// A DOWN and an UP 10 ms apart at the same point make a tap.
		dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		Intent samples = shadowOf(realtime).getNextStartedActivity();
		InstantaneousPowerActivity sampleList = Robolectric.buildActivity(InstantaneousPowerActivity.class, samples).setup().get();
		ListView rows = (ListView) sampleList.findViewById(R.id.device_screen_list);
		// The first sample row ends with the same formatted power that the dial showed.
		assertTrue(rows.getAdapter().getItem(0).toString().endsWith(sampleList.getString(R.string.device_power_format, 0.06)));
	}

	/**
	 * Reads a private int field; getInt throws when the field is not an int.
	 */
	private static int field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(o);
	}

	// ---- helpers -----------------------------------------------------------------------------

	/**
	 * Pulls the list down past its header, as a finger would, and waits for the gateway's devices
	 * and for the poll run that follows them.
	 */
	private void pullAndWait() throws Exception {
		// The device tab's pull list has the id temperature_scrollView.
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.temperature_scrollView);
		long t = SystemClock.uptimeMillis();
		// The finger moves from y 10 to y 400, far enough past the header that releasing triggers
		// a refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// It also waits for the following poll to end, so later reads do not race with
				// rows the poll is still updating.
				return rowCount() == state.devices.size() && !fragment.isPolling();
			}
		});
	}

	/** The newest dialog on show that holds the view. */
	private static Dialog shownWith(int id) {
		// Later matches replace earlier ones, so the last matching dialog in getShownDialogs is
		// returned, or null if none matches.
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				found = d;
			}
		}
		return found;
	}

	private ListView listView() {
		return ((PullToRefreshListView) main.findViewById(R.id.temperature_scrollView)).getRefreshableView();
	}

	private int rowCount() {
		ListAdapter adapter = listView().getAdapter();
		int n = 0;
		// A null adapter counts as 0, and items that are not DeviceInfoBean, such as the footer,
		// are not counted.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof DeviceInfoBean) {
				n++;
			}
		}
		return n;
	}

	/** A freshly bound row of the device with this name, or null. */
	private View row(String name) {
		ListView list = listView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof DeviceInfoBean && name.equals(((DeviceInfoBean) item).getName())) {
				// A null convertView binds a fresh row from the current data; it is not the view
				// on screen, but its buttons have the same listeners.
				return adapter.getView(i, null, list);
			}
		}
		return null;
	}

	private String switchText(String name) {
		return ((TextView) row(name).findViewById(R.id.device_list_switch)).getText().toString();
	}

	private String stateText(String name) {
		return ((TextView) row(name).findViewById(R.id.device_list_state)).getText().toString();
	}

	private Object iconOf(String name) {
		return shadowOf(((ImageView) row(name).findViewById(R.id.device_list_icon)).getDrawable()).getCreatedFromResId();
	}

	private static GridView findGrid(View v) {
		// Depth first: returns the first GridView found, or null.
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	private static EditText findEdit(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 12 s deadline covers the whole wait, not each try.
		long end = System.currentTimeMillis() + 12000;
		while (true) {
			// Main-looper work runs before each check, so replies posted to the main thread are
			// applied first.
			idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked only after a failed check, so the condition is tried once
			// more after the time is up before the test fails with "timed out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The 20 ms sleep gives the gateway's threads time to reply between tries.
			Thread.sleep(20);
		}
	}
}
