package com.velravik.sdk.netstate.util;

import android.net.NetworkInfo;

/**
 * Names the network the phone is on, so that what was learnt on one network (e.g. a working port)
 * is not used on another.
 */
public class NetStateDetailUtil {
    private NetStateDetailUtil() {
    }

    public static String getCurrentNetId() {
        NetworkInfo info = NetStateBaseUtil.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String extra = info.getExtraInfo();
        return info.getTypeName() + (extra == null ? "" : ":" + extra);
    }
}
