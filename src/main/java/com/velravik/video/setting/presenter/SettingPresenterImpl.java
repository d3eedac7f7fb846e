/*
 * Presenter for the device settings screen. It loads the device's alias, owner, product type and
 * producer, and deletes the device by one of three routes chosen by ownership and by whether it is
 * a sub-device of a hub. It also reads the firmware version, repeatedly checks for firmware
 * updates, and sends alarm commands. Data comes from the model, DeviceCache, DeviceInfoService, a
 * hub function or the device SDK command channel, and is observed on the Android main thread
 * before it goes to the view or to a toast. The info, delete and firmware methods end by
 * restarting the device's suspend timer, while cancelUpdateCheck and the alarm methods do not.
 */
package com.velravik.video.setting.presenter;

import android.util.Log;

import com.app.owon.widget.AppManager;
import com.velravik.firmupgrade.checker.FirmwaveChecker;
import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.helper.FirmwaveHelper;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.AlarmActionRequest;
import com.velravik.sdk.device.service.request.GetAlarmActionRequest;
import com.velravik.sdk.device.service.request.GetAlarmStatusRequest;
import com.velravik.sdk.device.service.request.SetAlarmActionRequest;
import com.velravik.sdk.device.service.request.SetAlarmStatusRequest;
import com.velravik.sdk.device.service.response.GetAlarmActionResponse;
import com.velravik.sdk.device.service.response.GetAlarmStatusResponse;
import com.velravik.sdk.iotdevice.func.base.NotSupportFuncException;
import com.velravik.sdk.iotdevice.func.hub.HubFunc;
import com.velravik.sdk.iotdevice.func.hub.result.DeleteSubDeviceResult;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceDelResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceShareDelResult;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.video.base.context.BaseApplication;
import com.velravik.video.device.lowpower.SuspendManager;
import com.velravik.video.setting.model.SettingModel;
import com.velravik.video.setting.view.SettingView;
import com.velravik.video.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class SettingPresenterImpl implements  SuspendManager.TimeCount , SettingPresenter {
    SettingView view;
    SettingModel model;

    public SettingPresenterImpl(SettingModel model, SettingView view){
        this.model = model;
        this.view = view;
    }

    /**
     * Starts two independent requests, one for the device and one for its base info. Each request
     * updates its own part of the view whenever it arrives, so their order is not fixed. Errors
     * are ignored in both, so fields whose request fails are left as they were.
     */
    @Override
    public void loadInfos(final String deviceId) {
        model.getDevice(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Device>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Device device) {
                        if(view != null){
                            view.onGetDeviceId(deviceId,device.getAlias());
                            view.onGetOwner(DeviceHelper.getDeviceOwnerAlias(device));
                            // Only the first product type is shown, so the device must have at
                            // least one.
                            view.onGetProductType(device.getProductTypes().get(0).toString());
                        }

                    }
                });

        model.getDeviceBaseInfo(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceBaseInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DeviceBaseInfo deviceBaseInfo) {
                        if(view != null){
                            view.onGetProducer(deviceBaseInfo.getFactoryName());
                        }
                    }
                });
        startTime(deviceId);
    }

    /**
     * The view's loading state is turned on before the route is chosen. The three conditions cover
     * every combination of "my device" and "sub-device", so exactly one request is sent, and each
     * ends in onLoadFinish followed by either deleted or failed. The device is read from
     * DeviceCache again in each condition.
     */
    @Override
    public void deleteDevice(final String deviceId, String devicePasswd) {
        view.onLoading();
        if(DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId)) && !DeviceHelper.isSubDevice(DeviceCache.getInstance().getDevice(deviceId)))//未共享且不是子设备
        {
            Log.e("DELETEDEVICE","delete my device");
            DeviceInfoService.getDeviceInfoService().delDevice(1,deviceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserDeviceDelResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.onLoadFinish();
                            view.onDeviceDeletedFail();
                        }

                        @Override
                        public void onNext(UserDeviceDelResult userDeviceDelResult) {
                            if(view != null){
                                view.onLoadFinish();
                                view.onDeviceDeleted();
                            }

                        }
                    });
        }else if(DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId)) && DeviceHelper.isSubDevice(DeviceCache.getInstance().getDevice(deviceId))){ //删除非共享子设备
            Log.e("DELETEDEVICE","delete my sub device");
            HubFunc hubFunc = new HubFunc();
            try {
                // Looks up the sub-device's hub id, then fetches that hub device from the same
                // cache and installs the hub function on it. If the hub does not support the
                // function, the exception is only printed and deleteSubDevice is still called.
                hubFunc.install(DeviceCache.getInstance().getDevice(DeviceCache.getInstance().getDevice(deviceId).getHubDeviceId()));
            } catch (NotSupportFuncException e) {
                e.printStackTrace();
            }
            hubFunc.deleteSubDevice(1,deviceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeleteSubDeviceResult>() {
                        @Override
                        public void call(DeleteSubDeviceResult deleteSubDeviceResult) {
                            Log.e("DELETEDEVICE","delete sub device deleteSubDeviceResult" + deleteSubDeviceResult.toString());
                            if(view != null){
                                view.onLoadFinish();
                                view.onDeviceDeleted();
                            }
                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e("DELETEDEVICE","delete sub device throwable" +  throwable.toString());
                            if(view != null){
                                view.onLoadFinish();
                                view.onDeviceDeletedFail();
                            }
                        }
                    });
        }else if(!DeviceHelper.isMyDevice(DeviceCache.getInstance().getDevice(deviceId))){ //删除被共享的设备(非自己的)
            Log.e("DELETEDEVICE","delete share device");
            DeviceInfoService.getDeviceInfoService().delSharedDevice(1,deviceId).observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Action1<UserDeviceShareDelResult>() {
                         @Override
                         public void call(UserDeviceShareDelResult userDeviceShareDelResult) {
                             if(view != null){
                                 view.onLoadFinish();
                                 view.onDeviceDeleted();
                             }
                         }
                     }, new Action1<Throwable>() {
                         @Override
                         public void call(Throwable throwable) {
                             view.onLoadFinish();
                             view.onDeviceDeletedFail();
                         }
                     });
        }
        // Runs as soon as the chosen request has been sent, not after the deletion result arrives.
        startTime(deviceId);
    }

    @Override
    public void loadFirmwaveVersion(String deviceId) {
        // Only the first entry of the returned list is used. The view gets that entry's device id,
        // its current ROM version and its need-upgrade flag. A null or empty list updates nothing,
        // and an error is only logged.
        model.getDeviceFirmwaveVersion(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DevFirmwaveInfo>>() {
                    @Override
                    public void call(List<DevFirmwaveInfo> devFirmwaveInfos) {
                        Log.e("firmwave","devFirmwaveInfos");
                        if(devFirmwaveInfos != null && devFirmwaveInfos.size() > 0){
                            DevFirmwaveInfo devFirmwaveInfo = devFirmwaveInfos.get(0);
                            String newFirmwaveVersion = devFirmwaveInfo.getNewestFirmwaveInfo().getRomVersion();
                            String changelog = devFirmwaveInfo.getNewestFirmwaveInfo().getRomChangeLog();
                            view.onGetDeviceFirmwaveVersion(devFirmwaveInfo.getDeviceId(),devFirmwaveInfo.getCurrentFirmwaveInfo().getRomVersion(),devFirmwaveInfo.isNeedUpgrade());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("firmwave","devFirmwaveInfos error = " + throwable.getMessage());
                    }
                });
        startTime(deviceId);
    }

    /**
     * Holds the subscription of the running update check so cancelUpdateCheck can stop it. Each
     * startUpdateCheck call replaces it with the new subscription.
     */
    Subscription checkObservable;
    @Override
    public void startUpdateCheck(final String deviceId) {
        final List<String> ids = new ArrayList<>();
        ids.add(deviceId);
        // Observable.interval emits on RxJava's computation scheduler. The first tick comes after
        // 6 * 1000 = 6000 ms and later ticks follow every 6 seconds, for example at 6 s, 12 s and
        // 18 s. flatMap merges the checks, so a check slower than 6 seconds can overlap with the
        // next one.
        checkObservable =  Observable.interval(6*1000, TimeUnit.MILLISECONDS).flatMap(new Func1<Long, Observable<List<DevFirmwaveInfo>>>() {
            @Override
            public Observable<List<DevFirmwaveInfo>> call(Long aLong) {
                try {
                    // A failed check is turned into an empty result through onErrorResumeNext, so
                    // one failure does not end the interval. A RuntimeException thrown while the
                    // check is being built, for example while reading the cached user, is logged
                    // and also becomes an empty result.
                    return FirmwaveChecker.checkFirmwave(AppManager.getInstance(), UserCache.getCache().getUser().getAccountName(),
                            ids, UpgradeTypeUtil.getUpgradeType(deviceId))
                            .onErrorResumeNext(Observable.<List<DevFirmwaveInfo>>empty());
                } catch (RuntimeException e) {
                    Log.e("firmwave","update check error = " + e.getMessage());
                    return Observable.<List<DevFirmwaveInfo>>empty();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DevFirmwaveInfo>>() {
                    @Override
                    public void call(List<DevFirmwaveInfo> devFirmwaveInfoList) {
                        // The emitted list is not read. Instead, the view gets two entries looked
                        // up through FirmwaveHelper for this device and account, with type 1 as
                        // the first argument and type 0 as the second.
                        view.onFirmwaveInfo(FirmwaveHelper.getDevFirmwaveInfoByType(AppManager.getInstance(), UserCache.getCache().getUser().getAccountName(), deviceId,1),
                                FirmwaveHelper.getDevFirmwaveInfoByType(AppManager.getInstance(), UserCache.getCache().getUser().getAccountName(), deviceId,0));
                    }
                }, new Action1<Throwable>() {
                    // Having an error handler keeps RxJava from raising
                    // OnErrorNotImplementedException. Any error that reaches it ends the polling
                    // without any notice to the view.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        startTime(deviceId);
    }

    @Override
    public void cancelUpdateCheck() {
        // Does nothing if no check was ever started or it has already been stopped. The field
        // keeps the stopped subscription afterwards.
        if(checkObservable != null && !checkObservable.isUnsubscribed())
            checkObservable.unsubscribe();
    }

    /**
     * Sends a default AlarmActionRequest on the IO scheduler and reports only success or failure
     * as a toast; the response content is not used. The device must be present in DeviceCache.
     * Unlike the info and delete methods, it does not restart the suspend timer.
     */
    @Override
    public void alarmAction(String deviceId) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        AlarmActionRequest alarmActionRequest = new AlarmActionRequest();
        Velravik.get().getDeviceSdk()
                .command()
                .alarmAction(device.getCmdDeviceInfo(), alarmActionRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse baseCmdResponse) {
                        ToastUtil.showToast(BaseApplication.mContext,"success");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showToast(BaseApplication.mContext,"failure");
                    }
                });
    }

    @Override
    public void setAlarmAction(String deviceId) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        SetAlarmActionRequest setAlarmActionRequest = new SetAlarmActionRequest();

        Velravik.get().getDeviceSdk()
                .command()
                .setAlarmAction(device.getCmdDeviceInfo(), setAlarmActionRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse baseCmdResponse) {

                        ToastUtil.showToast(BaseApplication.mContext,"success");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showToast(BaseApplication.mContext,"failure");

                    }
                });
    }





    @Override
    public void getAlarmAction(String deviceId) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        GetAlarmActionRequest getAlarmActionRequest = new GetAlarmActionRequest();
        Velravik.get().getDeviceSdk()
                .command()
                .getAlarmAction(device.getCmdDeviceInfo(), getAlarmActionRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetAlarmActionResponse>() {
                    @Override
                    public void call(GetAlarmActionResponse getAlarmActionResponse) {
                        ToastUtil.showToast(BaseApplication.mContext,"success");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showToast(BaseApplication.mContext,"failure");
                    }
                });
    }


    @Override
    public void setAlarmStatus(String deviceId) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        SetAlarmStatusRequest setAlarmStatusRequest = new SetAlarmStatusRequest();
        Velravik.get().getDeviceSdk()
                .command()
                .setAlarmStatus(device.getCmdDeviceInfo(), setAlarmStatusRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse baseCmdResponse) {
                        ToastUtil.showToast(BaseApplication.mContext,"success");

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showToast(BaseApplication.mContext,"failure");
                    }
                });

    }

    @Override
    public void getAlarmStatus(String deviceId) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        GetAlarmStatusRequest getAlarmStatusRequest = new GetAlarmStatusRequest();
        Velravik.get().getDeviceSdk()
                .command()
                .getAlarmStatus(device.getCmdDeviceInfo(), getAlarmStatusRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetAlarmStatusResponse>() {
                    @Override
                    public void call(GetAlarmStatusResponse getAlarmStatusResponse) {
                        ToastUtil.showToast(BaseApplication.mContext,"success");

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showToast(BaseApplication.mContext,"failure");
                    }
                });
    }

    /**
     * Restarts the SuspendManager timer for this device id. The info, delete and firmware methods
     * call it right after sending their requests.
     */
    @Override
    public void startTime(String deviceId) {
        SuspendManager.getInstance(deviceId).startTime();
    }
}
