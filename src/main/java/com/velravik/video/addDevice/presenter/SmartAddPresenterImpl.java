package com.velravik.video.addDevice.presenter;

import com.velravik.sdk.Velravik;
import com.velravik.video.addDevice.entity.WifiInfoEntity;
import com.velravik.video.addDevice.util.WifiCache;

/**
 * Keeps the Wi-Fi name and password for next time and hands them to cameras waiting to be set up (smart config), until stopped.
 */
public class SmartAddPresenterImpl {
    public void startSmartAdd(WifiInfoEntity wifi) {
        WifiCache.getInstance().saveWifiInfo(wifi);
        Velravik.get().getDeviceSdk().startSmartConfig(wifi.getSsid(), wifi.getPassword());
    }

    public void stopSmartAdd() {
        Velravik.get().getDeviceSdk().stopSmartConfig();
    }
}
