/*
 * Ordered alarm levels, looked up by index; an index out of range, such as -1 or 4, gives Close.
 */
package com.velravik.sdk.device.constant;

public enum AlarmLevel {
    Close,
    Low,
    Medium,
    High;

    public static AlarmLevel getAlarmLevel(int level) {
        AlarmLevel[] levels = values();
        return level >= 0 && level < levels.length ? levels[level] : Close;
    }
}
