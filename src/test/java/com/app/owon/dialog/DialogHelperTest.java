/*
 * Drives each picker that DialogHelper builds inside a Robolectric activity. Each test creates the
 * dialog with a listener that copies its arguments into the shared result or viewAll arrays, then
 * shows it. It then moves wheels or clicks arrow and button views found by id, and checks the
 * wheel positions, whether the dialog is still showing, and what the listener received. The arrays
 * are fields shared by all tests, so a test that checks a slot the listener might not write resets
 * that slot first. Listeners run inside performClick, so the asserts follow each click directly.
 */
package com.app.owon.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.app.CVMOREHOME.R;
import com.app.owon.widget.MessageDialog;
import com.app.owon.widget.wheelview.WheelView;
import com.wholeally.qysdk.QYDaysIndex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import owon.sdk.entity.TouSpecialDayBean;
import owon.sdk.entity.TouTimePeriodBean;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private Activity activity;
    private View anchor;
    /**
     * Six slots, enough for the widest callback (start and end year, month and day of the log date
     * dialog); each test reads only the slots its own listener fills.
     */
    private final int[] result = new int[6];
    /**
     * Holds the all flag the log date listener last received.
     */
    private final boolean[] viewAll = new boolean[1];

    @Before
    public void setUp() {
        // setup() brings the activity to a resumed, visible state, so dialogs built on it can be
        // shown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare view handed to the helpers that take one; it is never attached to a layout.
        anchor = new View(activity);
    }

    /**
     * Looks a wheel up by id in the dialog's content; the cast throws ClassCastException if the id
     * names another view type.
     */
    private static WheelView wheel(MessageDialog dialog, int id) {
        return (WheelView) dialog.findViewById(id);
    }

    /** The period's end time (minutes) starts the wheels; the arrows wrap the hour; Done reports hour and minute. */
    @Test
    public void timeDialogReportsTheWheels() {
        // 23 * 60 + 30 is 1410 minutes, which the helper must split into hour 23 and minute 30, as
        // the first two asserts check.
        MessageDialog dialog = DialogHelper.showTimeDialog(activity, new TouTimePeriodBean(0, 23 * 60 + 30, 0, "peak"), anchor,
                new DialogHelper.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(View v, int hour, int minute) {
                        result[0] = hour;
                        result[1] = minute;
                    }
                });
        dialog.show();
        assertEquals(23, wheel(dialog, R.id.wv_hour).getCurrentItem());
        assertEquals(30, wheel(dialog, R.id.wv_minute).getCurrentItem());
        // time_up moves the hour past 23, and the wheel wraps to 0 instead of stopping at the last
        // item.
        dialog.findViewById(R.id.time_up).performClick();
        assertEquals(0, wheel(dialog, R.id.wv_hour).getCurrentItem());
        // Setting the minute wheel directly acts as a user scroll, so Done must read the wheels'
        // current items, not the bean's value.
        wheel(dialog, R.id.wv_minute).setCurrentItem(45);
        dialog.findViewById(R.id.btn_define).performClick();
        // Done both dismisses the dialog and calls the listener, so the wrapped hour 0 and the
        // scrolled minute 45 must reach the callback.
        assertFalse(dialog.isShowing());
        assertEquals(0, result[0]);
        assertEquals(45, result[1]);
    }

    /**
     * Builds a log date dialog from 1-based months and days; the 1 after the anchor is the same
     * argument in every call here.
     */
    private MessageDialog logDates(int sy, int sm, int sd, int ey, int em, int ed) {
        return DialogHelper.showLogDateDialog(activity, anchor, 1, sy, sm, sd, ey, em, ed,
                new DialogHelper.OnLogDateSelectedListener() {
                    @Override
                    public void onLogDateSelected(View v, int startYear, int startMonth, int startDay,
                                                  int endYear, int endMonth, int endDay, boolean all) {
                        // Copies the dates in the order start year, month, day, end year, month,
                        // day, so result[0..5] can be compared as one string.
                        int[] r = {startYear, startMonth, startDay, endYear, endMonth, endDay};
                        System.arraycopy(r, 0, result, 0, 6);
                        viewAll[0] = all;
                    }
                });
    }

    /** Dates go in 1-based and come back 0-based; a start after the end is refused with a toast. */
    @Test
    public void logDateDialogChecksTheRange() {
        MessageDialog dialog = logDates(2016, 3, 5, 2016, 3, 10);
        dialog.show();
        dialog.findViewById(R.id.btn_define).performClick();
        assertFalse(dialog.isShowing());
        // Month 3 and days 5 and 10 come back as 2, 4 and 9: each month and day is lowered by one,
        // while the years stay as given.
        assertEquals("2016 2 4 2016 2 9", result[0] + " " + result[1] + " " + result[2] + " " + result[3] + " " + result[4] + " " + result[5]);
        assertFalse(viewAll[0]);

        // Clears the start year so that a 0 still there after the refused click proves the
        // listener was not called.
        result[0] = 0;
        MessageDialog reversed = logDates(2016, 3, 11, 2016, 3, 10);
        reversed.show();
        reversed.findViewById(R.id.btn_define).performClick();
        // Still showing: start day 11 is after end day 10 in the same month, so Done keeps the
        // dialog open and reports nothing.
        assertTrue(reversed.isShowing());
        assertEquals(0, result[0]);
        // ShadowToast records the latest toast, so the refusal text can be checked without a real
        // window.
        assertEquals(activity.getString(R.string.securitylist_date_error), ShadowToast.getTextOfLatestToast());
    }

    /** Moving the end month to February shortens the end day wheel only. */
    @Test
    public void endMonthLeavesTheStartDays() {
        // The dialog is never shown here; the test relies on setCurrentItem alone to rebuild the
        // day adapter.
        MessageDialog dialog = logDates(2016, 1, 31, 2016, 1, 31);
        // Item 1 on the 0-based month wheel is February, and 2016 is a leap year, so the end day
        // wheel drops to 29 entries.
        wheel(dialog, R.id.to_month).setCurrentItem(1);
        assertEquals(29, wheel(dialog, R.id.to_day).getAdapter().getItemsCount());
        // The start wheels still read January, so from_day keeps 31 items, and index 30 holds the
        // label 31.
        assertEquals(31, wheel(dialog, R.id.from_day).getAdapter().getItemsCount());
        assertEquals("31", wheel(dialog, R.id.from_day).getAdapter().getItem(30));
    }

    /** Month and day arrows wrap both ways (January down to December, day 1 down to the 31st); Save passes the name. */
    @Test
    public void specialDayArrowsWrapAndSave() {
        TouSpecialDayBean bean = new TouSpecialDayBean();
        // Month 0 and day 0 are 0-based, so the bean starts on January 1st.
        bean.setMonth(0);
        bean.setDay(0);
        bean.setName("New year");
        final String[] name = new String[1];
        MessageDialog dialog = DialogHelper.showSpecialDayDialog(activity, bean, new DialogHelper.OnSpecialDaySaveListener() {
            @Override
            public boolean onSpecialDaySave(View v, int month, int day, String dayName) {
                result[0] = month;
                result[1] = day;
                name[0] = dayName;
                return true;
            }
        });
        dialog.show();
        // Month down from January wraps to December, item 11; this layout reuses the wv_hour and
        // wv_minute ids for month and day.
        dialog.findViewById(R.id.month_down).performClick();
        assertEquals(11, wheel(dialog, R.id.wv_hour).getCurrentItem());
        // Day down from index 0 wraps to index 30, the 31st, because December has 31 days.
        dialog.findViewById(R.id.day_down).performClick();
        assertEquals(30, wheel(dialog, R.id.wv_minute).getCurrentItem());
        // Day up from the 31st wraps back to index 0.
        dialog.findViewById(R.id.day_up).performClick();
        assertEquals(0, wheel(dialog, R.id.wv_minute).getCurrentItem());
        ((EditText) dialog.findViewById(R.id.name_et)).setText(" Year end ");
        // Save trims the typed text, so the spaces around the name are gone in dayName; the
        // listener returns true and the dialog closes.
        dialog.findViewById(R.id.btn_define).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(11, result[0]);
        // Day 0 is the 1st left by day_up, not the 31st reached before it.
        assertEquals(0, result[1]);
        assertEquals("Year end", name[0]);
    }

    /** The 31st moved to a 30-day month by the month arrow is saved as the 30th. */
    @Test
    public void specialDayKeepsTheDayInsideTheMonth() {
        TouSpecialDayBean bean = new TouSpecialDayBean();
        bean.setMonth(2); // March
        bean.setDay(30); // the 31st
        MessageDialog dialog = DialogHelper.showSpecialDayDialog(activity, bean, new DialogHelper.OnSpecialDaySaveListener() {
            @Override
            public boolean onSpecialDaySave(View v, int month, int day, String dayName) {
                result[0] = month;
                result[1] = day;
                return true;
            }
        });
        dialog.show();
        // month_up moves March to April, which has 30 days, so the saved day index 30 must be
        // lowered to 29.
        dialog.findViewById(R.id.month_up).performClick();
        dialog.findViewById(R.id.btn_define).performClick();
        assertEquals(3, result[0]);
        assertEquals(29, result[1]);
    }

    /** The record filter preselects the given choice; a tapped row is reported on Done. */
    @Test
    public void logFilterReportsTheChoice() {
        // 99 is not a filter value, so the -1 checked below can only come from the listener.
        result[0] = 99;
        // Preselecting 1 and then tapping radio_all ensures that the value reported is the tapped
        // row, not the starting choice.
        MessageDialog dialog = DialogHelper.showLogFilterDialog(activity, anchor, 1, new DialogHelper.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(View v, int filter) {
                result[0] = filter;
            }
        });
        dialog.show();
        dialog.findViewById(R.id.radio_all).performClick();
        dialog.findViewById(R.id.btn_define).performClick();
        // radio_all is reported as -1.
        assertEquals(-1, result[0]);
        assertFalse(dialog.isShowing());
    }

    /** Days that have a recording turn the wheels red; Done reports the 0-based date. */
    @Test
    public void videoDateDialogMarksRecordedDays() {
        // The recording index uses 1-based fields: month 3, day 5 here is the same day the dialog
        // reports as month 2, day 4.
        QYDaysIndex.Day day = new QYDaysIndex.Day();
        day.setYear(2016);
        day.setMonth(3);
        day.setDay(5);
        ArrayList<QYDaysIndex.Day> days = new ArrayList<QYDaysIndex.Day>();
        days.add(day);
        // Opens on 0-based month 2, day 3, a day without a recording.
        MessageDialog dialog = DialogHelper.showVideoDateDialog(activity, days, 2016, 2, 3, new DialogHelper.OnDateClickListener() {
            @Override
            public void click(View v, int year, int month, int d) {
                result[0] = year;
                result[1] = month;
                result[2] = d;
            }
        });
        dialog.show();
        int red = activity.getResources().getColor(R.color.red);
        // Day item 4 is the 5th, the recorded day, so the wheel background must turn to the red
        // color resource.
        wheel(dialog, R.id.wv_day).setCurrentItem(4);
        assertEquals(red, ((android.graphics.drawable.ColorDrawable) wheel(dialog, R.id.wv_day).getBackground()).getColor());
        dialog.findViewById(R.id.btn_define).performClick();
        // Done reports the wheels' 0-based month and day, 2 and 4, while the recording said 3 and
        // 5.
        assertEquals("2016 2 4", result[0] + " " + result[1] + " " + result[2]);
    }

    /** The energy date picker starts on today and reports a 1-based month and day. */
    @Test
    public void energyDateDialogReportsOneBasedDate() {
        android.os.SystemClock.setCurrentTimeMillis(1457179200000L); // 2016-03-05 12:00 UTC
        // Takes no starting date, so the wheels start from the clock set above.
        MessageDialog dialog = DialogHelper.showEnergyDateDialog(activity, new DialogHelper.OnDateSelectedListener() {
            @Override
            public void onDateSelected(View v, int year, int month, int d) {
                result[0] = year;
                result[1] = month;
                result[2] = d;
            }
        });
        dialog.show();
        dialog.findViewById(R.id.btn_define).performClick();
        // Unlike the video picker, this one reports March 5th as month 3 and day 5.
        assertEquals("2016 3 5", result[0] + " " + result[1] + " " + result[2]);
    }
}
