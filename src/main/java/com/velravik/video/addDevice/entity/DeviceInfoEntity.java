package com.velravik.video.addDevice.entity;

/** A camera found by the LAN search. */
public class DeviceInfoEntity {
    private String deviceId;
    private String ip;
    private String ownerAccount;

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

    /** The account the camera is bound to, when known; empty or null when it is free. */
    public String getOwnerAccount() {
        return ownerAccount;
    }
}
