/*
 * Reply to getDeviceList. Its devices list goes to DeviceCache as it is and, when not null, fills
 * DeviceDao with each device's alias.
 */
package com.velravik.sdk.platform.result.v5.deviceinfo;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.BasePlatformResult;
import java.util.List;

public class UserDeviceListResult extends BasePlatformResult {
    private List<Device> devices;

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

}
