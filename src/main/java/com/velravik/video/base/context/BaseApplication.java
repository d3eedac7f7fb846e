package com.velravik.video.base.context;

import android.app.Application;
import android.content.Context;

import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.push.DanaPushService;
import com.velravik.sdk.push.PushMsgListener;
import com.velravik.video.notifycation.NotificationManager;

/**
 * Application base of the camera part: keeps the application context for code that has none at
 * hand, and shows each alarm that the video cloud's push channel brings in as a notification.
 */
public class BaseApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        DanaPushService.setPushMsgListener(new PushMsgListener() {
            @Override
            public void onAlarmMsg(PushMsg pushMsg) {
                NotificationManager.getInstance().notifyAlarmMsg(pushMsg);
            }
        });
    }
}
