package com.velravik.video.addDevice.view;

import com.velravik.video.addDevice.entity.DeviceInfoEntity;

import java.util.List;

/**
 * A screen that lists the cameras found on the phone's Wi-Fi network.
 */
public interface ISearchDevView {
    void onStartSearchingDevice();

    void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> devices);

    void onStopSearchingDevice();
}
