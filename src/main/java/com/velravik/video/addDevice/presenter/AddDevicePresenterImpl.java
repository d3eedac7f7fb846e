/*
 * Presenter for adding a found camera to the account. checkDevStatus rejects a blank id locally,
 * otherwise asks the platform for the camera's status and calls exactly one AddDeviceView callback
 * for it. addDevice then registers the camera under a name with the app's core code. Both calls
 * run on the io scheduler and report on the main thread. Failures are turned into text by message.
 */
package com.velravik.video.addDevice.presenter;

import com.app.owon.widget.AppManager;
import com.velravik.sdk.platform.result.v5.deviceinfo.CheckDeviceStatusResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceAddResult;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.sdk.utils.MetaDataUtil;
import com.velravik.video.addDevice.view.AddDeviceView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Checks a found camera's status on the platform and adds it to the account.
 */
public class AddDevicePresenterImpl implements IAddDevicePresenter {
    /**
     * The only place results go; the presenter keeps no other state.
     */
    private final AddDeviceView view;

    public AddDevicePresenterImpl(AddDeviceView view) {
        this.view = view;
    }

    @Override
    public void checkDevStatus(final String deviceId) {
        // A null or whitespace-only id is reported as illegal without any network call.
        if (deviceId == null || deviceId.trim().isEmpty()) {
            view.onDeviceIdIllegal(deviceId);
            return;
        }
        DeviceInfoService.getDeviceInfoService().checkDeviceStatus(1, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CheckDeviceStatusResult>() {
                    @Override
                    public void call(CheckDeviceStatusResult result) {
                        // Three known statuses map to their callbacks, and every other status,
                        // whatever its meaning, is reported as offline.
                        switch (result.getStatus()) {
                            case CheckDeviceStatusResult.STATUS_CAN_ADD:
                                view.onDeviceCanAdd(deviceId);
                                break;
                            case CheckDeviceStatusResult.STATUS_ADDED_BY_MYSELF:
                                view.onDeviceAddedByMyself();
                                break;
                            case CheckDeviceStatusResult.STATUS_ADDED_BY_OTHER:
                                // The owner account is passed through as the platform returned it.
                                view.onDeviceAddedByOther(deviceId, result.getOwnerAccount());
                                break;
                            default:
                                view.onDeviceOffline(deviceId);
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error, platform or transport, ends in a single failure callback with
                        // readable text.
                        view.onDeviceStatusCheckFailed(message(throwable));
                    }
                });
    }

    @Override
    public void addDevice(String deviceId, String name) {
        // The core code is read from the app's metadata through the application context.
        DeviceInfoService.getDeviceInfoService()
                .addDevice(1, deviceId, name, MetaDataUtil.getCoreCode(AppManager.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserDeviceAddResult>() {
                    @Override
                    public void call(UserDeviceAddResult result) {
                        // The add result's content is not inspected; a successful emission alone
                        // counts as success.
                        view.onAddDevSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.onAddDevFailed(message(throwable));
                    }
                });
    }

    /**
     * Platform errors show their error description; any other throwable shows its message, or
     * "null" when it has none.
     */
    private static String message(Throwable throwable) {
        return throwable instanceof PlatformApiError
                ? ((PlatformApiError) throwable).getErrorDescription() : String.valueOf(throwable.getMessage());
    }
}
