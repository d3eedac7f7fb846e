/*
 * Checks MainActivity's side menu, its notification dialog and its routing of gateway broadcasts
 * under Robolectric. The first test drives the menu, then builds a second activity to see the
 * chosen tab restored from the app's preferences. The second builds the activity from an intent
 * with a content extra and reads the newest dialog. The third swaps the real tabs for recording
 * fragments through the newTab hook and sends the app's message broadcast. Every test destroys its
 * controllers at the end.
 */
package com.app.owon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.app.CVMOREHOME.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import owon.sdk.entity.ResponseBean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The menu slides in with the tabs' menu button; picking a tab selects it, slides back and is remembered. */
    @Test
    public void sideMenuSwitchesTabs() {
        // setup brings the activity to resumed and visible; Robolectric gives each test fresh
        // preferences, so the devices tab is the default selection.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.menu_devices).isSelected());
        assertFalse(activity.mSlidingMenu.isMenuShowing());

        // onBackMenu is the handler of the tabs' menu button; here it opens the sliding menu.
        activity.onBackMenu();
        assertTrue(activity.mSlidingMenu.isMenuShowing());
        activity.findViewById(R.id.menu_settings).performClick();
        // idle runs any work the click posted before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.mSlidingMenu.isMenuShowing());
        assertTrue(activity.findViewById(R.id.menu_settings).isSelected());
        assertFalse(activity.findViewById(R.id.menu_devices).isSelected());
        // fragmentSelect stores the tab constant; the default -1 makes a missing key fail the
        // comparison instead of matching.
        assertEquals(MainActivity.TAB_SETTINGS, RuntimeEnvironment.getApplication()
                .getSharedPreferences("owon_info", Context.MODE_PRIVATE).getInt("fragmentSelect", -1));

        // A second activity built in the same test reads the saved choice, so it starts on the
        // settings tab.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(again.get().findViewById(R.id.menu_settings).isSelected());
        // destroyed, so the device tab's presenter stops listening to the gateway session
        controller.destroy();
        // Both activities are destroyed, not only the first.
        again.destroy();
    }

    /** A push notification opens the home screen with its text: title line and message. */
    @Test
    public void pushContentIsShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The extra holds the title and the message separated by one newline, and the assertions
        // expect the dialog to split it there.
        intent.putExtra("content", "Door sensor\nThe front door opened");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // getLatestDialog is the last dialog shown in this test, so setup itself must have shown
        // it.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Door sensor", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // isShown also requires every ancestor to be visible, so a title that is set but hidden
        // fails here.
        assertTrue(dialog.findViewById(R.id.tv_title).isShown());
        assertEquals("The front door opened", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        controller.destroy();
    }

    /** A tab that records the gateway messages handed to it. */
    public static class RecordingTab extends com.app.owon.base.BaseFragment {
        /**
         * Sequence numbers in order of arrival, so the assertion can compare the list's toString.
         */
        final java.util.List<Integer> received = new java.util.ArrayList<Integer>();

        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle state) {
            // A bare View is enough; the tab only has to exist and be shown or hidden.
            return new android.view.View(getActivity());
        }

        @Override
        public void onMessageReceived(ResponseBean msg) {
            received.add(msg.getSequence());
        }
    }

    /** MainActivity whose tabs record what they are handed. */
    public static class RecordingMain extends MainActivity {
        /**
         * newTab stores each tab at its own index; a tab number outside 0 to 2 would throw
         * ArrayIndexOutOfBoundsException.
         */
        final RecordingTab[] made = new RecordingTab[3];

        @Override
        protected com.app.owon.base.BaseFragment newTab(int tab) {
            // Replaces the factory MainActivity uses for its tabs; a slot stays null for a tab
            // that was never created.
            return made[tab] = new RecordingTab();
        }
    }

    /** A gateway message broadcast while the app runs reaches the tab on show, not the hidden ones. */
    @Test
    public void gatewayMessagesGoToTheVisibleTab() {
        ActivityController<RecordingMain> controller = Robolectric.buildActivity(RecordingMain.class).setup();
        RecordingMain activity = controller.get();
        // After this click and the idle, the camera tab is the one on show.
        activity.findViewById(R.id.menu_camera).performClick();
        ShadowLooper.idleMainLooper();
        ResponseBean bean = new ResponseBean();
        bean.setSequence(1009);
        Intent intent = new Intent("com.owon.message");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("message", bean);
        activity.sendBroadcast(intent);
        // Robolectric delivers the broadcast through the main looper, so received stays empty
        // until this idle.
        ShadowLooper.idleMainLooper();
        assertEquals("[1009]", activity.made[MainActivity.TAB_CAMERA].received.toString());
        // The devices tab was created at start (otherwise this line would throw
        // NullPointerException) and is now hidden, so it must have received nothing.
        assertEquals("[]", activity.made[MainActivity.TAB_DEVICES].received.toString());
        controller.destroy();
    }
}
