/*
 * Reply to getAlarmStatus: ret_code plus the armed flag, matching SetAlarmStatusRequest.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetAlarmStatusResponse extends BaseCmdResponse {
    private boolean armed;

    public boolean getArmed() {
        return armed;
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
    }

}
