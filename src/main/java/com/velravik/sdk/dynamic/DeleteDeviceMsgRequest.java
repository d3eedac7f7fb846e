/*
 * Request to delete chosen messages of one device. The constructor hands the command name
 * "delete_device_msg" and the sequence id to BaseRequest, and msg_ids holds the caller's list as
 * given. DynamicService.deleteDeviceMsg builds it.
 */
package com.velravik.sdk.dynamic;

import com.velravik.sdk.platform.request.BaseRequest;
import java.util.List;

public class DeleteDeviceMsgRequest extends BaseRequest {
    private String device_id;
    private List<String> msg_ids;

    public DeleteDeviceMsgRequest(int seqId, String device_id, List<String> msg_ids) {
        super("delete_device_msg", seqId);
        this.device_id = device_id;
        this.msg_ids = msg_ids;
    }

    public String getDevice_id() {
        return device_id;
    }

    public List<String> getMsg_ids() {
        return msg_ids;
    }

}
