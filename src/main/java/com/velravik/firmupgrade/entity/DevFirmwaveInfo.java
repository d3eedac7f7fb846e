/*
 * Plain data holder that pairs a device id and an upgrade flag with two release records, one for
 * the installed firmware and one for the newest.
 */
package com.velravik.firmupgrade.entity;

/**
 * A device's firmware: the version it runs and the newest release, and whether it should upgrade.
 */
public class DevFirmwaveInfo {
    private String deviceId;
    private boolean needUpgrade;
    /**
     * Both release records are created with the object and have no setters, so they are never null
     * and callers fill them in place through the getters.
     */
    private FirmwaveInfo currentFirmwaveInfo = new FirmwaveInfo();
    private FirmwaveInfo newestFirmwaveInfo = new FirmwaveInfo();

    /** One firmware release. */
    public static class FirmwaveInfo {
        /**
         * Version string as given; no format is checked here.
         */
        private String romVersion;
        private String romChangeLog;

        public String getRomVersion() {
            return romVersion;
        }

        public void setRomVersion(String romVersion) {
            this.romVersion = romVersion;
        }

        public String getRomChangeLog() {
            return romChangeLog;
        }

        public void setRomChangeLog(String romChangeLog) {
            this.romChangeLog = romChangeLog;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public FirmwaveInfo getCurrentFirmwaveInfo() {
        return currentFirmwaveInfo;
    }

    public FirmwaveInfo getNewestFirmwaveInfo() {
        return newestFirmwaveInfo;
    }
}
