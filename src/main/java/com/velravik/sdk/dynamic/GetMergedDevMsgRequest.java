/*
 * Request for the "get_merged_dev_msg" command, built by DynamicService.getMergedDevMsg: a device
 * id, a start and end window, and a maximum count. The constructor stores them as given, so a
 * start after the end, or a zero or negative count, is passed on unchanged.
 */
package com.velravik.sdk.dynamic;

import com.velravik.sdk.platform.request.BaseRequest;

public class GetMergedDevMsgRequest extends BaseRequest {
    private String device_id;
    private long start_time;
    private long end_time;
    private int max_count;

    public GetMergedDevMsgRequest(int seqId, String device_id, long start_time, long end_time, int max_count) {
        super("get_merged_dev_msg", seqId);
        this.device_id = device_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.max_count = max_count;
    }

    public String getDevice_id() {
        return device_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getMax_count() {
        return max_count;
    }

}
