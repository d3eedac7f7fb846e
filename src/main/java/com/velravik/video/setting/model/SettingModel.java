/*
 * Data a camera settings screen needs, each as an Observable: the cached Device, its base info
 * from the platform, and its firmware version list.
 */
package com.velravik.video.setting.model;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.video.base.mvp.IBaseModel;

import java.util.List;

import rx.Observable;

public interface SettingModel extends IBaseModel {
    Observable<Device> getDevice(String deviceId);

    Observable<DeviceBaseInfo> getDeviceBaseInfo(String deviceId);

    Observable<List<DevFirmwaveInfo>> getDeviceFirmwaveVersion(String deviceId);
}
