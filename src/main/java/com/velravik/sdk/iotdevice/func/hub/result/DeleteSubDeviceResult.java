/*
 * Immutable pair of hub id and sub-device id that HubFunc builds once the platform's delete call
 * has emitted a result.
 */
package com.velravik.sdk.iotdevice.func.hub.result;

/**
 * Reply to removing a sub-device from its hub.
 */
public class DeleteSubDeviceResult {
    private final String hubDeviceId;
    private final String subDeviceId;

    public DeleteSubDeviceResult(String hubDeviceId, String subDeviceId) {
        this.hubDeviceId = hubDeviceId;
        this.subDeviceId = subDeviceId;
    }

    public String getHubDeviceId() {
        return hubDeviceId;
    }

    public String getSubDeviceId() {
        return subDeviceId;
    }

    @Override
    public String toString() {
        // Meant for logs; either id prints as "null" when absent.
        return "DeleteSubDeviceResult{hub=" + hubDeviceId + ", sub=" + subDeviceId + "}";
    }
}
