package com.velravik.video.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PatternMatchUtil {
    private static final Pattern NUMBER = Pattern.compile("[0-9]+");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    public static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && NUMBER.matcher(text).matches();
    }

    public static boolean isEmailAddress(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }
}
