package com.velravik.video.device.util;

/** The product class code that the cloud order pages expect for a device type. */
public class ClassCodeUtil {
    public static String convertClassCode(int deviceType) {
        return String.format(java.util.Locale.US, "%04X", deviceType);
    }
}
