package com.velravik.video.addDevice.entity;

/** A camera found by the LAN search. */
public class DeviceInfoEntity {
    private String deviceId;
    private String ip;

    public DeviceInfoEntity(String deviceId, String ip) {
        this.deviceId = deviceId;
        this.ip = ip;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIp() {
        return ip;
    }
}
