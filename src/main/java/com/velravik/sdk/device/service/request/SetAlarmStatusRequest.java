/*
 * Request for setAlarmStatus carrying one armed flag, which is false until set.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class SetAlarmStatusRequest extends BaseCmdRequest {
    private boolean armed;

    public boolean getArmed() {
        return armed;
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
    }

}
