/*
 * Callbacks of the cloud-state screen: the list of plan states, the end of loading, or a failure
 * message.
 */
package com.velravik.video.cloud.view;

import com.velravik.video.base.mvp.IBaseView;
import com.velravik.video.cloud.model.DeviceCloudInfo;

import java.util.List;

public interface CloudStateView extends IBaseView {
    void onShowCloudState(List<DeviceCloudInfo> list);

    void onShowCloudStateComplete();

    void onLoadCloudStateFailed(String message);
}
