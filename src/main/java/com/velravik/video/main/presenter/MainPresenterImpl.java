/*
 * Loads the camera list through an IMainModel and drives the MainView's pages. The view's loading
 * state is shown before the request and hidden first in both callbacks. On success the presenter
 * chooses the empty page or the list page; on failure it shows the error page and a message.
 */
package com.velravik.video.main.presenter;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.main.model.IMainModel;
import com.velravik.video.main.view.MainView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Loads the account's cameras and shows the list, the empty page or the error page.
 */
public class MainPresenterImpl implements MainPresenter {
    private final MainView view;
    private final IMainModel model;

    public MainPresenterImpl(MainView view, IMainModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void loadDevicesRemote() {
        // Shown before subscribing; both callbacks below hide it before changing pages.
        view.showLoading();
        // The model's request runs on the io scheduler and the results arrive on the main thread,
        // where the view is updated.
        model.loadDevicesRemote()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Device>>() {
                    @Override
                    public void call(List<Device> devices) {
                        view.hideLoading();
                        // Relies on the model never emitting null; MainModelImpl maps a missing
                        // list to an empty one.
                        if (devices.isEmpty()) {
                            view.showEmptyPage();
                        } else {
                            view.showDeviceListPage(devices);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        view.showErrorPage();
                        // A PlatformApiError gives its description, any other throwable its
                        // message; the error page is shown first.
                        view.showError(throwable instanceof PlatformApiError
                                ? ((PlatformApiError) throwable).getErrorDescription() : throwable.getMessage());
                    }
                });
    }
}
