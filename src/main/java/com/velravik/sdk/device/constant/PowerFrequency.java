/*
 * Mains frequencies, each carrying its value in hertz for the power-frequency commands.
 */
package com.velravik.sdk.device.constant;

public enum PowerFrequency {
    FREQ_50HZ(50),
    FREQ_60HZ(60);

    private final int hz;

    PowerFrequency(int hz) {
        this.hz = hz;
    }

    public int getHz() {
        return hz;
    }
}
