/*
 * Reply to DeviceInfoService.getDeviceBaseInfo: code and msg plus one DeviceBaseInfo, which the
 * service returns without caching it.
 */
package com.velravik.sdk.platform.result.v5.deviceinfo;

import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.BasePlatformResult;

public class DeviceBaseInfoResult extends BasePlatformResult {
    private DeviceBaseInfo baseInfo;

    public DeviceBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(DeviceBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

}
