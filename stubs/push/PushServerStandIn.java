/*
 * Stand-in for the vendor's alarm push server (TCP 11550, frames 0x02 JSON 0x03), on a loopback address that the
 * app's setting "host:push.vendor.example" in owon_info points at. A client logs in with
 * {"type":"server","command":"pushlogin","argument":{"mac":..,"apptype":..,"token":..}} and is answered with
 * "result" true when it names a gateway mac. sendWarning(...) then sends a warning frame to every client logged
 * in for that gateway, as the gateway's alarms would.
 */
package push;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class PushServerStandIn {

    public static final int PORT = 11550;

    /** Logged-in clients and the gateway mac each logged in for. */
    private final Map<Socket, String> clients = new ConcurrentHashMap<Socket, String>();
    private ServerSocket serverSocket;

    /** Binds a random 127.x.y.z address on the code's port (so parallel runs don't clash) and returns it. */
    public String start() throws IOException {
        Random random = new Random();
        for (int i = 0; ; i++) {
            String host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (2 + random.nextInt(252));
            try {
                serverSocket = new ServerSocket();
                serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), PORT));
                break;
            } catch (IOException e) {
                if (i == 20) {
                    throw e;
                }
            }
        }
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket socket = serverSocket.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(socket);
                            }
                        }, "push-client").start();
                    }
                } catch (IOException closed) {
                    // stopped
                }
            }
        }, "push-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getInetAddress().getHostAddress();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Socket socket : clients.keySet()) {
            socket.close();
        }
        clients.clear();
    }

    /** How many clients are logged in for the gateway {@code mac}. */
    public int clientsOf(String mac) {
        int n = 0;
        for (String m : clients.values()) {
            if (m.equals(mac)) {
                n++;
            }
        }
        return n;
    }

    /** Sends a warning (an alarm of a sensor of zone type {@code zoneType}) to the clients of gateway {@code mac}. */
    public int sendWarning(String mac, long utcSince2000, String deviceName, int zoneType, String area)
            throws JSONException, IOException {
        JSONObject response = new JSONObject();
        response.put("utc", utcSince2000);
        response.put("name", deviceName);
        response.put("zoneType", zoneType);
        response.put("area", area);
        JSONObject frame = new JSONObject();
        frame.put("type", "warning");
        frame.put("response", response);
        int sent = 0;
        for (Map.Entry<Socket, String> client : clients.entrySet()) {
            if (client.getValue().equals(mac)) {
                write(client.getKey(), frame);
                sent++;
            }
        }
        return sent;
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream frame = null;
            int c;
            while ((c = in.read()) != -1) {
                if (c == 2) {
                    frame = new ByteArrayOutputStream();
                } else if (c == 3 && frame != null) {
                    onFrame(socket, new String(frame.toByteArray(), StandardCharsets.UTF_8));
                    frame = null;
                } else if (frame != null) {
                    frame.write(c);
                }
            }
        } catch (IOException | JSONException e) {
            // client gone or malformed frame: drop the client
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void onFrame(Socket socket, String json) throws JSONException, IOException {
        JSONObject request = new JSONObject(json);
        if (!"pushlogin".equals(request.optString("command"))) {
            return;
        }
        String mac = request.optJSONObject("argument") == null ? "" : request.optJSONObject("argument").optString("mac");
        JSONObject reply = new JSONObject();
        reply.put("type", "server");
        reply.put("command", "pushlogin");
        reply.put("result", mac.length() > 0);
        write(socket, reply);
        if (mac.length() > 0) {
            clients.put(socket, mac);
        }
    }

    private static synchronized void write(Socket socket, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(2);
        out.write(body);
        out.write(3);
        out.flush();
    }
}
