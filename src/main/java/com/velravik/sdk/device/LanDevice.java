/*
 * Plain mutable bean: all three strings start null, and each setter stores its value as given, so
 * nothing here checks the id, the IP text or the network name.
 */
package com.velravik.sdk.device;

/**
 * A camera found on the phone's Wi-Fi network.
 */
public class LanDevice {
    private String deviceId;
    private String ip;
    private String ssid;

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

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

}
