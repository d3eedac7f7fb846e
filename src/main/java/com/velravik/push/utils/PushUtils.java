package com.velravik.push.utils;

import android.content.Context;

import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.push.DanaPushService;
import com.velravik.sdk.utils.LogUtil;

/**
 * Sets up push for the logged-in user: the video cloud's own channel (DanaPushService).
 */
public class PushUtils {
    private PushUtils() {
    }

    /**
     * @param token          a push token to register ("" when none)
     * @param gmsAvailable   whether Google Play services can deliver push as well
     */
    public static void installPush(Context context, String token, boolean gmsAvailable) {
        if (context == null || !UserCache.getCache().getUser().isLogin()) {
            return;
        }
        LogUtil.i("push", "install push, gms=" + gmsAvailable);
        DanaPushService.startService(context);
    }
}
