/*
 * Checks two comparators over thermostat schedule beans. Rows built with numeric strings are
 * sorted first by start time and then by column name, and each order must follow the numbers the
 * strings spell. Plain JUnit with no Android runtime.
 */
package com.app.owon.dialog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import owon.sdk.entity.PCT503ScheduleBean;

public class ScheduleComparatorTest {

    private static PCT503ScheduleBean bean(String column, String start) {
        PCT503ScheduleBean b = new PCT503ScheduleBean();
        b.setColumnname(column);
        b.setStartTime(start);
        return b;
    }

    /** Thermostat schedule rows sort by their numbers, not their text ("9" before "10"). */
    @Test
    public void schedulesSortNumerically() {
        List<PCT503ScheduleBean> rows = new ArrayList<PCT503ScheduleBean>();
        rows.add(bean("10", "600"));
        rows.add(bean("2", "1200"));
        rows.add(bean("9", "90"));
        // As text, 600 would sort before 90; numerically, 90 comes first.
        Collections.sort(rows, new StartTimeComparator());
        assertEquals("90 600 1200", rows.get(0).getStartTime() + " " + rows.get(1).getStartTime() + " " + rows.get(2).getStartTime());
        // Sorts the same list again by column name; text order would give 10, 2, 9.
        Collections.sort(rows, new ColumnNameComparator());
        assertEquals("2 9 10", rows.get(0).getColumnname() + " " + rows.get(1).getColumnname() + " " + rows.get(2).getColumnname());
    }
}
