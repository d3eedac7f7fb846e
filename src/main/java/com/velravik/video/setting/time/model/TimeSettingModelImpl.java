package com.velravik.video.setting.time.model;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetTimeRequest;
import com.velravik.sdk.device.service.request.SetTimeRequest;
import com.velravik.sdk.device.service.response.GetTimeResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;

import rx.Observable;

/** The clock of a camera (seconds since 1970, and its zone as seconds east of GMT). */
public class TimeSettingModelImpl implements TimeSettingModel {
    @Override
    public Observable<GetTimeResponse> getTime(String deviceId) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        if (device == null) {
            return Observable.error(new IllegalArgumentException("no device " + deviceId));
        }
        GetTimeRequest request = new GetTimeRequest();
        request.setCh_no(1);
        return Velravik.get().getDeviceSdk().command().getTime(device.getCmdDeviceInfo(), request);
    }

    @Override
    public Observable<BaseCmdResponse> setTime(String deviceId, long time, int gmtOffset) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        if (device == null) {
            return Observable.error(new IllegalArgumentException("no device " + deviceId));
        }
        SetTimeRequest request = new SetTimeRequest();
        request.setCh_no(1);
        request.setTime(time);
        request.setGmt_offset(gmtOffset);
        return Velravik.get().getDeviceSdk().command().setTime(device.getCmdDeviceInfo(), request);
    }
}
