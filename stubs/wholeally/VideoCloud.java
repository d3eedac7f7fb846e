/*
 * Stand-in for the wholeally video cloud's device API (https://api.video.vendor.example/openapi/...,
 * reached through wholeallyVideo.d.HttpUtil with JSON bodies from RequestBuilder). It listens on a
 * loopback address (the app's setting "host:https://api.video.vendor.example" points there) and keeps
 * each account's cameras in memory:
 *   POST /openapi/device/add  {account,device_serial,device_type_id} -> {"code":0}; a camera that some
 *        account already has -> {"code":1}. A type with "SWH" is a 4-channel recorder, others 1 channel.
 *   POST /openapi/device/list {account,page_num,page_size} -> the page (from 1) in DeviceList's fields:
 *        size, page, page_size and one list per field, channels as nested lists.
 *   POST /openapi/device/del  {account,device_serial} -> {"code":0}, or {"code":1} if not the account's.
 * A request without an Authorization header gets HTTP 401.
 */
package wholeally;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class VideoCloud implements HttpHandler {

    private static final class Camera {
        String account;
        long deviceNo;
        String serial;
        String type;
        String name;
        int channels;
    }

    private final HttpServer server;
    private final List<Camera> cameras = new ArrayList<Camera>();
    private long nextDeviceNo = 1000;

    public VideoCloud(String address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), 0), 0);
        server.createContext("/openapi/", this);
        server.start();
    }

    /** The base URL to put in the app's setting. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            if (ex.getRequestHeaders().getFirst("Authorization") == null) {
                status = 401;
                body = "{}";
            } else {
                body = answer(ex.getRequestURI().getPath(), new JSONObject(read(ex.getRequestBody())));
            }
        } catch (JSONException e) {
            status = 400;
            body = "{}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toString("UTF-8");
    }

    /** Adds a camera to an account: 0, or 1 when some account already has it. */
    public synchronized int add(String account, String serial, String type) {
        for (Camera c : cameras) {
            if (c.serial.equals(serial)) {
                return 1;
            }
        }
        Camera c = new Camera();
        c.account = account;
        c.deviceNo = nextDeviceNo;
        nextDeviceNo += 1000;
        c.serial = serial;
        c.type = type;
        c.name = "Camera-" + serial.substring(Math.max(0, serial.length() - 6));
        c.channels = type.contains("SWH") ? 4 : 1;
        cameras.add(c);
        return 0;
    }

    synchronized String answer(String path, JSONObject req) throws JSONException {
        String account = req.getString("account");
        if (path.endsWith("/device/add")) {
            return new JSONObject().put("code", add(account, req.getString("device_serial"), req.getString("device_type_id"))).toString();
        }
        if (path.endsWith("/device/del")) {
            for (Camera c : cameras) {
                if (c.account.equals(account) && c.serial.equals(req.getString("device_serial"))) {
                    cameras.remove(c);
                    return new JSONObject().put("code", 0).toString();
                }
            }
            return new JSONObject().put("code", 1).toString();
        }
        if (path.endsWith("/device/list")) {
            int page = Math.max(1, req.optInt("page_num", 1));
            int size = Math.max(1, req.optInt("page_size", 10));
            List<Camera> mine = new ArrayList<Camera>();
            for (Camera c : cameras) {
                if (c.account.equals(account)) {
                    mine.add(c);
                }
            }
            JSONObject rep = new JSONObject().put("size", mine.size()).put("page", page).put("page_size", size);
            String[] keys = {"device_no", "device_serial", "device_type_name", "nick_name", "longitude", "latitude", "type",
                    "device_status", "device_channel_no", "device_channel_name", "device_channel_state"};
            for (String k : keys) {
                rep.put(k, new JSONArray());
            }
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                Camera c = mine.get(i);
                JSONArray no = new JSONArray(), names = new JSONArray(), states = new JSONArray();
                for (int ch = 1; ch <= c.channels; ch++) {
                    no.put(ch);
                    names.put(c.channels == 1 ? c.name : c.name + "-" + ch);
                    states.put(1);
                }
                Object[] row = {c.deviceNo, c.serial, c.type, c.name, 0, 0, c.channels == 1 ? 1 : 0, 1, no, names, states};
                for (int k = 0; k < keys.length; k++) {
                    rep.getJSONArray(keys[k]).put(row[k]);
                }
            }
            return rep.toString();
        }
        return new JSONObject().put("code", -1).toString();
    }
}
