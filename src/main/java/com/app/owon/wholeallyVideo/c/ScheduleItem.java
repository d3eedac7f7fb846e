/*
 * Holds one schedule entry as three ints, a week value and a start and end time, with getters and
 * setters that only read or assign them; the class is Serializable with a fixed serialVersionUID.
 * Nothing here checks that the end follows the start or which units the ints use.
 */
package com.app.owon.wholeallyVideo.c;

import java.io.Serializable;

import owon.sdk.entity.BaseBean;

public class ScheduleItem extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int schedule_week;
    public int schedule_startTime;
    public int schedule_endTime;

    public int getSchedule_week() {
        return schedule_week;
    }

    public void setSchedule_week(int schedule_week) {
        this.schedule_week = schedule_week;
    }

    public int getSchedule_startTime() {
        return schedule_startTime;
    }

    public void setSchedule_startTime(int schedule_startTime) {
        this.schedule_startTime = schedule_startTime;
    }

    public int getSchedule_endTime() {
        return schedule_endTime;
    }

    public void setSchedule_endTime(int schedule_endTime) {
        this.schedule_endTime = schedule_endTime;
    }

}
