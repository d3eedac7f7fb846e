/*
 * Lists, adds and deletes the gateway's schedules for one device. setMainContainer builds the list
 * and its footer, and onCreate then attaches an ArrayAdapter over the schedules list of raw JSON
 * objects. Each request (query, add or delete) shows the progress dialog first, and getMessage
 * hides it when the reply comes. A successful add or delete triggers a new query, so the list only
 * ever changes through the 1134 reply.
 */
package com.app.owon.home.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.danalevideo.DeviceListFragment;
import com.app.owon.dialog.DialogHelper;
import com.app.owon.dialog.ToastUtil2;
import com.app.owon.widget.MessageDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import owon.sdk.config.AppConstants;
import owon.sdk.entity.DeviceInfoBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.TouTimePeriodBean;
import owon.sdk.util.Presenter;
import owon.sdk.util.TagUtils;

/**
 * The schedules the gateway keeps for one device (extra DeviceListFragment.DEVICE_INFO_KEY): each
 * row shows the start time, on or off, and the days (mask 0x01..0x40 Sunday..Saturday, 0x80 once),
 * with a delete control; the footer adds one. The gateway's refusals (a schedule at that time
 * exists, more than AppConstants.ScheduleLimits.MAX_COUNT) are shown.
 */
public class HomeScheduleListActivity extends WizardActionBarActivity {
	/** Labels of the mask's bits 0..7. */
	private static final int[] DAYS = { R.string.schedule_sun, R.string.schedule_mon, R.string.schedule_tue,
			R.string.schedule_wed, R.string.schedule_thu, R.string.schedule_fri, R.string.schedule_sat,
			R.string.schedule_once };

	private DeviceInfoBean device;
	private Presenter presenter;
	private ListView listView;
	/**
	 * Filled only by the 1134 reply and cleared first, so each reply replaces the whole list.
	 */
	private final List<JSONObject> schedules = new ArrayList<JSONObject>();
	private ArrayAdapter<JSONObject> adapter;
	/** Start of the schedule being added, in minutes of the day. */
	private int startTime;

