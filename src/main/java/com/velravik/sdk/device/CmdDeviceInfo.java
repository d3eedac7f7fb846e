package com.velravik.sdk.device;

/**
 * What the device SDK needs to reach one camera.
 */
public class CmdDeviceInfo {
    private String deviceId;
    private String password;

    public CmdDeviceInfo(String deviceId, String password) {
        this.deviceId = deviceId;
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPassword() {
        return password;
    }

}
