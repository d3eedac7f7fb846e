package com.velravik.analysis.google;

import android.text.TextUtils;

/**
 * Which platform commands have their timing reported: every named command.
 */
public class PlatformInterfaceFilter {
    private PlatformInterfaceFilter() {
    }

    public static boolean filter(String cmd) {
        return !TextUtils.isEmpty(cmd);
    }
}
