/*
 * Every method returns an Observable. getDevice resolves from the device cache at call time and
 * fails when the camera is missing. Base info comes from the platform service and is unwrapped
 * from its result. The firmware check runs through FirmwaveChecker for this one camera under the
 * current account.
 */
package com.velravik.video.setting.model;

import com.velravik.firmupgrade.checker.FirmwaveChecker;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.v5.deviceinfo.DeviceBaseInfoResult;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/** A camera from the device cache, its maker's data and its firmware versions from the platform. */
public class SettingModelImpl implements SettingModel {
    @Override
    public Observable<Device> getDevice(String deviceId) {
        // The cache is read when getDevice is called, not on subscribe, so later cache changes are
        // not seen by this observable.
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        // A missing camera gives an error observable with "no device <id>" instead of a null item.
        return device == null ? Observable.<Device>error(new IllegalArgumentException("no device " + deviceId))
                : Observable.just(device);
    }

    @Override
    public Observable<DeviceBaseInfo> getDeviceBaseInfo(String deviceId) {
        // The argument 1 is passed unchanged; map unwraps the payload, so subscribers get the
        // DeviceBaseInfo itself.
        return DeviceInfoService.getDeviceInfoService().getDeviceBaseInfo(1, deviceId)
                .map(new Func1<DeviceBaseInfoResult, DeviceBaseInfo>() {
                    @Override
                    public DeviceBaseInfo call(DeviceBaseInfoResult result) {
                        return result.getBaseInfo();
                    }
                });
    }

    @Override
    public Observable<List<DevFirmwaveInfo>> getDeviceFirmwaveVersion(String deviceId) {
        // Checks a single-element id list with that camera's upgrade type; the account name is
        // read from UserCache at call time, so a user must be cached first.
        return FirmwaveChecker.checkFirmwave(Velravik.get().getBuilder().getContext(),
                UserCache.getCache().getUser().getAccountName(), Collections.singletonList(deviceId),
                UpgradeTypeUtil.getUpgradeType(deviceId));
    }
}
