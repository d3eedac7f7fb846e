/*
 * Binds a hub device, then deletes sub-devices through the platform's device service. Each
 * deletion is reported as the pair of hub id and sub-device id.
 */
package com.velravik.sdk.iotdevice.func.hub;

import com.velravik.sdk.iotdevice.func.base.NotSupportFuncException;
import com.velravik.sdk.iotdevice.func.hub.result.DeleteSubDeviceResult;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceDelResult;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;

import rx.Observable;
import rx.functions.Func1;

/**
 * The hub function of a device: it is installed on the hub, then removes the hub's sub-devices
 * from the account.
 */
public class HubFunc {
    private Device hub;

    /**
     * A null device throws NotSupportFuncException and leaves any earlier hub in place; a non-null
     * device replaces the hub.
     */
    public void install(Device device) throws NotSupportFuncException {
        if (device == null) {
            throw new NotSupportFuncException("no hub device");
        }
        hub = device;
    }

    /**
     * Without an installed hub, the failure comes through the returned Observable, not as a thrown
     * exception.
     */
    public Observable<DeleteSubDeviceResult> deleteSubDevice(int seqId, final String subDeviceId) {
        if (hub == null) {
            return Observable.error(new NotSupportFuncException("hub function not installed"));
        }
        // Read now, so the result names the hub that was installed when the call was made, even if
        // install runs again before the platform replies.
        final String hubId = hub.getDeviceId();
        return DeviceInfoService.getDeviceInfoService().delDevice(seqId, subDeviceId)
                .map(new Func1<UserDeviceDelResult, DeleteSubDeviceResult>() {
                    @Override
                    public DeleteSubDeviceResult call(UserDeviceDelResult result) {
                        return new DeleteSubDeviceResult(hubId, subDeviceId);
                    }
                });
    }
}
