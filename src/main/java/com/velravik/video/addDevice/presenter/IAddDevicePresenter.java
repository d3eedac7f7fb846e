package com.velravik.video.addDevice.presenter;

public interface IAddDevicePresenter {
    /** Asks the platform whether the camera can be added to this account. */
    void checkDevStatus(String deviceId);

    void addDevice(String deviceId, String name);
}
