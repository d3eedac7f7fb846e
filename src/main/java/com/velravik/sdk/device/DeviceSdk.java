package com.velravik.sdk.device;

import com.velravik.sdk.device.service.DeviceCmdService;
import com.velravik.stub.CameraStandIn;

/**
 * The device side of the SDK: commands to the cameras. The transport to a camera is the vendor's
 * native library, which is replaced here by {@link CameraStandIn} (stubs/).
 */
public class DeviceSdk {
    public DeviceCmdService command() {
        return CameraStandIn.get();
    }
}
