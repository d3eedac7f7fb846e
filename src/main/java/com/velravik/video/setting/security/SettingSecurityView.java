package com.velravik.video.setting.security;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.video.base.mvp.IBaseView;

public interface SettingSecurityView extends IBaseView {
    void onGetMotionDetection(AlarmLevel level);

    void onGetSoundDetection(AlarmLevel level);
}
