/*
 * Bean for one device's summary. DynamicService collects one per requested device, in request
 * order, into the list it emits. Each field is filled only through its setter and starts at its
 * Java default.
 */
package com.velravik.sdk.dynamic;

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;

/**
 * Summary of a device's messages: how many are unread and the latest one.
 */
public class GetMergedDevMsgAbstractResult {
    /**
     * Lets a caller match a summary to its device without relying on list order.
     */
    private String deviceId;
    /**
     * Defaults to 0 until set.
     */
    private int unreadCount;
    /**
     * A long timestamp of the latest message; nothing here fixes its unit.
     */
    private long lastMsgTime;
    /**
     * Null until set.
     */
    private PushMsgType lastMsgType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public PushMsgType getLastMsgType() {
        return lastMsgType;
    }

    public void setLastMsgType(PushMsgType lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

}
