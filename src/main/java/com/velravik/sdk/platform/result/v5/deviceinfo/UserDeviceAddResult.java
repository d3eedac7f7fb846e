/*
 * Reply to addDevice. When device is null, the service leaves both local device stores untouched.
 */
package com.velravik.sdk.platform.result.v5.deviceinfo;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.BasePlatformResult;

public class UserDeviceAddResult extends BasePlatformResult {
    private Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

}
