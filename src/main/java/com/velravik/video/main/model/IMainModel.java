package com.velravik.video.main.model;

import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.video.base.mvp.IBaseModel;

import java.util.List;

import rx.Observable;

public interface IMainModel extends IBaseModel {
    /** The cameras bound to or shared with the account, from the platform. */
    Observable<List<Device>> loadDevicesRemote();
}
