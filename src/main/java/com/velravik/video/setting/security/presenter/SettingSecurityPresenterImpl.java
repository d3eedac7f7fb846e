package com.velravik.video.setting.security.presenter;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.response.GetMotionDetectionResponse;
import com.velravik.sdk.device.service.response.GetSoundDetectionResponse;
import com.velravik.video.device.lowpower.SuspendManager;
import com.velravik.video.setting.security.SettingSecurityView;
import com.velravik.video.setting.security.model.SettingSecurityModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/** Reads and sets the motion and sound alarm levels; the view shows each level it gets. */
public class SettingSecurityPresenterImpl implements SettingSecurityPresenter, SuspendManager.TimeCount {
    private final SettingSecurityModel model;
    private final SettingSecurityView view;

    public SettingSecurityPresenterImpl(SettingSecurityModel model, SettingSecurityView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void loadData(final String deviceId, final int channel) {
        view.showLoading();
        model.getMotionDetection(deviceId, channel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetMotionDetectionResponse>() {
                    @Override
                    public void call(GetMotionDetectionResponse motion) {
                        view.onGetMotionDetection(motion.getLevel());
                        model.getSoundDetection(deviceId, channel)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<GetSoundDetectionResponse>() {
                                    @Override
                                    public void call(GetSoundDetectionResponse sound) {
                                        view.hideLoading();
                                        view.onGetSoundDetection(sound.getLevel());
                                    }
                                }, errorHandler());
                    }
                }, errorHandler());
        startTime(deviceId);
    }

    @Override
    public void setMotionDetectionLevel(String deviceId, final AlarmLevel level, int channel) {
        model.setMotionDetection(deviceId, level, channel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        view.hideLoading();
                        view.onGetMotionDetection(level);
                    }
                }, errorHandler());
        startTime(deviceId);
    }

    @Override
    public void setSoundDetectionLevel(String deviceId, final AlarmLevel level, int channel) {
        model.setSoundDetection(deviceId, level, channel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        view.hideLoading();
                        view.onGetSoundDetection(level);
                    }
                }, errorHandler());
        startTime(deviceId);
    }

    private Action1<Throwable> errorHandler() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.hideLoading();
                view.showError(throwable.getMessage());
            }
        };
    }

    @Override
    public void startTime(String deviceId) {
        SuspendManager.getInstance(deviceId).startTime();
    }
}
