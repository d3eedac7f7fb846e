package com.velravik.video.addDevice.presenter;

import com.velravik.sdk.Velravik;
import com.velravik.video.addDevice.entity.WifiInfoEntity;

/**
 * Hands the Wi-Fi name and password to cameras waiting to be set up (smart config), until stopped.
 */
public class SmartAddPresenterImpl {
    public void startSmartAdd(WifiInfoEntity wifi) {
        Velravik.get().getDeviceSdk().startSmartConfig(wifi.getSsid(), wifi.getPassword());
    }

    public void stopSmartAdd() {
        Velravik.get().getDeviceSdk().stopSmartConfig();
    }
}
