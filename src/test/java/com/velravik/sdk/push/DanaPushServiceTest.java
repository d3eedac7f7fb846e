/*
 * Checks that the push service's polling hands on a new alarm exactly once and does not hand on an
 * alarm older than the service. setUp builds a logged-in account with one bound camera on the test
 * server and sets a static listener that appends each PushMsg to alarms; tearDown resets it. Each
 * poll goes through pollAndWait, which waits for the server to see a new /v5/msg request and then
 * pumps the main looper so the reply can reach the listener.
 */
package com.velravik.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.stub.VideoCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The push channel hands on each new alarm of the account's cameras, not the old ones. */
@RunWith(RobolectricTestRunner.class)
public class DanaPushServiceTest {
    private VideoCloudServer server;
    private final List<PushMsg> alarms = new ArrayList<>();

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
        AccountService account = AccountService.getService();
        account.sendVerifyCode(1, "eve@example.com", "1", "US", "core").toBlocking().first();
        account.createAccount(1, "eve@example.com", server.lastCode("eve@example.com"), "pw123", "1").toBlocking().first();
        account.login(1, "eve@example.com", "pw123").toBlocking().first();
        server.addFactoryDevice("CAM0002", "devpw");
        DeviceInfoService.getDeviceInfoService().addDevice(1, "CAM0002", "Garden", "devpw").toBlocking().first();
        // The device list is fetched after adding, so the account's list holds the camera before
        // the service polls.
        DeviceInfoService.getDeviceInfoService().getDeviceList(1).toBlocking().first();
        DanaPushService.setPushMsgListener(alarms::add);
    }

    @After
    public void tearDown() {
        // The listener is static, so it is cleared here; otherwise it would keep appending to this
        // test's list during later tests.
        DanaPushService.setPushMsgListener(null);
        server.stop();
    }

    /**
     * hitsBefore is read by the caller before poll is called, so a request that lands quickly
     * still counts as new.
     */
    private void pollAndWait(DanaPushService service, int hitsBefore) throws InterruptedException {
        service.poll();
        long end = System.currentTimeMillis() + 10000;
        while (server.hits("/v5/msg") == hitsBefore && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Spends about 500 ms in 10 ms sleeps, idling the main looper each time, to give the reply
        // time to reach the listener.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newAlarmIsHandedOnOnce() throws Exception {
        // Adds an alarm stamped 60 s before the service exists; the first poll must not hand it
        // on.
        server.addMessage("CAM0002", "SOUND_DETECT", System.currentTimeMillis() - 60000);
        DanaPushService service = Robolectric.buildService(DanaPushService.class).create().get();
        pollAndWait(service, server.hits("/v5/msg"));
        assertEquals(0, alarms.size());

        // Stamped 1 s ahead, so it is newer than anything the service has seen.
        long time = System.currentTimeMillis() + 1000;
        server.addMessage("CAM0002", "MOTION_DETECT", time);
        pollAndWait(service, server.hits("/v5/msg"));
        // A second poll must not hand on the same alarm again, so the count stays at one.
        pollAndWait(service, server.hits("/v5/msg"));

        assertEquals(1, alarms.size());
        assertEquals("CAM0002", alarms.get(0).getAlarmDeviceId());
        assertEquals(PushMsgType.MOTION_DETECT, alarms.get(0).getMsgType());
        assertEquals(time, alarms.get(0).getTime());
    }
}
