/*
 * Contract for loading the account's camera list into the main screen.
 */
package com.velravik.video.main.presenter;

import com.velravik.video.base.mvp.IBasePresenter;

public interface MainPresenter extends IBasePresenter {
    void loadDevicesRemote();
}
