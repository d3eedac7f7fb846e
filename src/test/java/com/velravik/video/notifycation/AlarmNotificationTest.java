/*
 * Checks that a camera alarm from the push channel becomes a system notification, and that after a
 * boot broadcast the last account is signed in again and push restarts without the app being
 * opened. Each test registers an account with one camera, "Porch", before it runs; the server
 * holds the alarm that DanaPushService receives. Notifications are read back through Robolectric's
 * shadow of the NotificationManager. The boot test clears the in-memory user and device list first
 * to stand for a fresh process.
 */
package com.velravik.video.notifycation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.push.DanaPushService;
import com.velravik.stub.VideoCloudServer;
import com.velravik.video.CloudFixture;
import com.velravik.video.broadcast.BootBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A camera alarm from the push channel becomes a notification; after boot the account and push come back. */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationTest {
    private VideoCloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CloudFixture.start(app);
        CloudFixture.registerAndLogin(server, "bob@example.com", "pw123");
        // The alias "Porch" is the text each notification must start with.
        CloudFixture.addCamera(server, "CAM0101", "Porch");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void alarmFromThePushChannelIsNotified() throws Exception {
        // Creating the service is enough to open the push channel that carries the alarm queued
        // next.
        DanaPushService service = Robolectric.buildService(DanaPushService.class).create().get();
        // Queues a motion alarm for the camera, timed one second ahead.
        server.addMessage("CAM0101", "MOTION_DETECT", System.currentTimeMillis() + 1000);
        final android.app.NotificationManager manager =
                (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        CloudFixture.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification, so a single alarm must not be posted twice.
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("velravik_alarm", n.getChannelId());
        // The channel must exist in the manager, not only be named on the notification.
        assertNotNull(manager.getNotificationChannel("velravik_alarm"));
        assertEquals("Motion detected", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("Porch "));
        // The tap intent must be immutable.
        assertTrue(n.contentIntent.isImmutable());
        // Stops the service directly, since it was built without a controller to destroy it.
        service.onDestroy();
    }

    @Test
    public void bootRestoresTheLastAccountAndStartsPush() throws Exception {
        String account = UserCache.getCache().getUser().getAccountName();
        UserCache.getCache().saveUser(null); // a new process: nobody in memory, the last login user kept
        DeviceCache.getInstance().release(); // nor the camera list (only the camera tab reads it)
        assertFalse(UserCache.getCache().getUser().isLogin());
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        boolean declared = false;
        // Asks the package manager which receivers take BOOT_COMPLETED, so the manifest entry is
        // tested as well as the class.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            declared |= BootBroadcastReceiver.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(declared);

        // Calls the receiver directly; it must log the last account back in and start
        // DanaPushService.
        new BootBroadcastReceiver().onReceive(app, boot);
        assertTrue(UserCache.getCache().getUser().isLogin());
        assertEquals(account, UserCache.getCache().getUser().getAccountName());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DanaPushService.class.getName(), started.getComponent().getClassName());

        // an alarm after the boot becomes a notification, the app never opened
        server.addMessage("CAM0101", "MOTION_DETECT", System.currentTimeMillis() + 1000);
        // Builds the service from the intent the receiver started, so the push starts just as
        // after a boot.
        DanaPushService service = Robolectric.buildService(DanaPushService.class, started).create().get();
        final android.app.NotificationManager manager =
                (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        CloudFixture.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertTrue(shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("Porch "));
        service.onDestroy();
    }
}
