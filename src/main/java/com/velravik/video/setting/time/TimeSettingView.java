package com.velravik.video.setting.time;

import com.velravik.video.base.mvp.IBaseView;

public interface TimeSettingView extends IBaseView {
    void onGetTimeZone(String timezone);

    void onGetTime(long time);

    void onSetTimeSucc();
}
