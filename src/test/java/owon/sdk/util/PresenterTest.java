package owon.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import owon.sdk.config.AppConstants;
import owon.sdk.entity.BaseBean;
import owon.sdk.entity.DeviceInfoBean;
import owon.sdk.entity.z_SmartPlugStateBean;
import owon.sdk.net.DeviceManager;

/**
 * What the device list gets from its Presenter: the typed bean of each reply on the main thread,
 * and the poll pacing (1199 after a poll reply, 10074 when none comes, straight on for a device
 * with no query).
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterTest {
    private ServerSocket server;
    private Socket peer;
    private final List<Integer> tags = new ArrayList<>();
    private final List<BaseBean> beans = new ArrayList<>();
    private Presenter presenter;

    @Before
    public void setUp() throws Exception {
        Random random = new Random();
        String address = null;
        for (int i = 0; server == null && i < 20; i++) {
            address = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (2 + random.nextInt(252));
            try {
                ServerSocket s = new ServerSocket();
                s.bind(new InetSocketAddress(InetAddress.getByName(address), DeviceManager.PORT));
                server = s;
            } catch (Exception ignored) {
            }
        }
        server.setSoTimeout(5000);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("owon_info", Context.MODE_PRIVATE).edit().putString("host:connect.gateway.example", address).commit();
        AppConstants.deviceManager = new DeviceManager();
        AppConstants.deviceManager.setContext(context);
        AppConstants.deviceManager.connect("connect.gateway.example", "", "owon", "pw", true, false);
        peer = server.accept();
        peer.setSoTimeout(5000);
        readFrame(peer.getInputStream()); // the login request
        presenter = new Presenter(new MessageListener() {
            @Override
            public void getMessage(int responseType, BaseBean msgObj) {
                // status codes may come from other tests' sessions (SocketSubject is process-wide)
                if (responseType < 40001 || responseType > 40999) {
                    tags.add(responseType);
                    beans.add(msgObj);
                }
            }
        });
        presenter.resume();
    }

    @After
    public void tearDown() throws Exception {
        presenter.pause();
        AppConstants.deviceManager.logout();
        peer.close();
        server.close();
    }

    private static String readFrame(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != 2) {
            if (c == -1) {
                return null;
            }
        }
        while ((c = in.read()) != 3) {
            b.write(c);
        }
        return b.toString("UTF-8");
    }

    private void waitForTags(int count) throws InterruptedException {
        for (int i = 0; i < 100 && tags.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static DeviceInfoBean device(int type) {
        DeviceInfoBean d = new DeviceInfoBean();
        d.setIeee("00137A0000010001");
        d.setEp(1);
        d.setDeviceType(type);
        return d;
    }

    @Test
    public void pollReplyComesAsItsBeanThenPollNext() throws Exception {
        presenter.sendCommand(device(9), 1);
        JSONObject request = new JSONObject(readFrame(peer.getInputStream()));
        assertEquals(1121, request.getInt("sequence"));
        assertEquals("00137A0000010001", request.getJSONObject("argument").getString("ieee"));

        peer.getOutputStream().write(("\u0002{\"sequence\":1121,\"result\":true,\"ieee\":\"00137A0000010001\",\"ep\":1,"
                + "\"switchgear\":\"on\",\"cache\":0}\u0003").getBytes(StandardCharsets.UTF_8));
        waitForTags(2);
        assertEquals(Integer.valueOf(1121), tags.get(0));
        z_SmartPlugStateBean state = (z_SmartPlugStateBean) beans.get(0);
        assertEquals("on", state.getSwitchgear());
        assertEquals(Integer.valueOf(Presenter.POLL_NEXT), tags.get(1));
        assertNull(beans.get(1));
    }

    @Test
    public void unansweredPollTimesOutAndUnqueriedTypeGoesStraightOn() throws Exception {
        presenter.sendCommand(device(65361), 1);
        assertEquals(1131, new JSONObject(readFrame(peer.getInputStream())).getInt("sequence"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, tags.size());
        assertEquals(Integer.valueOf(Presenter.POLL_TIMEOUT), tags.get(0));

        presenter.sendCommand(device(1026), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(Presenter.POLL_NEXT), tags.get(1));
        assertTrue(beans.get(1) == null);
    }
}
