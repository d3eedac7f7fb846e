/*
 * Service base class whose onBind returns null, so binding to it yields no interface.
 */
package com.velravik.video.base.context;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class BaseService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
