/*
 * Builds picker dialogs for a time of day, a log date range, a named special day, log and alarm
 * filters, video dates, and energy dates, months and years, and returns each one for the caller to
 * show. Every method inflates a layout and fills WheelViews through adapters over string lists
 * built in place. Change listeners copy the wheel positions into static fields, and the define
 * button hands those fields to a caller-supplied listener, while cancel only dismisses. The static
 * date, time, filter and view-all fields are shared by all these dialogs, so each method resets
 * the ones it reads on entry, and two open dialogs would overwrite each other's selection. Months
 * are 0-based indices throughout, days are 0-based wheel indices, and years are full years placed
 * on the wheel at index year minus 2000.
 */
package com.app.owon.dialog;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.app.CVMOREHOME.R;
import com.app.owon.widget.MessageDialog;
import com.app.owon.widget.wheelview.WheelAdapter;
import com.app.owon.widget.wheelview.WheelChangeListener;
import com.app.owon.widget.wheelview.WheelView;
import com.wholeally.qysdk.QYDaysIndex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import owon.sdk.entity.TouSpecialDayBean;
import owon.sdk.entity.TouTimePeriodBean;

public class DialogHelper {

	/**
	 * Working selection of the time dialog, hour 0 to 23 and minute 0 to 59. The arrow buttons and
	 * wheel listeners write it, and the Done handler reads it, so whatever it holds at click time
	 * is what gets reported.
	 */
	protected static int hour, minute;

	/**
	 * Name entry of the most recently opened special-day dialog. The save handler reads this
	 * static rather than a local, so opening a second special-day dialog makes an earlier dialog's
	 * save read the newer field.
	 */
	private static EditText nameField;
	/**
	 * True while the log date dialog's view-all box is checked. In that state every date wheel in
	 * that dialog undoes its own movement. It is reset from the All argument each time that dialog
	 * opens.
	 */
	private static boolean viewAll=true;
	/**
	 * Selection of the log filter dialog: 1 for the first option, 0 for the second and -1 for all
	 * records. It starts at 1 and otherwise keeps what the last dialog left.
	 */
	private static int logFilter=1;
	/**
	 * Selection of the alarm filter dialog, with the same 1, 0 and -1 codes. As an uninitialised
	 * static int it starts at 0.
	 */
	private static int alarmFilter;

	
	/**
	 * Date selection shared by several dialogs. The log date dialog uses both ends, the video and
	 * energy dialogs use only the start fields, and the special-day dialog reuses startMonth and
	 * startDay. Years are full years, months run 0 to 11, and days hold the 0-based wheel index,
	 * so the 15th is stored as 14.
	 */
	private static int startYear,endYear;
	private static int startMonth,endMonth;
	private static int startDay,endDay;

    /**
     * The wheel listeners call this when a wheel moves, so they see the checkbox state at that
     * moment rather than the state when the dialog was built.
     */
    static boolean isViewAll() {
		return viewAll;
	}
	
    /**
     * on time selected listener
     */
    public interface OnTimeSelectedListener {
    	public void onTimeSelected(View v, int hour, int minute);
	}

