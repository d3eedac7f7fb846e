/*
 * Sends an in-process local broadcast that announces a forced logout, and tells whether a numeric
 * result code is one of a fixed set that calls for one.
 */
package com.velravik.sdk.forcelogout;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velravik.sdk.Velravik;

public class ForceLogoutUtil {
    public ForceLogoutUtil() {
        super();
    }

    public static void sentForceLogoutBroadcast() {
        Intent intent = new Intent("com.velravik.video.force_logout");
        LocalBroadcastManager.getInstance(Velravik.get().getBuilder().getContext()).sendBroadcast(intent);
    }

    /**
     * True only for 1001, 1005, 1007, 80009 and Integer.MAX_VALUE; for example, 1002 gives false.
     */
    public static boolean isForceLogout(int n) {
        boolean result;
        if(n != 1005 && n != 1001 && n != 1007 && n != 80009 && n != Integer.MAX_VALUE) {
            result = false;
        }
        else {
            result = true;
        }

        return result;
    }
}
