package com.app.owon.danalevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.app.owon.base.BaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import gateway.GatewayStandIn;
import gateway.GatewayState;
import owon.sdk.config.AppConstants;
import update.UpdateServerStandIn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the settings tab: the gateway and update-server stand-ins, a logged-in gateway
 * session, MainActivity on its settings tab, and the screens started from it.
 */
public class SettingsTabHarness {
    public final Context context = RuntimeEnvironment.getApplication();
    public final GatewayState gatewayState = new GatewayState("owon", "123456");
    public final GatewayStandIn gateway = new GatewayStandIn(gatewayState);
    public final UpdateServerStandIn updateServer = new UpdateServerStandIn();
    public final SharedPreferences prefs = context.getSharedPreferences("owon_info", Context.MODE_PRIVATE);
    private MainActivity main;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    /** Starts the stand-ins and logs in to the gateway (of the given type: 0 energy, 1 ZigBee home). */
    public void start(int gatewayType) throws Exception {
        gatewayState.deviceType = gatewayType;
        String host = gateway.start();
        String updateBase = updateServer.start();
        prefs.edit().putString("host:connect.gateway.example", host)
                .putString("host:connect.cloud.example", host)
                .putString("host:192.168.1.1", host)
                .putString("host:https://update.example:443", updateBase)
                .putString("loginuser", "owon").putString("loginpass", "123456")
                .putString("version", gatewayState.version).commit(); // as the login saves it
        AppConstants.deviceManager.setContext(context);
        AppConstants.deviceManager.connect(host, "", "owon", "123456", true, false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppConstants.deviceManager.isLoggedIn();
            }
        });
    }

    public void stop() {
        // the tabs' presenters stay registered with the static SocketSubject until paused
        if (main != null) {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseFragment && ((BaseFragment) f).presenter != null) {
                    ((BaseFragment) f).presenter.pause();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        AppConstants.deviceManager.logout();
        gateway.stop();
        updateServer.stop();
    }

    /** Starts the home screen and shows its settings tab. */
    public MainActivity openSettingsTab() {
        main = launch(MainActivity.class, new Intent(context, MainActivity.class));
        main.findViewById(R.id.menu_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The settings tab's view. */
    public View settingsView() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no settings tab");
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Starts the activity that the given one asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return launch(expected, next);
    }

    /** Runs the main looper until the condition holds (fails after 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
