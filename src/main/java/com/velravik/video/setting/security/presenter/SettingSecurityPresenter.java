package com.velravik.video.setting.security.presenter;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.video.base.mvp.IBasePresenter;

public interface SettingSecurityPresenter extends IBasePresenter {
    void loadData(String deviceId, int channel);

    void setMotionDetectionLevel(String deviceId, AlarmLevel level, int channel);

    void setSoundDetectionLevel(String deviceId, AlarmLevel level, int channel);
}
