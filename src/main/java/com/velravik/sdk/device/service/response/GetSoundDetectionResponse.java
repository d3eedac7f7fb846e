/*
 * Reply to getSoundDetection: ret_code plus an AlarmLevel, null until set, the same shape as the
 * motion reply.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetSoundDetectionResponse extends BaseCmdResponse {
    private AlarmLevel level;

    public AlarmLevel getLevel() {
        return level;
    }

    public void setLevel(AlarmLevel level) {
        this.level = level;
    }

}
