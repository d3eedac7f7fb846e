package owon.sdk.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.cloud.record.ChangeListener;

import owon.sdk.config.AppConstants;
import owon.sdk.entity.RequestBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.util.PreferenceStore;
import owon.sdk.util.SocketSubject;
import owon.sdk.util.TagUtils;

/**
 * The gateway session: one TCP connection to port 11500 of the gateway (found on the LAN over UDP,
 * at its own access point, or through the cloud relay), a send queue drained by TcpSendThread, and
 * the fan-out of every received frame to SocketSubject's listeners and to the "com.owon.message"
 * broadcast. Connection problems are reported with SocketSubject.dispatchStatus (40004 nothing to
 * send on, 40005 connect failed or connection lost, 40006 no gateway found / no login reply).
 *
 * <p>Wire format (what a gateway or relay has to speak). Every message is 0x02 + JSON + 0x03.
 * A request is
 * <pre>{"type":T,"command":C,"session":S,"sequence":N,"argument":{...}}</pre>
 * (no "session" before login). The reply carries the same "sequence" N, "result" (boolean),
 * "description", and the fields of its bean, at the top level or under "response". Reports the
 * gateway sends on its own use their sequence too (50004-50011, 60000). Requests the app builds:
 * <pre>
 *  seq   type      command                  argument                      reply bean
 *  1017  system    login                    account, password, mac        LoginBean (session, mac, deviceType, version, area, timezone, dst, devModel)
 *  1018  system    logout                   -                             BaseBean
 *  1025  system    getTimezone              -                             z_GetTimezoneFormSegX3Bean (area, dst)
 *  1191  system    setTimezone              timezone, dst, area           BaseBean
 *  1193  server    connectServer            host, ip, port, sslPort       BaseBean
 *  1195  server    register                 username, password            BaseBean ("username had been reg", "X3 had been reg", "can not connect to cloud")
 *  1196  server    queryRegisterDeviceInfo  type                          NetworkQueryRegisterDeviceInfoBean (username, password)
 *  1197  energy    deleteTouPrice           id                            BaseBean
 *  1198  server    queryRegister            mac (one-shot, ServerClient)  z_PhoneQueryRegisterFormServerBean
 *  (zigbee commands: see owon.sdk.util.Presenter)
 * </pre>
 * LAN discovery: a UDP datagram {"type":"system","command":"discovery","sequence":70000,"argument":{"mac":M}}
 * goes to the multicast group 231.0.1.1 port 21555; a gateway answers to the sender's port 11555 with
 * a frame holding its "mac", and the session connects to the address the answer came from.
 *
 * <p>Fixed addresses the code names (the access point 192.168.1.1, the cloud hosts, the multicast
 * group) are looked up in the preference "host:&lt;name&gt;" of "owon_info" (PreferenceStore.getHost),
 * whose default is the name itself.
 */
public class DeviceManager implements MessageHandler {
    private static final String TAG = "DeviceManager";
    public static final int PORT = 11500;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int DISCOVERY_TIMEOUT_MS = 5000;
    private static final int LOGIN_TIMEOUT_MS = 15000;

