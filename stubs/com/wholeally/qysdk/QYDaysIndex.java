// Stand-in for the wholeally camera SDK (com.wholeally.qysdk), a vendor device SDK that no registry
// serves: the days of a month on which a camera holds recordings.
package com.wholeally.qysdk;

import java.util.ArrayList;
import java.util.List;

public class QYDaysIndex {
    private final List<Day> days = new ArrayList<Day>();

    public List<Day> getDays() {
        return days;
    }

    /** Month and day are 1-based. */
    public static class Day {
        private int year;
        private int month;
        private int day;

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }
    }
}
