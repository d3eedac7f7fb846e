/*
 * Reply to getFlip: ret_code plus a FlipType that stays null until set, the same field that
 * SetFlipRequest sends.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.constant.FlipType;
import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetFlipResponse extends BaseCmdResponse {
    private FlipType flip_type;

    public FlipType getFlip_type() {
        return flip_type;
    }

    public void setFlip_type(FlipType flip_type) {
        this.flip_type = flip_type;
    }

}
