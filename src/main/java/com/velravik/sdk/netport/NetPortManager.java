package com.velravik.sdk.netport;

import com.velravik.sdk.utils.LogUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;

/**
 * Finds another port of a platform host when its usual port fails: the platform serves the same
 * API on each of {@link #CANDIDATE_PORTS}. A port that answered is remembered per network and host.
 */
public class NetPortManager {
    public static final int[] CANDIDATE_PORTS = {80, 8080, 443};
    private static final int CONNECT_TIMEOUT_MS = 1500;
    private static final NetPortManager INSTANCE = new NetPortManager();

    private final Map<String, Integer> knownPorts = new ConcurrentHashMap<>();

    public static NetPortManager get() {
        return INSTANCE;
    }

    public PortDetectTask newTask(Request request, String netId) {
        return new PortDetectTask(request.url().host(), request.url().port(), netId);
    }

    public void clear() {
        knownPorts.clear();
    }

    public class PortDetectTask {
        private final String host;
        private final int failedPort;
        private final String key;

        PortDetectTask(String host, int failedPort, String netId) {
            this.host = host;
            this.failedPort = failedPort;
            this.key = netId + "|" + host;
        }

        /** A port of the host that accepts connections, other than the one that failed; else -1. */
        public int syncExecute() {
            Integer known = knownPorts.get(key);
            if (known != null && known != failedPort && reachable(known)) {
                return known;
            }
            for (int port : CANDIDATE_PORTS) {
                if (port != failedPort && reachable(port)) {
                    knownPorts.put(key, port);
                    LogUtil.i("netport", host + " answers on " + port);
                    return port;
                }
            }
            knownPorts.remove(key);
            return -1;
        }

        private boolean reachable(int port) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                return true;
            } catch (IOException | IllegalArgumentException e) {
                return false;
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
