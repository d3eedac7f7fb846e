/*
 * Stand-in for the update server that publishes the app's and the gateway firmware's latest
 * versions (the host of https://update.example:443). It listens on a loopback address over plain
 * HTTP; the setting "host:https://update.example:443" in owon_info points the app at it. It
 * serves, from the releases it holds in memory:
 *   /download/app/android/phone/version.xml  the latest app release (version, name, url)
 *   /download/gateway/version.xml            the latest firmware (version, X3 and ZigBee files,
 *                                             their sizes, URLs and checksum URLs)
 *   /download/<file>                          each published file's bytes
 */
package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServerStandIn {
    public static final String APP_PATH = "/download/app/android/phone/version.xml";
    public static final String FIRMWARE_PATH = "/download/gateway/version.xml";

    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private HttpServer server;
    private String base;

    private volatile int appVersion;
    private volatile String appName;
    private volatile int firmwareVersion;
    private volatile String firmwareX3;
    private volatile String firmwareZb;

    /** Publishes an app release: its version code and an APK of the given size. */
    public void publishApp(int versionCode, int size) {
        appName = "CVMOREHOME-" + versionCode + ".apk";
        files.put(appName, new byte[size]);
        appVersion = versionCode;
    }

    /** Publishes a gateway firmware: its version number and the two images' sizes. */
    public void publishFirmware(int version, int x3Size, int zbSize) {
        firmwareX3 = "x3-" + version + ".bin";
        firmwareZb = "zb-" + version + ".bin";
        files.put(firmwareX3, new byte[x3Size]);
        files.put(firmwareZb, new byte[zbSize]);
        firmwareVersion = version;
    }

    /** Binds a random 127.x.y.z address on a free port; returns "http://host:port". */
    public String start() throws IOException {
        Random random = new Random();
        String host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (2 + random.nextInt(252));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), 0), 0);
        server.createContext("/download/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        base = "http://" + host + ":" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/octet-stream";
        if (APP_PATH.equals(path) && appName != null) {
            body = ("<update><version>" + appVersion + "</version><name>" + appName + "</name><url>"
                    + base + "/download/" + appName + "</url></update>").getBytes(StandardCharsets.UTF_8);
            type = "text/xml";
        } else if (FIRMWARE_PATH.equals(path) && firmwareX3 != null) {
            body = ("<update><version>" + firmwareVersion + "</version>"
                    + "<filex3>" + firmwareX3 + "</filex3><filex3size>" + files.get(firmwareX3).length + "</filex3size>"
                    + "<filezb>" + firmwareZb + "</filezb><filezbsize>" + files.get(firmwareZb).length + "</filezbsize>"
                    + "<urlx3>" + base + "/download/" + firmwareX3 + "</urlx3>"
                    + "<urlzb>" + base + "/download/" + firmwareZb + "</urlzb>"
                    + "<verifyx3>" + md5(files.get(firmwareX3)) + "</verifyx3>"
                    + "<verifyzb>" + md5(files.get(firmwareZb)) + "</verifyzb></update>").getBytes(StandardCharsets.UTF_8);
            type = "text/xml";
        } else if (path.startsWith("/download/")) {
            body = files.get(path.substring("/download/".length()));
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The MD5 of the data in hex, as the firmware's verify fields give it. */
    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
