/*
 * Bean of a device's id with its factory name and model.
 */
package com.velravik.sdk.platform.entity.deviceinfo;

public class DeviceBaseInfo {
    private String deviceId;
    private String factoryName;
    private String model;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

}