    /** The send queue TcpSendThread drains. */
    public static Map<String, RequestBean> requests = new ConcurrentHashMap<>();
    private static final AtomicInteger counter = new AtomicInteger();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "DeviceManager-timer");
        t.setDaemon(true);
        return t;
    });
    private static volatile DeviceManager discovering;

    private Context context;
    private final ChangeListener parser = new ChangeListener();
    private static TcpSendThread sendThread;
    private UdpServer udpServer;

    private String host = "";
    private String mac = "";
    private String user = "";
    private String password = "";
    private String connectPassword;
    private boolean cloud;
    private boolean local;
    private boolean localMode;
    private boolean localLogin;
    private boolean registering;
    private boolean reset;
    private boolean loading;
    private boolean loggedIn;
    private boolean screenFlag = true;
    private boolean connectServer;
    private int gatewayType = -1;

    private volatile String sessionKey;
    private volatile boolean loginReplied;
    private volatile Socket socket;
    private volatile DataOutputStream outputStream;
    private volatile Thread readThread;
    private volatile int generation;

    public DeviceManager() {
    }

    // ---- static helpers used by TcpSendThread and UdpServer ------------------------------

    public static void initSend() {
        requests.clear();
    }

    public static void initUdp() {
        Log.e(TAG, "UDP listener started");
    }

    public static void removeRequest(String key) {
        if (key != null) {
            requests.remove(key);
        }
    }

    /** A UDP frame arrived: a discovery answer from the gateway being looked for starts the session. */
    public static void handleResponse(ResponseBean response) {
        DeviceManager manager = discovering;
        if (manager == null || response == null || response.getFrom() == null) {
            return;
        }
        Map<String, Object> map = manager.parser.toMap(response.getContent());
        Object found = map.get("mac");
        if (found == null) {
            return;
        }
        if (manager.mac == null || manager.mac.equals("") || manager.mac.equalsIgnoreCase(String.valueOf(found))) {
            discovering = null;
            final String address = response.getFrom();
            final int gen = manager.generation;
            new Thread(() -> manager.openSession(address, gen), "DeviceManager-connect").start();
        }
    }

    /** The phone's IPv4 address on its first non-loopback interface, or "". */
    public static String getLocalAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // ---- connecting ----------------------------------------------------------------------

    /** Reconnects with the stored login info (at the gateway's access point when in local mode). */
    public void connect() {
        String target = host;
        if ((target == null || target.equals("")) && localMode) {
            target = AppConstants.DEFAULT_GATEWAY_IP;
        }
        connect(target, mac, user, password, cloud, local);
    }

    /**
     * Opens a session and logs in. host "" looks for the gateway with this mac on the LAN; any
     * other host (the access point address or the cloud relay) is connected to directly.
     */
    public void connect(String host, String mac, String user, String pass, boolean cloud, boolean local) {
        this.host = host == null ? "" : host;
        this.mac = mac == null ? "" : mac;
        this.user = user;
        this.password = pass;
        this.cloud = cloud;
        this.local = local;
        closeSocket();
        final int gen = ++generation;
        if (this.host.equals("")) {
            discover(gen);
        } else {
            final String address = resolve(this.host);
            new Thread(() -> openSession(address, gen), "DeviceManager-connect").start();
        }
    }

    private void discover(final int gen) {
        discovering = this;
        try {
            if (udpServer == null) {
                udpServer = new UdpServer(context);
                udpServer.start();
            }
            ensureSendThread().setUdpServer(udpServer);
            JSONObject argument = new JSONObject();
            argument.put("mac", mac);
            RequestBean r = buildRequest("system", "discovery", 70000, argument);
            r.setUDP(true);
            enqueue(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
        timer.schedule(() -> {
            if (discovering == this && generation == gen) {
                discovering = null;
                SocketSubject.getInstance().dispatchStatus(40006);
            }
        }, DISCOVERY_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    private void openSession(String address, final int gen) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(InetAddress.getByName(address), PORT), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            Log.e(TAG, "connect " + address + " failed: " + e);
            try {
                s.close();
            } catch (IOException ignored) {
            }
            if (gen == generation) {
                SocketSubject.getInstance().dispatchStatus(40005);
            }
            return;
        }
        if (gen != generation) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            return;
        }
        try {
            socket = s;
            outputStream = new DataOutputStream(s.getOutputStream());
            final BufferedInputStream in = new BufferedInputStream(s.getInputStream());
            readThread = new Thread(() -> readLoop(s, in, gen), "DeviceManager-read");
            readThread.start();
        } catch (IOException e) {
            e.printStackTrace();
            SocketSubject.getInstance().dispatchStatus(40005);
            return;
        }
        sessionKey = null;
        loggedIn = false;
        loginReplied = false;
        try {
            JSONObject argument = new JSONObject();
            argument.put("account", user);
            argument.put("password", password);
            argument.put("mac", mac);
            if (connectPassword != null) {
                argument.put("connectPassword", connectPassword);
            }
            sendRequest(buildRequest("system", "login", 1017, argument));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        timer.schedule(() -> {
            if (gen == generation && !loginReplied && socket == s) {
                closeSocket();
                SocketSubject.getInstance().dispatchStatus(40006);
            }
        }, LOGIN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    private void readLoop(Socket s, BufferedInputStream in, int gen) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        boolean started = false;
        try {
            int b;
            while ((b = in.read()) != -1) {
                if (b == 2) {
                    frame.reset();
                    frame.write(b);
                    started = true;
                } else if (started) {
                    frame.write(b);
                    if (b == 3) {
                        started = false;
                        handleFrame(frame.toString());
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "read: " + e);
        }
        if (socket == s && gen == generation) {
            closeSocket();
            SocketSubject.getInstance().dispatchStatus(40005);
        }
    }

    private void handleFrame(String content) {
        Log.e(TAG, "Recv:" + content);
        int sequence = 0;
        boolean refused = false;
        try {
            JSONObject root = new JSONObject(TagUtils.getString(content));
            sequence = root.optInt("sequence", 0);
            if (sequence == 1017) {
                boolean ok = root.optBoolean("result", false);
                loginReplied = true;
                refused = !ok;
                Map<String, Object> map = parser.toMap(content);
                if (ok) {
                    sessionKey = map.get("session") == null ? null : String.valueOf(map.get("session"));
                    if (map.get("mac") != null) {
                        mac = String.valueOf(map.get("mac"));
                    }
                    if (map.get("deviceType") instanceof Number) {
                        gatewayType = ((Number) map.get("deviceType")).intValue();
                    }
                    loggedIn = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseBean r = new ResponseBean();
        r.setSequence(sequence);
        r.setContent(content);
        r.setFrom(host);
        onResponse(r);
        if (refused) {
            // the gateway turned the login down: this connection is of no further use
            closeSocket();
        }
    }

    /** Delivers a reply to the listeners and to the "com.owon.message" broadcast. */
    @Override
    public void onResponse(ResponseBean r) {
        SocketSubject.getInstance().dispatchResponse(r);
        if (context != null) {
            Intent intent = new Intent(AppConstants.MESSAGE_PACKAGE);
            intent.setPackage(context.getPackageName());
            intent.putExtra(AppConstants.MESSAGE_NAME, r);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public boolean handleRequest(RequestBean request) {
        return enqueue(request);
    }

    // ---- requests ------------------------------------------------------------------------

    /** Builds a framed request of this session (see the class comment for the format). */
    public RequestBean buildRequest(String type, String command, int sequence, JSONObject argument) {
        JSONObject o = new JSONObject();
        try {
            o.put("type", type);
            o.put("command", command);
            if (sessionKey != null) {
                o.put("session", sessionKey);
            }
            o.put("sequence", sequence);
            o.put("argument", argument == null ? new JSONObject() : argument);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBean r = new RequestBean();
        r.setSequence(sequence);
        r.setSession(sessionKey);
        r.setRequest("\u0002" + o.toString() + "\u0003");
        return r;
    }

    /** Builds a request and queues it; false (and status 40004) when there is no session. */
    public boolean send(String type, String command, int sequence, JSONObject argument) {
        if (socket == null) {
            SocketSubject.getInstance().dispatchStatus(40004);
            return false;
        }
        return enqueue(buildRequest(type, command, sequence, argument));
    }

    private boolean enqueue(RequestBean r) {
        final TcpSendThread t = ensureSendThread();
        final String key = r.getSequence() + "_" + counter.incrementAndGet();
        requests.put(key, r);
        wake(t);
        // The send thread may be past its wait() while this one was added; wake it again then.
        timer.schedule(() -> {
            if (requests.containsKey(key)) {
                wake(t);
            }
        }, 100, TimeUnit.MILLISECONDS);
        return true;
    }

    private static void wake(TcpSendThread t) {
        synchronized (t) {
            t.notify();
        }
    }

    /**
     * The queue is static, so the process has one send thread; it writes for the manager that
     * queued last (the app has one session at a time).
     */
    private TcpSendThread ensureSendThread() {
        synchronized (DeviceManager.class) {
            if (sendThread == null || !sendThread.isAlive()) {
                sendThread = new TcpSendThread(this);
            }
            TcpSendThread t = sendThread;
            synchronized (t) {
                t.setManager(this);
                if (udpServer != null) {
                    t.setUdpServer(udpServer);
                }
            }
            return t;
        }
    }

    /** Writes one request to the TCP socket (called by TcpSendThread). */
    public void sendRequest(RequestBean r) {
        DataOutputStream out = outputStream;
        if (out == null || r == null || r.getRequest() == null) {
            return;
        }
        try {
            synchronized (this) {
                out.write(r.getRequest().getBytes());
                out.flush();
            }
            Log.e(TAG, "Send: sequence " + r.getSequence());
        } catch (IOException e) {
            e.printStackTrace();
            SocketSubject.getInstance().dispatchStatus(40004);
        }
    }

    private String resolve(String name) {
        return context == null ? name : new PreferenceStore(context, "owon_info").getHost(name);
    }

    // ---- session state -------------------------------------------------------------------

    public void closeSocket() {
        Socket s = socket;
        socket = null;
        outputStream = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Ends the session: logs out locally, empties the queue and closes the connection. */
    public void logout() {
        generation++;
        discovering = null;
        loggedIn = false;
        sessionKey = null;
        requests.clear();
        closeSocket();
    }

    /** Whether the session is up; a dropped session of a logged-in user is opened again. */
    public boolean checkRun() {
        boolean running = socket != null && readThread != null && readThread.isAlive();
        if (!running && loggedIn) {
            connect();
        }
        return running;
    }

    public void setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    public void setLoginInfo(String user, String pass, String mac, boolean cloud) {
        this.user = user;
        this.password = pass;
        this.mac = mac;
        this.cloud = cloud;
    }

    public void setConnectPassword(String connectPassword) {
        this.connectPassword = connectPassword;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public void setLocalLogin(boolean localLogin) {
        this.localLogin = localLogin;
    }

    public boolean isLocalLogin() {
        return localLogin;
    }

    public void setRegistering(boolean registering) {
        this.registering = registering;
    }

    public boolean isRegistering() {
        return registering;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        if (loggedIn) {
            reset = false;
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setScreenFlag(boolean screenFlag) {
        this.screenFlag = screenFlag;
    }

    public boolean isScreenFlag() {
        return screenFlag;
    }

    /** True when the session goes through the cloud relay (mobile or remote link). */
    public boolean isVol() {
        return cloud;
    }

    public void setConnectServer(boolean connectServer) {
        this.connectServer = connectServer;
    }

    public boolean isConnectServer() {
        return connectServer;
    }

    /** The gateway kind from the login reply's deviceType: 0 energy gateway, 1 ZigBee home gateway. */
    public int getGatewayType() {
        return gatewayType;
    }

    public String getMac() {
        return mac;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
