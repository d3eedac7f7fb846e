/*
 * Drives MainActivity's settings tab under Robolectric through SettingsTabHarness. Each test
 * starts the harness with a gateway type and opens the settings tab. It then clicks the tab's rows
 * and follows the activities they start. Finally it checks the gateway's state, the "owon_info"
 * preferences and the views. Asynchronous results are checked with waitFor, which idles the main
 * looper until the condition holds or 10 s pass. Each test must call start before openSettingsTab,
 * and tearDown stops the harness after every test.
 */
package com.app.owon.danalevideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.app.owon.login.AutoLoginActivity;
import com.app.owon.setting.activity.AboutActivity;
import com.app.owon.setting.activity.BudgetSettingActivity;
import com.app.owon.setting.activity.ModifyPassActivity;
import com.app.owon.setting.activity.TimezoneActivity;
import com.app.owon.setting.activity.WebViewActivity;
import com.app.owon.setting.generallinkage.GeneralLinkageListActivity;
import com.app.owon.setting.tariff.TariffRateSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab's menu, add network, logout and the time zone. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * JUnit builds a new test instance for each test method, so gateway state and activity
     * controllers are not carried from one test to the next.
     */
    private final SettingsTabHarness h = new SettingsTabHarness();

    @After
    public void tearDown() {
        // Pauses the tab presenters, destroys every launched activity, logs the device manager out
        // and stops both servers. Without this, the static connection state would reach the next
        // test.
        h.stop();
    }

    @Test
    public void menuOpensEachScreenAndTheScreensWork() throws Exception {
        // Type 0 is the energy gateway, and it decides which menu rows the assertions below expect
        // to be visible.
        h.start(0);
        MainActivity main = h.openSettingsTab();
        View tab = h.settingsView();
        // an energy gateway offers tariff and budget, not add-network
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tariff_rate_btn).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.add_network).getVisibility());

        tab.findViewById(R.id.budget_btn).performClick();
        // follow asserts that the next started intent names this class, then launches it with that
        // same intent, so the screen gets whatever extras the tab put in.
        BudgetSettingActivity budget = h.follow(main, BudgetSettingActivity.class);
        ((EditText) budget.findViewById(R.id.budget_et)).setText("250");
        // The title bar's right text saves: the typed 250 must be stored as an int under "budget",
        // and the screen must finish itself.
        budget.findViewById(R.id.right_tv).performClick();
        assertEquals(250, h.prefs.getInt("budget", 0));
        assertTrue(budget.isFinishing());

        tab.findViewById(R.id.help_btn).performClick();
        // The intent is only peeked, so follow on the next line can still take it. Its "ip" extra
        // carries the help address, whose query must end with the English language.
        Intent help = shadowOf(main).peekNextStartedActivity();
        WebViewActivity web = h.follow(main, WebViewActivity.class);
        assertTrue(help.getStringExtra("ip").endsWith("Language=en"));
        assertEquals(main.getString(R.string.text_help), ((TextView) web.findViewById(R.id.title_tv)).getText().toString());

        tab.findViewById(R.id.modifypass_btn).performClick();
        ModifyPassActivity modify = h.follow(main, ModifyPassActivity.class);
        ((EditText) modify.findViewById(R.id.old_pass_et)).setText("123456");
        ((EditText) modify.findViewById(R.id.new_pass_et)).setText("abcdef1");
        ((EditText) modify.findViewById(R.id.confirm_pass_et)).setText("abcdef1");
        modify.findViewById(R.id.right_tv).performClick();
        // The password change travels over the gateway connection, so the test waits until the
        // gateway's account map holds the new password for "owon".
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "abcdef1".equals(h.gatewayState.accounts.get("owon"));
            }
        });
        // The saved login password is checked in a separate wait after the gateway change, and it
        // gets its own 10 s limit.
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "abcdef1".equals(h.prefs.getString("loginpass", ""));
            }
        });

        // These three rows only have to open their screens; follow fails if no activity or a
        // different one was started.
        tab.findViewById(R.id.tariff_rate_btn).performClick();
        h.follow(main, TariffRateSettingActivity.class);
        tab.findViewById(R.id.linkage_btn).performClick();
        h.follow(main, GeneralLinkageListActivity.class);
        tab.findViewById(R.id.version_btn).performClick();
        h.follow(main, AboutActivity.class);
    }

    @Test
    public void addNetworkOpensTheGatewayAndItsCountdownClosesIt() throws Exception {
        // Type 1 is the ZigBee home gateway, for which the add-network row is expected to be
        // visible.
        h.start(1);
        h.openSettingsTab();
        View tab = h.settingsView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.add_network).getVisibility());

        tab.findViewById(R.id.add_network).performClick();
        // The dialog is awaited rather than asserted at once, because it shows only after the
        // click's permit-join request has been handled.
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        // The gateway's permit-join deadline must lie more than 50 s after now.
        assertTrue(h.gatewayState.permitJoinUntil > System.currentTimeMillis() + 50000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Advancing the looper clock by 1.3 s runs the countdown's pending ticks, so the cancel
        // label should then read 58 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // the cancel button counts down
        assertEquals(h.context.getString(R.string.text_cancel) + " (58s)",
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // at zero the cancel button is pressed: permit join is switched off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // When the countdown ends, cancel is pressed and permit join is ended on the gateway
        // asynchronously, so the test waits for the deadline to fall to now or earlier.
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return h.gatewayState.permitJoinUntil <= System.currentTimeMillis();
            }
        });
        // The automatic cancel has also dismissed the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutGoesBackToTheLoginFormWithAutoZero() throws Exception {
        h.start(0);
        MainActivity main = h.openSettingsTab();
        h.settingsView().findViewById(R.id.logout_btn).performClick();
        // The latest dialog is the logout confirmation, and its define button confirms it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_define).performClick();

        // MainActivity finishing marks the end of the asynchronous logout, so it is awaited before
        // the started intent is read.
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.isFinishing();
            }
        });
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(AutoLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen must get "auto" set to 0; the -1 default makes a missing extra fail the
        // check.
        assertEquals(0, login.getIntExtra("auto", -1));
        assertEquals(7, h.prefs.getInt("loginMode", -1));
    }

    @Test
    public void timezonePickedGoesToTheGatewayAndItsReportIsShownAndSaved() throws Exception {
        h.start(0);
        MainActivity main = h.openSettingsTab();
        final TextView label = (TextView) h.settingsView().findViewById(R.id.timezone);

        h.settingsView().findViewById(R.id.settime_btn).performClick();
        TimezoneActivity zones = h.follow(main, TimezoneActivity.class);
        ListView list = (ListView) zones.findViewById(R.id.list_view);
        // The list is searched by value, so the test does not depend on row order; shanghai stays
        // -1 if no row matches.
        int shanghai = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Asia/Shanghai".equals(list.getAdapter().getItem(i))) {
                shanghai = i;
            }
        }
        shadowOf(list).performItemClick(shanghai);

        // The tab's label changes only after the gateway reports the new zone back, as the GMT
        // offset followed by the zone id.
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return label.getText().toString().equals("GMT+8:00 Asia/Shanghai");
            }
        });
        assertEquals("Asia/Shanghai", h.gatewayState.area);
        assertEquals("Asia/Shanghai", h.prefs.getString("area", ""));
        // The +8 hour offset is saved as a float, so it is compared within 0.001.
        assertEquals(8f, h.prefs.getFloat("timezone", 0), 0.001f);
        assertTrue(zones.isFinishing());
    }
}
