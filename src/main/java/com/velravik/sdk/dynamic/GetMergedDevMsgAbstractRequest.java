/*
 * Request naming the command "get_merged_dev_msg_abstract" for one device. DynamicService issues
 * one of these per device id, all with the same seqId.
 */
package com.velravik.sdk.dynamic;

import com.velravik.sdk.platform.request.BaseRequest;

public class GetMergedDevMsgAbstractRequest extends BaseRequest {
    private String device_id;

    public GetMergedDevMsgAbstractRequest(int seqId, String device_id) {
        super("get_merged_dev_msg_abstract", seqId);
        this.device_id = device_id;
    }

    public String getDevice_id() {
        return device_id;
    }

}
