package com.velravik.sdk.device;

import com.velravik.sdk.device.service.DeviceCmdService;
import com.velravik.stub.CameraStandIn;

import java.util.List;

import rx.Observable;

/**
 * The device side of the SDK: commands to the cameras, and bringing a new camera onto the Wi-Fi
 * (smart config) and finding it there (LAN search). The transport to a camera is the vendor's
 * native library, which is replaced here by {@link CameraStandIn} (stubs/).
 */
public class DeviceSdk {
    public DeviceCmdService command() {
        return CameraStandIn.get();
    }

    /** Sends the Wi-Fi name and password to cameras waiting to be set up, until stopped. */
    public void startSmartConfig(String ssid, String password) {
        CameraStandIn.get().startSmartConfig(ssid, password);
    }

    public void stopSmartConfig() {
        CameraStandIn.get().stopSmartConfig();
    }

    /** The cameras that answer on the Wi-Fi network within timeoutMs. */
    public Observable<List<LanDevice>> searchLanDevices(long timeoutMs) {
        return CameraStandIn.get().searchLan(timeoutMs);
    }
}
