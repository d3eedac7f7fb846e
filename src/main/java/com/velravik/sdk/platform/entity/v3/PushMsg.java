/*
 * Bean of one pushed alarm: the alarm kind, its time, the device it was reported for and the
 * device that raised it.
 */
package com.velravik.sdk.platform.entity.v3;

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;

/**
 * An alarm message pushed for a device (the alarm device may be a sub-device of deviceId).
 */
public class PushMsg {
    /**
     * May differ from deviceId when a sub-device raised the alarm; DeviceDao.findDeviceById can
     * give a name for either id while the device list is not loaded.
     */
    private String alarmDeviceId;
    private String deviceId;
    private PushMsgType msgType;
    private long time;

    public String getAlarmDeviceId() {
        return alarmDeviceId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public PushMsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(PushMsgType msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
