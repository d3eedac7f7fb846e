/*
 * Presenter that reads and changes a device's power-line frequency setting. loadData asks the
 * model for the current frequency, and setPowerFreq sends a set command through the device SDK.
 * Both show the view's loading indicator, hand the result or the error message to the view on the
 * Android main thread, and then restart the device's suspend timer through startTime. The model
 * and view come from the constructor and are shared by both calls.
 */
package com.velravik.video.setting.powerfreq.presenter;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.SetPowerFreqRequest;
import com.velravik.sdk.device.service.response.GetPowerFreqResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.video.device.lowpower.SuspendManager;
import com.velravik.video.setting.powerfreq.PowerFreqView;
import com.velravik.video.setting.powerfreq.model.PowerFreqModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class PowerFreqPresenterImpl implements  SuspendManager.TimeCount , PowerFreqPresenter{
    PowerFreqView view;
    PowerFreqModel model;

    public PowerFreqPresenterImpl(PowerFreqModel model, PowerFreqView view){
        this.model = model;
        this.view = view;
    }


    @Override
    public void loadData(final String deviceId) {
        // Loading is shown before subscribing; only onNext or onError hide it, since onCompleted
        // does nothing.
        view.showLoading();
        model.getPowerFreq(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetPowerFreqResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null){
                            view.hideLoading();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(GetPowerFreqResponse getPowerFreqResponse) {
                        if(view !=null){
                            view.hideLoading();
                            view.onGetPowerFreq(getPowerFreqResponse.getFreq());
                        }
                    }
                });
        // Runs right after subscribing, without waiting for the response, so the suspend timer
        // restarts when the request is sent, not when it finishes.
        startTime(deviceId);
    }

    @Override
    public void setPowerFreq(String deviceId, PowerFrequency powerFrequency) {
        // A device the model does not know ends the call before loading is shown and before the
        // suspend timer is restarted.
        Device device = model.getDevice(deviceId);
        if(device == null){
            return;
        }

        SetPowerFreqRequest request = new SetPowerFreqRequest();
        // The channel number is fixed at 1 for every request sent from here.
        request.setCh_no(1);
        request.setFreq(powerFrequency);
        view.showLoading();
        Velravik.get().getDeviceSdk()
                .command()
                .setPowerFreq(device.getCmdDeviceInfo(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseCmdResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null){
                            view.hideLoading();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        if(view !=null){
                            view.hideLoading();
                            view.onSetPowerfreqSucc();
                        }
                    }
                });
        startTime(deviceId);
    }

    /**
     * Restarts the suspend timer of the SuspendManager instance for this device id; the other
     * methods call this after issuing their request.
     */
    @Override
    public void startTime(String deviceId) {
        SuspendManager.getInstance(deviceId).startTime();
    }
}
