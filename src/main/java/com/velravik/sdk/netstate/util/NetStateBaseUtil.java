/*
 * Reads the phone's active network through the system ConnectivityManager, using the context held
 * by the SDK's builder.
 */
package com.velravik.sdk.netstate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velravik.sdk.Velravik;

public class NetStateBaseUtil {
    private NetStateBaseUtil() {
    }

    public static NetworkInfo getActiveNetworkInfo() {
        Context context = Velravik.get().getBuilder().getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is unavailable or no network is active.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // A null info counts as not connected.
        return info != null && info.isConnected();
    }
}
