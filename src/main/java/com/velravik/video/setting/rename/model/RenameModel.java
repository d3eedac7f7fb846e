package com.velravik.video.setting.rename.model;

import com.velravik.sdk.platform.result.v5.deviceinfo.SetDeviceAliasResult;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface RenameModel extends IBaseModel {
    Observable<SetDeviceAliasResult> rename(String deviceId, String alias);
}
