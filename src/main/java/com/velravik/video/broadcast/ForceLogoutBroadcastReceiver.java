/*
 * Shows a non-cancelable dialog over its activity when a local forced-logout broadcast arrives,
 * and clears all notifications. Registration goes through LocalBroadcastManager, so only
 * broadcasts sent through that manager reach it. Confirming the dialog releases the user and
 * device caches, stops the push service and calls DeviceHelper.closeAll.
 */
package com.velravik.video.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.AlertDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.push.DanaPushService;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.velravik.video.notifycation.NotificationManager;

public class ForceLogoutBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_FORCE_LOGOUT = "com.velravik.video.force_logout";
    /**
     * The dialog uses this activity as its window; the context given to onReceive is not used for
     * it.
     */
    private Activity mActivity;
    private AlertDialog.Builder builder;
    /**
     * The dialog of this receiver's activity, built once and shown again on a later broadcast.
     */
    public AlertDialog mKickOutDialog;

    public ForceLogoutBroadcastReceiver(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /** Listens for the forced logout, while its activity shows (onResume). */
    public void register() {
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(this, new IntentFilter(ACTION_FORCE_LOGOUT));
    }

    /** Stops listening (onPause). */
    public void unregister() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips intents that carry any other action.
        if (intent != null && ACTION_FORCE_LOGOUT.equals(intent.getAction())) {
            Log.e("FORCRLOGOUT", "receive logout broadcast");
            showKickOutDialog(context);
            NotificationManager.getInstance().cancelAllNotifications();
        }
    }

    public AlertDialog showKickOutDialog(Context context) {
        if (mActivity != null) {
            // The builder acts as a first-time flag: the first call builds and shows the dialog,
            // and later calls only reshow it when hidden, so repeated broadcasts never stack
            // dialogs.
            if (builder == null) {
                builder = new AlertDialog.Builder(mActivity);
                // The back key and outside touches cannot dismiss it; the button is the only way
                // out.
                builder.setCancelable(false);
                builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UserCache.getCache().release();
                        DeviceCache.getInstance().release();
                        DanaPushService.stopService(Velravik.get().getBuilder().getContext());
                        DeviceHelper.closeAll();
                    }
                });
                builder.setTitle("\u88ab\u8feb\u4e0b\u7ebf");
                builder.setMessage("\u88ab\u8feb\u4e0b\u7ebf");

                mKickOutDialog = builder.create();
                mKickOutDialog.show();
            } else if (!mKickOutDialog.isShowing()) {
                mKickOutDialog.show();
            }
        }
        // Null when mActivity is null, because nothing was built.
        return mKickOutDialog;
    }
}
