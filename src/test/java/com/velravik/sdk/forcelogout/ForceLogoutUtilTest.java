/*
 * Checks which platform errors end the session. setUp starts the test server, waits for the DNS
 * and registers a local-broadcast receiver that records each forced-logout action. Each test makes
 * one blocking call that the server refuses and checks the platform error code on the thrown
 * PlatformApiError. It then idles the main looper so any queued local broadcast is delivered
 * before counting what arrived.
 */
package com.velravik.sdk.forcelogout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.stub.VideoCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply whose code ends the session (an expired token) fails the call and broadcasts
 * the forced logout; other platform errors only fail the call.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceLogoutUtilTest {
    private VideoCloudServer server;
    /**
     * Filled on the main thread by the receiver, and read only after the main looper has been
     * idled.
     */
    private final List<String> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Velravik.Builder(app).build();
        server = new VideoCloudServer().start();
        server.pointApp(app);
        DnsManager.getInstance().parse();
        long end = System.currentTimeMillis() + 15000;
        while (DnsManager.getInstance().getParseState() != DnsManager.DNS_SUCCESS && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Only the forced-logout action passes this filter, so received counts those broadcasts
        // alone.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("com.velravik.video.force_logout"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void expiredTokenForcesLogout() {
        // Saves a session whose token the server answers with TOKEN_INVALID on the next authorized
        // call.
        AccountService.saveAccount("7.stale", "carol", "pw", "7", true, 0);
        try {
            // toBlocking().first() rethrows the call's error on the test thread, which is why the
            // PlatformApiError can be caught here.
            DeviceInfoService.getDeviceInfoService().getDeviceList(1).toBlocking().first();
            fail("a stale token must be refused");
        } catch (PlatformApiError e) {
            assertEquals(VideoCloudServer.TOKEN_INVALID, e.getPlatformErrorCode());
        }
        // LocalBroadcastManager delivers through the main looper; idling it runs any broadcast
        // still queued there before the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void otherPlatformErrorDoesNotLogOut() {
        try {
            // A login with an unknown account fails with NO_ACCOUNT, an error that must not log
            // anyone out.
            Velravik.get().getAccountServiceV5().login(1, "nobody@example.com", "pw").toBlocking().first();
            fail("an unknown account must be refused");
        } catch (PlatformApiError e) {
            assertEquals(VideoCloudServer.NO_ACCOUNT, e.getPlatformErrorCode());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Zero entries after idling shows that no broadcast was queued for this error.
        assertEquals(0, received.size());
    }
}
