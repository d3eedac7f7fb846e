package com.velravik.firmupgrade.util;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;

/**
 * Which kind of firmware a device takes: a camera's own, or that of a hub's sub-device.
 */
public class UpgradeTypeUtil {
    public static final int TYPE_DEVICE = 0;
    public static final int TYPE_SUB_DEVICE = 1;

    public static int getUpgradeType(String deviceId) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        if (device != null && device.getHubDeviceId() != null && !device.getHubDeviceId().isEmpty()) {
            return TYPE_SUB_DEVICE;
        }
        return TYPE_DEVICE;
    }
}
