package com.velravik.sdk.platform.result.v5.deviceinfo;

import com.velravik.sdk.platform.result.BasePlatformResult;

/**
 * Whether a device can be added: see the STATUS_ constants; ownerAccount names the account it is bound to.
 */
public class CheckDeviceStatusResult extends BasePlatformResult {
    private int status;
    private String ownerAccount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public static final int STATUS_CAN_ADD = 0;
    public static final int STATUS_ADDED_BY_MYSELF = 1;
    public static final int STATUS_ADDED_BY_OTHER = 2;
    public static final int STATUS_OFFLINE = 3;

}
