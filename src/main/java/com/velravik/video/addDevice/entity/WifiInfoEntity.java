package com.velravik.video.addDevice.entity;

/** A Wi-Fi network and its password, as the add-camera flow hands it to the camera. */
public class WifiInfoEntity {
    private String ssid;
    private String password;

    public WifiInfoEntity() {
    }

    public WifiInfoEntity(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
