package com.velravik.video.device.util;

import com.velravik.sdk.platform.entity.device.Device;

/** The cloud service type offered for a camera: 1 is continuous cloud recording for every camera here. */
public class ServiceTypeUtil {
    public static final int CLOUD_RECORD = 1;

    public static int getServiceType(Device device) {
        return CLOUD_RECORD;
    }
}
