/*
 * Forwards debug and info messages to the Android log under a single tag, and drops every message
 * while the shared enabled flag is false.
 */
package com.galvotra.fisheye.util;

import android.util.Log;

/**
 * Library log, written only while enabled (FisheyeView.setLogEnabled).
 */
public class DebugLogger {
    private static final String TAG = "fisheye";

    public static boolean enabled = false;

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }
}
