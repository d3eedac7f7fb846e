package com.velravik.video.addDevice.view;

/**
 * A screen that adds a found camera to the account: what the status check and the add tell it.
 */
public interface AddDeviceView {
    void onDeviceIdIllegal(String deviceId);

    void onDeviceCanAdd(String deviceId);

    void onDeviceAddedByMyself();

    void onDeviceAddedByOther(String deviceId, String ownerAccount);

    void onDeviceOffline(String deviceId);

    void onDeviceStatusCheckFailed(String failureMsg);

    void onAddDevSuccess();

    void onAddDevFailed(String msg);
}
