/*
 * Reply to getAlarmAction: ret_code from BaseCmdResponse plus the siren and light flags. These
 * match SetAlarmActionRequest, so a read value can be written back field by field.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetAlarmActionResponse extends BaseCmdResponse {
    private boolean siren;
    private boolean light;

    public boolean getSiren() {
        return siren;
    }

    public void setSiren(boolean siren) {
        this.siren = siren;
    }

    public boolean getLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

}
