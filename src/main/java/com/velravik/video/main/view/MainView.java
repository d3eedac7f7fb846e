package com.velravik.video.main.view;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.video.base.mvp.IBaseView;

import java.util.List;

/**
 * The camera list screen: no camera yet, the account's cameras, or a failed load.
 */
public interface MainView extends IBaseView {
    void showEmptyPage();

    void showDeviceListPage(List<Device> devices);

    void showErrorPage();

    void notifyLogoutState(String logout);
}
