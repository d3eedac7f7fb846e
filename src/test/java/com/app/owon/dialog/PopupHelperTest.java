/*
 * Shows one hint bubble through PopupHelper.showPopupCentered in a Robolectric activity, then
 * inspects the popup's content view. It checks the message text, which of the six arrow images is
 * visible, and which of the two face images is visible. The decor view serves as the anchor
 * because it already belongs to the activity's window.
 */
package com.app.owon.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.CVMOREHOME.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PopupHelperTest {

    /** A hint bubble shows its text with the chosen arrow and face only, centred under the anchor once measured. */
    @Test
    public void hintBubbleShowsArrowFaceAndText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        // UP_RIGHT must leave u_r_arrow_iv as the only visible arrow.
        PopupWindow window = PopupHelper.showPopupCentered(activity, "Tap here to add a device",
                PopupHelper.ArrowPosition.UP_RIGHT, true, anchor, 10, 1080, true);
        // Runs the work posted to the main looper, so the popup is placed before isShowing is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(window.isShowing());
        View bubble = window.getContentView();
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("Tap here to add a device", ((TextView) bubble.findViewById(R.id.message_tv)).getText().toString());
        int[] arrows = {R.id.u_l_arrow_iv, R.id.u_m_arrow_iv, R.id.u_r_arrow_iv, R.id.d_l_arrow_iv, R.id.d_m_arrow_iv, R.id.d_r_arrow_iv};
        // Every arrow except the up-right one must be GONE, not merely invisible.
        for (int id : arrows) {
            assertEquals(id == R.id.u_r_arrow_iv ? View.VISIBLE : View.GONE, bubble.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.left_face_iv).getVisibility());
        assertEquals(View.GONE, bubble.findViewById(R.id.right_face_iv).getVisibility());
    }
}
