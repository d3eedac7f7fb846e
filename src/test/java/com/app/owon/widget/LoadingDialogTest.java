/*
 * Checks the loading dialog that MainActivity shows through showMyDialog and closes through
 * disMissMyDialog, and a CaptionDialog built from a string resource. The timeout tests wait in
 * real time, sleeping and then idling the main looper by hand. Each test destroys its activity at
 * the end.
 */
package com.app.owon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    /** A screen's loading dialog shows its text and, when the time runs out, closes with a timeout toast. */
    @Test
    public void loadingDialogTimesOut() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Shows "Searching" with 200 as the timeout argument. mDialogUtil holds the dialog that
        // this call created.
        activity.showMyDialog("Searching", 200);
        LoadingDialog dialog = activity.mDialogUtil;
        assertTrue(dialog.isShowing());
        assertEquals("Searching", ((TextView) dialog.findViewById(R.id.content)).getText().toString());

        // Waits up to 5 s of real time, sleeping 50 ms and running the main looper each round,
        // until the dialog closes.
        long end = System.currentTimeMillis() + 5000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(dialog.isShowing());
        // The latest toast must carry the dialog_time_out string.
        assertEquals(activity.getString(R.string.dialog_time_out), ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    /** Closing it before the time runs out reports nothing. */
    @Test
    public void dismissedDialogReportsNoTimeout() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.showMyDialog("Searching", 200);
        // Dismissed at once, before the timeout can run out.
        activity.disMissMyDialog();
        // Sleeps 400 ms and then idles the main looper, so anything the 200 timeout would post has
        // had time to run.
        Thread.sleep(400);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.mDialogUtil.isShowing());
        // No toast was shown at all, so the timeout did nothing after the dismiss.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    /** A caption dialog shows its caption text. */
    @Test
    public void captionDialogShowsItsText() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // CaptionDialog takes the string resource ID directly and shows that text in its content
        // view.
        CaptionDialog dialog = new CaptionDialog(activity, R.string.msg_reconnect);
        dialog.show();
        assertEquals(activity.getString(R.string.msg_reconnect), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        controller.destroy();
    }
}
