package com.velravik.video.setting.time.presenter;

import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.response.GetTimeResponse;
import com.velravik.video.device.lowpower.SuspendManager;
import com.velravik.video.setting.time.TimeSettingView;
import com.velravik.video.setting.time.model.TimeSettingModel;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/** Reads a camera's clock and sets it to the phone's time and zone. */
public class TimeSettingPresenterImpl implements TimeSettingPresenter {
    private final TimeSettingModel model;
    private final TimeSettingView view;

    public TimeSettingPresenterImpl(TimeSettingModel model, TimeSettingView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void loadData(String deviceId) {
        model.getTime(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetTimeResponse>() {
                    @Override
                    public void call(GetTimeResponse response) {
                        view.onGetTimeZone(format(response.getGmt_offset()));
                        view.onGetTime(response.getTime());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
        SuspendManager.getInstance(deviceId).startTime();
    }

    @Override
    public void setTime(String deviceId, long time, String gmtOffset) {
        model.setTime(deviceId, time, parse(gmtOffset))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        view.onSetTimeSucc();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
        SuspendManager.getInstance(deviceId).startTime();
    }

    /** "GMT+8:00" or "GMT-3:30" as seconds east of GMT. */
    static int parse(String gmtOffset) {
        String s = gmtOffset.replace("GMT", "").trim();
        int sign = s.startsWith("-") ? -1 : 1;
        String[] hm = s.replace("+", "").replace("-", "").split(":");
        int minutes = Integer.parseInt(hm[0]) * 60 + (hm.length > 1 ? Integer.parseInt(hm[1]) : 0);
        return sign * minutes * 60;
    }

    static String format(int seconds) {
        int off = Math.abs(seconds) / 60;
        return String.format(Locale.US, "GMT%s%d:%02d", seconds < 0 ? "-" : "+", off / 60, off % 60);
    }
}
