package com.velravik.video.setting.view;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;

/** The device information, deletion and firmware part of a camera's settings. */
public interface SettingView {
    void onGetDeviceId(String deviceId, String alias);

    void onGetOwner(String owner);

    void onGetProductType(String productType);

    void onGetProducer(String producer);

    void onLoading();

    void onLoadFinish();

    void onDeviceDeleted();

    void onDeviceDeletedFail();

    void onGetDeviceFirmwaveVersion(String deviceId, String version, boolean upgradeable);

    void onFirmwaveInfo(DevFirmwaveInfo currentFirmwaveInfo, DevFirmwaveInfo latestVersionFirmwaveInfo);

    void onGetUpdateFirmwaveInfo(String updateFirmwaveUrl, String version, String updateNote);
}
