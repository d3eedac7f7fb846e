/*
 * Stand-in for the home gateway and its cloud relay/registration server (hosts the app reaches on
 * TCP port 11500: the gateway on the LAN or its own Wi-Fi at 192.168.1.1, and the cloud hosts
 * connect.gateway.example / connect.cloud.example). One server plays all of them, listening on a
 * loopback address; the app's host settings (preferences in owon_info) point there.
 *
 * Wire format, as the app's code reads and writes it: every message is 0x02 + JSON + 0x03.
 * A request is {"type":..,"command":..,"sequence":N,"session":..,"argument":{..}}; arguments are
 * also accepted at the top level. A reply carries the request's "sequence", "result",
 * "description" and its bean's fields at the top level. Unsolicited pushes (50005 switch state,
 * 50006 device list, 50010 timezone) go to every logged-in connection; a firmware upgrade (1108)
 * sends its progress reports to the phone that asked, before its reply. The replies are computed
 * from the state in GatewayState; see its table for the sequences served.
 * LAN discovery: a UDP datagram to port 21555 (the multicast group's port; the app's setting for
 * 231.0.1.1 points at this address) with command "discovery" and the wanted "mac" (or none) is
 * answered to its sender with a frame holding the gateway's "mac".
 */
package gateway;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayStandIn {

    public static final int PORT = 11500;
    public static final int DISCOVERY_PORT = 21555;
    private static final int MAX_FRAME = 64 * 1024;

    private final GatewayState state;
    private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
    private ServerSocket serverSocket;
    private DatagramSocket discoverySocket;
    private Thread acceptor;
    private volatile boolean stopped;

    public GatewayStandIn(GatewayState state) {
        this.state = state;
        state.setServer(this);
    }

    public GatewayState getState() {
        return state;
    }

    /** Binds a random 127.x.y.z address on the code's port (so parallel runs don't clash). */
    public String start() throws IOException {
        Random random = new Random();
        IOException last = null;
        for (int i = 0; i < 20; i++) {
            String host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "."
                    + (2 + random.nextInt(252));
            try {
                start(host, PORT);
                return host;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    public void start(String host, int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        try {
            discoverySocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), DISCOVERY_PORT));
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        serverSocket = socket;
        Thread discovery = new Thread(new Runnable() {
            @Override
            public void run() {
                discoveryLoop();
            }
        }, "gateway-discovery");
        discovery.setDaemon(true);
        discovery.start();
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "gateway-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Closing a ServerSocket while its thread waits in accept() leaves the port listening until that
     * thread wakes, and a connection made meanwhile is accepted: so refuse those and wait for it.
     */
    public void stop() {
        stopped = true;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (discoverySocket != null) {
                discoverySocket.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (acceptor != null) {
                acceptor.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Connection c : connections) {
            c.close();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                if (stopped) {
                    socket.close();
                    return;
                }
                final Connection connection = new Connection(socket);
                connections.add(connection);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connection.serve();
                    }
                }, "gateway-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers discovery datagrams for this gateway's MAC (or for any gateway). */
    private void discoveryLoop() {
        byte[] buffer = new byte[6 * 1024];
        while (!discoverySocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                discoverySocket.receive(packet);
                if (stopped) {
                    return;
                }
                String text = readFrame(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
                JSONObject request = new JSONObject(text == null ? "" : text);
                JSONObject arg = request.optJSONObject("argument");
                String wanted = arg == null ? "" : arg.optString("mac", "");
                if (!"discovery".equals(request.optString("command"))
                        || (wanted.length() > 0 && !wanted.equalsIgnoreCase(state.mac))) {
                    continue;
                }
                JSONObject answer = new JSONObject();
                answer.put("type", "system");
                answer.put("command", "discovery");
                answer.put("sequence", request.optInt("sequence", 0));
                answer.put("mac", state.mac);
                byte[] data = frame(answer.toString());
                discoverySocket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
            } catch (JSONException e) {
                // not a request: ignored
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Sends a push to every connection that has logged in. */
    void push(JSONObject message) {
        for (Connection c : connections) {
            if (c.session != null) {
                c.send(message);
            }
        }
    }

    /** Frames a JSON text: 0x02 + UTF-8 text + 0x03. */
    public static byte[] frame(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[body.length + 2];
        data[0] = 2;
        System.arraycopy(body, 0, data, 1, body.length);
        data[data.length - 1] = 3;
        return data;
    }

    /**
     * Reads one frame's text, without its 0x02/0x03: bytes before 0x02 are skipped, a 0x02 inside
     * a frame starts it again, 0x03 ends it. Returns null at the end of the stream.
     */
    public static String readFrame(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = null;
        while (true) {
            int b = in.read();
            if (b == -1) {
                return null;
            }
            if (b == 2) {
                buffer = new ByteArrayOutputStream();
            } else if (buffer != null && b == 3) {
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } else if (buffer != null) {
                if (buffer.size() >= MAX_FRAME) {
                    buffer = null;
                } else {
                    buffer.write(b);
                }
            }
        }
    }

    /** One client: a phone on the LAN, on the gateway's Wi-Fi, or through the cloud relay. */
    class Connection {
        final Socket socket;
        OutputStream out;
        /** Set by a successful login; pushes go only to logged-in connections. */
        String session;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                String text;
                while ((text = readFrame(in)) != null) {
                    JSONObject request;
                    try {
                        request = new JSONObject(text);
                    } catch (JSONException e) {
                        continue; // not JSON: a real gateway drops it too
                    }
                    JSONObject reply = state.handle(this, request);
                    if (reply != null) {
                        send(reply);
                    }
                }
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        synchronized void send(JSONObject message) {
            try {
                if (out != null) {
                    out.write(frame(message.toString()));
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
