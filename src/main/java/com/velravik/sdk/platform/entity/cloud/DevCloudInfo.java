/*
 * Serializable bean of one device channel's cloud-storage plan: its service type and name, its
 * expiry time and its status.
 */
package com.velravik.sdk.platform.entity.cloud;

import java.io.Serializable;

/**
 * The cloud-storage plan of one channel of a device. status: 0 not opened, 1 in force, 2 expired.
 */
public class DevCloudInfo implements Serializable {
    /**
     * deviceId and chanNo together name the channel that the plan covers.
     */
    private String deviceId;
    private int chanNo;
    private int serviceType;
    /**
     * Holds one of STATUS_NOT_OPEN, STATUS_OPENED or STATUS_EXPIRED; an object built with no value
     * set reads as 0, which is not opened.
     */
    private int status;
    private long expireTime;
    private String serviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChanNo() {
        return chanNo;
    }

    public void setChanNo(int chanNo) {
        this.chanNo = chanNo;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Values of status; compare getStatus against these rather than against bare numbers.
     */
    public static final int STATUS_NOT_OPEN = 0;
    public static final int STATUS_OPENED = 1;
    public static final int STATUS_EXPIRED = 2;

}
