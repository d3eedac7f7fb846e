package com.app.owon.widget;

import android.app.Activity;
import com.velravik.video.base.context.BaseApplication;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The Application class: holds the app context for code that has none at hand, the stack of
 * open activities, and the flag that tells the device list it was refreshed from the gateway.
 */
public class AppManager extends BaseApplication {

    /** The application context, set in onCreate. */
    public static Context context;

    private static AppManager instance;

    private static Stack<Activity> activityStack = new Stack<Activity>();

    private boolean deviceListUpdated;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }

    public static AppManager getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public void exitApp() {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** True once the device list has been saved from a gateway reply. */
    public boolean isDeviceListUpdated() {
        return deviceListUpdated;
    }

    public void setDeviceListChanged(boolean changed) {
        deviceListUpdated = changed;
    }

    public void setDeviceListUpdated(boolean updated) {
        deviceListUpdated = updated;
    }
}
