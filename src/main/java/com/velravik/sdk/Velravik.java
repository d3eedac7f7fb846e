/*
 * Holds one process-wide SDK instance. build publishes the instance it creates to a volatile
 * field, and get returns that field, creating an instance from the application context when none
 * exists yet. The instance keeps its builder and one DeviceSdk.
 */
package com.velravik.sdk;

import android.content.Context;

import com.app.owon.widget.AppManager;
import com.velravik.sdk.device.DeviceSdk;
import com.velravik.sdk.platform.service.v5.AccountService;

/**
 * Entry of the video-cloud SDK, set up with {@code new Velravik.Builder(context).build()}; when
 * nothing did, the first {@link #get()} sets it up with the application's context.
 */
public class Velravik {
    private static volatile Velravik sInstance;

    private final Builder mBuilder;
    private final DeviceSdk mDeviceSdk = new DeviceSdk();

    private Velravik(Builder builder) {
        mBuilder = builder;
    }

    public static Velravik get() {
        // Read once into a local so the fast path touches the volatile field only once.
        Velravik instance = sInstance;
        if (instance == null && AppManager.getContext() != null) {
            synchronized (Velravik.class) {
                // Rechecked under the lock so two first callers do not both build; build itself
                // stores the new instance.
                instance = sInstance != null ? sInstance : new Builder(AppManager.getContext()).build();
            }
        }
        // Reached when nothing was built and no application context is available yet.
        if (instance == null) {
            throw new IllegalStateException("Velravik is not set up: call new Velravik.Builder(context).build()");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    public AccountService getAccountServiceV5() {
        return AccountService.getService();
    }

    public DeviceSdk getDeviceSdk() {
        return mDeviceSdk;
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            setContext(context);
        }

        public Builder setContext(Context context) {
            // The application context is preferred so the SDK does not hold on to an activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public Velravik build() {
            Velravik velravik = new Velravik(this);
            // Each build replaces the shared instance, so the latest build wins.
            sInstance = velravik;
            return velravik;
        }
    }
}