    /**
     * show time picker dialog
     */
	public static MessageDialog showTimeDialog(final Context context, TouTimePeriodBean startBean,
			final View view, final OnTimeSelectedListener onListener) {
		// The bean's end time is read as minutes since midnight and split into wheel positions;
		// for example, 135 gives hour 2 and minute 15.
		int h,m;
		h = startBean.getEndTime()/60;
		m = startBean.getEndTime()%60;
		// Copied into the statics so the arrow buttons and the Done handler start from the bean's
		// time even if no wheel is touched.
		hour = h;
		minute = m;
		final MessageDialog dialog = new MessageDialog(context);
		View content = LayoutInflater.from(context).inflate(
				R.layout.dialog_time_wheel_layout, null);
		final WheelView wv_hour = (WheelView) content.findViewById(R.id.wv_hour);
		wv_hour.setVisibleItems(1);
		// Cyclic, so scrolling past the last hour continues at the first one.
		wv_hour.setCyclic(true);
		final WheelView wv_minute = (WheelView) content.findViewById(R.id.wv_minute);
		wv_minute.setCyclic(true);
		wv_minute.setVisibility(View.VISIBLE);
		wv_hour.setBackgroundColor(context.getResources().getColor(R.color.white));
		wv_minute.setBackgroundColor(context.getResources().getColor(R.color.white));
		ImageView hour_up,hour_down;
		hour_up = (ImageView) content.findViewById(R.id.time_up);
		hour_down = (ImageView) content.findViewById(R.id.time_down);
		// The up arrow steps the static hour and wraps 23 to 0 before moving the wheel, so the
		// index passed to setCurrentItem stays inside the 24 hour entries.
		hour_up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hour++;
				if (hour>23) {
					hour = 0;
				}
				wv_hour.setCurrentItem(hour);
			}
		});
		// The down arrow wraps 0 to 23 for the same reason before moving the wheel.
		hour_down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hour--;
				if (hour<0) {
					hour = 23;
				}
				wv_hour.setCurrentItem(hour);
				
			}
		});
		
		// hour
		final List<String> hours = new ArrayList<String>();
		// Two-digit labels: index 0 shows "00", 9 shows "09" and 10 shows "10", so each wheel
		// index equals the hour it displays.
		for (int i = 0; i <24; i++) {
			if (i<10) {
				hours.add("0"+i);
			}else {
				hours.add(""+i);
			}
		}

		// minute
		final List<String> minutes = new ArrayList<String>();
		// Minute labels use the same padding, giving 60 entries in which the index equals the
		// minute.
		for (int i = 0; i < 60; i++) {
			if (i<10) {
				minutes.add("0"+i);
			}else {
				minutes.add(""+i);
			}
		}
		// Adapter over the fixed hour list. getMaximumLength returns Integer.MAX_VALUE here, as it
		// does in every adapter in this class.
		final WheelAdapter hourListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return hours.size();
			}


			@Override
			public String getItem(int index) {
				return hours.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		final WheelAdapter minuteListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return minutes.size();
			}


			@Override
			public String getItem(int index) {
				return minutes.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		wv_hour.setAdapter(hourListAdapter);
		wv_minute.setAdapter(minuteListAdapter);
		// Starting positions come from the bean-derived h and m. They are set after the adapters
		// are attached, because a position indexes that adapter's items.
		wv_hour.setCurrentItem(h);
		wv_minute.setCurrentItem(m);
		wv_minute.setVisibility(View.VISIBLE);
		wv_minute.setVisibleItems(1);
		// The labels are listed in order from zero, so the new wheel index is the minute itself
		// and is stored unchanged. The hour listener below works the same way.
		wv_minute.addChangeListener(new WheelChangeListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				minute = newValue;
			}

		});
		wv_hour.addChangeListener(new WheelChangeListener() {

			@Override
			public void onChanged(WheelView wheel,  int oldValue, int newValue) {
				hour = newValue;
			}
		});
		dialog.setCustomContent(content);
		// Cancel clears the selected state of the view passed in and dismisses the dialog without
		// calling the listener.
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setSelected(false);
				dialog.dismiss();
			}
		});
		dialog.setDefineText(R.string.text_done);
		dialog.setDefineListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first and then reports the statics, so the listener receives the last
				// values written by either the arrows or the wheels. With a null listener the
				// button only closes the dialog.
				dialog.dismiss();
				if (onListener != null) {
					onListener.onTimeSelected(v, hour, minute);
				}
			}

		});
		return dialog;
	}
	
	public interface OnLogDateSelectedListener{
		/**
		 * Months and days arrive here as the 0-based values held in the static fields, not as the
		 * 1-based values this dialog accepts as input.
		 */
		public void onLogDateSelected(View v, int startYear, int startMonth, int startDay ,
				int endYear, int endMonth, int endDay,boolean viewALL);
	}
	/**
	 * show date picker dialog view log date 
	 */
	public static MessageDialog showLogDateDialog(final Context context,
			final View view, int All,int startYear, int startMonth, int startDay,int endYear, int endMonth, int endDay,
			final OnLogDateSelectedListener onListener) {
		// An All value of 0 turns view-all on, and any other value turns it off.
		if (All==0) {
			viewAll=true;
		}else {
			viewAll=false;
		}
		// A start year of 2000 means no range was supplied, and both ends then default to today.
		// Otherwise the incoming months and days are taken as 1-based and shifted to 0-based
		// indices, so month 3 day 15 becomes 2 and 14. Years are kept as given.
		if (startYear!=2000) {
		DialogHelper.endYear=endYear;
		DialogHelper.endMonth=endMonth-1;
		DialogHelper.endDay=endDay-1;
		DialogHelper.startYear=startYear;
		DialogHelper.startMonth=startMonth-1;
		DialogHelper.startDay=startDay-1;
		}else{
			// Time.month is already 0-based while monthDay is 1-based, so only the day is
			// decremented. The method parameters are overwritten here and then copied into the
			// statics.
			Time today=new Time();
			today.setToNow();
			endYear=today.year;
			endMonth=today.month;
			endDay=today.monthDay-1;
			startYear=today.year;
			startMonth=today.month;
			startDay=today.monthDay-1;
			DialogHelper.endYear=endYear;
			DialogHelper.endMonth=endMonth;
			DialogHelper.endDay=endDay;
			DialogHelper.startYear=startYear;
			DialogHelper.startMonth=startMonth;
			DialogHelper.startDay=startDay;
		}
		
		final MessageDialog dialog = new MessageDialog(context);
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_log_date_wheel_layout, null);
		// Each of the six wheels shows three rows and wraps around at its ends.
		final WheelView wv_start_month = (WheelView) content.findViewById(R.id.from_month);
		wv_start_month.setVisibleItems(3);
		wv_start_month.setCyclic(true);
		wv_start_month.setVisibility(View.VISIBLE);
		final WheelView wv_start_day = (WheelView) content.findViewById(R.id.from_day);
		wv_start_day.setVisibleItems(3);
		wv_start_day.setCyclic(true);
		wv_start_day.setVisibility(View.VISIBLE);
		final WheelView wv_start_year = (WheelView) content.findViewById(R.id.from_year);
		wv_start_year.setVisibleItems(3);
		wv_start_year.setCyclic(true);
		wv_start_year.setVisibility(View.VISIBLE);
		final WheelView wv_end_month = (WheelView) content.findViewById(R.id.to_month);
		wv_end_month.setVisibleItems(3);
		wv_end_month.setCyclic(true);
		wv_end_month.setVisibility(View.VISIBLE);
		final WheelView wv_end_day = (WheelView) content.findViewById(R.id.to_day);
		wv_end_day.setVisibleItems(3);
		wv_end_day.setCyclic(true);
		wv_end_day.setVisibility(View.VISIBLE);
		final WheelView wv_end_year = (WheelView) content.findViewById(R.id.to_year);
		wv_end_year.setVisibleItems(3);
		wv_end_year.setCyclic(true);
		wv_end_year.setVisibility(View.VISIBLE);
		CheckBox viewALL=(CheckBox) content.findViewById(R.id.view_all);
		// The checkbox starts from viewAll, and its listener writes viewAll back. The wheel
		// listeners consult that value on every change.
		if (viewAll) {
			viewALL.setChecked(true);
		}else {
			viewALL.setChecked(false);
		}
		viewALL.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				if (b) {
					viewAll=true;
				}else {
					viewAll=false;
				}
			}
		});
		wv_start_month.setBackgroundColor(context.getResources().getColor(R.color.white));
		wv_start_day.setBackgroundColor(context.getResources().getColor(R.color.white));
		wv_start_year.setBackgroundColor(context.getResources().getColor(R.color.white));
		wv_end_month.setBackgroundColor(context.getResources().getColor(R.color.white));
		wv_end_day.setBackgroundColor(context.getResources().getColor(R.color.white));
		wv_end_year.setBackgroundColor(context.getResources().getColor(R.color.white));
		
		// month
		final List<String> months = new ArrayList<String>();
		// Month names are added in calendar order, so a list index equals the 0-based month used
		// by the wheels and statics.
		months.add(context.getResources().getString(R.string.jan));
		months.add(context.getResources().getString(R.string.feb));
		months.add(context.getResources().getString(R.string.mar));
		months.add(context.getResources().getString(R.string.apr));
		months.add(context.getResources().getString(R.string.maymay));
		months.add(context.getResources().getString(R.string.jun));
		months.add(context.getResources().getString(R.string.jul));
		months.add(context.getResources().getString(R.string.aug));
		months.add(context.getResources().getString(R.string.sep));
		months.add(context.getResources().getString(R.string.oct));
		months.add(context.getResources().getString(R.string.nov));
		months.add(context.getResources().getString(R.string.dec));
		// day
		final List<String> days = new ArrayList<String>();
		// The day list is sized for the start month. Indexes 0, 2, 4, 6, 7, 9 and 11 get 31 days,
		// index 1 gets 29 in a leap year and 28 otherwise, and the rest get 30. Labels start at
		// "1", so the wheel index is the day minus one.
		if (DialogHelper.startMonth==0||DialogHelper.startMonth==2||DialogHelper.startMonth==4||DialogHelper.startMonth==6
				||DialogHelper.startMonth==7||DialogHelper.startMonth==9||DialogHelper.startMonth==11) {
			for (int i = 1; i < 32; i++) {
				days.add(""+i);
			}
		}else if (DialogHelper.startMonth==1) {
			// Leap test: a year divisible by 4, and either not divisible by 100 or divisible by
			// 400. 2000 passes, which gives 29 entries for February.
			if (DialogHelper.startYear%4==0&&(DialogHelper.startYear%100!=0||DialogHelper.startYear%400==0)) {
				for (int i = 1; i < 30; i++) {
					days.add(""+i);
				}
			}else {
				for (int i = 1; i < 29; i++) {
					days.add(""+i);
				}
			}
		}else {
			for (int i = 1; i < 31; i++) {
				days.add(""+i);
			}
		}
		// The end day wheel keeps its own copy, so refilling one side leaves the other's days.
		final List<String> endDays = new ArrayList<String>(days);
		// year
		final List<String> years = new ArrayList<String>();
		// Years 2000 through 2099, 100 entries. The wheel index is the year minus 2000, so 2015
		// sits at index 15.
		for (int i = 2000; i < 2100; i++) {
			years.add(""+i);
		}
		final WheelAdapter monthListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return months.size();
			}


			@Override
			public String getItem(int index) {
				return months.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		// Reads the days list live, so clearing and refilling that list changes what the start day
		// wheel shows. endDays starts as a copy sized for the start month and is rebuilt for the
		// end month only when an end wheel changes.
		final WheelAdapter dayListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return days.size();
			}


			@Override
			public String getItem(int index) {
				return days.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		// Same as the start day adapter but over endDays, so the start and end day wheels can show
		// different month lengths.
		final WheelAdapter endDayListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return endDays.size();
			}


			@Override
			public String getItem(int index) {
				return endDays.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		final WheelAdapter yearListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return years.size();
			}


			@Override
			public String getItem(int index) {
				return years.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		// The month and year lists never change, so one adapter of each serves both the start and
		// end wheels. Only the day wheels need separate adapters.
		wv_start_month.setAdapter(monthListAdapter);
		wv_start_day.setAdapter(dayListAdapter);
		wv_start_year.setAdapter(yearListAdapter);
		wv_end_month.setAdapter(monthListAdapter);
		wv_end_day.setAdapter(endDayListAdapter);
		wv_end_year.setAdapter(yearListAdapter);
		// Starting positions come from the statics set above; the year index is startYear minus
		// 2000.
		wv_start_month.setCurrentItem(DialogHelper.startMonth);
		wv_start_day.setCurrentItem(DialogHelper.startDay);
		wv_start_year.setCurrentItem(DialogHelper.startYear-2000);
		wv_end_month.setCurrentItem(DialogHelper.endMonth);
		wv_end_day.setCurrentItem(DialogHelper.endDay);
		wv_end_year.setCurrentItem(DialogHelper.endYear-2000);
		// While view-all is on, the wheel is set back to oldValue and a toast is shown, and the
		// change is not stored. The selfChanging flag stops a nested call, if the wheel reports
		// that snap-back as a change, from snapping back a second time. The other five date
		// listeners use the same guard.
		wv_start_month.addChangeListener(new WheelChangeListener() {
			private boolean selfChanging = false;

			@Override
			public void onChanged(WheelView wheel,  int oldValue, int newValue) {
				if (isViewAll()) {
					if (!selfChanging) {
						selfChanging = true;
						wv_start_month.setCurrentItem(oldValue);
					}
					selfChanging = false;
					ToastUtil2.show(context,context.getString(R.string.view_all_selected));
					return;
				}
				// With view-all off, the new month is stored and the shared days list is rebuilt
				// by the same month rules used at startup.
				DialogHelper.startMonth = newValue;
				if (DialogHelper.startMonth==0||DialogHelper.startMonth==2||DialogHelper.startMonth==4||
						DialogHelper.startMonth==6||DialogHelper.startMonth==7||DialogHelper.startMonth==9
						||DialogHelper.startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (DialogHelper.startMonth==1) {
					if (DialogHelper.startYear%4==0&&(DialogHelper.startYear%100!=0||DialogHelper.startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
						// If the day wheel's index lies beyond February's last index, 28 in a leap
						// year, startDay is pulled to that index. Otherwise startDay keeps its
						// earlier value.
						if (wv_start_day.getCurrentItem()>28) {
							DialogHelper.startDay = 28;
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
						// A non-leap February ends at index 27, so a wheel at index 29 or 30
						// brings startDay back to 27.
						if (wv_start_day.getCurrentItem()>27) {
							DialogHelper.startDay=27;
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
					// Thirty-day months end at index 29, so a day wheel at index 30 brings
					// startDay to 29. Months with 31 days need no clamp.
					if (wv_start_day.getCurrentItem()>29) {
						DialogHelper.startDay =29;
					}
				}
				// The day wheel is moved to startDay and the adapters are attached again, so the
				// wheels read the refilled list. postInvalidate then requests a redraw of the day
				// wheel.
				wv_start_day.setCurrentItem(DialogHelper.startDay);
				wv_start_month.setAdapter(monthListAdapter);
				wv_start_day.setAdapter(dayListAdapter);
				wv_start_year.setAdapter(yearListAdapter);
				wv_start_day.postInvalidate();
			}

		});
		// Stores the chosen day index and rebuilds the list for the current start month. No clamp
		// is done, because the index came from this wheel.
		wv_start_day.addChangeListener(new WheelChangeListener() {
			private boolean selfChanging = false;

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (isViewAll()) {
					if (!selfChanging) {
						selfChanging = true;
						wv_start_day.setCurrentItem(oldValue);
					}
					selfChanging = false;
					ToastUtil2.show(context, context.getString(R.string.view_all_selected));
					return;
				}
				DialogHelper.startDay = newValue;
				if (DialogHelper.startMonth==0||DialogHelper.startMonth==2||DialogHelper.startMonth==4||
						DialogHelper.startMonth==6||DialogHelper.startMonth==7||DialogHelper.startMonth==9
						||DialogHelper.startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (DialogHelper.startMonth==1) {
					if (DialogHelper.startYear%4==0&&(DialogHelper.startYear%100!=0||DialogHelper.startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
				}
				wv_start_day.setCurrentItem(DialogHelper.startDay);
				wv_start_month.setAdapter(monthListAdapter);
				wv_start_day.setAdapter(dayListAdapter);
				wv_start_year.setAdapter(yearListAdapter);
				wv_start_day.postInvalidate();
			}

		});
		// A year change only matters for February's length. Going from a leap year to a non-leap
		// year with the day wheel at index 28 sets startDay to 27.
		wv_start_year.addChangeListener(new WheelChangeListener() {
			private boolean selfChanging = false;

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (isViewAll()) {
					if (!selfChanging) {
						selfChanging = true;
						wv_start_year.setCurrentItem(oldValue);
					}
					selfChanging = false;
					ToastUtil2.show(context, context.getString(R.string.view_all_selected));
					return;
				}
				// Converts the wheel index back to a full year, so index 15 gives 2015.
				DialogHelper.startYear = newValue+2000;
				if (DialogHelper.startMonth==0||DialogHelper.startMonth==2||DialogHelper.startMonth==4||
						DialogHelper.startMonth==6||DialogHelper.startMonth==7||DialogHelper.startMonth==9
						||DialogHelper.startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (DialogHelper.startMonth==1) {
					if (DialogHelper.startYear%4==0&&(DialogHelper.startYear%100!=0||DialogHelper.startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
						if (wv_start_day.getCurrentItem()>28) {
							DialogHelper.startDay = 28;
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
						if (wv_start_day.getCurrentItem()>27) {
							DialogHelper.startDay=27;
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
					if (wv_start_day.getCurrentItem()>29) {
						DialogHelper.startDay =29;
					}
				}
				wv_start_day.setCurrentItem(DialogHelper.startDay);
				wv_start_month.setAdapter(monthListAdapter);
				wv_start_day.setAdapter(dayListAdapter);
				wv_start_year.setAdapter(yearListAdapter);
				wv_start_day.postInvalidate();
			}

		});
		// Mirror of the start month listener, working on endMonth, endDay, endDays and the end
		// wheels.
		wv_end_month.addChangeListener(new WheelChangeListener() {
			private boolean selfChanging = false;

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (isViewAll()) {
					if (!selfChanging) {
						selfChanging = true;
						wv_end_month.setCurrentItem(oldValue);
					}
					selfChanging = false;
					ToastUtil2.show(context, context.getString(R.string.view_all_selected));
					return;
				}
				DialogHelper.endMonth = newValue;
				if (DialogHelper.endMonth==0||DialogHelper.endMonth==2||DialogHelper.endMonth==4||
						DialogHelper.endMonth==6||DialogHelper.endMonth==7||DialogHelper.endMonth==9
						||DialogHelper.endMonth==11) {
					endDays.clear();
					for (int i = 1; i < 32; i++) {
						endDays.add(""+i);
					}
				}else if (DialogHelper.endMonth==1) {
					if (DialogHelper.endYear%4==0&&(DialogHelper.endYear%100!=0||DialogHelper.endYear%400==0)) {
						endDays.clear();
						for (int i = 1; i < 30; i++) {
							endDays.add(""+i);
						}
						if (wv_end_day.getCurrentItem()>28) {
							DialogHelper.endDay = 28;
						}
					}else {
						endDays.clear();
						for (int i = 1; i < 29; i++) {
							endDays.add(""+i);
						}
						if (wv_end_day.getCurrentItem()>27) {
							DialogHelper.endDay=27;
						}
					}
				}else {
					endDays.clear();
					for (int i = 1; i < 31; i++) {
						endDays.add(""+i);
					}
					if (wv_end_day.getCurrentItem()>29) {
						DialogHelper.endDay =29;
					}
				}
				// As on the start side, the end day wheel is repositioned, the adapters are
				// attached again so it reads the rebuilt endDays, and a redraw is requested.
				wv_end_day.setCurrentItem(DialogHelper.endDay);
				wv_end_month.setAdapter(monthListAdapter);
				wv_end_day.setAdapter(endDayListAdapter);
				wv_end_year.setAdapter(yearListAdapter);
				wv_end_day.postInvalidate();
			}

		});
		// Kept in a variable before registration. It mirrors the start day listener on the end
		// fields and does no clamping.
		final WheelChangeListener wl=new WheelChangeListener() {
			private boolean selfChanging = false;

			@Override
			public void onChanged(WheelView wheel,  int oldValue, int newValue) {
				if (isViewAll()) {
					if (!selfChanging) {
						selfChanging = true;
						wv_end_day.setCurrentItem(oldValue);
					}
					selfChanging = false;
					ToastUtil2.show(context, context.getString(R.string.view_all_selected));
					return;
				}
				DialogHelper.endDay = newValue;
				if (DialogHelper.endMonth==0||DialogHelper.endMonth==2||DialogHelper.endMonth==4||
						DialogHelper.endMonth==6||DialogHelper.endMonth==7||DialogHelper.endMonth==9
						||DialogHelper.endMonth==11) {
					endDays.clear();
					for (int i = 1; i < 32; i++) {
						endDays.add(""+i);
					}
				}else if (DialogHelper.endMonth==1) {
					if (DialogHelper.endYear%4==0&&(DialogHelper.endYear%100!=0||DialogHelper.endYear%400==0)) {
						endDays.clear();
						for (int i = 1; i < 30; i++) {
							endDays.add(""+i);
						}
					}else {
						endDays.clear();
						for (int i = 1; i < 29; i++) {
							endDays.add(""+i);
						}
					}
				}else {
					endDays.clear();
					for (int i = 1; i < 31; i++) {
						endDays.add(""+i);
					}
				}
				wv_end_day.setCurrentItem(DialogHelper.endDay);
				wv_end_month.setAdapter(monthListAdapter);
				wv_end_day.setAdapter(endDayListAdapter);
				wv_end_year.setAdapter(yearListAdapter);
				wv_end_day.postInvalidate();
			}

		};
		wv_end_day.addChangeListener(wl);
		// Mirror of the start year listener on the end fields. Only February's length depends on
		// endYear.
		wv_end_year.addChangeListener(new WheelChangeListener() {
			private boolean selfChanging = false;

			@Override
			public void onChanged(WheelView wheel,  int oldValue, int newValue) {
				if (isViewAll()) {
					if (!selfChanging) {
						selfChanging = true;
						wv_end_year.setCurrentItem(oldValue);
					}
					selfChanging = false;
					ToastUtil2.show(context, context.getString(R.string.view_all_selected));
					return;
				}
				DialogHelper.endYear = newValue+2000;
				if (DialogHelper.endMonth==0||DialogHelper.endMonth==2||DialogHelper.endMonth==4||
						DialogHelper.endMonth==6||DialogHelper.endMonth==7||DialogHelper.endMonth==9
						||DialogHelper.endMonth==11) {
					endDays.clear();
					for (int i = 1; i < 32; i++) {
						endDays.add(""+i);
					}
				}else if (DialogHelper.endMonth==1) {
					if (DialogHelper.endYear%4==0&&(DialogHelper.endYear%100!=0||DialogHelper.endYear%400==0)) {
						endDays.clear();
						for (int i = 1; i < 30; i++) {
							endDays.add(""+i);
						}
						if (wv_end_day.getCurrentItem()>28) {
							DialogHelper.endDay = 28;
						}
					}else {
						endDays.clear();
						for (int i = 1; i < 29; i++) {
							endDays.add(""+i);
						}
						if (wv_end_day.getCurrentItem()>27) {
							DialogHelper.endDay=27;
						}
					}
				}else {
					endDays.clear();
					for (int i = 1; i < 31; i++) {
						endDays.add(""+i);
					}
					if (wv_end_day.getCurrentItem()>29) {
						DialogHelper.endDay =29;
					}
				}
				wv_end_day.setCurrentItem(DialogHelper.endDay);
				wv_end_month.setAdapter(monthListAdapter);
				wv_end_day.setAdapter(endDayListAdapter);
				wv_end_year.setAdapter(yearListAdapter);
				wv_end_day.postInvalidate();
			}
		});
		dialog.setCustomContent(content);
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setSelected(false);
				dialog.dismiss();
			}
		});
		dialog.setDefineText(R.string.text_done);
		dialog.setDefineListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares the start day at 00:00:00 with the end day at 23:59:59, passing 1-based
				// days, so a range whose start and end fall on the same day is accepted. If the
				// start is later, a toast is shown and the dialog stays open. The check runs even
				// while view-all is on.
				if (TimeUtils.toEpochSeconds2000(DialogHelper.startYear, DialogHelper.startMonth, DialogHelper.startDay+1, 0, 0, 0)>
				TimeUtils.toEpochSeconds2000(DialogHelper.endYear, DialogHelper.endMonth, DialogHelper.endDay+1, 23, 59, 59)) {
					ToastUtil2.show(context, R.string.securitylist_date_error);
					return;
				}
				// When the check passes, the dialog closes before the listener receives the
				// 0-based statics and the current view-all flag.
				dialog.dismiss();
				if (onListener != null) {
					onListener.onLogDateSelected(v, DialogHelper.startYear, DialogHelper.startMonth,DialogHelper.startDay,
							DialogHelper.endYear,DialogHelper.endMonth,DialogHelper.endDay,isViewAll());
				}
			}

		});
		return dialog;
	}
	public interface OnSpecialDaySaveListener{
		/**
		 * Returning true lets the dialog close, and returning false keeps it open.
		 */
		public boolean onSpecialDaySave(View v, int month, int day, String dayName);
	}
	/**
	 * show special day dialog
	 */
	public static MessageDialog showSpecialDayDialog(final Context context, TouSpecialDayBean Bean,
			final OnSpecialDaySaveListener onListener) {
		// Day counts use the current calendar year, so February's length in this dialog follows
		// the device clock's year.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		final MessageDialog dialog = new MessageDialog(context);
		View content = LayoutInflater.from(context).inflate(
				R.layout.dialog_date_wheel_layout, null);
		// The layout's wheels with hour and minute ids hold the month and day in this dialog.
		final WheelView wv_month = (WheelView) content.findViewById(R.id.wv_hour);
		wv_month.setVisibleItems(1);
		wv_month.setCyclic(true);
		final WheelView wv_day = (WheelView) content.findViewById(R.id.wv_minute);
		wv_day.setCyclic(true);
		wv_day.setVisibility(View.VISIBLE);
		nameField=(EditText) content.findViewById(R.id.name_et);
		wv_month.setBackgroundColor(context.getResources().getColor(R.color.white));
		wv_day.setBackgroundColor(context.getResources().getColor(R.color.white));
		ImageView month_up,month_down,day_up,day_down;
		month_up = (ImageView) content.findViewById(R.id.month_up);
		month_down = (ImageView) content.findViewById(R.id.month_down);
		day_up = (ImageView) content.findViewById(R.id.day_up);
		day_down = (ImageView) content.findViewById(R.id.day_down);
		// With no bean, the dialog opens on the first month, the first day and an empty name.
		// Otherwise the bean's month and day are used directly as 0-based wheel indices.
		if (Bean==null) {
			startMonth=0;
			startDay=0;
			nameField.setText("");
		}else {
			startMonth=Bean.getMonth();
			startDay=Bean.getDay();
			nameField.setText(Bean.getName());
		}
		// Steps the month and wraps 11 to 0. If the day wheel's index is not below the new month's
		// day count, the wheel moves to that month's last index, so index 30 entering a 30-day
		// month goes to 29. startDay itself is not written here.
		month_up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startMonth++;
				if (startMonth>11) {
					startMonth = 0;
				}
				wv_month.setCurrentItem(startMonth);
				if (wv_day.getCurrentItem()>=daysInMonth(year, startMonth)) {
					wv_day.setCurrentItem(daysInMonth(year, startMonth)-1);
				}
			}
		});
		// Steps the month down and wraps 0 to 11. The day wheel is moved to the last index only
		// when its index is greater than the new month's day count.
		month_down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startMonth--;
				if (startMonth<0) {
					startMonth = 11;
				}
				wv_month.setCurrentItem(startMonth);
				if (wv_day.getCurrentItem()>daysInMonth(year, startMonth)) {
					wv_day.setCurrentItem(daysInMonth(year, startMonth)-1);
				}
			}
		});
		// Steps the day and wraps to 0 once it reaches the day count of the month shown on the
		// month wheel. In a 30-day month, index 29 goes to 0.
		day_up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startDay++;
				if (startDay>=daysInMonth(year, wv_month.getCurrentItem())) {
					startDay = 0;
				}
				wv_day.setCurrentItem(startDay);
				
			}
		});
		// Below 0 the day wraps to the last index of the month shown, which is 27 for February in
		// a non-leap year.
		day_down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startDay--;
				if (startDay<0) {
					startDay = daysInMonth(year, wv_month.getCurrentItem()) - 1;
				}
				wv_day.setCurrentItem(startDay);
			}
		});
		
		// month
		final List<String> months = new ArrayList<String>();
		// Labels run "01" to "12", so the index equals the 0-based month.
		for (int i = 1; i <=12; i++) {
			if (i<10) {
				months.add("0"+i);
			}else {
				months.add(""+i);
			}
		}
		final WheelAdapter monthListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return months.size();
			}


			@Override
			public String getItem(int index) {
				return months.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		// day, sized by the month currently shown
		final WheelAdapter dayListAdapter = new WheelAdapter() {
			@Override
			public int getItemsCount() {
				// The count is computed on each call from the month wheel's current item, so no
				// list needs refilling when the month changes.
				return daysInMonth(year, wv_month.getCurrentItem());
			}


			@Override
			public String getItem(int index) {
				// Zero-padded label for index plus one: index 0 shows "01", 8 shows "09" and 9
				// shows "10".
				int number = index+1;
				if (index<9) {
					return "0"+number;
				}else {
					return ""+number;
				}
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		wv_month.setAdapter(monthListAdapter);
		wv_day.setAdapter(dayListAdapter);
		// Opening positions come from the startMonth and startDay set from the bean above.
		wv_month.setCurrentItem(startMonth);
		wv_day.setCurrentItem(startDay);
		wv_day.setVisibility(View.VISIBLE);
		wv_day.setVisibleItems(1);
		// Keeps startDay in step with wheel scrolling so the save handler reports the day shown.
		wv_day.addChangeListener(new WheelChangeListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				startDay = newValue;
			}

		});
		wv_month.addChangeListener(new WheelChangeListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// When the day index is not below the new month's day count, it moves to the
				// last index. Otherwise the wheel is only redrawn so it picks up the new count.
				startMonth = newValue;
				if (wv_day.getCurrentItem()>=daysInMonth(year, startMonth)) {
					wv_day.setCurrentItem(daysInMonth(year, startMonth)-1);
				}else {
					wv_day.postInvalidate();
				}
			}
		});
		dialog.setCustomContent(content);
		dialog.setDefineText(R.string.text_save);
		// Passes the 0-based month, the 0-based day index and the trimmed name. The dialog closes
		// only when the listener returns true, and with no listener the button does nothing.
		dialog.setDefineListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onListener != null) {
					if (onListener.onSpecialDaySave(v, startMonth, startDay, nameField.getText().toString().trim())) {
						dialog.dismiss();
					}
				}
			}

		});
		return dialog;
	}

	public interface OnFilterSelectedListener{
		/**
		 * The filter argument carries the 1, 0 or -1 code of the chosen option.
		 */
		public void onFilterSelected(View v, int filter);
	}
	
	/**
	 * show log filter dialog 
	 */
	public static MessageDialog showLogFilterDialog(Context context,
			final View view, int filter,
			final OnFilterSelectedListener onListener) {
		final MessageDialog dialog = new MessageDialog(context);
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_log_radio_layout, null);
		final RadioButton one,two,all;
		one= (RadioButton) content.findViewById(R.id.radio_one);
		two= (RadioButton) content.findViewById(R.id.radio_two);
		all= (RadioButton) content.findViewById(R.id.radio_all);
		one.setText(context.getResources().getString(R.string.text_alerts));
		two.setText(context.getResources().getString(R.string.text_non_alerts));
		all.setText(context.getResources().getString(R.string.text_all_records));
		// The incoming filter chooses which option shows the selected drawable and seeds
		// logFilter. Any other value leaves the layout's drawables as they are and logFilter at
		// its previous value, which Done would then report.
		switch (filter) {
		case 1:
			one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
			two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			logFilter=1;
			break;
		case 0:
			one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
			all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			logFilter=0;
			break;
		case -1:
			one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
			logFilter=-1;
			break;
		default:
			break;
		}
		// Selection is shown through left compound drawables rather than checked state. Each click
		// redraws all three buttons and records its own code.
		one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
				two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				logFilter=1;
			}
		});
		two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
				all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				logFilter=0;
			}
		});
		all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
				logFilter=-1;
			}
		});
		dialog.setCustomContent(content);
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setSelected(false);
				dialog.dismiss();
			}
		});
		dialog.setDefineText(R.string.text_done);
		dialog.setDefineListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is reported and the dialog dismissed only when a listener was given.
				// Without a listener, Done leaves the dialog open.
				if (onListener != null) {
					onListener.onFilterSelected(v, logFilter);
					dialog.dismiss();
				}
			}
		});
		return dialog;
	}
	/**
	 * show alarm filter dialog 
	 */
	public static MessageDialog showAlarmFilterDialog(Context context,
			final View view, int filter,
			final OnFilterSelectedListener onListener) {
		// Same layout and behaviour as the log filter dialog, but with arm and disarm labels, and
		// the result is kept in alarmFilter.
		final MessageDialog dialog = new MessageDialog(context);
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_log_radio_layout, null);
		final RadioButton one,two,all;
		one= (RadioButton) content.findViewById(R.id.radio_one);
		two= (RadioButton) content.findViewById(R.id.radio_two);
		all= (RadioButton) content.findViewById(R.id.radio_all);
		one.setText(context.getResources().getString(R.string.text_arm));
		two.setText(context.getResources().getString(R.string.text_disarming));
		all.setText(context.getResources().getString(R.string.text_all_records));
		// Seeds alarmFilter the same way. An unlisted value keeps the previous alarmFilter and the
		// layout's default drawables.
		switch (filter) {
		case 1:
			one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
			two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			alarmFilter=1;
			break;
		case 0:
			one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
			all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			alarmFilter=0;
			break;
		case -1:
			one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
			all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
			alarmFilter=-1;
			break;
		default:
			break;
		}
		one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
				two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				alarmFilter=1;
			}
		});
		two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
				all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				alarmFilter=0;
			}
		});
		all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				one.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_bg, 0, 0, 0);
				all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_select_bg, 0, 0, 0);
				alarmFilter=-1;
			}
		});
		dialog.setCustomContent(content);
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setSelected(false);
				dialog.dismiss();
			}
		});
		dialog.setDefineText(R.string.text_done);
		dialog.setDefineListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onListener != null) {
					onListener.onFilterSelected(v, alarmFilter);
					dialog.dismiss();
				}
			}

		});
		return dialog;
	}
	
	public interface OnDateClickListener{
		public void click(View v,int year,int month,int day);
	}
	/**
	 * show video date dialog; dates that have a record are marked red
	 */
	public static MessageDialog showVideoDateDialog(final Context context,final ArrayList<QYDaysIndex.Day> date,int y,int m,int d,  
			final OnDateClickListener onListener) {
		// y, m and d are used directly as the year, the 0-based month and the 0-based day index.
		startYear=y;
		startMonth=m;
		startDay=d;
		final MessageDialog dialog = new MessageDialog(context);
		 View content = LayoutInflater.from(context).inflate(R.layout.dialog_date_wheel_video_layout, null);
		final WheelView wv_month = (WheelView) content.findViewById(R.id.wv_month);
		wv_month.setVisibleItems(3);
		wv_month.setCyclic(true);
		wv_month.setVisibility(View.VISIBLE);
		final WheelView wv_day = (WheelView) content.findViewById(R.id.wv_day);
		wv_day.setVisibleItems(3);
		wv_day.setCyclic(true);
		wv_day.setVisibility(View.VISIBLE);
		final WheelView wv_year = (WheelView) content.findViewById(R.id.wv_year);
		wv_year.setVisibleItems(3);
		wv_year.setCyclic(true);
		wv_year.setVisibility(View.VISIBLE);
		
		// month
		final List<String> months = new ArrayList<String>();
		months.add(context.getResources().getString(R.string.jan));
		months.add(context.getResources().getString(R.string.feb));
		months.add(context.getResources().getString(R.string.mar));
		months.add(context.getResources().getString(R.string.apr));
		months.add(context.getResources().getString(R.string.maymay));
		months.add(context.getResources().getString(R.string.jun));
		months.add(context.getResources().getString(R.string.jul));
		months.add(context.getResources().getString(R.string.aug));
		months.add(context.getResources().getString(R.string.sep));
		months.add(context.getResources().getString(R.string.oct));
		months.add(context.getResources().getString(R.string.nov));
		months.add(context.getResources().getString(R.string.dec));
		
		// The shown date is checked once on opening, so a date with a record starts red.
		if (hasRecordOn(startYear, startMonth, startDay,date)) {
			wv_month.setBackgroundColor(context.getResources().getColor(R.color.red));
			wv_day.setBackgroundColor(context.getResources().getColor(R.color.red));
			wv_year.setBackgroundColor(context.getResources().getColor(R.color.red));
		}
		// day
		final List<String> days = new ArrayList<String>();
		// The day list is sized for the start month by the same month and leap-year rules as the
		// log date dialog.
		if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||startMonth==9||startMonth==11) {
			for (int i = 1; i < 32; i++) {
				days.add(""+i);
			}
		}else if (startMonth==1) {
			if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
				for (int i = 1; i < 30; i++) {
					days.add(""+i);
				}
			}else {
				for (int i = 1; i < 29; i++) {
					days.add(""+i);
				}
			}
		}else {
			for (int i = 1; i < 31; i++) {
				days.add(""+i);
			}
		}
		// year
		final List<String> years = new ArrayList<String>();
		for (int i = 2000; i < 2100; i++) {
			years.add(""+i);
		}
		
		final WheelAdapter monthListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return months.size();
			}


			@Override
			public String getItem(int index) {
				return months.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		final WheelAdapter dayListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return days.size();
			}


			@Override
			public String getItem(int index) {
				return days.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		final WheelAdapter yearListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return years.size();
			}


			@Override
			public String getItem(int index) {
				return years.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		wv_month.setAdapter(monthListAdapter);
		wv_day.setAdapter(dayListAdapter);
		wv_year.setAdapter(yearListAdapter);
		// Positions are set after the adapters are attached; the year index is startYear minus
		// 2000.
		wv_month.setCurrentItem(startMonth);
		wv_day.setCurrentItem(startDay);
		wv_year.setCurrentItem(startYear-2000);
		// On a month change the month is stored, the day list rebuilt and startDay clamped as in
		// the log date dialog. All three wheels are then colored red when the new date has a
		// record and transparent when it has none.
		wv_month.addChangeListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				startMonth = newValue;
				if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||startMonth==9
						||startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (startMonth==1) {
					if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>28) {
							startDay = 28;
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>27) {
							startDay=27;
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
					if (wv_day.getCurrentItem()>29) {
						startDay =29;
					}
				}
				// The day wheel is moved to the possibly clamped startDay before the record check,
				// so the color reflects the date after clamping. hasRecordOn receives the 0-based
				// month and day and converts them itself.
				wv_day.setCurrentItem(startDay);
				if (hasRecordOn(startYear, startMonth, startDay,date)) {
					wv_month.setBackgroundColor(context.getResources().getColor(R.color.red));
					wv_day.setBackgroundColor(context.getResources().getColor(R.color.red));
					wv_year.setBackgroundColor(context.getResources().getColor(R.color.red));
				}else {
					wv_month.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					wv_day.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					wv_year.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				}
				wv_month.setAdapter(monthListAdapter);
				wv_day.setAdapter(dayListAdapter);
				wv_year.setAdapter(yearListAdapter);
				wv_day.postInvalidate();
			}
		});
		// A day change rebuilds the list without clamping and checks the record color again for
		// the new day.
		wv_day.addChangeListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				startDay = newValue;
				if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||
						startMonth==9||startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (startMonth==1) {
					if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
				}
				
				wv_day.setCurrentItem(startDay);
				if (hasRecordOn(startYear, startMonth, startDay,date)) {
					wv_month.setBackgroundColor(context.getResources().getColor(R.color.red));
					wv_day.setBackgroundColor(context.getResources().getColor(R.color.red));
					wv_year.setBackgroundColor(context.getResources().getColor(R.color.red));
				}else {
					wv_month.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					wv_day.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					wv_year.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				}
				wv_month.setAdapter(monthListAdapter);
				wv_day.setAdapter(dayListAdapter);
				wv_year.setAdapter(yearListAdapter);
				wv_day.postInvalidate();
			}
		});
		// A year change can alter February's length, so the clamp and the record color are redone
		// as on a month change.
		wv_year.addChangeListener(new WheelChangeListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				startYear = newValue+2000;
				if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||startMonth==9
						||startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (startMonth==1) {
					if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>28) {
							startDay = 28;
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>27) {
							startDay=27;
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
					if (wv_day.getCurrentItem()>29) {
						startDay =29;
					}
				}
				wv_day.setCurrentItem(startDay);
				if (hasRecordOn(startYear, startMonth, startDay,date)) {
					wv_month.setBackgroundColor(context.getResources().getColor(R.color.red));
					wv_day.setBackgroundColor(context.getResources().getColor(R.color.red));
					wv_year.setBackgroundColor(context.getResources().getColor(R.color.red));
				}else {
					wv_month.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					wv_day.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					wv_year.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				}
				wv_month.setAdapter(monthListAdapter);
				wv_day.setAdapter(dayListAdapter);
				wv_year.setAdapter(yearListAdapter);
				wv_day.postInvalidate();
			}
		});
		dialog.setCustomContent(content);
		// Cancel only dismisses, because this dialog has no anchor view to deselect.
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setDefineText(R.string.text_done);
		dialog.setDefineListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the statics as held: the full year, the 0-based month and the 0-based
				// day index.
				dialog.dismiss();
				if (onListener != null) {
					onListener.click(v, startYear, startMonth, startDay);
				}
			}

		});
		return dialog;
	}
	/**
	 * show video date dialog
	 */
	public static MessageDialog showPlainVideoDateDialog(final Context context,int y,int m,int d,  
			final OnDateClickListener onListener) {
		// Same wheels and day rules as the video date dialog, but without record coloring.
		startYear=y;
		startMonth=m;
		startDay=d;
		final MessageDialog dialog = new MessageDialog(context);
		 View content = LayoutInflater.from(context).inflate(R.layout.dialog_date_wheel_video_layout, null);
		final WheelView wv_month = (WheelView) content.findViewById(R.id.wv_month);
		wv_month.setVisibleItems(3);
		wv_month.setCyclic(true);
		wv_month.setVisibility(View.VISIBLE);
		final WheelView wv_day = (WheelView) content.findViewById(R.id.wv_day);
		wv_day.setVisibleItems(3);
		wv_day.setCyclic(true);
		wv_day.setVisibility(View.VISIBLE);
		final WheelView wv_year = (WheelView) content.findViewById(R.id.wv_year);
		wv_year.setVisibleItems(3);
		wv_year.setCyclic(true);
		wv_year.setVisibility(View.VISIBLE);
		
		// month
		final List<String> months = new ArrayList<String>();
		months.add(context.getResources().getString(R.string.jan));
		months.add(context.getResources().getString(R.string.feb));
		months.add(context.getResources().getString(R.string.mar));
		months.add(context.getResources().getString(R.string.apr));
		months.add(context.getResources().getString(R.string.maymay));
		months.add(context.getResources().getString(R.string.jun));
		months.add(context.getResources().getString(R.string.jul));
		months.add(context.getResources().getString(R.string.aug));
		months.add(context.getResources().getString(R.string.sep));
		months.add(context.getResources().getString(R.string.oct));
		months.add(context.getResources().getString(R.string.nov));
		months.add(context.getResources().getString(R.string.dec));
		
		// day
		final List<String> days = new ArrayList<String>();
		if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||startMonth==9||startMonth==11) {
			for (int i = 1; i < 32; i++) {
				days.add(""+i);
			}
		}else if (startMonth==1) {
			if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
				for (int i = 1; i < 30; i++) {
					days.add(""+i);
				}
			}else {
				for (int i = 1; i < 29; i++) {
					days.add(""+i);
				}
			}
		}else {
			for (int i = 1; i < 31; i++) {
				days.add(""+i);
			}
		}
		// year
		final List<String> years = new ArrayList<String>();
		for (int i = 2000; i < 2100; i++) {
			years.add(""+i);
		}
		
		final WheelAdapter monthListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return months.size();
			}


			@Override
			public String getItem(int index) {
				return months.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		final WheelAdapter dayListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return days.size();
			}


			@Override
			public String getItem(int index) {
				return days.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		final WheelAdapter yearListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return years.size();
			}


			@Override
			public String getItem(int index) {
				return years.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		wv_month.setAdapter(monthListAdapter);
		wv_day.setAdapter(dayListAdapter);
		wv_year.setAdapter(yearListAdapter);
		wv_month.setCurrentItem(startMonth);
		wv_day.setCurrentItem(startDay);
		wv_year.setCurrentItem(startYear-2000);
		// Month listener kept in a variable before registration. It rebuilds the list and clamps
		// startDay as the other dialogs do.
		WheelChangeListener wl= new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				startMonth = newValue;
				if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||startMonth==9
						||startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (startMonth==1) {
					if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>28) {
							startDay = 28;
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>27) {
							startDay=27;
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
					if (wv_day.getCurrentItem()>29) {
						startDay =29;
					}
				}
				wv_day.setCurrentItem(startDay);
				wv_month.setAdapter(monthListAdapter);
				wv_day.setAdapter(dayListAdapter);
				wv_year.setAdapter(yearListAdapter);
				wv_day.postInvalidate();
			}
		};
		wv_month.addChangeListener(wl);
		// Stores the day index and rebuilds the list for the current month. No clamp is needed,
		// because the index came from this wheel.
		wv_day.addChangeListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				startDay = newValue;
				if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||
						startMonth==9||startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (startMonth==1) {
					if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
				}
				wv_day.setCurrentItem(startDay);
				wv_month.setAdapter(monthListAdapter);
				wv_day.setAdapter(dayListAdapter);
				wv_year.setAdapter(yearListAdapter);
				wv_day.postInvalidate();
			}
		});
		// On a year change February's length may change, so the clamp runs as on a month change.
		// Leaving a leap year with the wheel at index 28 sets startDay to 27.
		wv_year.addChangeListener(new WheelChangeListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				startYear = newValue+2000;
				if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||startMonth==9
						||startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (startMonth==1) {
					if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>28) {
							startDay = 28;
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>27) {
							startDay=27;
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
					if (wv_day.getCurrentItem()>29) {
						startDay =29;
					}
				}
				wv_day.setCurrentItem(startDay);
				wv_month.setAdapter(monthListAdapter);
				wv_day.setAdapter(dayListAdapter);
				wv_year.setAdapter(yearListAdapter);
				wv_day.postInvalidate();
			}
		});
		dialog.setCustomContent(content);
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setDefineText(R.string.text_done);
		dialog.setDefineListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the 0-based month and day index unchanged, like the video date dialog.
				dialog.dismiss();
				if (onListener != null) {
					onListener.click(v, startYear, startMonth, startDay);
				}
			}

		});
		return dialog;
	}	
	public interface OnDateSelectedListener{
		public void onDateSelected(View v, int year, int month,int day);
	}
	/**
	 * show energy DateDialog
	 */
	public static MessageDialog showEnergyDateDialog(final Context context,
			final OnDateSelectedListener onListener) {
		// Opens on the device's current date. The month is already 0-based from Time, and the day
		// is reduced by one to a wheel index.
		Time today=new Time();
		today.setToNow();
		startYear=today.year;
		startMonth=today.month;
		startDay=today.monthDay-1;
		
		final MessageDialog dialog = new MessageDialog(context);
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_date_wheel_energy_layout, null);
		final WheelView wv_month = (WheelView) content.findViewById(R.id.wv_month);
		wv_month.setVisibleItems(3);
		wv_month.setCyclic(true);
		wv_month.setVisibility(View.VISIBLE);
		final WheelView wv_day = (WheelView) content.findViewById(R.id.wv_day);
		wv_day.setVisibleItems(3);
		wv_day.setCyclic(true);
		wv_day.setVisibility(View.VISIBLE);
		final WheelView wv_year = (WheelView) content.findViewById(R.id.wv_year);
		wv_year.setVisibleItems(3);
		wv_year.setCyclic(true);
		wv_year.setVisibility(View.VISIBLE);
		
		// month
		final List<String> months = new ArrayList<String>();
		months.add(context.getResources().getString(R.string.jan));
		months.add(context.getResources().getString(R.string.feb));
		months.add(context.getResources().getString(R.string.mar));
		months.add(context.getResources().getString(R.string.apr));
		months.add(context.getResources().getString(R.string.maymay));
		months.add(context.getResources().getString(R.string.jun));
		months.add(context.getResources().getString(R.string.jul));
		months.add(context.getResources().getString(R.string.aug));
		months.add(context.getResources().getString(R.string.sep));
		months.add(context.getResources().getString(R.string.oct));
		months.add(context.getResources().getString(R.string.nov));
		months.add(context.getResources().getString(R.string.dec));
		
		// day
		final List<String> days = new ArrayList<String>();
		if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||startMonth==9||startMonth==11) {
			for (int i = 1; i < 32; i++) {
				days.add(""+i);
			}
		}else if (startMonth==1) {
			if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
				for (int i = 1; i < 30; i++) {
					days.add(""+i);
				}
			}else {
				for (int i = 1; i < 29; i++) {
					days.add(""+i);
				}
			}
		}else {
			for (int i = 1; i < 31; i++) {
				days.add(""+i);
			}
		}
		// year
		final List<String> years = new ArrayList<String>();
		for (int i = 2000; i < 2100; i++) {
			years.add(""+i);
		}
		
		final WheelAdapter monthListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return months.size();
			}


			@Override
			public String getItem(int index) {
				return months.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		final WheelAdapter dayListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return days.size();
			}


			@Override
			public String getItem(int index) {
				return days.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		final WheelAdapter yearListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return years.size();
			}


			@Override
			public String getItem(int index) {
				return years.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		wv_month.setAdapter(monthListAdapter);
		wv_day.setAdapter(dayListAdapter);
		wv_year.setAdapter(yearListAdapter);
		wv_month.setCurrentItem(startMonth);
		// Starting positions are today's month, today's day index and today's year minus 2000.
		wv_day.setCurrentItem(startDay);
		wv_year.setCurrentItem(startYear-2000);
		wv_month.addChangeListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				startMonth = newValue;
				if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||startMonth==9
						||startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (startMonth==1) {
					if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>28) {
							startDay = 28;
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>27) {
							startDay=27;
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
					if (wv_day.getCurrentItem()>29) {
						startDay =29;
					}
				}
				// As in the other dialogs, the day wheel is repositioned and the adapters are
				// attached again so it reads the rebuilt list.
				wv_day.setCurrentItem(startDay);
				wv_month.setAdapter(monthListAdapter);
				wv_day.setAdapter(dayListAdapter);
				wv_year.setAdapter(yearListAdapter);
				wv_day.postInvalidate();
			}
		});
		wv_day.addChangeListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				startDay = newValue;
				if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||
						startMonth==9||startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (startMonth==1) {
					if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
				}
				wv_day.setCurrentItem(startDay);
				wv_month.setAdapter(monthListAdapter);
				wv_day.setAdapter(dayListAdapter);
				wv_year.setAdapter(yearListAdapter);
				wv_day.postInvalidate();
			}
		});
		wv_year.addChangeListener(new WheelChangeListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				startYear = newValue+2000;
				if (startMonth==0||startMonth==2||startMonth==4||startMonth==6||startMonth==7||startMonth==9
						||startMonth==11) {
					days.clear();
					for (int i = 1; i < 32; i++) {
						days.add(""+i);
					}
				}else if (startMonth==1) {
					if (startYear%4==0&&(startYear%100!=0||startYear%400==0)) {
						days.clear();
						for (int i = 1; i < 30; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>28) {
							startDay = 28;
						}
					}else {
						days.clear();
						for (int i = 1; i < 29; i++) {
							days.add(""+i);
						}
						if (wv_day.getCurrentItem()>27) {
							startDay=27;
						}
					}
				}else {
					days.clear();
					for (int i = 1; i < 31; i++) {
						days.add(""+i);
					}
					if (wv_day.getCurrentItem()>29) {
						startDay =29;
					}
				}
				wv_day.setCurrentItem(startDay);
				wv_month.setAdapter(monthListAdapter);
				wv_day.setAdapter(dayListAdapter);
				wv_year.setAdapter(yearListAdapter);
				wv_day.postInvalidate();
			}
		});
		dialog.setCustomContent(content);
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setDefineText(R.string.text_done);
		dialog.setDefineListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onListener != null) {
					// Unlike the video dialogs, the month and day are converted to 1-based values
					// before reporting, so indices 0 and 14 arrive as 1 and 15.
					onListener.onDateSelected(v, startYear, startMonth+1, startDay+1);
				}
			}

		});
		return dialog;
	}
	public interface OnMonthYearSelectedListener{
		public void onMonthYearSelected(View v, int year,int month);
	}
	/**
	 * show energy MonthDialog
	 */
	public static MessageDialog showEnergyMonthDialog(final Context context,
			final OnMonthYearSelectedListener onListener) {
		// Opens on the current year and 0-based month. There is no day wheel, so there is no day
		// list or clamping.
		Time today=new Time();
		today.setToNow();
		startYear=today.year;
		startMonth=today.month;
		
		final MessageDialog dialog = new MessageDialog(context);
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_month_wheel_energy_layout, null);
		final WheelView wv_month = (WheelView) content.findViewById(R.id.wv_month);
		wv_month.setVisibleItems(3);
		wv_month.setCyclic(true);
		wv_month.setVisibility(View.VISIBLE);
		final WheelView wv_year = (WheelView) content.findViewById(R.id.wv_year);
		wv_year.setVisibleItems(3);
		wv_year.setCyclic(true);
		wv_year.setVisibility(View.VISIBLE);
		
		// month
		final List<String> months = new ArrayList<String>();
		months.add(context.getResources().getString(R.string.jan));
		months.add(context.getResources().getString(R.string.feb));
		months.add(context.getResources().getString(R.string.mar));
		months.add(context.getResources().getString(R.string.apr));
		months.add(context.getResources().getString(R.string.maymay));
		months.add(context.getResources().getString(R.string.jun));
		months.add(context.getResources().getString(R.string.jul));
		months.add(context.getResources().getString(R.string.aug));
		months.add(context.getResources().getString(R.string.sep));
		months.add(context.getResources().getString(R.string.oct));
		months.add(context.getResources().getString(R.string.nov));
		months.add(context.getResources().getString(R.string.dec));
		
		
		// year
		final List<String> years = new ArrayList<String>();
		for (int i = 2000; i < 2100; i++) {
			years.add(""+i);
		}
		
		final WheelAdapter monthListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return months.size();
			}


			@Override
			public String getItem(int index) {
				return months.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		final WheelAdapter yearListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return years.size();
			}


			@Override
			public String getItem(int index) {
				return years.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		wv_month.setAdapter(monthListAdapter);
		wv_year.setAdapter(yearListAdapter);
		wv_month.setCurrentItem(startMonth);
		wv_year.setCurrentItem(startYear-2000);
		wv_month.addChangeListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Stores the month and attaches both fixed adapters again; neither list changes.
				startMonth = newValue;
				wv_month.setAdapter(monthListAdapter);
				wv_year.setAdapter(yearListAdapter);
			}
		});
		wv_year.addChangeListener(new WheelChangeListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				startYear = newValue+2000;
				wv_month.setAdapter(monthListAdapter);
				wv_year.setAdapter(yearListAdapter);
			}
		});
		dialog.setCustomContent(content);
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setDefineText(R.string.text_done);
		dialog.setDefineListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onListener != null) {
					// The month is reported 1-based, so index 11 arrives as 12.
					onListener.onMonthYearSelected(v, startYear, startMonth+1);
				}
			}

		});
		return dialog;
	}
	public interface OnYearSelectedListener{
		public void onYearSelected(View v, int year);
	}
	/**
	 * show energy YearDialog
	 */
	public static MessageDialog showEnergyYearDialog(final Context context,
			final OnYearSelectedListener onListener) {
		// Opens on the current year.
		Time today=new Time();
		today.setToNow();
		startYear=today.year;
		
		final MessageDialog dialog = new MessageDialog(context);
		View content = LayoutInflater.from(context).inflate(R.layout.dialog_year_wheel_energy_layout, null);
		// The wheel held in wv_month is the layout's year wheel and is the only wheel this dialog
		// uses.
		final WheelView wv_month = (WheelView) content.findViewById(R.id.wv_year);
		wv_month.setVisibleItems(3);
		wv_month.setCyclic(true);
		wv_month.setVisibility(View.VISIBLE);
		
		
		// month
		final List<String> months = new ArrayList<String>();
		months.add(context.getResources().getString(R.string.jan));
		months.add(context.getResources().getString(R.string.feb));
		months.add(context.getResources().getString(R.string.mar));
		months.add(context.getResources().getString(R.string.apr));
		months.add(context.getResources().getString(R.string.maymay));
		months.add(context.getResources().getString(R.string.jun));
		months.add(context.getResources().getString(R.string.jul));
		months.add(context.getResources().getString(R.string.aug));
		months.add(context.getResources().getString(R.string.sep));
		months.add(context.getResources().getString(R.string.oct));
		months.add(context.getResources().getString(R.string.nov));
		months.add(context.getResources().getString(R.string.dec));
		
		
		// year
		final List<String> years = new ArrayList<String>();
		for (int i = 2000; i < 2100; i++) {
			years.add(""+i);
		}
		
		final WheelAdapter yearListAdapter = new WheelAdapter() {

			@Override
			public int getItemsCount() {
				return years.size();
			}


			@Override
			public String getItem(int index) {
				return years.get(index);
			}


			@Override
			public int getMaximumLength() {
				return Integer.MAX_VALUE;
			}

		};
		wv_month.setAdapter(yearListAdapter);
		wv_month.setCurrentItem(startYear-2000);
		wv_month.addChangeListener(new WheelChangeListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the wheel index back to a full year, index 0 being 2000.
				startYear = newValue+2000;
				wv_month.setAdapter(yearListAdapter);
			}
		});
		dialog.setCustomContent(content);
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setDefineText(R.string.text_done);
		dialog.setDefineListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onListener != null) {
					onListener.onYearSelected(v, startYear);
				}
			}

		});
		return dialog;
	}
	/**
	 * Sets the calendar to day 1 of the given 0-based month in the given year, then rolls the day
	 * field back by one. roll wraps within the month without changing month or year, so it lands
	 * on the last day, and that day's number is the day count. Month 1 of 2000 yields 29, and
	 * month 3 yields 30.
	 */
	public static int daysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.roll(Calendar.DAY_OF_MONTH, -1);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		return dayOfMonth;
	}

	/**
	 * Takes a 0-based month and day index and compares them as 1-based values with each entry,
	 * returning at the first match. A null list yields false. Month 2 day 14 matches an entry with
	 * month 3 and day 15.
	 */
	public static boolean hasRecordOn(int year, int month, int day,ArrayList<QYDaysIndex.Day> date) {
		if (date==null) {
			return false;
		}
		for (int i = 0; i < date.size(); i++) {
			if (date.get(i).getYear() == year&&date.get(i).getMonth()==month+1&&date.get(i).getDay()==day+1) {
				return true;
			}
		}
		return false;
	}

	public interface OnItemsSelectedListener{
		public void onItemsSelected(View v, List<Map<String, Object>> items);
	}

	public interface OnValuesSelectedListener{
		public void onValuesSelected(View v, int first, int second, int third);
	}

}
