/*
 * Logs a value at info level, with a tag taken from the runtime class of the first argument.
 */
package com.app.owon.dialog;

import android.util.Log;

public class LogUtils {
    /* 是否开启Log的调试模式 */
    public static final boolean DEBUG = true;

    /**
     * 以类名为TAG打印数据
     */
    public static void logValue(Object cls, Object value) {
        // The tag is the last dot-separated segment of the class name, so com.app.Foo gives Foo.
        String[] split = cls.getClass().getName().split("\\.");
        Log.i(split[split.length - 1], String.valueOf(value));
    }
}
