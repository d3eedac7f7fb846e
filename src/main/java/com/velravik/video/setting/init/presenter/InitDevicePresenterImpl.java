/*
 * Sends a restart, factory reset or SD-card format command to one camera channel. Each public
 * method builds its request with the channel set and hands it to send together with an action
 * code. send looks the camera up in DeviceCache, picks the matching SDK command by that code, and
 * restarts the camera's awake countdown. It then reports the result on the main thread. Loading is
 * shown before the command and hidden in both callbacks.
 */
package com.velravik.video.setting.init.presenter;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.BaseCmdRequest;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.DeviceCmdService;
import com.velravik.sdk.device.service.request.FormatSdRequest;
import com.velravik.sdk.device.service.request.ResetDeviceRequest;
import com.velravik.sdk.device.service.request.RestartDeviceRequest;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.video.device.lowpower.SuspendManager;
import com.velravik.video.setting.init.InitDeviceView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/** Restart, factory reset and SD-card format of one camera channel. */
public class InitDevicePresenterImpl implements InitDevicePresenter {
    /**
     * Action codes that send uses to choose both the command and the success callback; the request
     * passed with each code must be of the type send casts it to.
     */
    private static final int RESET = 0, RESTART = 1, FORMAT_SD = 2;
    private final InitDeviceView view;

    public InitDevicePresenterImpl(InitDeviceView view) {
        this.view = view;
    }

    @Override
    public void reset(String deviceId, int channel) {
        send(deviceId, RESET, channel(new ResetDeviceRequest(), channel));
    }

    @Override
    public void restartDevice(String deviceId, int channel) {
        send(deviceId, RESTART, channel(new RestartDeviceRequest(), channel));
    }

    @Override
    public void formatSd(String deviceId, int channel) {
        send(deviceId, FORMAT_SD, channel(new FormatSdRequest(), channel));
    }

    /**
     * Sets ch_no and returns the same request typed as it was passed, so callers keep the concrete
     * request type.
     */
    private static <T extends BaseCmdRequest> T channel(T request, int channel) {
        request.setCh_no(channel);
        return request;
    }

    private void send(String deviceId, final int action, BaseCmdRequest request) {
        // Looked up when the command is sent, so a camera missing from the cache fails at this
        // point.
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        view.showLoading();
        Observable<BaseCmdResponse> command;
        // A missing camera becomes an error observable, so the view takes the same hideLoading and
        // showError path as a failed command, with the message "no device <id>".
        if (device == null) {
            command = Observable.error(new IllegalArgumentException("no device " + deviceId));
        } else {
            DeviceCmdService cmd = Velravik.get().getDeviceSdk().command();
            // Example: RESTART calls cmd.restart with the request cast to RestartDeviceRequest;
            // any code other than RESET or RESTART falls through to formatSd.
            command = action == RESET ? cmd.reset(device.getCmdDeviceInfo(), (ResetDeviceRequest) request)
                    : action == RESTART ? cmd.restart(device.getCmdDeviceInfo(), (RestartDeviceRequest) request)
                    : cmd.formatSd(device.getCmdDeviceInfo(), (FormatSdRequest) request);
            // The awake countdown restarts when the command is built, and only for cameras found
            // in the cache, not when the response arrives.
            SuspendManager.getInstance(deviceId).startTime();
        }
        // There is no subscribeOn, so the command runs wherever the SDK observable runs; only the
        // callbacks move to the main thread.
        command.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        view.hideLoading();
                        // The success callback is chosen by the same action code that chose the
                        // command.
                        if (action == RESET) {
                            view.onResetSucc();
                        } else if (action == RESTART) {
                            view.onRestartSucc();
                        } else {
                            view.onFormatSDSucc();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // Shows the throwable's message as it is, for example "no device cam1"
                        // when the cache lacks the camera.
                        view.showError(throwable.getMessage());
                    }
                });
    }
}
