/*
 * Days of the week. getDayValue numbers them 1 for Monday through 7 for Sunday, which is not the
 * same as the ordinal, since the ordinal starts at 0.
 */
package com.velravik.sdk.device.constant;

public enum Weekday {
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7);

    private final int dayValue;

    Weekday(int dayValue) {
        this.dayValue = dayValue;
    }

    public int getDayValue() {
        return dayValue;
    }
}
