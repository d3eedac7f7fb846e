/*
 * Reply to DeviceInfoService.getFirmwareInfos, carrying one FirmwareInfo list for the requested
 * device ids alongside code and msg; the list is null until set.
 */
package com.velravik.sdk.platform.result.v5.deviceinfo;

import com.velravik.sdk.platform.entity.deviceinfo.FirmwareInfo;
import com.velravik.sdk.platform.result.BasePlatformResult;
import java.util.List;

public class GetFirmwareInfosResult extends BasePlatformResult {
    private List<FirmwareInfo> firmwareInfos;

    public List<FirmwareInfo> getFirmwareInfos() {
        return firmwareInfos;
    }

    public void setFirmwareInfos(List<FirmwareInfo> firmwareInfos) {
        this.firmwareInfos = firmwareInfos;
    }

}