	/**
	 * listView is assigned only here, so this must have run before onCreate reaches setAdapter.
	 */
	@Override
	public View setMainContainer() {
		listView = new ListView(this);
		View plus = LayoutInflater.from(this).inflate(R.layout.plus_layout, listView, false);
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		// The footer is added before any adapter is set, as older Android versions require.
		listView.addFooterView(plus);
		return listView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be a DeviceInfoBean; it is used for the title and for every request.
		device = (DeviceInfoBean) getIntent().getSerializableExtra(DeviceListFragment.DEVICE_INFO_KEY);
		setActionBarTitle(getString(R.string.home_schedule_title) + " - " + device.getName());
		setLeftImageButton(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		presenter = new Presenter(this);
		// Resource id 0 is passed because getView inflates its own row layout.
		adapter = new ArrayAdapter<JSONObject>(this, 0, schedules) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(getContext()).inflate(R.layout.z_video_schedule_list_item, parent, false);
					// Hidden only when the row is inflated; recycled rows keep it hidden.
					view.findViewById(R.id.jiantou).setVisibility(View.GONE);
				}
				// Fields are read with opt methods, so a missing startTime shows 00:00 and a
				// missing switchgear shows off.
				final JSONObject schedule = getItem(position);
				((TextView) view.findViewById(R.id.video_schedule_start)).setText(formatTime(schedule.optInt("startTime")));
				((TextView) view.findViewById(R.id.video_schedule_end)).setText(
						"on".equals(schedule.optString("switchgear")) ? R.string.device_text_on : R.string.device_text_off);
				((TextView) view.findViewById(R.id.video_schedule_week)).setText(formatWeek(schedule.optInt("week")));
				view.findViewById(R.id.ha_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDelete(schedule.optInt("id"));
					}
				});
				return view;
			}
		};
		listView.setAdapter(adapter);
		showMyDialog();
		presenter.querySchedules(device);
	}

	private static String formatTime(int minutes) {
		// The value is minutes of the day: 495 gives 08:15.
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/** As the other schedule lists show the mask: once, weekdays, weekends, every day, or the days. */
	private String formatWeek(int week) {
		// The once bit wins over any days. 0x3e is bits 1..5 (Monday to Friday), 0x41 is Sunday
		// and Saturday, and 0x7f is all seven. Other masks list their days Sunday first, so 0x05
		// gives the Sunday and Tuesday labels.
		if ((week & 0x80) != 0) {
			return getString(R.string.schedule_once);
		} else if (week == 0x3e) {
			return getString(R.string.schedule_weekdays);
		} else if (week == 0x41) {
			return getString(R.string.schedule_weekends);
		} else if (week == 0x7f) {
			return getString(R.string.schedule_everyday);
		}
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			if ((week & (1 << i)) != 0) {
				days.append(getString(DAYS[i])).append(' ');
			}
		}
		return days.toString().trim();
	}

	/** A new schedule: start time (from now, through the time dialog), on or off, days or once. */
	private void showAddDialog() {
		Calendar now = Calendar.getInstance();
		// Starts at the current time, so 14:30 gives 870.
		startTime = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		View content = LayoutInflater.from(this).inflate(R.layout.home_schedule_add_layout, null);
		final TextView time = (TextView) content.findViewById(R.id.home_schedule_time);
		final CheckBox on = (CheckBox) content.findViewById(R.id.home_schedule_on);
		final ViewGroup daysLayout = (ViewGroup) content.findViewById(R.id.home_schedule_days);
		// One box per mask bit, once included, so box 7 sets 0x80.
		final CheckBox[] days = new CheckBox[DAYS.length];
		for (int i = 0; i < DAYS.length; i++) {
			days[i] = new CheckBox(this);
			days[i].setText(DAYS[i]);
			daysLayout.addView(days[i]);
		}
		time.setText(formatTime(startTime));
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startTime is read at click time, so the time dialog opens at the last choice.
				DialogHelper.showTimeDialog(HomeScheduleListActivity.this, new TouTimePeriodBean(0, startTime, 0, null), time,
						new DialogHelper.OnTimeSelectedListener() {
							@Override
							public void onTimeSelected(View v, int hour, int minute) {
								startTime = hour * 60 + minute;
								time.setText(formatTime(startTime));
							}
						}).show();
			}
		});
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setCustomContent(content);
		dialog.setDefineListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking Monday and Wednesday gives 0x02 | 0x08 = 0x0a. Once may be checked
				// together with days, and formatWeek then shows it as once.
				int week = 0;
				for (int i = 0; i < days.length; i++) {
					week |= days[i].isChecked() ? 1 << i : 0;
				}
				// With nothing checked, a toast appears and the dialog stays open.
				if (week == 0) {
					ToastUtil2.show(HomeScheduleListActivity.this, R.string.video_schedule_week_select);
					return;
				}
				dialog.dismiss();
				showMyDialog();
				presenter.addSchedule(device, startTime, on.isChecked(), week);
			}
		});
		dialog.show();
	}

	private void confirmDelete(final int id) {
		final MessageDialog dialog = new MessageDialog(this);
		dialog.showSingleLine(this, getString(R.string.text_del));
		dialog.setDefineListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showMyDialog();
				presenter.deleteSchedule(device, id);
			}
		});
		dialog.show();
	}

	/** Replies: 1134 the schedules, 1135 added, 1136 deleted (the list is then read again). */
	@Override
	public void getMessage(ResponseBean msg) {
		int sequence = msg.getSequence();
		// Only the three schedule replies are handled; other messages leave the progress dialog as
		// it is.
		if (sequence != 1134 && sequence != 1135 && sequence != 1136) {
			return;
		}
		// Hidden before parsing, so an unreadable reply does not leave the progress dialog on
		// screen.
		disMissMyDialog();
		JSONObject reply;
		try {
			reply = new JSONObject(TagUtils.getString(msg.getContent()));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String description = reply.optString("description");
		if (sequence == 1134) {
			schedules.clear();
			JSONArray list = reply.optJSONArray("schedules");
			for (int i = 0; list != null && i < list.length(); i++) {
				schedules.add(list.optJSONObject(i));
			}
			adapter.notifyDataSetChanged();
		} else if (reply.optBoolean("result")) {
			if (sequence == 1136) {
				ToastUtil2.show(this, R.string.delete_success);
			}
			showMyDialog();
			presenter.querySchedules(device);
		} else if (AppConstants.SCHEDULE_EXISTED_MSG.equals(description)) {
			ToastUtil2.show(this, R.string.schedule_existed);
		} else if (AppConstants.MAX_SCHEDULE_NUMBERS_MSG.equals(description)) {
			ToastUtil2.show(this, getString(R.string.schedule_max, AppConstants.ScheduleLimits.MAX_COUNT));
		} else {
			// Any other failure shows the save or the delete message, chosen by the reply tag.
			ToastUtil2.show(this, sequence == 1135 ? R.string.save_fail : R.string.delete_fail);
		}
	}
}
