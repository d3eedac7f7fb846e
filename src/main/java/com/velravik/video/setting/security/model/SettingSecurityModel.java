package com.velravik.video.setting.security.model;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.response.GetMotionDetectionResponse;
import com.velravik.sdk.device.service.response.GetSoundDetectionResponse;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface SettingSecurityModel extends IBaseModel {
    Observable<GetMotionDetectionResponse> getMotionDetection(String deviceId, int channel);

    Observable<GetSoundDetectionResponse> getSoundDetection(String deviceId, int channel);

    Observable<BaseCmdResponse> setMotionDetection(String deviceId, AlarmLevel level, int channel);

    Observable<BaseCmdResponse> setSoundDetection(String deviceId, AlarmLevel level, int channel);
}
