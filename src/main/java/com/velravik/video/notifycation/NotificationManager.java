/*
 * Shows Android status-bar notifications for pushed alarm messages, keeping one notification slot
 * per alarm category. A lazily created singleton takes each push message, drops it when the
 * device's alarms are switched off in global preferences, and builds a device name from the device
 * cache, then the device database, then the message itself, with the current time appended. It
 * chooses the tap target by whether the in-memory login looks lost, wraps it in a PendingIntent,
 * and posts it under a fixed id derived from the message type. A new alarm of a category therefore
 * replaces the earlier one of that category.
 */
package com.velravik.video.notifycation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.app.owon.login.AutoLoginActivity;
import com.app.owon.widget.AppManager;
import com.velravik.sdk.R;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.DeviceDao;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import com.velravik.video.message.model.WarningMessageType;
import com.velravik.video.preference.GlobalPrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 消息通知管理类
 */

public class NotificationManager {
    /**
     * Each alarm id serves both as the notification id and as the PendingIntent request code, so
     * the two always match for a category.
     */
    private static final int NORMAL_PUSH_MSG_ID = 1001;  //普通告警的通知id,该id保持不变
    private static final int SMOKE_PUSH_MSG_ID = 1002;   //烟感告警通知id，该id保持不变
    private static final int DOOR_PUSH_MSG_ID = 1003;   //门磁告警通知id，该id保持不变

    private static final int SYS_SHARE_MSG_ID = 1004;   //分享提醒通知id，该id保持不变
    private static final int SYS_PAY_MSG_ID = 1005;   //套餐提醒通知id，该id保持不变

    /**
     * Used both to register the channel and to bind each alarm builder to it, so the two must stay
     * equal.
     */
    private static final String ALARM_CHANNEL_ID = "velravik_alarm";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile NotificationManager mInstance;

