/*
 * Request for setMotionDetection. level is null until set, and AlarmLevel.getAlarmLevel can build
 * it from an int index.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.BaseCmdRequest;

public class SetMotionDetectionRequest extends BaseCmdRequest {
    private AlarmLevel level;

    public AlarmLevel getLevel() {
        return level;
    }

    public void setLevel(AlarmLevel level) {
        this.level = level;
    }

}
