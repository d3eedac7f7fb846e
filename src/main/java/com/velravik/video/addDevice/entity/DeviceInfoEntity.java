package com.velravik.video.addDevice.entity;

/** A camera found by the LAN search. */
public class DeviceInfoEntity {
    private String deviceId;
    private String ip;

    public DeviceInfoEntity() {
    }

    public DeviceInfoEntity(String deviceId, String ip) {
        this.deviceId = deviceId;
        this.ip = ip;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
