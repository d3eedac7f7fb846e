package com.velravik.sdk.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.velravik.sdk.utils.LogUtil;

/**
 * The service that holds the video cloud's push channel for the logged-in user. The push server
 * is not part of this build, so the service only marks the channel open while it runs.
 */
public class DanaPushService extends Service {
    private static volatile boolean sRunning;

    public static void startService(Context context) {
        context.startService(new Intent(context, DanaPushService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, DanaPushService.class));
    }

    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = true;
        LogUtil.i("DanaPushService", "push channel open");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sRunning = false;
        LogUtil.i("DanaPushService", "push channel closed");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
