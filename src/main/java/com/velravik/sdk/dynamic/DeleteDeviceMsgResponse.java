/*
 * Reply to delete_device_msg; it adds an int deleted to the platform result that PlatformApiError
 * checks.
 */
package com.velravik.sdk.dynamic;

import com.velravik.sdk.platform.result.BasePlatformResult;

public class DeleteDeviceMsgResponse extends BasePlatformResult {
    private int deleted;

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

}
