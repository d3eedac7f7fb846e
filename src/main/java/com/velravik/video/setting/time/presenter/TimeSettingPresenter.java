package com.velravik.video.setting.time.presenter;

import com.velravik.video.base.mvp.IBasePresenter;

public interface TimeSettingPresenter extends IBasePresenter {
    void loadData(String deviceId);

    /**
     * @param time      seconds since 1970
     * @param gmtOffset the zone as "GMT+h:mm"
     */
    void setTime(String deviceId, long time, String gmtOffset);
}
