/*
 * Mutable bean for one schedule entry. The setters store values as given, so nothing here enforces
 * the "HH:mm:ss" form or start-before-end order. setWeek keeps the caller's list itself, not a
 * copy.
 */
package com.velravik.sdk.device.bean;

import com.velravik.sdk.device.constant.Weekday;
import java.util.List;

/**
 * One recording period of a camera: the week days and start/end as "HH:mm:ss".
 */
public class RecordPlan {
    private String planId;
    /**
     * Days the plan applies on, null until set; each Weekday also carries a 1-7 day value, with
     * Monday as 1.
     */
    private List<Weekday> week;
    private String start_time;
    private String end_time;
    /**
     * Defaults to false until set, and it is read through getStatus.
     */
    private boolean status;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public List<Weekday> getWeek() {
        return week;
    }

    public void setWeek(List<Weekday> week) {
        this.week = week;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}
