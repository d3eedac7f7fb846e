package com.velravik.video.setting.time.model;

import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.response.GetTimeResponse;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface TimeSettingModel extends IBaseModel {
    Observable<GetTimeResponse> getTime(String deviceId);

    /** @param gmtOffset seconds east of GMT */
    Observable<BaseCmdResponse> setTime(String deviceId, long time, int gmtOffset);
}
