/*
 * Reply to getPowerFreq: ret_code plus a PowerFrequency, null until set, whose getHz gives 50 or
 * 60.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetPowerFreqResponse extends BaseCmdResponse {
    private PowerFrequency freq;

    public PowerFrequency getFreq() {
        return freq;
    }

    public void setFreq(PowerFrequency freq) {
        this.freq = freq;
    }

}
