/*
 * Request for alarmAction that adds an int duration to the inherited channel number; duration
 * defaults to 0.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class AlarmActionRequest extends BaseCmdRequest {
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
