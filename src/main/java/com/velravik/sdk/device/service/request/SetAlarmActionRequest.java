/*
 * Request for setAlarmAction with two independent flags for siren and light. Both default to
 * false, so a flag left unset reads as false.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class SetAlarmActionRequest extends BaseCmdRequest {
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
