/*
 * Bean of one device known to the account: its id, alias, type, online state, product types,
 * owner, optional hub and password. getCmdDeviceInfo derives a CmdDeviceInfo from the id and
 * password.
 */
package com.velravik.sdk.platform.entity.device;

import com.velravik.sdk.device.CmdDeviceInfo;
import com.velravik.sdk.platform.constant.device.OnlineType;
import java.util.List;

/**
 * A camera (or a sub-device of a hub) bound to or shared with the account.
 */
public class Device {
    /**
     * The key DeviceCache files the device under; DeviceCache.setDevices calls getDeviceId on each
     * device, and HubFunc reads it as the hub's id.
     */
    private String deviceId;
    private String alias;
    private int deviceType;
    /**
     * Null until it is set; after that it is ONLINE, OFFLINE or SLEEP.
     */
    private OnlineType onlineType;
    private List<String> productTypes;
    /**
     * The hub this device hangs under when it is a sub-device of one.
     */
    private String hubDeviceId;
    private String ownerId;
    private String ownerAlias;
    private String password;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public List<String> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<String> productTypes) {
        this.productTypes = productTypes;
    }

    public String getHubDeviceId() {
        return hubDeviceId;
    }

    public void setHubDeviceId(String hubDeviceId) {
        this.hubDeviceId = hubDeviceId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerAlias() {
        return ownerAlias;
    }

    public void setOwnerAlias(String ownerAlias) {
        this.ownerAlias = ownerAlias;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Builds a new CmdDeviceInfo on each call from the current id and password, so a password
     * changed later through setPassword reaches only objects built after the change.
     */
    public CmdDeviceInfo getCmdDeviceInfo() {
        return new CmdDeviceInfo(deviceId, password);
    }

}
