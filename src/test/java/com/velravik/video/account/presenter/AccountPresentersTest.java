/*
 * Walks the camera account flow through its presenters against the test server: verify the account
 * and send a code, check the code, set the password, log in, then reset the password. A single
 * Views object implements every view interface and writes each reported result as a tagged string
 * into results, so the order of entries mirrors the order of calls. The tests wait with
 * waitForResults, which pumps the main looper until enough entries arrive, and then check entries
 * by index.
 */
package com.velravik.video.account.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.user.VerifyType;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.push.DanaPushService;
import com.velravik.stub.VideoCloudServer;
import com.velravik.video.CloudFixture;
import com.velravik.video.account.view.IAccountView;
import com.velravik.video.account.view.IInputVerifycodeView;
import com.velravik.video.account.view.ILoginView;
import com.velravik.video.account.view.ISetPasswordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera account's register (phone, code, password), login and password reset, through
 * the presenters in the order the camera tab calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPresentersTest {
    private VideoCloudServer server;
    /**
     * Each entry is tagged by step (send:, check:, create: or login:) followed by the result, or
     * is the bare illegal type name.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Set by the presenter's country callback and reused by every later call that needs the
     * region.
     */
    private CountryCode country;

    /** Records what the presenters report, as the camera tab's dialogs do. */
    private class Views implements IAccountView, IInputVerifycodeView, ISetPasswordView, ILoginView {
        public void hideIllegalLayout() { }
        public void hideCountry() { }
        public void showCountryCode() { }
        public void showCountryFlag() { }
        public void notifyIllegalAccount(VerifyAccountPresenterImpl.IllegalType illegalType) { results.add(illegalType.name()); }
        public void showSendVerifycodeProgressBar() { }
        public void hideSendVerifycodeProgressBar() { }
        public void sendVerifycodeResult(String result) { results.add("send:" + result); }
        public void noyifyCurrentCountryCode(CountryCode code) { country = code; }
        public void notifyResendVerifyCodeState(int requestcode) { }
        public void notifyCheckVerifyCodeResult(String result) { results.add("check:" + result); }
        public void notifyCreateAccountResult(String result) { results.add("create:" + result); }
        public void showloading() { }
        public void hideloading() { }
        public void notifyloginResult(String result) { results.add("login:" + result); }
    }

    @Before
    public void setUp() throws Exception {
        server = CloudFixture.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until at least n entries exist, for up to the fixture's 10 s, running the main looper
     * meanwhile. If fewer arrive, the caller's asserts fail.
     */
    private void waitForResults(int n) throws Exception {
        CloudFixture.waitFor(() -> results.size() >= n);
    }

    @Test
    public void registerLoginAndResetThePassword() throws Exception {
        Views views = new Views();
        String phone = "5550100";
        VerifyAccountPresenterImpl verify = new VerifyAccountPresenterImpl(views);
        verify.getCurrentCountryCode();
        CloudFixture.waitFor(() -> country != null);
        assertEquals("1", country.getPhoneCode());

        // The malformed account is reported first as ACC_ILLEGAL; the real phone's send result
        // follows as the second entry.
        verify.verifyAccountLegal("not an account!", VerifyAccountPresenterImpl.REGIST_SEND_CODE, country, "core");
        verify.verifyAccountLegal(phone, VerifyAccountPresenterImpl.REGIST_SEND_CODE, country, "core");
        waitForResults(2);
        assertEquals("ACC_ILLEGAL", results.get(0));
        assertEquals("send:SUCCESS", results.get(1));

        String code = server.lastCode(phone);
        InputVerifycodePresenterImpl input = new InputVerifycodePresenterImpl(views);
        // Picks a code sure to differ from the real one: "111111" if the server's code is
        // "000000", otherwise "000000".
        input.checkVerifyCode(phone, "000000".equals(code) ? "111111" : "000000", VerifyType.USER_REGIST_VERIFY, country.getRegionCode());
        waitForResults(3);
        input.checkVerifyCode(phone, code, VerifyType.USER_REGIST_VERIFY, country.getRegionCode());
        waitForResults(4);
        // A wrong code must not report success, whatever error text it gives; the right code must
        // then succeed.
        assertTrue(results.get(2), !results.get(2).equals("check:SUCCESS"));
        assertEquals("check:SUCCESS", results.get(3));

        // -1 is passed as the verify type for a new account, while the reset further down passes
        // USER_FIND_PWD_VERIFY to the same call.
        new SetPasswordPresenterImpl(views).createAccount(phone, code, "secret1", country, -1);
        waitForResults(5);
        assertEquals("create:SUCCESS", results.get(4));

        LoginPresenterImpl login = new LoginPresenterImpl(views);
        login.login(phone, "secret1");
        waitForResults(6);
        assertEquals("login:SUCCESS", results.get(5));
        assertTrue(UserCache.getCache().getUser().isLogin());
        Application app = RuntimeEnvironment.getApplication();
        // A successful login starts the push service, so it is the next service the app's shadow
        // recorded.
        assertEquals(DanaPushService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());

        verify.verifyAccountLegal(phone, VerifyAccountPresenterImpl.FORGOT_SEND_CODE, country, "core");
        waitForResults(7);
        assertEquals("send:SUCCESS", results.get(6));
        // Resets the password with the new code the server just sent for the forgotten-password
        // request.
        new SetPasswordPresenterImpl(views).createAccount(phone, server.lastCode(phone), "secret2",
                country, SetPasswordPresenterImpl.USER_FIND_PWD_VERIFY);
        waitForResults(8);
        assertEquals("create:SUCCESS", results.get(7));
        // The old password is tried first and must fail; the new one must then succeed, in entries
        // 8 and 9.
        login.login(phone, "secret1");
        waitForResults(9);
        login.login(phone, "secret2");
        waitForResults(10);
        assertTrue(results.get(8), !results.get(8).equals("login:SUCCESS"));
        assertEquals("login:SUCCESS", results.get(9));
    }

    @Test
    public void sendingTheCodeWithoutTheCloudReportsAnError() throws Exception {
        Views views = new Views();
        VerifyAccountPresenterImpl verify = new VerifyAccountPresenterImpl(views);
        verify.getCurrentCountryCode();
        CloudFixture.waitFor(() -> country != null);
        // The server stops only after the country code is known, so only the send call meets the
        // stopped server.
        server.stop();

        verify.verifyAccountLegal("5550101", VerifyAccountPresenterImpl.REGIST_SEND_CODE, country, "core");
        waitForResults(1);
        assertEquals(1, results.size());
        // Exactly one entry: a send result that is not SUCCESS.
        assertTrue(results.get(0), results.get(0).startsWith("send:") && !results.get(0).equals("send:SUCCESS"));
    }
}
