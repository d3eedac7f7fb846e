package com.velravik.video.cloud.model;

import com.velravik.sdk.platform.entity.cloud.DevCloudInfo;
import com.velravik.sdk.platform.entity.device.Device;

/** The cloud-recording plan of one of the account's cameras, with the state the settings screen shows. */
public class DeviceCloudInfo {
    /** A plan that ends within this time is near its end. */
    public static final long NEAR_EXPIRE_MS = 7L * 24 * 3600 * 1000;

    public enum CloudState {
        NOT_OPEN, OPENED_NORMAL, NEAR_EXPIRE, HAS_EXPIRED
    }

    private final Device device;
    private final DevCloudInfo cloudInfo;

    public DeviceCloudInfo(Device device, DevCloudInfo cloudInfo) {
        this.device = device;
        this.cloudInfo = cloudInfo;
    }

    public String getDeviceId() {
        return cloudInfo.getDeviceId();
    }

    public Device getDevice() {
        return device;
    }

    public DevCloudInfo getCloudInfo() {
        return cloudInfo;
    }

    public CloudState getCloudState() {
        if (cloudInfo.getStatus() == DevCloudInfo.STATUS_NOT_OPEN) {
            return CloudState.NOT_OPEN;
        }
        long left = cloudInfo.getExpireTime() - System.currentTimeMillis();
        if (cloudInfo.getStatus() == DevCloudInfo.STATUS_EXPIRED || left <= 0) {
            return CloudState.HAS_EXPIRED;
        }
        return left < NEAR_EXPIRE_MS ? CloudState.NEAR_EXPIRE : CloudState.OPENED_NORMAL;
    }
}
