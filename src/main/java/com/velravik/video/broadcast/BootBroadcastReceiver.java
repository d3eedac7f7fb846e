/*
 * On a received broadcast, restores the session of the last logged-in user by saving the account
 * and installing push, and does nothing when that user is not logged in.
 */
package com.velravik.video.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.owon.widget.AppManager;
import com.velravik.push.utils.PushUtils;
import com.velravik.sdk.platform.cache.User;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.video.util.ServiceUtils;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("dog", "received starting push com.velravik.video.service ...");
        User user = UserCache.getCache().getLastestLoginUser();
        if (user != null && user.isLogin()) {
            //保存最近一次登录用户的账户信息
            AccountService.saveAccount(
                    user.getToken(),
                    user.getAccountName(),
                    user.getPassword(),
                    user.getUserId(),
                    true,
                    user.getIs_perfect());
            // Uses the application context rather than the receiver's context, and passes whether
            // Google Play services are available.
            PushUtils.installPush(AppManager.getInstance().getApplicationContext(), "", ServiceUtils.isGooglePlayServicesAvailable());
        }
    }
}
