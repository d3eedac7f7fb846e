/*
 * Data access for the power-line frequency setting: reading it from a camera and looking up the
 * cached Device by id.
 */
package com.velravik.video.setting.powerfreq.model;

import com.velravik.sdk.device.service.response.GetPowerFreqResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface PowerFreqModel extends IBaseModel {
    Observable<GetPowerFreqResponse> getPowerFreq(String deviceId);

    Device getDevice(String deviceId);
}
