/*
 * Shows video recording schedules as rows with start time, end time and a weekday label, and
 * routes deletions to the owning VideoScheduleListActivity. getView fills a cached
 * ScheduleViewHolder and attaches a delete listener bound to the row's position. That listener
 * opens a MessageDialog through showDeleteDialog, which stores the position in deletePosition; the
 * dialog's confirm button then passes that position and the full list to the activity's onDelete.
 * formatWeekdays turns the weekday bit mask into localized text from the activity's resources.
 */
package com.app.owon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.wholeallyVideo.activity.VideoScheduleListActivity;
import com.app.owon.wholeallyVideo.c.ScheduleItem;
import com.app.owon.widget.MessageDialog;

import java.util.ArrayList;

public class ScheduleListAdapter extends BaseAdapter {

	public static final String SCHEDULE_LIST_KEY = "videoScheduleList";
	private VideoScheduleListActivity activity;
	private ArrayList<ScheduleItem> schedules;
	private boolean editMode;
	/**
	 * Position picked in the most recent delete dialog; -1 until one is opened.
	 */
	private int deletePosition = -1;
	MessageDialog dialog;

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public ArrayList<ScheduleItem> getSchedules() {
		return schedules;
	}

	public void setSchedules(ArrayList<ScheduleItem> list) {
		this.schedules = list;
	}

	public ScheduleListAdapter(Context context, ArrayList<ScheduleItem> schedules, boolean editMode) {
		this.editMode = editMode;
		// The context must be a VideoScheduleListActivity: the cast throws otherwise, and
		// deletions and string lookups go through it.
		this.activity = (VideoScheduleListActivity) context;
		this.schedules = schedules;
	}

	@Override
	public int getCount() {
		// There is no null check, so a list must be set before the view asks for its count.
		return schedules.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the constant 1 for every position, not the ScheduleItem.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScheduleViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.z_video_schedule_list_item, null, false);
			holder = new ScheduleViewHolder();
			holder.startText = (TextView) convertView.findViewById(R.id.video_schedule_start);
			holder.endText = (TextView) convertView.findViewById(R.id.video_schedule_end);
			holder.weekText = (TextView) convertView.findViewById(R.id.video_schedule_week);
			holder.deleteButton = (LinearLayout) convertView.findViewById(R.id.ha_delete);
			holder.arrowIcon = (LinearLayout) convertView.findViewById(R.id.jiantou);
			convertView.setTag(holder);
		} else {
			holder = (ScheduleViewHolder) convertView.getTag();
		}
		// Outside edit mode the delete control is shown; in edit mode the arrow is shown instead.
		if (!editMode) {
			holder.arrowIcon.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.arrowIcon.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.GONE);
		}
		// A fresh listener is attached on every bind, so a recycled row deletes the position it
		// currently shows.
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDeleteDialog(position);
			}
		});
		holder.weekText.setText(formatWeekdays(schedules.get(position).getSchedule_week()));
		// times are stored as HHMM
		holder.startText.setText(String.format("%02d:%02d", schedules.get(position).getSchedule_startTime() / 100, schedules.get(position).getSchedule_startTime() - ((schedules.get(position).getSchedule_startTime() / 100) * 100)));
		// Splits the HHMM value by integer division: 1305 / 100 = 13 and 1305 - 1300 = 5, so the
		// text is "13:05". The end time is split the same way.
		holder.endText.setText(String.format("%02d:%02d", schedules.get(position).getSchedule_endTime() / 100, schedules.get(position).getSchedule_endTime() - ((schedules.get(position).getSchedule_endTime() / 100) * 100)));
		return convertView;
	}

	class ScheduleViewHolder {
		TextView startText;
		TextView endText;
		TextView weekText;
		LinearLayout deleteButton;
		LinearLayout arrowIcon;
	}

	// bit 0x80 marks a one-time schedule, bits 0x01..0x40 are Sunday..Saturday
	public String formatWeekdays(int weekdays) {
		// A mask with no bits set matches no branch and returns this empty string.
		String week = "";
		// The one-time bit is checked first, so it wins over any day bits set with it.
		if (Integer.valueOf(weekdays & 0x80) == 0x80) {
			week = activity.getResources().getString(R.string.schedule_once);
		} else if (weekdays == 0x3e) {
			week = activity.getResources().getString(R.string.schedule_weekdays);
		} else if (weekdays == 0x41) {
			week = activity.getResources().getString(R.string.schedule_weekends);
		} else if (weekdays == 0x7f) {
			week = activity.getResources().getString(R.string.schedule_everyday);
		} else {
			// Days are appended from Sunday to Saturday, each followed by a space; for example,
			// 0x05 gives the Sunday and Tuesday labels with a trailing space.
			if (Integer.valueOf(weekdays & 0x1) == 0x1) {
				week = week + activity.getResources().getString(R.string.schedule_sun) + " ";
			}
			if (Integer.valueOf(weekdays & 0x2) == 0x2) {
				week = week + activity.getResources().getString(R.string.schedule_mon) + " ";
			}
			if (Integer.valueOf(weekdays & 0x4) == 0x4) {
				week = week + activity.getResources().getString(R.string.schedule_tue) + " ";
			}
			if (Integer.valueOf(weekdays & 0x8) == 0x8) {
				week = week + activity.getResources().getString(R.string.schedule_wed) + " ";
			}
			if (Integer.valueOf(weekdays & 0x10) == 0x10) {
				week = week + activity.getResources().getString(R.string.schedule_thu) + " ";
			}
			if (Integer.valueOf(weekdays & 0x20) == 0x20) {
				week = week + activity.getResources().getString(R.string.schedule_fri) + " ";
			}
			if (Integer.valueOf(weekdays & 0x40) == 0x40) {
				week = week + activity.getResources().getString(R.string.schedule_sat) + " ";
			}
		}
		return week;
	}

	private void dismissDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	private void showDeleteDialog(final int position) {
		// Closes any dialog that is still open, so only one delete prompt is on screen at a time.
		dismissDialog();
		deletePosition = position;
		dialog = new MessageDialog(activity);
		dialog.showSingleLine(activity, activity.getString(R.string.text_del));
		dialog.setCancelListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		dialog.setDefineListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter does not remove the item itself; the activity gets the stored
				// position and the whole list.
				activity.onDelete(deletePosition, schedules);
				dismissDialog();
			}
		});
		dialog.show();
	}
}
