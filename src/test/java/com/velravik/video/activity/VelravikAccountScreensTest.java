/*
 * Drives the account activities end to end against a VideoCloudServer that CloudFixture starts,
 * with one account registered and logged in before each test and the server stopped after it. Each
 * test builds an activity with Robolectric and acts on its views. It then waits with
 * CloudFixture.waitFor for the asynchronous result and checks both the screen and the server state
 * through AccountService. Screens reached from the personal centre are built from the intent the
 * centre really started, so the launch wiring is covered too.
 */
package com.velravik.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.velravik.sdk.platform.cache.User;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.stub.VideoCloudServer;
import com.velravik.video.CloudFixture;
import com.velravik.video.agreement.view.ScrollMonitorWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** The account screens of the camera part (personal centre, country codes, agreement) and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class VelravikAccountScreensTest {
    /**
     * Shown in the personal centre's account field and passed to getUserInfo and login, so it must
     * match the account registered in setUp.
     */
    private static final String ACCOUNT = "amy@example.com";
    private VideoCloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server must be running before registerAndLogin, which signs the account in through
        // it.
        server = CloudFixture.start(app);
        CloudFixture.registerAndLogin(server, ACCOUNT, "pw123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void personalCentreShowsProfileAndSavesAliasPasswordAndPortrait() throws Exception {
        // Sets the alias on the server before the activity exists, so the value the screen shows
        // can only come from its own load.
        AccountService.getService().setAccountAlias(1, "Amy").toBlocking().first();
        ActivityController<VelravikPersonalCenterActivity> controller =
                Robolectric.buildActivity(VelravikPersonalCenterActivity.class).setup();
        final VelravikPersonalCenterActivity a = controller.get();
        final TextView alias = a.findViewById(R.id.personal_alias);
        // The profile loads asynchronously; the alias text stays empty until the server answers,
        // so assertions before this wait would race it.
        CloudFixture.waitFor(() -> "Amy".contentEquals(alias.getText()));
        assertEquals(ACCOUNT, ((TextView) a.findViewById(R.id.personal_account)).getText().toString());
        assertEquals("Amy", alias.getText().toString());

        ((EditText) a.findViewById(R.id.personal_alias_edit)).setText("Amy B");
        a.findViewById(R.id.personal_alias_save).performClick();
        CloudFixture.waitFor(() -> "Amy B".contentEquals(alias.getText()));
        // Reads the alias back from the server, so a save that only changed the label would fail
        // here.
        assertEquals("Amy B", AccountService.getService().getUserInfo(1, ACCOUNT).toBlocking().first().getUserInfo().getAlias());

        ((EditText) a.findViewById(R.id.personal_password_edit)).setText("newpw");
        ((EditText) a.findViewById(R.id.personal_password_again_edit)).setText("other");
        // The two password fields differ, so the screen answers with the mismatch toast at once
        // and the check below needs no wait.
        a.findViewById(R.id.personal_password_save).performClick();
        assertEquals(a.getString(R.string.velravik_password_mismatch), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.personal_password_again_edit)).setText("newpw");
        a.findViewById(R.id.personal_password_save).performClick();
        // The saved toast appears only after the server answers, hence the wait rather than a
        // direct assertion.
        CloudFixture.waitFor(() -> a.getString(R.string.velravik_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Logging in with the new password confirms the server stored it; toBlocking().first()
        // rethrows any error the call emits, failing the test.
        AccountService.getService().login(1, ACCOUNT, "newpw").toBlocking().first();

        Uri image = Uri.parse("content://test/portrait.png");
        // Gives the content Uri four bytes to read, so the activity has an image to upload without
        // a real gallery.
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        a.findViewById(R.id.personal_portrait_pick).performClick();
        // The pick button must start an activity for a result; its intent is taken here and
        // replayed with the image below.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        final TextView photo = a.findViewById(R.id.personal_photo);
        // The photo field holds the uploaded portrait's address once the upload ends; it must sit
        // under the server's base URL and the portrait storage path.
        CloudFixture.waitFor(() -> photo.getText().toString().contains("/storage/portrait/"));
        assertTrue(photo.getText().toString().startsWith(server.baseUrl()));
        controller.pause().stop().destroy();
    }

    @Test
    public void countryPickerReturnsThePickedCode() throws Exception {
        VelravikPersonalCenterActivity centre = Robolectric.buildActivity(VelravikPersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.personal_country).performClick();
        ActivityController<VelravikSelectCountryActivity> controller = Robolectric.buildActivity(
                VelravikSelectCountryActivity.class, shadowOf(centre).getNextStartedActivity().putExtra(VelravikSelectCountryActivity.EXTRA_REGISTER, true)).setup();
        VelravikSelectCountryActivity a = controller.get();
        final ListView list = a.findViewById(R.id.country_list);
        // The country list fills asynchronously, so the count is zero until it loads.
        CloudFixture.waitFor(() -> list.getAdapter().getCount() > 0);
        // Entries read as name, two spaces, then "+" and the dialling code; index 3 is the one
        // clicked next.
        assertEquals("Germany  +49", list.getAdapter().getItem(3));
        shadowOf(list).performItemClick(3);
        // One item click both sets the result and finishes the picker; the result carries the code
        // without "+" ("49") and the region ("DE").
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("49", result.getStringExtra(VelravikSelectCountryActivity.EXTRA_PHONE_CODE));
        assertEquals("DE", result.getStringExtra(VelravikSelectCountryActivity.EXTRA_REGION_CODE));
    }

    @Test
    public void agreementIsAcceptedOnceReadToTheEnd() throws Exception {
        VelravikPersonalCenterActivity centre = Robolectric.buildActivity(VelravikPersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.personal_agreement).performClick();
        ActivityController<VelravikAgreementActivity> controller = Robolectric.buildActivity(VelravikAgreementActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup();
        final VelravikAgreementActivity a = controller.get();
        final TextView title = a.findViewById(R.id.agreement_title);
        // The title fills only once the agreement has loaded.
        CloudFixture.waitFor(() -> title.getText().length() > 0);
        // Accept stays disabled until the web view has been scrolled; scrolling 10 pixels in this
        // test enables it.
        assertFalse(a.findViewById(R.id.agreement_accept).isEnabled());
        ScrollMonitorWebView web = a.findViewById(R.id.agreement_webview);
        web.scrollTo(0, 10);
        assertTrue(a.findViewById(R.id.agreement_accept).isEnabled());
        a.findViewById(R.id.agreement_accept).performClick();
        // Finishing waits on the server's acceptance call, so it is polled.
        CloudFixture.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The server must now report the agreement accepted.
        assertTrue(AccountService.getService().userAgreementCheck(1, "en").toBlocking().first().getAcceptAgreement());
    }

    @Test
    public void forcedLogoutShowsTheDialogAndEndsTheSession() throws Exception {
        ActivityController<VelravikPersonalCenterActivity> controller =
                Robolectric.buildActivity(VelravikPersonalCenterActivity.class).setup();
        User user = UserCache.getCache().getUser();
        // Stores the same account with a token the stub server rejects, keeping every other saved
        // field from the cached user.
        AccountService.saveAccount("1.expired", user.getAccountName(), user.getPassword(), user.getUserId(), true, 0);
        try {
            // The call with the rejected token fails with TOKEN_INVALID, and that failure must
            // raise the forced-logout dialog below.
            AccountService.getService().getUserInfo(1, ACCOUNT).toBlocking().first();
        } catch (PlatformApiError e) {
            assertEquals(VideoCloudServer.TOKEN_INVALID, e.getPlatformErrorCode());
        }
        CloudFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted to the main looper before the session is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserCache.getCache().getUser().isLogin());
        // The last login user stays known, but its password is cleared, so nothing can sign in
        // again without the user.
        assertNull(UserCache.getCache().getLastestLoginUser().getPassword());
        controller.pause().stop().destroy();
    }
}
