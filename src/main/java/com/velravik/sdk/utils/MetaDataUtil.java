/*
 * Looks up a key in the application's own manifest meta-data. The result is always a String and
 * never null: a missing bundle, a missing key or a failed package lookup all give "".
 */
package com.velravik.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the SDK keys from the application's manifest meta-data.
 */
public class MetaDataUtil {
    public static final String KEY_CLIENT_ID = "com.velravik.sdk.CLIENT_ID";
    public static final String KEY_CORE_CODE = "com.velravik.sdk.CORE_CODE";

    private MetaDataUtil() {
    }

    public static String getClientId(Context context) {
        return getMetaData(context, KEY_CLIENT_ID);
    }

    public static String getCoreCode(Context context) {
        return getMetaData(context, KEY_CORE_CODE);
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf also covers meta-data values that are not strings. Android parses a
            // purely numeric android:value into a number, and this turns it back into text.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
