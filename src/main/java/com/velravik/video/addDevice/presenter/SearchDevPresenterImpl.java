/*
 * Runs at most one camera search on the local network at a time through the device SDK and reports
 * it to an ISearchDevView. The `search` field holds the running subscription and is shared by the
 * start, stop and callback paths. Each found LanDevice becomes a DeviceInfoEntity of id and IP,
 * and the view gets the list and then the stop notice on the main thread. Both callbacks clear
 * `search`, so a later stopSearchDevice does not send a second stop notice.
 */
package com.velravik.video.addDevice.presenter;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.LanDevice;
import com.velravik.video.addDevice.entity.DeviceInfoEntity;
import com.velravik.video.addDevice.view.ISearchDevView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One search of the phone's Wi-Fi network for cameras; the list goes to the screen.
 */
public class SearchDevPresenterImpl {
    /**
     * How long the SDK searches, in milliseconds: 3000 ms is three seconds.
     */
    private static final long SEARCH_TIME_MS = 3000;

    private final ISearchDevView view;
    /**
     * Non-null only while a search runs; stopSearchDevice uses this to decide whether to cancel
     * and notify the view.
     */
    private Subscription search;

    public SearchDevPresenterImpl(ISearchDevView view) {
        this.view = view;
    }

    public void startSearchDevice() {
        // Cancels any earlier search so only one subscription writes to the view; if one was
        // running, the view gets onStopSearchingDevice just before onStartSearchingDevice.
        stopSearchDevice();
        view.onStartSearchingDevice();
        // The search runs on the io scheduler and its callbacks run on the main thread, so every
        // view call here happens on the UI thread.
        search = Velravik.get().getDeviceSdk().searchLanDevices(SEARCH_TIME_MS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LanDevice>>() {
                    @Override
                    public void call(List<LanDevice> found) {
                        // Cleared before the view is told anything, so a stopSearchDevice call
                        // after the result finds nothing to cancel.
                        search = null;
                        List<DeviceInfoEntity> devices = new ArrayList<>();
                        for (LanDevice d : found) {
                            devices.add(new DeviceInfoEntity(d.getDeviceId(), d.getIp()));
                        }
                        view.onSearchDeviceInfoResultBack(devices);
                        // The stop notice comes after the list, so the view has the results when
                        // it leaves its searching state.
                        view.onStopSearchingDevice();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the view gets no list, only the stop notice.
                        search = null;
                        view.onStopSearchingDevice();
                    }
                });
    }

    public void stopSearchDevice() {
        if (search != null) {
            search.unsubscribe();
            search = null;
            view.onStopSearchingDevice();
        }
    }
}
