package com.velravik.analysis.google;

import com.velravik.sdk.utils.LogUtil;

/**
 * Collects the timing of platform calls. The analytics back end is not part of this build: each
 * report is written to the log.
 */
public class AnalysisCenter {
    private AnalysisCenter() {
    }

    public static void reportInterfaceTime(String name, int code, String msg, long ms) {
        LogUtil.i("analysis", name + " code=" + code + " time=" + ms + "ms " + msg);
    }
}
