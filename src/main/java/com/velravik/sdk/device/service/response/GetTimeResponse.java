/*
 * Reply to getTime: ret_code plus a long time and an int gmt_offset. Both default to 0 and match
 * SetTimeRequest field for field.
 */
package com.velravik.sdk.device.service.response;

import com.velravik.sdk.device.service.BaseCmdResponse;

public class GetTimeResponse extends BaseCmdResponse {
    private long time;
    private int gmt_offset;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getGmt_offset() {
        return gmt_offset;
    }

    public void setGmt_offset(int gmt_offset) {
        this.gmt_offset = gmt_offset;
    }

}
