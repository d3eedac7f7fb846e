/*
 * Orders PCT503ScheduleBean objects in ascending order of start time, compared as Integer values;
 * other argument types fail the cast.
 */
package com.app.owon.dialog;

import java.util.Comparator;

import owon.sdk.entity.PCT503ScheduleBean;

public class StartTimeComparator implements Comparator<Object> {

    public int compare(Object lhs, Object rhs) {
        PCT503ScheduleBean bean1 = (PCT503ScheduleBean) lhs;
        PCT503ScheduleBean bean2 = (PCT503ScheduleBean) rhs;
        return Integer.valueOf(bean1.getStartTime()).compareTo(Integer.valueOf(bean2.getStartTime()));
    }
}
