/*
 * Formats the current time with SimpleDateFormat, and converts between calendar fields and second
 * counts from 2000-01-01 or 1970-01-01. The from-seconds converters split off the time of day,
 * then walk forward one day at a time through a month-length table, using the leap table for
 * February in leap years. The formatters shift the input by eight hours before converting and
 * zero-pad each field. Other helpers build an epoch instant in the stored area's time zone and
 * give a zone's current UTC offset as fractional hours.
 */
package com.app.owon.dialog;

import android.content.Context;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import owon.sdk.util.PreferenceStore;

public class TimeUtils {
    public static String getChineseDateTime() {
        // Each call creates its own SimpleDateFormat, so no formatter is shared between threads;
        // the default locale and time zone apply.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy年MM月dd日  HH:mm:ss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String getHourMinute() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "HH:mm");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String formatCurrentTime(String pattern) {
        // pattern must use valid SimpleDateFormat syntax; otherwise the constructor throws
        // IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static long getEpochSeconds(Context context, int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Reads the area saved in the owon_info preferences and uses it as the time zone ID.
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
        PreferenceStore store = new PreferenceStore(context,
                "owon_info");
        String currentArea = store.getArea();
        calendar.setTimeZone(TimeZone.getTimeZone(currentArea));
        // month is zero-based, as Calendar expects. Milliseconds are not set, so they keep the
        // current instant's value and are dropped by the division by 1000.
        calendar.set(year, month, day, hour, minute, second);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 将自2000/1/1 0:0:0起的秒数转换为标准时间（月份从1开始）
     *
     * @param secondS 自2000/1/1起的秒数
     */
    public static Time toTimeFrom2000(long secondS) {
        int[] day = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};//非闰年平年月天数
        int[] dayRun = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};//闰年月天数
        // Splits the input into whole days and the seconds left in the day: 90061 seconds give 1
        // day and 3661 seconds, which is 01:01:01.
        long temps = secondS / (24 * 60 * 60);
        long tempss = secondS - temps * (24 * 60 * 60);
        int hour = (int) (tempss / 3600);
        int minuteCur = (int) ((tempss - hour * 3600) / 60);
        int secondCur = (int) (tempss - hour * 3600 - minuteCur * 60);
        int y = 2000;
        // flg marks a leap year. It starts at 1 because 2000 is a leap year, and it is recomputed
        // with the Gregorian rule at each year rollover.
        int flg = 1;
        int m = 1;
        int d = 1;
        // Advances one day per iteration, so the cost grows with the day count, about 365
        // iterations per year. One day from the start gives 2000-01-02 and 31 days give
        // 2000-02-01. Negative input skips the loop and gives negative time fields.
        for (long i = 0; i < temps; i++) {
            if (flg != 0) {
                //判断是否为闰年，是便是366天,否则就365
                if (m == 2) {
                    // Only February differs between the two tables: 29 days here against 28.
                    if (dayRun[m - 1] == d) {
                        m++;
                        d = 1;
                    } else {
                        d++;
                    }
                } else {
                    if (day[m - 1] == d) {
                        m++;
                        d = 1;
                    } else {
                        d++;
                    }
                }
            } else {
                //判断是否为闰年，是便是366天,否则就365
                if (m == 2) {
                    if (day[m - 1] == d) {
                        m++;
                        d = 1;
                    } else {
                        d++;
                    }
                } else {
                    if (day[m - 1] == d) {
                        m++;
                        d = 1;
                    } else {
                        d++;
                    }
                }
            }
            // Month 13 means December has just ended, so the year rolls over and the leap flag is
            // set for the new year.
            if (13 == m) {
                y++;
                m = 1;
                flg = (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) ? 1 : 0;
            }
        }
        Time time = new Time();
        time.year = y;
        // The month is stored one-based, and formatDateTime prints it as it is.
        time.month = m;
        time.monthDay = d;
        time.hour = hour;
        time.minute = minuteCur;
        time.second = secondCur;
        return time;
    }

    /**
     * 将自1970/1/1 0:0:0起的秒数转换为标准时间（月份从1开始）
     *
     * @param secondS 自1970/1/1起的秒数
     */
    public static Time toTimeFrom1970(long secondS) {
        int[] day = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};//非闰年平年月天数
        int[] dayRun = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};//闰年月天数
        // Uses the same day walk as toTimeFrom2000, but from 1970-01-01, which is not a leap year,
        // so flg starts at 0. For example, 86400 seconds give 1970-01-02 00:00:00.
        long temps = secondS / (24 * 60 * 60);
        long tempss = secondS - temps * (24 * 60 * 60);
        int hour = (int) (tempss / 3600);
        int minuteCur = (int) ((tempss - hour * 3600) / 60);
        int secondCur = (int) (tempss - hour * 3600 - minuteCur * 60);
        int y = 1970;
        int flg = 0;//1970年不是闰年
        int m = 1;
        int d = 1;
        for (long i = 0; i < temps; i++) {
            if (flg != 0) {
                //判断是否为闰年，是便是366天,否则就365
                if (m == 2) {
                    if (dayRun[m - 1] == d) {
                        m++;
                        d = 1;
                    } else {
                        d++;
                    }
                } else {
                    if (day[m - 1] == d) {
                        m++;
                        d = 1;
                    } else {
                        d++;
                    }
                }
            } else {
                //判断是否为闰年，是便是366天,否则就365
                if (m == 2) {
                    if (day[m - 1] == d) {
                        m++;
                        d = 1;
                    } else {
                        d++;
                    }
                } else {
                    if (day[m - 1] == d) {
                        m++;
                        d = 1;
                    } else {
                        d++;
                    }
                }
            }
            if (13 == m) {
                y++;
                m = 1;
                flg = (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) ? 1 : 0;
            }
        }
        Time time = new Time();
        time.year = y;
        time.month = m;
        time.monthDay = d;
        time.hour = hour;
        time.minute = minuteCur;
        time.second = secondCur;
        return time;
    }

    /**
     * 将年月日时分秒转换为自2000/1/1 0:0:0起的秒数
     *
     * @param month 从0开始的月份
     */
    public static long toEpochSeconds2000(int year, int month, int day, int hour, int minute, int second) {
        int beforeYear = year - 2000;
        int currMonth = month + 1;
        // Counts the days in the whole years since 2000, taking every fourth year from 2000 as
        // leap. Year 2005 gives 5 × 365 + (5 - 1) / 4 + 1 = 1827, and years up to 2000 give 0.
        int beforeYearDay = beforeYear < 1 ? 0 : beforeYear * 365 + (beforeYear - 1) / 4 + 1;//间隔年天数
        int sumCurrYear = 0;//计算当前年总天数
        // Each case holds the number of days before the first of that month, and leap years add
        // one from March on. A month outside 0 to 11 returns 0.
        if ((year % 4 == 0 && (year % 100 != 0 || year % 400 == 0))) {
            switch (currMonth) {
                case 1: sumCurrYear = 0;
                    break;
                case 2: sumCurrYear = 31;
                    break;
                case 3: sumCurrYear = 60;
                    break;
                case 4: sumCurrYear = 91;
                    break;
                case 5: sumCurrYear = 121;
                    break;
                case 6: sumCurrYear = 152;
                    break;
                case 7: sumCurrYear = 182;
                    break;
                case 8: sumCurrYear = 213;
                    break;
                case 9: sumCurrYear = 244;
                    break;
                case 10: sumCurrYear = 274;
                    break;
                case 11: sumCurrYear = 305;
                    break;
                case 12: sumCurrYear = 335;
                    break;
                default:
                    return 0;
            }
        } else {
            switch (currMonth) {
                case 1: sumCurrYear = 0;
                    break;
                case 2: sumCurrYear = 31;
                    break;
                case 3: sumCurrYear = 59;
                    break;
                case 4: sumCurrYear = 90;
                    break;
                case 5: sumCurrYear = 120;
                    break;
                case 6: sumCurrYear = 151;
                    break;
                case 7: sumCurrYear = 181;
                    break;
                case 8: sumCurrYear = 212;
                    break;
                case 9: sumCurrYear = 243;
                    break;
                case 10: sumCurrYear = 273;
                    break;
                case 11: sumCurrYear = 304;
                    break;
                case 12: sumCurrYear = 334;
                    break;
                default:
                    return 0;
            }
        }
        // Worked case: 1 March 2001 (year 2001, month 2, day 1) gives 366 + 59 + 0 = 425 days,
        // which is 36,720,000 seconds.
        int sumCurrMonth = day - 1;//计算当前月总天数
        int totalDay = beforeYearDay + sumCurrYear + sumCurrMonth;
        // No time zone is applied; the fields are counted as given.
        return totalDay * 24 * 60 * 60 + hour * 60 * 60 + minute * 60 + second;
    }

    public static String formatTime(long secondS) {
        // Adds eight hours so that seconds read as UTC print as UTC+8 wall-clock time; only the
        // time of day is kept.
        Time time = toTimeFrom2000(secondS + 8 * 60 * 60); // GMT+8:00
        String hour;
        String minute;
        String second;
        // Each field is padded to two digits, so 1 h 5 min 9 s gives 01:05:09.
        if (time.hour < 10) {
            hour = "0" + time.hour;
        } else {
            hour = "" + time.hour;
        }
        if (time.minute < 10) {
            minute = "0" + time.minute;
        } else {
            minute = "" + time.minute;
        }
        if (time.second < 10) {
            second = "0" + time.second;
        } else {
            second = "" + time.second;
        }
        String time2 = hour + ":" + minute + ":" + second;
        return time2;
    }

    /**
     * 格式化时间戳
     */
    public static String formatDateTime(long secondS) {
        // Uses the same eight-hour shift as formatTime, so 0 seconds gives 2000-01-01 08:00:00.
        Time time = toTimeFrom2000(secondS + 8 * 60 * 60); // GMT+8:00
        String year;
        String mouth;
        String day;
        String hour;
        String minute;
        String second;

        year = "" + time.year;
        if (time.month < 10) {
            mouth = "0" + time.month;
        } else {
            mouth = "" + time.month;
        }
        if (time.monthDay < 10) {
            day = "0" + time.monthDay;
        } else {
            day = "" + time.monthDay;
        }
        if (time.hour < 10) {
            hour = "0" + time.hour;
        } else {
            hour = "" + time.hour;
        }
        if (time.minute < 10) {
            minute = "0" + time.minute;
        } else {
            minute = "" + time.minute;
        }
        if (time.second < 10) {
            second = "0" + time.second;
        } else {
            second = "" + time.second;
        }

        String time2 = year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second;

        return time2;
    }

    /**
     * 根据时区名称获取对应的偏移值
     *
     * @param timeZoneId 时区名称
     */
    public static float getUtcOffset(String timeZoneId) {
        // TimeZone.getTimeZone gives GMT for an unknown ID, so such input yields 0.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        // The offset is taken at the current instant, so any daylight saving in effect now is
        // included.
        long date = Calendar.getInstance().getTimeInMillis();
        int offset = timeZone.getOffset(date);
        int offsetAbs = Math.abs(offset);
        int hour = offsetAbs / (60 * 60 * 1000);
        int min = offsetAbs / (60 * 1000) % 60;
        float ret;
        // Hours and minutes come from the absolute offset, and the sign is applied afterwards. For
        // example, UTC-03:30 is -12,600,000 ms, giving hour 3 and min 30, so the result is -3.0 -
        // 0.5 = -3.5.
        if (offset < 0) {
            ret = Float.valueOf("-" + String.valueOf(hour) + ".0") - (float) (min / 60.0);
        } else {
            ret = Float.valueOf(String.valueOf(hour) + ".0") + (float) (min / 60.0);
        }
        return ret;
    }
}
