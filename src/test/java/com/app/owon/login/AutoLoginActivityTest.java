/*
 * Runs AutoLoginActivity in Robolectric against a GatewayStandIn server started for each test from
 * a GatewayState holding an account and password. Each test seeds the shared preferences and
 * launches the activity. It then acts through its buttons or the scanner activity, and polls until
 * the status text shows the expected message. Finally it checks the stored preferences and the
 * GatewayState. Results reach the status only while the test idles the main looper, which
 * waitForStatus does in a loop. tearDown destroys the activity, logs the shared device manager out
 * and stops the server, so the next test starts afresh.
 */
package com.app.owon.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashSet;
import java.util.Set;

import gateway.GatewayStandIn;
import gateway.GatewayState;
import owon.sdk.config.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login from the launcher against the gateway/cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginActivityTest {

    private Context context;
    private GatewayState gatewayState;
    private GatewayStandIn gateway;
    private SharedPreferences prefs;
    /**
     * Kept so tearDown can destroy the activity; it stays null if a test failed before launching
     * one.
     */
    private ActivityController<AutoLoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Holds the gateway's account and password, plus the mac, area, cloud user and account
        // table that the tests read back.
        gatewayState = new GatewayState("owon", "123456");
        gateway = new GatewayStandIn(gatewayState);
        // start() returns the server's address, which is written under the four host: preference
        // keys before any activity is launched.
        String host = gateway.start();
        // The same preference file the activity writes its login state to, which the asserts later
        // read for mac, area, loginMode and loginFlag.
        prefs = context.getSharedPreferences("owon_info", Context.MODE_PRIVATE);
        prefs.edit().putString("host:connect.gateway.example", host)
                .putString("host:connect.cloud.example", host)
                .putString("host:192.168.1.1", host)
                .putString("host:231.0.1.1", host).commit();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // AppConstants.deviceManager is static and outlives the activity, so its login is ended
        // here before the next test.
        AppConstants.deviceManager.logout();
        gateway.stop();
    }

    private AutoLoginActivity launch(Intent intent) {
        // setup() runs the activity through create, start and resume, so a saved login can begin
        // during launch.
        controller = Robolectric.buildActivity(AutoLoginActivity.class, intent).setup();
        return controller.get();
    }

    private static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.login_status)).getText().toString();
    }

    /** Runs the main looper until the status shows the expected text (or 10 s pass). */
    private String waitForStatus(Activity a, String expected) throws InterruptedException {
        // Each pass idles the looper and then sleeps 20 ms so work on other threads can post its
        // result; after 10 seconds, the current text is returned so the assert shows what appeared
        // instead.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (status(a).equals(expected)) {
                break;
            }
        }
        return status(a);
    }

    private void fillForm(Activity a, String account, String password) {
        ((EditText) a.findViewById(R.id.login_account)).setText(account);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
    }

    @Test
    public void savedLoginLogsInByItselfOnTheLan() throws Exception {
        Set<String> loginInfo = new HashSet<String>();
        loginInfo.add(gatewayState.mac + ",owon,123456"); // as LoginManager keeps it: mac, account, password
        // loginFlag true, with the saved user, password and a loginInfo entry for the gateway's
        // mac, is the state a kept login leaves.
        prefs.edit().putBoolean("loginFlag", true).putString("loginuser", "owon")
                .putString("loginpass", "123456").putStringSet("loginInfo", loginInfo).commit();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is the only test that reports a connected Wi-Fi network as active.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // An intent without extras, so the auto extra is absent.
        AutoLoginActivity a = launch(new Intent());

        assertEquals(a.getString(R.string.login_success, gatewayState.mac),
                waitForStatus(a, a.getString(R.string.login_success, gatewayState.mac)));
        // On success, the activity stores the gateway's mac and area.
        assertEquals(gatewayState.mac, prefs.getString("mac", ""));
        assertEquals(gatewayState.area, prefs.getString("area", ""));
        assertEquals(2, prefs.getInt("loginMode", -1)); // found on the LAN, not through the cloud
        assertTrue(prefs.getBoolean("loginFlag", false));
        // Success starts MainActivity and finishes the login screen.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void afterLogoutTheFormLogsInAndAWrongPasswordShowsTheError() throws Exception {
        // The account is registered on the cloud before launch, which is the path this test's
        // successful login takes.
        gatewayState.registerOnCloud("owon");
        prefs.edit().putBoolean("loginFlag", true).putString("loginuser", "owon")
                .putString("loginpass", "123456").commit();

        AutoLoginActivity a = launch(new Intent().putExtra("auto", 0)); // the phone is on mobile data
        // One idle runs the startup work, after which the status must still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", status(a)); // no login by itself after logout
        // The form is filled with the saved account even though no login starts.
        assertEquals("owon", ((EditText) a.findViewById(R.id.login_account)).getText().toString());

        fillForm(a, "owon", "wrong");
        a.findViewById(R.id.login_button).performClick();
        assertEquals(a.getString(R.string.login_error_password),
                waitForStatus(a, a.getString(R.string.login_error_password)));

        fillForm(a, "owon", "123456");
        a.findViewById(R.id.login_button).performClick();
        assertEquals(a.getString(R.string.login_success, gatewayState.mac),
                waitForStatus(a, a.getString(R.string.login_success, gatewayState.mac)));
        // The password of the successful login is the one kept.
        assertEquals("123456", prefs.getString("loginpass", ""));
        assertEquals(3, prefs.getInt("loginMode", -1)); // through the cloud relay
    }

    @Test
    public void withoutNetworkOrGatewayTheErrorShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the default active network so it can be restored after the offline check.
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // With no active network, the click fails with error_loc.
        shadowOf(cm).setActiveNetworkInfo(null);
        AutoLoginActivity a = launch(new Intent());
        fillForm(a, "owon", "123456");
        a.findViewById(R.id.login_button).performClick();
        assertEquals(a.getString(R.string.error_loc), waitForStatus(a, a.getString(R.string.error_loc)));

        // The network is back but the server is stopped, so the same click now fails with
        // error_connect.
        shadowOf(cm).setActiveNetworkInfo(mobile);
        gateway.stop();
        a.findViewById(R.id.login_button).performClick();
        assertEquals(a.getString(R.string.error_connect), waitForStatus(a, a.getString(R.string.error_connect)));
    }

    @Test
    public void registrationWithoutTheGatewayShowsTheError() throws Exception {
        // Stopped before launch, so registration cannot reach the gateway.
        gateway.stop();
        AutoLoginActivity a = launch(new Intent());
        fillForm(a, "alice", "secret1");
        a.findViewById(R.id.login_register_button).performClick();
        assertEquals(a.getString(R.string.error_connect), waitForStatus(a, a.getString(R.string.error_connect)));
    }

    @Test
    public void directLoginOnTheGatewaysWifi() throws Exception {
        // No login preferences are seeded and no network is set for this test.
        AutoLoginActivity a = launch(new Intent());

        a.findViewById(R.id.login_direct_button).performClick();

        assertEquals(a.getString(R.string.login_success, gatewayState.mac),
                waitForStatus(a, a.getString(R.string.login_success, gatewayState.mac)));
        assertFalse(prefs.getBoolean("loginFlag", false)); // the default account is not kept
    }

    /**
     * Clicks scan and takes the intent the activity started for a result. It runs
     * MipcaCaptureActivity with that intent, types the code and presses done. It then hands the
     * scanner's result code and intent back to the login activity.
     */
    private void scan(AutoLoginActivity a, String code) {
        a.findViewById(R.id.login_scan_button).performClick();
        // getNextStartedActivityForResult removes the intent from the queue, so each call reads
        // the intent its own click started.
        Intent scanIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity scanner = Robolectric.buildActivity(MipcaCaptureActivity.class, scanIntent).setup().get();
        ((EditText) scanner.findViewById(R.id.scan_camera_text)).setText(code);
        scanner.findViewById(R.id.scan_done).performClick();
        // Done must finish the scanner; only then are its result code and intent the ones handed
        // back.
        assertTrue(scanner.isFinishing());
        shadowOf(a).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void qrCodeTellsWhetherTheGatewayIsRegistered() throws Exception {
        AutoLoginActivity a = launch(new Intent());
        // The code is MAC: followed by the gateway's mac, then INC: and four digits.
        String code = "MAC:" + gatewayState.mac + "INC:0123";

        scan(a, code);
        // Before any cloud registration, the gateway reads as not registered.
        assertEquals(a.getString(R.string.qr_not_registered),
                waitForStatus(a, a.getString(R.string.qr_not_registered)));

        gatewayState.registerOnCloud("owon");
        scan(a, code);
        assertEquals(a.getString(R.string.qr_registered), waitForStatus(a, a.getString(R.string.qr_registered)));

        scan(a, "MAC:0012INC:0123"); // not a 16-character MAC
        assertEquals(a.getString(R.string.qr_bad_code), waitForStatus(a, a.getString(R.string.qr_bad_code)));
    }

    @Test
    public void registersTheGatewayOnTheCloud() throws Exception {
        AutoLoginActivity a = launch(new Intent());

        // An account and password that GatewayState does not hold until registration.
        fillForm(a, "alice", "secret1");
        a.findViewById(R.id.login_register_button).performClick();

        assertEquals(a.getString(R.string.register_done, "alice"),
                waitForStatus(a, a.getString(R.string.register_done, "alice")));
        // Registration makes the account the gateway's cloud user and saves it as the phone's
        // login with loginFlag set.
        assertEquals("alice", gatewayState.cloudUser);
        assertEquals("alice", prefs.getString("loginuser", ""));
        assertEquals("secret1", prefs.getString("loginpass", ""));
        assertTrue(prefs.getBoolean("loginFlag", false));

        // a second registration finds the gateway taken
        a.findViewById(R.id.login_register_button).performClick();
        // The same form again: the gateway already has a cloud user, so register_already shows.
        assertEquals(a.getString(R.string.register_already),
                waitForStatus(a, a.getString(R.string.register_already)));
        // The account made by the first registration remains in the gateway's table.
        assertNotNull(gatewayState.accounts.get("alice"));
        // the registration sessions' logins are not saved as the phone's login
        assertEquals(3, prefs.getInt("loginMode", -1));
        // loginInfo holds a single mac,account,password entry, the one from the first
        // registration.
        assertEquals("[" + gatewayState.mac + ",alice,secret1]", prefs.getStringSet("loginInfo", null).toString());
    }
}
