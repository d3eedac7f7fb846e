/*
 * Exercises the camera's Wi-Fi setup over UDP against a CameraAp fake on a random loopback
 * address. RequestBuilder builds each request and WifiMulticastSender sends it from the test's own
 * socket. A UdpListener on that socket catches the reply and hands it to the test through a
 * blocking queue, and ResponseParser decodes it. The steps run in order: the app id request yields
 * the device ID, which the Wi-Fi list and credential requests then carry.
 */
package com.app.owon.wholeallyVideo.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;

import com.app.owon.wholeallyVideo.constants.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import wholeally.CameraAp;

/** The camera's Wi-Fi setup exchange over UDP (app id, Wi-Fi list, credentials). */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {
    private CameraAp camera;
    private DatagramSocket socket;
    private UdpListener listener;
    /**
     * Filled by the listener's onMessage and drained by poll in exchange.
     */
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
    private String cameraHost;

    @Before
    public void setUp() throws Exception {
        Random r = new Random();
        cameraHost = "127." + (1 + r.nextInt(250)) + "." + r.nextInt(256) + "." + (2 + r.nextInt(250));
        camera = new CameraAp(cameraHost, "A6000512");
        // Two networks in this order: home with encryption type 2 and guest with type 0, the order
        // and values asserted after the list request.
        camera.addNetwork("home", 2, 200);
        camera.addNetwork("guest", 0, 60);
        // Port 0 lets the system pick a free port on 127.0.0.1. Requests go out from this socket,
        // and the listener reads replies on it.
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        listener = new UdpListener() {
            @Override
            public void onMessage(String msg) {
                replies.add(msg);
            }
        };
        listener.startListening(socket);
    }

    @After
    public void tearDown() {
        // Clearing running and then closing the socket stops the listener. The close also ends any
        // receive still blocked on the socket.
        listener.running = false;
        socket.close();
        camera.close();
    }

    private String exchange(String request) throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        new WifiMulticastSender(wifi).sendPacket(socket, cameraHost, AppConstants.SEARCH_PORT, request);
        // Waits up to 5 s for a reply. poll returns null if nothing arrives in that time.
        return replies.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void findsCameraListsNetworksAndSendsCredentials() throws Exception {
        RequestBuilder rb = new RequestBuilder();
        ResponseParser parser = new ResponseParser();

        // The app id request needs no device ID, and its reply supplies the ID used by every later
        // request.
        Map<String, Object> device = parser.parseDeviceInfo(exchange(rb.buildAppIdRequest()));
        String deviceId = (String) device.get("deviceId");
        assertEquals("A6000512", deviceId);

        Map<String, Object> list = parser.parseWifiList(exchange(rb.buildDeviceRequest(deviceId)));
        assertEquals(2, list.get("length"));
        assertArrayEquals(new String[]{"home", "guest"}, (String[]) list.get("ssid"));
        assertArrayEquals(new int[]{2, 0}, (int[]) list.get("encryptType"));

        // a key too short for an encrypted network is refused, then the right one is taken
        assertEquals(-1, parser.parseResult(exchange(rb.buildWifiConfigRequest(deviceId, "home", "short", 2))).get("ret"));
        // ret -1 and a null joined SSID show that the refused key leaves the camera unjoined.
        assertNull(camera.getJoinedSsid());
        assertEquals(0, parser.parseResult(exchange(rb.buildWifiConfigRequest(deviceId, "home", "secret-key", 2))).get("ret"));
        // The fake records what it joined, so the credentials are checked at the camera as well as
        // in the reply.
        assertEquals("home", camera.getJoinedSsid());
        assertEquals("secret-key", camera.getJoinedKey());
    }
}
