/*
 * Orders PCT503ScheduleBean objects in ascending order of column name, compared as Integer values;
 * any other argument type fails the cast with ClassCastException.
 */
package com.app.owon.dialog;

import java.util.Comparator;

import owon.sdk.entity.PCT503ScheduleBean;

public class ColumnNameComparator implements Comparator<Object> {

    /**
     * 比较两个PCT503ScheduleBean对象的大小
     */
    @Override
    public int compare(Object lhs,Object rhs) {
        PCT503ScheduleBean bean1 = (PCT503ScheduleBean) lhs;
        PCT503ScheduleBean bean2 = (PCT503ScheduleBean) rhs;
        return Integer.valueOf(bean1.getColumnname()).compareTo(Integer.valueOf(bean2.getColumnname()));
    }
}
