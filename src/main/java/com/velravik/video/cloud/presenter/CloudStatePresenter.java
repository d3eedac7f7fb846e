/*
 * Contract for presenters that load the cloud-recording state of a list of cameras.
 */
package com.velravik.video.cloud.presenter;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.video.base.mvp.IBasePresenter;

import java.util.List;

public interface CloudStatePresenter extends IBasePresenter {
    void loadCloudState(List<Device> devices);
}
