/*
 * Process-wide in-memory store of the last firmware check, keyed by account and device id joined
 * with a slash. Both methods are synchronized on the class, so a save on the IO thread and a read
 * elsewhere do not overlap.
 */
package com.velravik.firmupgrade.helper;

import android.content.Context;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The firmware facts of the last check, per account and device. Type 1 reads the version the
 * device runs, type 0 the newest release.
 */
public class FirmwaveHelper {
    public static final int TYPE_LATEST = 0;
    public static final int TYPE_CURRENT = 1;

    private static final Map<String, DevFirmwaveInfo> checked = new HashMap<>();

    public static synchronized void save(String account, DevFirmwaveInfo info) {
        // A second save for the same account and device replaces the first.
        checked.put(account + "/" + info.getDeviceId(), info);
    }

    public static synchronized DevFirmwaveInfo getDevFirmwaveInfoByType(Context context, String account, String deviceId, int type) {
        DevFirmwaveInfo info = checked.get(account + "/" + deviceId);
        if (info == null) {
            return null;
        }
        // Returns a new object holding copies of the strings, so the stored entry cannot be
        // changed through it. The release chosen by type goes into the current slot: TYPE_CURRENT
        // copies the installed one, any other type copies the newest.
        DevFirmwaveInfo one = new DevFirmwaveInfo();
        one.setDeviceId(deviceId);
        one.setNeedUpgrade(info.isNeedUpgrade());
        DevFirmwaveInfo.FirmwaveInfo rom = type == TYPE_CURRENT ? info.getCurrentFirmwaveInfo() : info.getNewestFirmwaveInfo();
        one.getCurrentFirmwaveInfo().setRomVersion(rom.getRomVersion());
        one.getCurrentFirmwaveInfo().setRomChangeLog(rom.getRomChangeLog());
        one.getNewestFirmwaveInfo().setRomVersion(info.getNewestFirmwaveInfo().getRomVersion());
        one.getNewestFirmwaveInfo().setRomChangeLog(info.getNewestFirmwaveInfo().getRomChangeLog());
        return one;
    }
}
