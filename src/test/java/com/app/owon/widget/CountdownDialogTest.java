/*
 * Tests CountdownDialog on a Robolectric activity, advancing the paused main looper by set
 * durations to step its countdown. The count is first fixed on the button together with its label.
 * startCountdown then names the button, the seconds, and whether to click the button at zero or
 * hold it disabled until then.
 */
package com.app.owon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountdownDialogTest {

    /** The label counts down each second and, at zero, the counted button is clicked. */
    @Test
    public void countdownEndClicksTheButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener increment a count the test can read.
        final int[] clicked = {0};
        CountdownDialog dialog = new CountdownDialog(activity);
        dialog.setMessage("Identify");
        // The 3 passed with this listener is what the label shows as "(3s)" before the countdown
        // starts.
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clicked[0]++;
            }
        }, 3);
        dialog.show();
        // The shown dialog is an AlertDialog, read back through ShadowDialog to reach its buttons.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        Button cancel = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Cancel (3s)", cancel.getText().toString());

        dialog.startCountdown(AlertDialog.BUTTON_NEGATIVE, 3, true);
        // At 1.3 s the label reads 1s and the listener has not run. The extra 0.3 s keeps the
        // check clear of a tick boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals("Cancel (1s)", cancel.getText().toString());
        assertEquals(0, clicked[0]);

        // Three more seconds pass zero: the listener runs exactly once and the dialog is
        // dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, clicked[0]);
        assertFalse(alert.isShowing());
    }

    /** A button held disabled during the countdown is enabled at zero instead of clicked. */
    @Test
    public void disabledButtonIsEnabledAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = {0};
        CountdownDialog dialog = new CountdownDialog(activity);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clicked[0]++;
            }
        }, 2);
        dialog.show();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // false holds the button disabled during the count instead of clicking it at zero.
        dialog.startCountdown(AlertDialog.BUTTON_POSITIVE, 2, false);
        Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());
        // Four seconds is well past the 2 s count. The button is enabled, the listener never ran,
        // and the dialog stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ok.isEnabled());
        assertEquals(0, clicked[0]);
        assertTrue(alert.isShowing());
    }
}
