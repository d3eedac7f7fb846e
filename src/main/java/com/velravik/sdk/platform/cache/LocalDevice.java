package com.velravik.sdk.platform.cache;

/**
 * A device as stored on the phone: its id and the name the user gave it.
 */
public class LocalDevice {
    private final String deviceId;
    private final String likename;

    public LocalDevice(String deviceId, String likename) {
        this.deviceId = deviceId;
        this.likename = likename;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLikename() {
        return likename;
    }
}