    private NotificationManager() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from creating two instances.
     */
    public static NotificationManager getInstance() {
        if (mInstance == null) {
            synchronized (NotificationManager.class) {
                if (mInstance == null) {
                    mInstance = new NotificationManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 推消息提醒
     *
     * @param pushMsg
     */
    public void notifyAlarmMsg(PushMsg pushMsg) {
        showAlarmMsgNotification(pushMsg);
    }

    /**
     * 系统消息提醒(分享、套餐)
     *
     * @param sysMsg
     */
    public void notifySysMsg(SdkBaseSysMsg sysMsg) {
        showSysMsgNotification(sysMsg);
    }

    public void showAlarmMsgNotification(PushMsg pushMsg) {
        // A muted device ends the call here, so nothing is posted and any notification already
        // shown for that category stays as it is.
        if (GlobalPrefs.getPreferences(AppManager.getContext().getApplicationContext()).getCloseAlarmDeviceId().contains(pushMsg.getAlarmDeviceId())) {
            return;
        }

        // alarmChannel() registers the channel before the builder uses it, so the channel exists
        // before the notification is posted.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppManager.getContext(), alarmChannel());
        mBuilder.setAutoCancel(true);
        // The same title resource feeds both the content title and the ticker text below.
        int titleId = WarningMessageType.getWarningMessageType(pushMsg).getRInt();
        mBuilder.setContentTitle(AppManager.getContext().getString(titleId));
        String deviceName;
        // The name is taken in this order: the cached device's alias, or its device id when the
        // alias is null; the stored record's likename; and finally pushMsg.getDeviceId(). Note
        // that the two lookups use getAlarmDeviceId(), while the last fallback uses getDeviceId().
        Device device = DeviceCache.getInstance().getDevice(pushMsg.getAlarmDeviceId());
        if (device != null) {
            deviceName = device.getAlias() != null ? device.getAlias() : device.getDeviceId();
        } else {
            if (DeviceDao.getInstance().findDeviceById(pushMsg.getAlarmDeviceId()) != null) {
                deviceName = DeviceDao.getInstance().findDeviceById(pushMsg.getAlarmDeviceId()).getLikename();
            } else {
                deviceName = pushMsg.getDeviceId();
            }
        }
        // The appended time is when this notification is built, not a time carried in the message.
        // The text reads as the name, one space, then the time in yyyy-MM-dd HH:mm:ss form.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        deviceName += " " + format.format(mCalendar.getTime());
        // this message's text
        mBuilder.setContentText(deviceName);
        mBuilder.setTicker(AppManager.getContext().getString(titleId));
        // this message's icon
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(AppManager.getContext().getApplicationContext().getResources(), com.app.CVMOREHOME.R.mipmap.ic_launcher_round));

        Intent resultIntent = new Intent();
        // A killed app is restarted through AutoLoginActivity as a launcher entry. A running app
        // receives the "velravik.video.pushmsg" action with the alarm device id under "DeviceId".
        if (isAppBeKilled()) {
            // app is be killed
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resultIntent.setClass(AppManager.getContext(), AutoLoginActivity.class);
        } else {
            resultIntent.setAction("velravik.video.pushmsg");
            resultIntent.putExtra("DeviceId", pushMsg.getAlarmDeviceId());
        }
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP removes
        // any activities above an existing instance of the target.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);    /**
         * FLAG_CANCEL_CURRENT：如果当前系统中已经存在一个相同的PendingIntent对象，那么就将先将已有的PendingIntent取消，然后重新生成一个PendingIntent对象。
         * FLAG_NO_CREATE ：如果当前系统中不存在相同的PendingIntent对象，系统将不会创建该PendingIntent对象而是直接返回null。
         * FLAG_ONE_SHOT：该PendingIntent只作用一次。
         * FLAG_UPDATE_CURRENT：更新PendingIntent所对应的Intent中的数据部分。
         */
        PendingIntent resultPendingIntent = PendingIntent.getActivity(AppManager.getContext(), generatePushMsgNotifyId(pushMsg.getMsgType()),
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The request code is the notification id, so each alarm category has its own PendingIntent.
        // FLAG_UPDATE_CURRENT overwrites its extras, so the newest DeviceId of that category applies
        // to its shown notification.
        mBuilder.setContentIntent(resultPendingIntent);
        // Posting goes through the platform service, not this class, which only shares its simple
        // name.
        android.app.NotificationManager mNotificationManager =
                (android.app.NotificationManager) AppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        Notification notification = mBuilder.build();
        // Default sound, vibration and lights are set on the built Notification object itself,
        // after the builder has finished.
        notification.defaults = Notification.DEFAULT_ALL;
        // Example: two smoke alarms both map to id 1002, so the second replaces the first and only
        // the newer one stays visible.
        mNotificationManager.notify(generatePushMsgNotifyId(pushMsg.getMsgType()), notification);
    }

    /** The channel of the alarm notifications (created once; Android 8 shows nothing without one). */
    private String alarmChannel() {
        android.app.NotificationManager manager =
                (android.app.NotificationManager) AppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Android ignores re-creating a channel that already exists, apart from updating its name.
        // Because of that, calling this before every alarm keeps the first importance setting.
        // IMPORTANCE_HIGH lets alarms appear as heads-up notifications.
        manager.createNotificationChannel(new NotificationChannel(ALARM_CHANNEL_ID,
                AppManager.getContext().getString(com.app.CVMOREHOME.R.string.velravik_alarm_channel),
                android.app.NotificationManager.IMPORTANCE_HIGH));
        return ALARM_CHANNEL_ID;
    }

    /**
     * Clears every notification this app has posted, which covers all three alarm categories at
     * once.
     */
    public void cancelAllNotifications() {
        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) AppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    public void showSysMsgNotification(SdkBaseSysMsg sysMsg) {

    }


    /**
     * Returns true only when the current user has an empty account name while the latest login
     * record exists and is marked logged in. That state is read as the process having been
     * restarted with the session lost.
     */
    private boolean isAppBeKilled() {
        boolean result;
        result = TextUtils.isEmpty(UserCache.getCache().getUser().getAccountName()) && UserCache.getCache().getLastestLoginUser() != null
                && UserCache.getCache().getLastestLoginUser().isLogin();
        return result;
    }

    /**
     * SMOKE_DETECTOR maps to 1002 and both door-magnetic types map to 1003. Every other type,
     * including null, falls through to 1001.
     */
    private int generatePushMsgNotifyId(PushMsgType msgType) {
        int id;
        if (msgType == PushMsgType.SMOKE_DETECTOR) {
            id = SMOKE_PUSH_MSG_ID;
        } else if (msgType == PushMsgType.DOOR_MAGNETIC_OPEN || msgType == PushMsgType.DOOR_MAGNETIC_CLOSE) {
            id = DOOR_PUSH_MSG_ID;
        } else {
            id = NORMAL_PUSH_MSG_ID;
        }
        return id;
    }
}
