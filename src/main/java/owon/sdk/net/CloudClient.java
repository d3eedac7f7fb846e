package owon.sdk.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import owon.sdk.config.AppConstants;
import owon.sdk.entity.TouPriceBean;
import owon.sdk.entity.TouTimePeriodBean;
import owon.sdk.util.JsonUtil;

/**
 * The gateway's cloud side, asked through the current gateway session (the replies reach
 * SocketSubject's listeners like every other reply): which cloud server to use (1193), register
 * an account for the gateway there (1195), read the registered account back (1196), set the time
 * zone (1191), and the tariff: read and save the prices (1170, 1171) and the day profile (1172,
 * 1173), delete a price (1197). The request format is DeviceManager's.
 */
public class CloudClient {
    private static CloudClient instance;

    public static synchronized CloudClient getInstance() {
        if (instance == null) {
            instance = new CloudClient();
        }
        return instance;
    }

    private CloudClient() {
    }

    public void connectServer(String host, String ip, String port, String sslPort) {
        JSONObject argument = new JSONObject();
        try {
            argument.put("host", host);
            argument.put("ip", ip);
            argument.put("port", port);
            argument.put("sslPort", sslPort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("server", "connectServer", 1193, argument);
    }

    public void register(String username, String password) {
        JSONObject argument = new JSONObject();
        try {
            argument.put("username", username);
            argument.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("server", "register", 1195, argument);
    }

    public void queryRegisterDeviceInfo(int type) {
        JSONObject argument = new JSONObject();
        try {
            argument.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("server", "queryRegisterDeviceInfo", 1196, argument);
    }

    public void setTimezone(float timezone, boolean dst, String area) {
        JSONObject argument = new JSONObject();
        try {
            argument.put("timezone", timezone);
            argument.put("dst", dst);
            argument.put("area", area);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("system", "setTimezone", 1191, argument);
    }

    public void deleteTouPrice(int id) {
        JSONObject argument = new JSONObject();
        try {
            argument.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("energy", "deleteTouPrice", 1197, argument);
    }

    /** The tariff prices; the reply 1170 holds "prices". */
    public void queryTouPrices() {
        send("energy", "getTouPrices", 1170, new JSONObject());
    }

    /** Replaces the tariff prices; the reply is 1171. */
    public void saveTouPrices(List<TouPriceBean> prices) {
        send("energy", "setTouPrices", 1171, list("prices", prices));
    }

    /** The time-of-use day profile; the reply 1172 holds "periods". */
    public void queryTouDayProfile() {
        send("energy", "getTouDayProfile", 1172, new JSONObject());
    }

    /** Replaces the day profile's periods; the reply is 1173. */
    public void saveTouDayProfile(List<TouTimePeriodBean> periods) {
        send("energy", "setTouDayProfile", 1173, list("periods", periods));
    }

    private static JSONObject list(String key, List<?> items) {
        JSONObject argument = new JSONObject();
        try {
            argument.put(key, new JSONArray(JsonUtil.toJson(items)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return argument;
    }

    /** Ends the session the registration ran on. */
    public void disconnect() {
        if (AppConstants.deviceManager != null) {
            AppConstants.deviceManager.logout();
        }
    }

    private void send(String type, String command, int sequence, JSONObject argument) {
        if (AppConstants.deviceManager != null) {
            AppConstants.deviceManager.send(type, command, sequence, argument);
        }
    }
}
