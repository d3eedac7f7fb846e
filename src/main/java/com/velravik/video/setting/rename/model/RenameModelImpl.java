package com.velravik.video.setting.rename.model;

import com.velravik.sdk.platform.result.v5.deviceinfo.SetDeviceAliasResult;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;

import rx.Observable;

public class RenameModelImpl implements RenameModel {
    @Override
    public Observable<SetDeviceAliasResult> rename(String deviceId, String alias) {
        return DeviceInfoService.getDeviceInfoService().setDeviceAlias(1, deviceId, alias);
    }
}
