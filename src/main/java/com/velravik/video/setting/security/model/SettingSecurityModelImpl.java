package com.velravik.video.setting.security.model;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetMotionDetectionRequest;
import com.velravik.sdk.device.service.request.GetSoundDetectionRequest;
import com.velravik.sdk.device.service.request.SetMotionDetectionRequest;
import com.velravik.sdk.device.service.request.SetSoundDetectionRequest;
import com.velravik.sdk.device.service.response.GetMotionDetectionResponse;
import com.velravik.sdk.device.service.response.GetSoundDetectionResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;

import rx.Observable;
import rx.functions.Func1;

/** Motion and sound alarm levels of a camera channel, through the device SDK. */
public class SettingSecurityModelImpl implements SettingSecurityModel {

    /** The cached camera, or an error when the account has no such camera. */
    static Observable<Device> device(String deviceId) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        return device == null ? Observable.<Device>error(new IllegalArgumentException("no device " + deviceId))
                : Observable.just(device);
    }

    @Override
    public Observable<GetMotionDetectionResponse> getMotionDetection(String deviceId, final int channel) {
        return device(deviceId).flatMap(new Func1<Device, Observable<GetMotionDetectionResponse>>() {
            @Override
            public Observable<GetMotionDetectionResponse> call(Device device) {
                GetMotionDetectionRequest request = new GetMotionDetectionRequest();
                request.setCh_no(channel);
                return Velravik.get().getDeviceSdk().command().getMotionDetection(device.getCmdDeviceInfo(), request);
            }
        });
    }

    @Override
    public Observable<GetSoundDetectionResponse> getSoundDetection(String deviceId, final int channel) {
        return device(deviceId).flatMap(new Func1<Device, Observable<GetSoundDetectionResponse>>() {
            @Override
            public Observable<GetSoundDetectionResponse> call(Device device) {
                GetSoundDetectionRequest request = new GetSoundDetectionRequest();
                request.setCh_no(channel);
                return Velravik.get().getDeviceSdk().command().getSoundDetection(device.getCmdDeviceInfo(), request);
            }
        });
    }

    @Override
    public Observable<BaseCmdResponse> setMotionDetection(String deviceId, final AlarmLevel level, final int channel) {
        return device(deviceId).flatMap(new Func1<Device, Observable<BaseCmdResponse>>() {
            @Override
            public Observable<BaseCmdResponse> call(Device device) {
                SetMotionDetectionRequest request = new SetMotionDetectionRequest();
                request.setCh_no(channel);
                request.setLevel(level);
                return Velravik.get().getDeviceSdk().command().setMotionDetection(device.getCmdDeviceInfo(), request);
            }
        });
    }

    @Override
    public Observable<BaseCmdResponse> setSoundDetection(String deviceId, final AlarmLevel level, final int channel) {
        return device(deviceId).flatMap(new Func1<Device, Observable<BaseCmdResponse>>() {
            @Override
            public Observable<BaseCmdResponse> call(Device device) {
                SetSoundDetectionRequest request = new SetSoundDetectionRequest();
                request.setCh_no(channel);
                request.setLevel(level);
                return Velravik.get().getDeviceSdk().command().setSoundDetection(device.getCmdDeviceInfo(), request);
            }
        });
    }
}
