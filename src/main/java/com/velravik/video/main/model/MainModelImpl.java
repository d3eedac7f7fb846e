/*
 * Fetches the account's camera list from DeviceInfoService and turns the result into a plain list
 * that is never null.
 */
package com.velravik.video.main.model;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceListResult;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class MainModelImpl implements IMainModel {
    @Override
    public Observable<List<Device>> loadDevicesRemote() {
        // The argument 1 is passed to the service unchanged.
        return DeviceInfoService.getDeviceInfoService().getDeviceList(1)
                .map(new Func1<UserDeviceListResult, List<Device>>() {
                    @Override
                    public List<Device> call(UserDeviceListResult result) {
                        // A missing device list becomes an empty list, so MainPresenterImpl can
                        // call isEmpty without a null check.
                        return result.getDevices() == null ? new ArrayList<Device>() : result.getDevices();
                    }
                });
    }
}
