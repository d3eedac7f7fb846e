/*
 * Stand-in for a wholeally camera in Wi-Fi setup mode (a device: the phone joins its access point
 * "IPCAM-AP-<serial>" and talks JSON over UDP port 58893). It listens on a loopback address and
 * answers from its own state:
 *   {"code":1100,"AppID":"wholeally.net"}                 -> {"code":1100,"deviceId":<serial>}
 *   {"code":1101,"deviceId":<serial>}                     -> {"code":1101,"wifiList":[{ssid,encryptType,signal}..]}
 *   {"code":1102,"deviceId","ssid","key","encryptType"}   -> {"code":1102,"ret":0} when the network is in
 *        its list and the key fits its encryption (none for an open network, 8 or more characters
 *        otherwise), else {"ret":-1}; a network it accepts is kept as the one it joins.
 * A request for another device id or app id gets no answer, as from another camera.
 */
package wholeally;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CameraAp implements Closeable {
    public static final int PORT = 58893;

    private final String serial;
    private final List<JSONObject> networks = new ArrayList<JSONObject>();
    private final DatagramSocket socket;
    private volatile String joinedSsid;
    private volatile String joinedKey;

    /** A camera with this serial, listening on address:58893. */
    public CameraAp(String address, String serial) throws IOException {
        this.serial = serial;
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(address), PORT));
        Thread t = new Thread(new Runnable() {
            public void run() {
                serve();
            }
        }, "camera-ap");
        t.setDaemon(true);
        t.start();
    }

    /** A network the camera sees; encryptType 0 is open. */
    public synchronized void addNetwork(String ssid, int encryptType, int signal) {
        try {
            networks.add(new JSONObject().put("ssid", ssid).put("encryptType", encryptType).put("signal", signal));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getJoinedSsid() {
        return joinedSsid;
    }

    public String getJoinedKey() {
        return joinedKey;
    }

    private void serve() {
        byte[] buf = new byte[8192];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
                String reply = answer(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                if (reply != null) {
                    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            } catch (JSONException e) {
                // not a request: ignored
            }
        }
    }

    synchronized String answer(String request) throws JSONException {
        JSONObject req = new JSONObject(request);
        int code = req.optInt("code");
        JSONObject rep = new JSONObject().put("code", code);
        if (code == 1100) {
            if (!"wholeally.net".equals(req.optString("AppID"))) {
                return null;
            }
            return rep.put("deviceId", serial).toString();
        }
        if (!serial.equals(req.optString("deviceId"))) {
            return null;
        }
        if (code == 1101) {
            return rep.put("wifiList", new JSONArray(networks)).toString();
        }
        if (code == 1102) {
            String ssid = req.optString("ssid");
            String key = req.optString("key");
            int ret = -1;
            for (JSONObject n : networks) {
                if (n.getString("ssid").equals(ssid)) {
                    boolean open = n.getInt("encryptType") == 0;
                    if (open ? key.isEmpty() : key.length() >= 8) {
                        ret = 0;
                        joinedSsid = ssid;
                        joinedKey = key;
                    }
                }
            }
            return rep.put("ret", ret).toString();
        }
        return null;
    }

    @Override
    public void close() {
        socket.close();
    }
}
