package com.velravik.video.setting.powerfreq.presenter;

import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.video.base.mvp.IBasePresenter;

public interface PowerFreqPresenter extends IBasePresenter {
    void loadData(String deviceId);

    void setPowerFreq(String deviceId, PowerFrequency powerFrequency);
}
