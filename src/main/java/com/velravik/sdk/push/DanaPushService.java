/*
 * Polls on the main thread for as long as the service exists. onCreate posts a task that
 * reschedules itself. Each round gathers the cached device ids, listing the devices first when the
 * cache is empty, and asks for one merged message summary for all of them. onSummary keeps, per
 * device, the time of the last alarm it forwarded and passes only later ones to the static
 * listener, which callers may replace at any time.
 */
package com.velravik.sdk.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.velravik.sdk.dynamic.DynamicService;
import com.velravik.sdk.dynamic.GetMergedDevMsgAbstractResult;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The video cloud's push channel for the logged-in user: while it runs, it asks the platform every
 * {@link #POLL_INTERVAL_MS} for the message summaries of the account's devices and hands each alarm
 * newer than the last one seen to the {@link PushMsgListener}.
 */
public class DanaPushService extends Service {
    public static final long POLL_INTERVAL_MS = 30 * 1000;
    /**
     * Static so that isRunning can answer without an instance. It is volatile because it is
     * written on the main thread and may be read from other threads.
     */
    private static volatile boolean sRunning;
    private static volatile PushMsgListener sListener;

    /**
     * The handler uses the main looper. pollTask and the observeOn(mainThread) callbacks therefore
     * all run on the main thread, which is why lastSeen is used without locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each device id to the time of the last alarm forwarded. It starts empty for every new
     * service instance.
     */
    private final Map<String, Long> lastSeen = new HashMap<>();
    private long startTime;
    /**
     * Posts itself again after every round. poll only starts requests, so slow replies do not push
     * the next round back.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public static void startService(Context context) {
        context.startService(new Intent(context, DanaPushService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, DanaPushService.class));
    }

    public static boolean isRunning() {
        return sRunning;
    }

    public static void setPushMsgListener(PushMsgListener listener) {
        sListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = true;
        startTime = System.currentTimeMillis();
        handler.post(pollTask);
        LogUtil.i("DanaPushService", "push channel open");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after it is killed. onCreate then
        // runs again with a new startTime and an empty lastSeen, so alarms from the gap are
        // dropped.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sRunning = false;
        handler.removeCallbacks(pollTask);
        LogUtil.i("DanaPushService", "push channel closed");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** One round: the summaries of all devices; an alarm later than the last seen is handed on. */
    void poll() {
        // When nobody is logged in, the round is skipped. pollTask still reschedules, so polling
        // resumes after login.
        if (!UserCache.getCache().getUser().isLogin()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (Device device : DeviceCache.getInstance().getDevices()) {
            ids.add(device.getDeviceId());
        }
        if (ids.isEmpty()) {
            // after a boot nothing has listed the account's cameras yet: list them, then poll
            DeviceInfoService.getDeviceInfoService().getDeviceList(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Polls again only if the listing left devices in the cache. An account
                        // with no devices ends the round here instead of looping.
                        if (!DeviceCache.getInstance().getDevices().isEmpty()) {
                            poll();
                        }
                    }, throwable -> LogUtil.e("DanaPushService", "device list failed: " + throwable.getMessage()));
            return;
        }
        DynamicService.getService().getMergedDevMsgAbstract(1, ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    for (GetMergedDevMsgAbstractResult result : results) {
                        onSummary(result);
                    }
                }, throwable -> LogUtil.e("DanaPushService", "poll failed: " + throwable.getMessage()));
    }

    private void onSummary(GetMergedDevMsgAbstractResult result) {
        if (result == null || result.getDeviceId() == null || result.getLastMsgType() == null) {
            return;
        }
        Long seen = lastSeen.get(result.getDeviceId());
        // A device with no entry yet is compared with the service start, so alarms that already
        // existed at start are not forwarded.
        long since = seen == null ? startTime : seen;
        // Equal times are dropped, so a summary that arrives twice is forwarded once. With 5000
        // recorded, 5000 is skipped, while 6000 is forwarded and recorded.
        if (result.getLastMsgTime() <= since) {
            return;
        }
        lastSeen.put(result.getDeviceId(), result.getLastMsgTime());
        PushMsg msg = new PushMsg();
        msg.setDeviceId(result.getDeviceId());
        msg.setAlarmDeviceId(result.getDeviceId());
        msg.setMsgType(result.getLastMsgType());
        msg.setTime(result.getLastMsgTime());
        // The volatile listener is read once, so a concurrent setPushMsgListener(null) cannot land
        // between the null check and the call.
        PushMsgListener listener = sListener;
        if (listener != null) {
            listener.onAlarmMsg(msg);
        }
    }
}
