/*
 * Stand-in for the portal's camera-account mapper (https://portal.vendor.example:443/
 * OwonCamareMapperServlet): it keeps, in memory, which video-cloud account and password belong to
 * which app user. It listens on a random loopback address over plain HTTP; the app reaches it
 * through the owon_info preference "host:https://portal.vendor.example:443/" (see pointApp).
 * PUT /OwonCamareMapperServlet with {"type":"server","command":...,"argument":{...}}:
 *   save_account {oAccount, cAccount, cPassword} -> {"result":true}
 *   get_account  {oAccount}                      -> {"result":true,"response":{cAccount,cPassword}}
 *                                                   or {"result":false} when nothing is mapped
 */
package portal;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps an in-memory map from app user to an account and password pair, and serves it over plain
 * HTTP on a random loopback address and free port, answering JSON save_account and get_account
 * commands sent by PUT or POST. map and mapped read and write the same concurrent map directly,
 * without HTTP. start must run before pointApp, because start sets base, and pointApp writes that
 * base into the app's owon_info preferences.
 */
public class PortalStandIn {
    public static final String CODE_BASE = "https://portal.vendor.example:443/";
    public static final String MAPPER = "/OwonCamareMapperServlet";

    /** app user -> {camera account, camera password} */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
    private HttpServer server;
    private String base;

    /** Binds a random 127.x.y.z address on a free port; returns "http://host:port/". */
    public String start() throws IOException {
        Random random = new Random();
        String host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (2 + random.nextInt(252));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), 0), 0);
        server.createContext(MAPPER, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        base = "http://" + host + ":" + server.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Points the app's portal setting (owon_info) at this stand-in. */
    public void pointApp(Context context) {
        context.getSharedPreferences("owon_info", Context.MODE_PRIVATE).edit()
                .putString("host:" + CODE_BASE, base).commit();
    }

    public void map(String appUser, String cameraAccount, String cameraPassword) {
        accounts.put(appUser, new String[]{cameraAccount, cameraPassword});
    }

    /** The camera account mapped to an app user, or null. */
    public String[] mapped(String appUser) {
        return accounts.get(appUser);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        int status = 200;
        if (!"PUT".equals(exchange.getRequestMethod()) && !"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else {
            try {
                JsonObject request = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
                JsonObject argument = request.getAsJsonObject("argument");
                String user = argument.get("oAccount").getAsString();
                String command = request.get("command").getAsString();
                if ("save_account".equals(command)) {
                    accounts.put(user, new String[]{argument.get("cAccount").getAsString(), argument.get("cPassword").getAsString()});
                    reply.addProperty("result", true);
                } else if ("get_account".equals(command)) {
                    String[] account = accounts.get(user);
                    reply.addProperty("result", account != null);
                    if (account != null) {
                        JsonObject response = new JsonObject();
                        response.addProperty("cAccount", account[0]);
                        response.addProperty("cPassword", account[1]);
                        reply.add("response", response);
                    }
                } else {
                    reply.addProperty("result", false);
                    reply.addProperty("error", "unknown command " + command);
                }
            } catch (RuntimeException e) {
                status = 400;
                reply.addProperty("result", false);
                reply.addProperty("error", String.valueOf(e.getMessage()));
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
