package com.app.owon.wholeallyVideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.app.owon.MainActivity;
import com.app.owon.danalevideo.VelravikVideoFragment;
import com.app.owon.wholeallyVideo.database.IpcDatabase;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.stub.CameraStandIn;
import com.velravik.stub.VideoCloudServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import owon.sdk.util.PreferenceStore;
import portal.PortalStandIn;

/**
 * The home screen's camera tab, for the wholeally tests: its own video cloud and portal stand-ins
 * keep it on loopback.
 */
class CameraTab {
    private final VideoCloudServer cloud;
    private final PortalStandIn portal;
    final ActivityController<MainActivity> controller;
    final VelravikVideoFragment tab;

    CameraTab(Application app) throws Exception {
        new Velravik.Builder(app).build();
        UserCache.getCache().release();
        CameraStandIn.get().clear();
        cloud = new VideoCloudServer().start();
        cloud.pointApp(app);
        portal = new PortalStandIn();
        portal.start();
        portal.pointApp(app);
        // Stored before the activity is built, so that MainActivity opens on the camera tab and
        // its fragment can be found by tag.
        new PreferenceStore(app, "owon_info").setFragmentSelect(MainActivity.TAB_CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Waits at most 750 rounds of about 40 ms each, roughly 30 s, for DNS to succeed. If it
        // never succeeds, setup goes on anyway.
        DnsManager.getInstance().parse();
        for (int i = 0; i < 750 && DnsManager.getInstance().getParseState() != DnsManager.DNS_SUCCESS; i++) {
            idle();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab = (VelravikVideoFragment) controller.get().getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_CAMERA);
    }

    /**
     * Advances the paused main looper's clock by 20 ms and also sleeps 20 ms of real time, so that
     * work on other threads can progress between rounds.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /** Taps a view of the tab once it shows, in portrait. */
    void tap(int id) throws Exception {
        // Waits up to 750 idle rounds for the view to show. It then fails unless the tab is in
        // portrait and the view is shown.
        View view = tab.getView().findViewById(id);
        for (int i = 0; i < 750 && !view.isShown(); i++) {
            idle();
        }
        assertEquals(Configuration.ORIENTATION_PORTRAIT, tab.getResources().getConfiguration().orientation);
        assertTrue(view.isShown());
        view.performClick();
    }

    /** Taps a view of the tab and returns the screen it opens of the given class. */
    Intent click(int id, Class<?> screen) throws Exception {
        tap(id);
        // getNextStartedActivity consumes each intent, so screens of other classes started
        // meanwhile are dropped while polling. The method fails after 750 rounds.
        for (int i = 0; i < 750; i++) {
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            idle();
        }
        throw new AssertionError(screen.getName() + " not opened");
    }

    void stop() throws Exception {
        // About two seconds of idling lets pending work settle before the lifecycle is torn down.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        controller.pause().stop().destroy();
        // the camera database outlives the test (a process-wide singleton): leave it empty
        IpcDatabase.getInstance(controller.get()).clearAll();
        cloud.stop();
        portal.stop();
    }
}
