/*
 * Robolectric tests for the About screen, opened from the settings tab's version button and run
 * against the harness's update server and gateway state. The first test checks the app offer, then
 * runs firmware checks at the gateway's own version and at a newer one. The second test accepts a
 * firmware offer and follows the download until the gateway reports the new version. Each result
 * arrives asynchronously, so the tests poll the latest dialog or toast with waitFor.
 */
package com.app.owon.setting.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.app.owon.danalevideo.SettingsTabHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** About: the app and gateway-firmware update checks against the update server. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * tearDown stops the harness after each test.
     */
    private final SettingsTabHarness h = new SettingsTabHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void newerAppIsOfferedAndCurrentFirmwareIsReportedUpToDate() throws Exception {
        h.start(0);
        // The published app version shows up in the offered file name: version 2 is offered below
        // as CVMOREHOME-2.apk.
        h.updateServer.publishApp(2, 2048);
        h.updateServer.publishFirmware(120, 4096, 1024); // the gateway runs 1.2.0
        MainActivity main = h.openSettingsTab();
        h.settingsView().findViewById(R.id.version_btn).performClick();
        final AboutActivity about = h.follow(main, AboutActivity.class);

        about.findViewById(R.id.check_app_btn).performClick();
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        // Kept so that the later wait can tell a new firmware offer from this app dialog, which is
        // still the latest.
        final Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("CVMOREHOME-2.apk", shadowOf((AlertDialog) offer).getMessage().toString());

        // Firmware 120 equals the version the gateway runs, so the check ends in the up-to-date
        // toast rather than a dialog.
        about.findViewById(R.id.check_firmware_btn).performClick();
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return about.getString(R.string.about_firmware_latest).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // One step above the running version. The offer's message is the version and then the file
        // name: 121 and x3-121.bin.
        h.updateServer.publishFirmware(121, 4096, 1024);
        about.findViewById(R.id.check_firmware_btn).performClick();
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != offer;
            }
        });
        assertEquals("121\nx3-121.bin", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void updateUpgradesTheGatewayFromTheFoundFilesAndShowsItsNewVersion() throws Exception {
        h.start(0);
        h.updateServer.publishFirmware(130, 4096, 1024);
        MainActivity main = h.openSettingsTab();
        h.settingsView().findViewById(R.id.version_btn).performClick();
        AboutActivity about = h.follow(main, AboutActivity.class);

        about.findViewById(R.id.check_firmware_btn).performClick();
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the offer posts work to the main looper. Idling the looper lets the download
        // progress dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.soft_x3download), shadowOf((AlertDialog) progress).getTitle().toString());
        // The progress dialog closes when the upgrade finishes, and its bar must then stand at
        // 100.
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress());
        // Published 130 ends as 1.3.0 on the gateway, as 120 stood for 1.2.0 above, and the
        // firmware label shows it.
        assertEquals("1.3.0", h.gatewayState.version);
        assertEquals(about.getString(R.string.about_firmware_version, "1.3.0"),
                ((TextView) about.findViewById(R.id.firmware_tv)).getText().toString());
    }
}
