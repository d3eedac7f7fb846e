/*
 * Resolves the camera from DeviceCache and sends a get-power-frequency command for it through the
 * device SDK.
 */
package com.velravik.video.setting.powerfreq.model;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.request.GetPowerFreqRequest;
import com.velravik.sdk.device.service.response.GetPowerFreqResponse;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;

import rx.Observable;

/** The power-line frequency of a camera's channel 1. */
public class PowerFreqModelImpl implements PowerFreqModel {
    @Override
    public Observable<GetPowerFreqResponse> getPowerFreq(String deviceId) {
        Device device = getDevice(deviceId);
        // A missing camera gives an error observable with "no device <id>" rather than a null
        // return.
        if (device == null) {
            return Observable.error(new IllegalArgumentException("no device " + deviceId));
        }
        GetPowerFreqRequest request = new GetPowerFreqRequest();
        // Always asks channel 1, whatever the camera.
        request.setCh_no(1);
        return Velravik.get().getDeviceSdk().command().getPowerFreq(device.getCmdDeviceInfo(), request);
    }

    @Override
    public Device getDevice(String deviceId) {
        // Returns null for an unknown id; getPowerFreq checks for this before building a command.
        return DeviceCache.getInstance().getDevice(deviceId);
    }
}
