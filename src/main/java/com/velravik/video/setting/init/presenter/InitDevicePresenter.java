/*
 * Contract for sending restart, factory reset and SD-card format commands to one camera channel.
 */
package com.velravik.video.setting.init.presenter;

import com.velravik.video.base.mvp.IBasePresenter;

public interface InitDevicePresenter extends IBasePresenter {
    void reset(String deviceId, int channel);

    void restartDevice(String deviceId, int channel);

    void formatSd(String deviceId, int channel);
}
