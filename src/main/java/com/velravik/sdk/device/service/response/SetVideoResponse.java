/*
 * Reply to setVideo: ret_code plus a video_quality int, the only setter reply with an extra field.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class SetVideoResponse extends BaseCmdResponse {
    private int video_quality;

    public int getVideo_quality() {
        return video_quality;
    }

    public void setVideo_quality(int video_quality) {
        this.video_quality = video_quality;
    }

}
