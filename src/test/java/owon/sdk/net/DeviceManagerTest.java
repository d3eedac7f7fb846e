package owon.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import owon.sdk.entity.ResponseBean;
import owon.sdk.util.SocketListener;
import owon.sdk.util.SocketSubject;

/**
 * The gateway session against a raw loopback peer: the access-point address reached through its
 * host setting, login with the session handed back, the framing of what arrives (noise, split
 * frames, two frames in one write) and the fan-out to SocketSubject's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private ServerSocket server;
    private String address;
    private final BlockingQueue<ResponseBean> responses = new LinkedBlockingQueue<>();
    private final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
    private final SocketListener listener = new SocketListener() {
        @Override
        public void onStatusChanged(int status) {
            statuses.add(status);
        }

        @Override
        public void onResponse(ResponseBean responseBean) {
            if ("192.168.1.1".equals(responseBean.getFrom())) {
                responses.add(responseBean);
            }
        }
    };
    private DeviceManager manager;

    @Before
    public void setUp() throws Exception {
        Random random = new Random();
        for (int i = 0; server == null && i < 20; i++) {
            String host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (2 + random.nextInt(252));
            try {
                ServerSocket s = new ServerSocket();
                s.bind(new InetSocketAddress(InetAddress.getByName(host), DeviceManager.PORT));
                server = s;
                address = host;
            } catch (Exception ignored) {
            }
        }
        server.setSoTimeout(5000);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("owon_info", Context.MODE_PRIVATE).edit().putString("host:192.168.1.1", address).commit();
        manager = new DeviceManager();
        manager.setContext(context);
        SocketSubject.getInstance().addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        SocketSubject.getInstance().removeListener(listener);
        manager.logout();
        server.close();
    }

    /** Waits for a status; others may come from other tests' sessions (SocketSubject is process-wide). */
    private void awaitStatus(int code) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        Integer s;
        while ((s = statuses.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (s == code) {
                return;
            }
        }
        throw new AssertionError("no status " + code);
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

    private static void write(OutputStream out, String text) throws Exception {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    @Test
    public void logsInThenDeliversEveryFrameAndSendsWithTheSession() throws Exception {
        manager.connect("192.168.1.1", "", "owon", "secret", false, false);
        Socket peer = server.accept();
        peer.setSoTimeout(5000);
        InputStream in = peer.getInputStream();
        OutputStream out = peer.getOutputStream();

        JSONObject login = new JSONObject(readFrame(in));
        assertEquals(1017, login.getInt("sequence"));
        assertEquals("login", login.getString("command"));
        assertEquals("owon", login.getJSONObject("argument").getString("account"));
        assertEquals("secret", login.getJSONObject("argument").getString("password"));

        // noise before the frame, and the frame split over two writes
        write(out, "garbage\u0002{\"sequence\":1017,\"result\":true,\"session\":\"S1\",");
        Thread.sleep(50);
        write(out, "\"mac\":\"00124B0001A2B3C4\",\"deviceType\":1}\u0003");
        ResponseBean r = responses.poll(5, TimeUnit.SECONDS);
        assertNotNull(r);
        assertEquals(1017, r.getSequence());
        assertTrue(r.getContent().startsWith("\u0002{"));
        assertEquals("S1", manager.getSessionKey());
        assertEquals("00124B0001A2B3C4", manager.getMac());
        assertEquals(1, manager.getGatewayType());
        assertTrue(manager.checkRun());

        // a queued request goes out through TcpSendThread with the session
        assertTrue(manager.send("zigbee", "getEpList", 1009, new JSONObject()));
        JSONObject request = new JSONObject(readFrame(in));
        assertEquals(1009, request.getInt("sequence"));
        assertEquals("S1", request.getString("session"));

        // two frames in one write reach the listeners in order
        write(out, "\u0002{\"sequence\":1009,\"result\":true,\"epList\":[]}\u0003\u0002{\"sequence\":50005,\"result\":true}\u0003");
        assertEquals(1009, responses.poll(5, TimeUnit.SECONDS).getSequence());
        assertEquals(50005, responses.poll(5, TimeUnit.SECONDS).getSequence());

        // the gateway closing the connection is reported
        peer.close();
        awaitStatus(40005);
    }

    @Test
    public void refusedLoginIsDeliveredAndTheConnectionDropped() throws Exception {
        manager.connect("192.168.1.1", "", "owon", "wrong", false, false);
        Socket peer = server.accept();
        peer.setSoTimeout(5000);
        InputStream in = peer.getInputStream();
        readFrame(in);
        write(peer.getOutputStream(), "\u0002{\"sequence\":1017,\"result\":false,\"description\":\"login failed\"}\u0003");
        ResponseBean r = responses.poll(5, TimeUnit.SECONDS);
        assertEquals(1017, r.getSequence());
        assertEquals(-1, in.read());
        assertEquals(null, manager.getSessionKey());
    }

    @Test
    public void unreachableGatewayAndSendingWithoutSessionAreReported() throws Exception {
        server.close();
        manager.connect("192.168.1.1", "", "owon", "secret", false, false);
        awaitStatus(40005);
        assertTrue(!manager.send("zigbee", "getEpList", 1009, new JSONObject()));
        awaitStatus(40004);
    }
}
