/*
 * Bean of a device's firmware: the version it runs, the newest release, that release's change log
 * and an upgrade flag.
 */
package com.velravik.sdk.platform.entity.deviceinfo;

/**
 * The firmware a device runs and the newest release for it.
 */
public class FirmwareInfo {
    private String deviceId;
    private String romVersion;
    /**
     * Stored as text, so ordering versions needs parsing them, and none is done here.
     */
    private String newestRomVersion;
    private String romChangeLog;
    /**
     * Taken as given rather than worked out from the two versions; its getter is named
     * getNeedUpgrade, not isNeedUpgrade.
     */
    private boolean needUpgrade;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getNewestRomVersion() {
        return newestRomVersion;
    }

    public void setNewestRomVersion(String newestRomVersion) {
        this.newestRomVersion = newestRomVersion;
    }

    public String getRomChangeLog() {
        return romChangeLog;
    }

    public void setRomChangeLog(String romChangeLog) {
        this.romChangeLog = romChangeLog;
    }

    public boolean getNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

}
