/*
 * Robolectric tests that follow push alarms into posted notifications. A boot broadcast leads to
 * OwonPushService, which must register with a PushServerStandIn for the stored MAC and turn its
 * warnings into notifications. A Firebase messaging intent must also produce a notification, and a
 * token refresh must store the token in the "owon_info" preferences. Notifications are read
 * through the NotificationManager shadow and polled, since posting may lag the call that causes
 * it. Each test checks that the notification's tap intent opens MainActivity with the shown text
 * under "content".
 */
package owon.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import owon.sdk.util.PreferenceStore;
import push.PushServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 100 times at 50 ms, about 5 s, until at least count notifications exist. It then
     * returns whatever is posted, even if there are fewer, so callers check the size themselves.
     */
    private List<Notification> awaitNotifications(int count) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().size() < count; i++) {
            Thread.sleep(50);
        }
        return shadowOf(nm).getAllNotifications();
    }

    private static Intent contentIntentOf(Notification n) {
        // The PendingIntent shadow hands back the Intent it was built from without firing it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void alarmFromPushServerAfterBootBecomesNotificationOpeningMainActivity() throws Exception {
        String mac = "00124B0001A2B3C4";
        PreferenceStore prefs = new PreferenceStore(app, "owon_info");
        prefs.setMac(mac);
        PushServerStandIn server = new PushServerStandIn();
        // commit() writes the value synchronously, so it is in place before the boot receiver and
        // service run.
        app.getSharedPreferences("owon_info", Context.MODE_PRIVATE).edit().putString("host:push.vendor.example", server.start()).commit();
        new BootBroadcast().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        // Robolectric records the service start instead of running it, so the recorded intent is
        // taken here and the service is built from it.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<OwonPushService> service =
                Robolectric.buildService(OwonPushService.class, started).create().startCommand(0, 1);
        try {
            // Waits up to about 5 s for the service to connect for this MAC; sendWarning is then
            // expected to reach exactly that one client.
            for (int i = 0; i < 100 && server.clientsOf(mac) == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, server.sendWarning(mac, 1000, "Hall door", 21, "UTC"));
            List<Notification> posted = awaitNotifications(1);
            assertEquals(1, posted.size());
            String text = posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            // Only the part up to the line break is fixed; what follows the break is not checked.
            assertTrue(text, text.startsWith(app.getString(R.string.door_msg) + " Hall door. \n"));
            Intent opened = contentIntentOf(posted.get(0));
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(text, opened.getStringExtra("content"));

            // a second alarm: its tap opens its own text, not the first one's
            assertEquals(1, server.sendWarning(mac, 1060, "Back door", 21, "UTC"));
            // awaitNotifications(1) returns at once while the first alarm is still showing. So
            // this loop re-reads the first posted notification until its text differs from the
            // first alarm's, up to about 5 s.
            String second = text;
            for (int i = 0; i < 100 && second.equals(text); i++) {
                Thread.sleep(50);
                second = awaitNotifications(1).get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            }
            assertTrue(second, second.contains(" Back door. \n"));
            // The tap intent must carry the second text, so an extra left over from the first
            // alarm fails here.
            assertEquals(second, contentIntentOf(awaitNotifications(1).get(0)).getStringExtra("content"));
        } finally {
            // Runs even when an assertion fails, so the service and server don't outlive this
            // test.
            service.destroy();
            server.stop();
        }
    }

    @Test
    public void firebaseMessageBecomesNotificationOpeningMainActivity() throws Exception {
        // The messaging service's onStartCommand turns these extras into a RemoteMessage whose
        // notification body is "gcm.notification.body".
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("from", "sender-1");
        message.putExtra("gcm.notification.body", "Smoke alarm\nKitchen");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        List<Notification> posted = awaitNotifications(1);
        assertEquals(1, posted.size());
        Intent opened = contentIntentOf(posted.get(0));
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Smoke alarm\nKitchen", opened.getStringExtra("content"));

        // The same Intent is reused; putExtra overwrites the body while "from" stays.
        message.putExtra("gcm.notification.body", "Gas alarm\nGarage"); // a second alarm opens its own text
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertEquals("Gas alarm\nGarage", contentIntentOf(awaitNotifications(1).get(0)).getStringExtra("content"));

        // With no line break, the tap intent must carry the body unchanged.
        message.putExtra("gcm.notification.body", "Smoke alarm"); // one line, no break
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertEquals("Smoke alarm", contentIntentOf(awaitNotifications(1).get(0)).getStringExtra("content"));
    }

    @Test
    public void refreshedFirebaseTokenIsStored() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        String stored = app.getSharedPreferences("owon_info", Context.MODE_PRIVATE).getString("token", null);
        // getToken() keeps one value for the process, so the token the service stored must equal
        // this call's result.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored);
    }
}
