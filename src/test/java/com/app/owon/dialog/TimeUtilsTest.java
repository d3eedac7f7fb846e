package com.app.owon.dialog;

import static org.junit.Assert.assertEquals;

import android.text.format.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    /** Seconds since 2000 and calendar fields convert both ways, across a leap day and a year end. */
    @Test
    public void secondsSince2000RoundTrip() {
        long leapDay = TimeUtils.toEpochSeconds2000(2004, 1, 29, 13, 14, 15);
        assertEquals((4 * 365 + 1 + 31 + 28) * 86400L + 13 * 3600 + 14 * 60 + 15, leapDay);
        Time t = TimeUtils.toTimeFrom2000(leapDay);
        assertEquals("2004-2-29 13:14:15", t.year + "-" + t.month + "-" + t.monthDay + " " + t.hour + ":" + t.minute + ":" + t.second);
        Time newYear = TimeUtils.toTimeFrom2000(TimeUtils.toEpochSeconds2000(2001, 0, 1, 0, 0, 0));
        assertEquals("2001-1-1", newYear.year + "-" + newYear.month + "-" + newYear.monthDay);
        Time from1970 = TimeUtils.toTimeFrom1970(946684800L + 86399);
        assertEquals("2000-1-1 23", from1970.year + "-" + from1970.month + "-" + from1970.monthDay + " " + from1970.hour);
    }

    /** Formatting shows the time at GMT+8 with a 1-based month, also when that moves into the next month. */
    @Test
    public void formatsAtGmtPlus8() {
        assertEquals("2000-01-01 08:00:00", TimeUtils.formatDateTime(0));
        long evening = TimeUtils.toEpochSeconds2000(2001, 0, 31, 20, 5, 9);
        assertEquals("2001-02-01 04:05:09", TimeUtils.formatDateTime(evening));
        assertEquals("04:05:09", TimeUtils.formatTime(evening));
    }

    /** Zone offsets in hours keep the sign on the minutes part. */
    @Test
    public void utcOffsetInHours() {
        assertEquals(5.5f, TimeUtils.getUtcOffset("Asia/Kolkata"), 0.001f);
        assertEquals(-9.5f, TimeUtils.getUtcOffset("Pacific/Marquesas"), 0.001f);
        assertEquals(0f, TimeUtils.getUtcOffset("UTC"), 0.001f);
    }
}
