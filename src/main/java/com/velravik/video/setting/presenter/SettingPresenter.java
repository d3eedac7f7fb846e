/*
 * Contract for the settings screen presenter: device info and deletion, firmware version lookup, a
 * cancellable repeating update check, and alarm action and status commands, each keyed by device
 * id.
 */
package com.velravik.video.setting.presenter;

import com.velravik.video.base.mvp.IBasePresenter;

public interface SettingPresenter extends IBasePresenter {
    void loadInfos(String deviceId);
    void deleteDevice(String deviceId, String devicePass);
    void loadFirmwaveVersion(String deviceId);

    void startUpdateCheck(String deviceId);
    void cancelUpdateCheck();
    void alarmAction(String deviceId);
    void  setAlarmAction(String deviceId);
    void getAlarmAction(String deviceId);
    void setAlarmStatus(String deviceId);
    void getAlarmStatus(String deviceId);
}
