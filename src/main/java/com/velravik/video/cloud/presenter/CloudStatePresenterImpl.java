/*
 * Loads cloud-plan states for a list of cameras with one platform request and hands them to a
 * CloudStateView on the main thread. It collects the device ids, asks CloudService for their cloud
 * infos, and pairs each returned info with its Device into a DeviceCloudInfo. A null or empty
 * device list skips the request. On success the view gets the list and then the completion notice;
 * on failure it gets only a message and no completion notice.
 */
package com.velravik.video.cloud.presenter;

import com.velravik.sdk.platform.entity.cloud.DevCloudInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.result.cloud.GetDevCloudInfoResult;
import com.velravik.sdk.platform.service.CloudService;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.cloud.model.DeviceCloudInfo;
import com.velravik.video.cloud.view.CloudStateView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/** Asks the platform for the cloud plan of each given camera and hands the states to the view. */
public class CloudStatePresenterImpl implements CloudStatePresenter {
    private final CloudStateView view;

    public CloudStatePresenterImpl(CloudStateView view) {
        this.view = view;
    }

    @Override
    public void loadCloudState(final List<Device> devices) {
        // `ids` keeps the order of `devices`, so position i in ids matches devices.get(i); the
        // pairing below relies on this.
        final List<String> ids = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                ids.add(device.getDeviceId());
            }
        }
        // With no ids there is no request, but the view still gets an empty list followed by the
        // completion notice.
        if (ids.isEmpty()) {
            view.onShowCloudState(new ArrayList<DeviceCloudInfo>());
            view.onShowCloudStateComplete();
            return;
        }
        // There is no subscribeOn, so the request runs wherever the service's observable runs;
        // only the callbacks move to the main thread.
        CloudService.getService().getDevCloudInfos(1, ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetDevCloudInfoResult>() {
                    @Override
                    public void call(GetDevCloudInfoResult result) {
                        List<DeviceCloudInfo> list = new ArrayList<>();
                        if (result.getCloudInfos() != null) {
                            for (DevCloudInfo info : result.getCloudInfos()) {
                                // Pairs by id position: with ids [a, b], an info for b gives
                                // indexOf 1 and so devices.get(1). If an id appears twice, the
                                // first device with that id is used.
                                list.add(new DeviceCloudInfo(devices.get(ids.indexOf(info.getDeviceId())), info));
                            }
                        }
                        view.onShowCloudState(list);
                        view.onShowCloudStateComplete();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A PlatformApiError gives its error description; any other throwable
                        // gives its message.
                        view.onLoadCloudStateFailed(throwable instanceof PlatformApiError
                                ? ((PlatformApiError) throwable).getErrorDescription() : throwable.getMessage());
                    }
                });
    }
}
