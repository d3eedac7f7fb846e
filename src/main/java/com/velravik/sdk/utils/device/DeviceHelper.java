package com.velravik.sdk.utils.device;

import android.text.TextUtils;

import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.entity.device.Device;

/**
 * Questions about a device of the account: whose it is, and whether it hangs off a hub.
 */
public class DeviceHelper {
    private DeviceHelper() {
    }

    /** The owner's alias, or the owner's id when the owner has none. */
    public static String getDeviceOwnerAlias(Device device) {
        if (device == null) {
            return "";
        }
        return TextUtils.isEmpty(device.getOwnerAlias()) ? String.valueOf(device.getOwnerId()) : device.getOwnerAlias();
    }

    /** True when the logged-in user owns the device (false for a device shared with them). */
    public static boolean isMyDevice(Device device) {
        if (device == null) {
            return false;
        }
        String userId = UserCache.getCache().getUser().getUserId();
        return TextUtils.isEmpty(device.getOwnerId()) || device.getOwnerId().equals(userId);
    }

    public static boolean isSubDevice(Device device) {
        return device != null && !TextUtils.isEmpty(device.getHubDeviceId());
    }

    /** Closes the connections to every camera (the stand-in keeps none open). */
    public static void closeAll() {
    }
}
