/*
 * Bean for one message inside GetMergedDevMsgResponse's list. Each field is filled only through
 * its setter, so strings and msgType start null and the numbers and read flag start at 0 or false.
 */
package com.velravik.sdk.dynamic;

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;

/**
 * One message of a device (alarm or event), as kept by the platform.
 */
public class MergedDevMsg {
    /**
     * A string id, the same type as the ids that DynamicService.deleteDeviceMsg takes.
     */
    private String msgId;
    private String deviceId;
    /**
     * Kept separate from deviceId; the two strings are set independently.
     */
    private String alarmDeviceId;
    private PushMsgType msgType;
    /**
     * A long timestamp whose unit is not fixed here.
     */
    private long createTime;
    /**
     * Defaults to false and is read through getRead.
     */
    private boolean read;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAlarmDeviceId() {
        return alarmDeviceId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public PushMsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(PushMsgType msgType) {
        this.msgType = msgType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

}
