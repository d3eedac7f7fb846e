/*
 * Request naming the command "delete_merged_dev_msg_abstract" for one device id;
 * DynamicService.deleteMergedDeviceMsg builds it with the caller's sequence id.
 */
package com.velravik.sdk.dynamic;

import com.velravik.sdk.platform.request.BaseRequest;

public class DeleteMergedDevMsgAbstractRequest extends BaseRequest {
    private String device_id;

    public DeleteMergedDevMsgAbstractRequest(int seqId, String device_id) {
        super("delete_merged_dev_msg_abstract", seqId);
        this.device_id = device_id;
    }

    public String getDevice_id() {
        return device_id;
    }

}
