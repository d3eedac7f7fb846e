/*
 * Stand-in for the home gateway's state and logic (and the cloud server's record of it): one
 * gateway with its accounts, its ZigBee devices and its cloud registration, kept in memory. Each
 * request sequence maps to one rule in the table below that computes the reply from this state.
 * Part of the gateway stand-in (see GatewayStandIn).
 */
package gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import update.UpdateServerStandIn;

public class GatewayState {

    /** One ZigBee end point. */
    public static class Device {
        public final String ieee;
        public final int ep;
        public final int deviceType;
        public final int iasZone;
        public final int profileid;
        public String name;
        public boolean linkStatus = true;
        public boolean on;
        /** Identify (the device blinks) runs until this time. */
        public long identifyUntil;
        /** Load drawn when on, in W; summed into sumPower (Wh) while on. */
        public double load;
        public double sumPower;
        /** Schedules: id, startTime (minute of the day), switchgear, week (0x01..0x40 Sun..Sat, 0x80 once). */
        public final JSONArray schedules = new JSONArray();
        private long since = System.currentTimeMillis();

        public Device(String ieee, int ep, int deviceType, int iasZone, String name, double load) {
            this.ieee = ieee;
            this.ep = ep;
            this.deviceType = deviceType;
            this.iasZone = iasZone;
            this.profileid = 260;
            this.name = name;
            this.load = load;
        }

        double power() {
            return on ? load : 0;
        }

        /** Adds the energy used since the last reading. */
        synchronized void meter() {
            long now = System.currentTimeMillis();
            sumPower += power() * (now - since) / 3600000.0;
            since = now;
        }
    }

    interface Rule {
        /** Fills reply (which already holds sequence, type, command) from the request's arguments. */
        void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException;
    }

    public String mac = "00124B0001A2B3C4";
    public String version = "1.2.0";
    public String devModel = "103_VG";
    public int deviceType = 0;
    public String area = "Europe/London";
    public boolean dst = true;
    /** Gateway accounts: user name to password. */
    public final Map<String, String> accounts = new HashMap<String, String>();
    /** The cloud account the gateway is registered under, or null. */
    public String cloudUser;
    /** Other users' gateways already registered on the cloud: user names taken. */
    public final List<String> cloudUsersTaken = new ArrayList<String>();
    public boolean cloudConnected;
    public final List<Device> devices = new ArrayList<Device>();
    public long permitJoinUntil;
    /** Tariff prices: id, color, lable, price, unit. */
    public JSONArray prices = new JSONArray();
    /** Time-of-use day profile: periods startTime..endTime (minutes) covering 0..1440. */
    public JSONArray periods = new JSONArray();
    /** Scenes: id, name and the devices (ieee, ep, deviceType, deviceName, attribute values) it sets. */
    public JSONArray scenes = new JSONArray();
    /** The gateway's limit of schedules per device. */
    private static final int MAX_SCHEDULES = 10;
    private int lastScheduleId;

    private final Map<Integer, Rule> rules = new HashMap<Integer, Rule>();
    private GatewayStandIn server;

    /**
     * A gateway with the factory accounts (the direct login's and the registration session's), one
     * more account and a few devices, not yet registered on the cloud.
     */
    public GatewayState(String user, String password) {
        accounts.put("default_user", "YOUR_DEFAULT_PASSWORD");
        accounts.put("defaultuser", "DEFAULT_PASSWORD_PLACEHOLDER");
        accounts.put(user, password);
        devices.add(new Device("00137A0000010001", 1, 9, 0, "Smart Plug", 60));
        devices.add(new Device("00137A0000010002", 1, 65361, 0, "Track Plug", 1200));
        devices.add(new Device("00137A0000010003", 1, 81, 0, "Three-Phase Meter", 3000));
        devices.add(new Device("00137A0000010004", 1, 1026, 13, "Motion Sensor", 0));
        devices.add(new Device("00137A0000010005", 1, 1026, 21, "Door Sensor", 0));
        try {
            prices.put(new JSONObject().put("id", 1).put("color", 0xFF4CAF50).put("lable", "Off-peak").put("price", 0.1).put("unit", "GBP/kWh"));
            prices.put(new JSONObject().put("id", 2).put("color", 0xFFF44336).put("lable", "Peak").put("price", 0.3).put("unit", "GBP/kWh"));
            periods.put(new JSONObject().put("startTime", 0).put("endTime", 420).put("color", 0xFF4CAF50).put("name", "Off-peak").put("price", 0.1).put("id", 1));
            periods.put(new JSONObject().put("startTime", 420).put("endTime", 1440).put("color", 0xFFF44336).put("name", "Peak").put("price", 0.3).put("id", 2));
            JSONArray entries = new JSONArray();
            entries.put(new JSONObject().put("ieee", "00137A0000010001").put("ep", 1).put("deviceType", 9)
                    .put("deviceName", "Smart Plug").put("switchStatus", new JSONObject().put("value", 1)));
            entries.put(new JSONObject().put("ieee", "00137A00000100A1").put("ep", 1).put("deviceType", 0x0101)
                    .put("deviceName", "Hall Light").put("switchStatus", new JSONObject().put("value", 1))
                    .put("levelStatus", new JSONObject().put("value", 128)));
            scenes.put(new JSONObject().put("id", 1).put("name", "Evening").put("devices", entries));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        buildRules();
    }

    void setServer(GatewayStandIn server) {
        this.server = server;
    }

    /** Registers the gateway on the cloud under one of its accounts. */
    public synchronized void registerOnCloud(String user) {
        cloudUser = user;
    }

    synchronized JSONObject handle(GatewayStandIn.Connection from, JSONObject request) {
        int sequence = request.optInt("sequence", 0);
        Rule rule = rules.get(sequence);
        if (rule == null) {
            return null;
        }
        JSONObject arg = request.optJSONObject("argument");
        if (arg == null) {
            arg = request;
        }
        try {
            JSONObject reply = new JSONObject();
            reply.put("type", request.optString("type", ""));
            reply.put("command", request.optString("command", ""));
            reply.put("sequence", sequence);
            if (from.session == null && sequence != 1017 && sequence != 1198) {
                reply.put("result", false);
                reply.put("description", "permission denied");
                return reply;
            }
            reply.put("result", true);
            reply.put("description", "");
            rule.apply(from, arg, reply);
            return reply;
        } catch (JSONException e) {
            return null;
        }
    }

    private Device find(JSONObject arg) {
        String ieee = arg.optString("ieee", "");
        int ep = arg.optInt("ep", -1);
        for (Device d : devices) {
            if (d.ieee.equalsIgnoreCase(ieee) && d.ep == ep) {
                return d;
            }
        }
        return null;
    }

    private static void fail(JSONObject reply, String description) throws JSONException {
        reply.put("result", false);
        reply.put("description", description);
    }

    private static String firstOf(JSONObject arg, String... keys) {
        for (String key : keys) {
            if (arg.has(key)) {
                return arg.optString(key);
            }
        }
        return null;
    }

    /** "on"/"off" or 1/0 as the command gives it. */
    private static boolean isOn(JSONObject arg) {
        Object value = arg.opt("switchgear");
        if (value == null) {
            value = arg.opt("on");
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        return "on".equalsIgnoreCase(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value));
    }

    JSONObject epList() throws JSONException {
        JSONArray list = new JSONArray();
        for (Device d : devices) {
            JSONObject o = new JSONObject();
            o.put("deviceType", d.deviceType);
            o.put("ep", d.ep);
            o.put("ieee", d.ieee);
            o.put("name", d.name);
            o.put("linkStatus", d.linkStatus);
            o.put("iasZone", d.iasZone);
            o.put("profileid", d.profileid);
            list.put(o);
        }
        JSONObject reply = new JSONObject();
        reply.put("result", true);
        reply.put("epList", list);
        return reply;
    }

    private void pushSwitch(Device d) throws JSONException {
        JSONObject push = new JSONObject();
        push.put("type", "update");
        push.put("command", "switchgear");
        push.put("sequence", 50005);
        push.put("result", true);
        push.put("ieee", d.ieee);
        push.put("ep", d.ep);
        push.put("switchgear", d.on ? "on" : "off");
        server.push(push);
    }

    private void putPlugState(Device d, JSONObject reply) throws JSONException {
        reply.put("ieee", d.ieee);
        reply.put("ep", d.ep);
        reply.put("switchgear", d.linkStatus ? (d.on ? "on" : "off") : "error");
        reply.put("cache", 0);
    }

    private void putPower(Device d, JSONObject reply) throws JSONException {
        d.meter();
        reply.put("ieee", d.ieee);
        reply.put("ep", d.ep);
        // power in kW and summed energy in kWh, as the app shows them
        reply.put("divisor", 1);
        reply.put("power", d.power() / 1000);
        reply.put("sumPower", d.sumPower / 1000);
    }

    /**
     * Fetches one firmware image from the update server, sending the phone an "upgrade" report of
     * the bytes fetched so far (current of total) after each chunk; null when the fetch fails.
     */
    private static byte[] fetch(GatewayStandIn.Connection from, String url, int done, int total) throws JSONException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
                from.send(new JSONObject().put("type", "update").put("command", "upgrade").put("sequence", 1108)
                        .put("result", true).put("current", done + data.size()).put("total", total));
            }
        } catch (IOException e) {
            return null;
        }
        return data.toByteArray();
    }

    private static float utcOffset(String area) {
        return TimeZone.getTimeZone(area).getOffset(System.currentTimeMillis()) / 3600000f;
    }

    private void buildRules() {
        // login: checks the account; a session is issued on success
        rules.put(1017, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                String user = firstOf(arg, "username", "user", "account", "name");
                String password = firstOf(arg, "password", "passwd", "pass");
                if (user == null || password == null || !password.equals(accounts.get(user))) {
                    fail(reply, "login failed");
                    return;
                }
                from.session = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                reply.put("description", "login success");
                reply.put("session", from.session);
                reply.put("deviceType", deviceType);
                reply.put("version", version);
                reply.put("mac", mac);
                reply.put("area", area);
                reply.put("timezone", utcOffset(area));
                reply.put("dst", dst);
                reply.put("devModel", devModel);
            }
        });
        rules.put(1018, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) {
                from.session = null;
            }
        });
        // cloud: is the gateway with this MAC registered?
        rules.put(1198, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                String asked = firstOf(arg, "mac", "session");
                if (asked == null || !asked.equalsIgnoreCase(mac) || cloudUser == null) {
                    fail(reply, "not registered");
                }
            }
        });
        // cloud: connect the gateway to the cloud server it is given
        rules.put(1193, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                String host = firstOf(arg, "host", "domain", "server");
                cloudConnected = host != null && host.length() > 0;
                if (!cloudConnected) {
                    fail(reply, "can not connect to cloud");
                }
            }
        });
        // cloud: register the gateway under a new user name
        rules.put(1195, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                String user = firstOf(arg, "username", "user", "account");
                String password = firstOf(arg, "password", "passwd", "pass");
                if (!cloudConnected) {
                    fail(reply, "can not connect to cloud");
                } else if (cloudUser != null) {
                    fail(reply, "X3 had been reg");
                } else if (user == null || password == null || cloudUsersTaken.contains(user)) {
                    fail(reply, "username had been reg");
                } else {
                    accounts.put(user, password);
                    cloudUser = user;
                }
            }
        });
        // cloud: the account the gateway is registered under
        rules.put(1196, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                if (cloudUser == null) {
                    fail(reply, "not registered");
                    return;
                }
                reply.put("username", cloudUser);
                reply.put("password", accounts.get(cloudUser));
            }
        });
        rules.put(1009, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                reply.put("epList", epList().get("epList"));
            }
        });
        // permit join for the given seconds; enable false closes it
        rules.put(1010, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) {
                int seconds = arg.optBoolean("enable", true) ? arg.optInt("duration", 0) : 0;
                permitJoinUntil = System.currentTimeMillis() + seconds * 1000L;
            }
        });
        // network status: mode 1 while the network is open for joining
        rules.put(1190, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                reply.put("mode", System.currentTimeMillis() < permitJoinUntil ? 1 : 0);
            }
        });
        rules.put(1011, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                Device d = find(arg);
                if (d == null) {
                    fail(reply, "device not found");
                    return;
                }
                devices.remove(d);
                JSONObject push = epList();
                push.put("type", "update");
                push.put("command", "epList");
                push.put("sequence", 50006);
                server.push(push);
            }
        });
        rules.put(1012, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                Device d = find(arg);
                String name = firstOf(arg, "name", "newName");
                if (d == null || name == null || name.length() == 0) {
                    fail(reply, "rename failed");
                    return;
                }
                d.name = name;
            }
        });
        // identify: the device blinks for the given seconds (0 stops it)
        rules.put(1016, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                Device d = find(arg);
                if (d == null) {
                    fail(reply, "device not found");
                    return;
                }
                d.identifyUntil = System.currentTimeMillis() + arg.optInt("duration", 0) * 1000L;
            }
        });
        // pair, unpair: need a known device
        Rule deviceKnown = new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                if (find(arg) == null) {
                    fail(reply, "device not found");
                }
            }
        };
        rules.put(1130, deviceKnown);
        rules.put(1140, deviceKnown);
        // sensor zone status
        rules.put(1160, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                Device d = find(arg);
                if (d == null) {
                    fail(reply, "device not found");
                    return;
                }
                reply.put("ieee", d.ieee);
                reply.put("ep", d.ep);
                reply.put("zoneType", d.iasZone);
                reply.put("status", d.on ? 1 : 0);
            }
        });
        rules.put(1025, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                reply.put("area", area);
                reply.put("dst", dst);
                reply.put("timezone", utcOffset(area));
            }
        });
        // set the timezone, then tell every phone (50010)
        rules.put(1191, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                String newArea = firstOf(arg, "area");
                if (newArea == null || TimeZone.getTimeZone(newArea).getID().equals("GMT") && !newArea.equals("GMT")) {
                    fail(reply, "bad timezone");
                    return;
                }
                area = newArea;
                dst = arg.optBoolean("dst", dst);
                JSONObject push = new JSONObject();
                push.put("type", "update");
                push.put("command", "timeInfo");
                push.put("sequence", 50010);
                push.put("result", true);
                push.put("area", area);
                push.put("dst", dst);
                server.push(push);
            }
        });
        // plug state queries: single- and three-phase 1121, track 1131
        Rule plugState = new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                Device d = find(arg);
                if (d == null) {
                    fail(reply, "device not found");
                    return;
                }
                putPlugState(d, reply);
            }
        };
        rules.put(1121, plugState);
        rules.put(1131, plugState);
        // switch on/off: single-phase and three-phase 1122, track 1132
        Rule switchRule = new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                Device d = find(arg);
                if (d == null || !d.linkStatus) {
                    fail(reply, "device not found");
                    reply.put("switchgear", 0xff);
                    return;
                }
                d.meter();
                d.on = isOn(arg);
                reply.put("ieee", d.ieee);
                reply.put("ep", d.ep);
                reply.put("switchgear", d.on ? 1 : 0);
                pushSwitch(d);
            }
        };
        rules.put(1122, switchRule);
        rules.put(1132, switchRule);
        // power queries: single-phase 1123, track 1133
        Rule powerRule = new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                Device d = find(arg);
                if (d == null) {
                    fail(reply, "device not found");
                    return;
                }
                putPower(d, reply);
            }
        };
        rules.put(1123, powerRule);
        rules.put(1133, powerRule);
        // three-phase power: type 0 = instantaneous kW per line, else summed kWh per line
        rules.put(1141, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                Device d = find(arg);
                if (d == null) {
                    fail(reply, "device not found");
                    return;
                }
                d.meter();
                int type = arg.optInt("type", 0);
                double total = (type == 0 ? d.power() : d.sumPower) / 1000;
                reply.put("ieee", d.ieee);
                reply.put("ep", d.ep);
                reply.put("type", type);
                reply.put("line1", total / 3);
                reply.put("line2", total / 3);
                reply.put("line3", total / 3);
            }
        });
            // ---- settings tab ----
        // change the password of an account: the old one must match
        rules.put(1019, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                String user = firstOf(arg, "username", "user", "account");
                String oldPassword = firstOf(arg, "oldPassword", "oldpassword");
                String newPassword = firstOf(arg, "newPassword", "password");
                if (user == null || oldPassword == null || !oldPassword.equals(accounts.get(user))
                        || newPassword == null || newPassword.length() < 6) {
                    fail(reply, "modify password failed");
                    return;
                }
                accounts.put(user, newPassword);
            }
        });
        // tariff prices: read, replace all, delete one
        rules.put(1170, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                reply.put("prices", new JSONArray(prices.toString()));
            }
        });
        rules.put(1171, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                JSONArray list = arg.optJSONArray("prices");
                if (list == null) {
                    fail(reply, "no prices");
                    return;
                }
                prices = new JSONArray(list.toString());
            }
        });
        rules.put(1197, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                int id = arg.optInt("id", -1);
                for (int i = 0; i < prices.length(); i++) {
                    if (prices.getJSONObject(i).optInt("id") == id) {
                        prices.remove(i);
                        return;
                    }
                }
                fail(reply, "price not found");
            }
        });
        // tariff day profile: contiguous periods from minute 0 to 1440
        rules.put(1172, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                reply.put("periods", new JSONArray(periods.toString()));
            }
        });
        rules.put(1173, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                JSONArray list = arg.optJSONArray("periods");
                int end = 0;
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject p = list.getJSONObject(i);
                    if (p.optInt("startTime", -1) != end || p.optInt("endTime") <= end) {
                        fail(reply, "periods must cover the day in order");
                        return;
                    }
                    end = p.optInt("endTime");
                }
                if (end != 1440) {
                    fail(reply, "periods must cover the day in order");
                    return;
                }
                periods = new JSONArray(list.toString());
            }
        });
        // scenes: the list with each scene's devices (linkStatus from the device list), save one
        rules.put(1180, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                JSONArray list = new JSONArray(scenes.toString());
                for (int i = 0; i < list.length(); i++) {
                    JSONArray entries = list.getJSONObject(i).getJSONArray("devices");
                    for (int j = 0; j < entries.length(); j++) {
                        JSONObject e = entries.getJSONObject(j);
                        Device d = find(e);
                        e.put("linkStatus", d != null && d.linkStatus);
                    }
                }
                reply.put("scenes", list);
            }
        });
        rules.put(1181, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                int id = arg.optInt("id", -1);
                JSONArray devices = arg.optJSONArray("devices");
                for (int i = 0; i < scenes.length(); i++) {
                    if (scenes.getJSONObject(i).optInt("id") == id && devices != null) {
                        scenes.getJSONObject(i).put("devices", new JSONArray(devices.toString()));
                        return;
                    }
                }
                fail(reply, "scene not found");
            }
        });
        // ---- about ----
        // firmware upgrade: fetch the X3 and ZigBee images the phone names, reporting progress; when
        // each has its size and MD5, run the new version (digits "130" run as "1.3.0") and reply it
        rules.put(1108, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                int total = arg.optInt("filex3size") + arg.optInt("filezbsize");
                int done = 0;
                for (String image : new String[] {"x3", "zb"}) {
                    byte[] data = fetch(from, arg.optString("url" + image), done, total);
                    if (data == null || data.length != arg.optInt("file" + image + "size")
                            || !UpdateServerStandIn.md5(data).equalsIgnoreCase(arg.optString("verify" + image))) {
                        fail(reply, "upgrade failed");
                        return;
                    }
                    done += data.length;
                }
                version = String.join(".", arg.optString("version").split(""));
                reply.put("version", version);
            }
        });
        // ---- device schedules ----
        // a device's schedules: list, add (one per start time, at most MAX_SCHEDULES), delete by id
        rules.put(1134, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                Device d = find(arg);
                if (d == null) {
                    fail(reply, "device not found");
                    return;
                }
                reply.put("schedules", new JSONArray(d.schedules.toString()));
            }
        });
        rules.put(1135, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                Device d = find(arg);
                int start = arg.optInt("startTime", -1);
                if (d == null || start < 0 || start >= 1440) {
                    fail(reply, "add schedule failed");
                    return;
                }
                for (int i = 0; i < d.schedules.length(); i++) {
                    if (d.schedules.getJSONObject(i).optInt("startTime") == start) {
                        fail(reply, "schedule existed");
                        return;
                    }
                }
                if (d.schedules.length() >= MAX_SCHEDULES) {
                    fail(reply, "max schedule numbers");
                    return;
                }
                d.schedules.put(new JSONObject().put("id", ++lastScheduleId).put("startTime", start)
                        .put("switchgear", isOn(arg) ? "on" : "off").put("week", arg.optInt("week") & 0xFF));
                reply.put("id", lastScheduleId);
            }
        });
        rules.put(1136, new Rule() {
            public void apply(GatewayStandIn.Connection from, JSONObject arg, JSONObject reply) throws JSONException {
                Device d = find(arg);
                for (int i = 0; d != null && i < d.schedules.length(); i++) {
                    if (d.schedules.getJSONObject(i).optInt("id") == arg.optInt("id", -1)) {
                        d.schedules.remove(i);
                        return;
                    }
                }
                fail(reply, "schedule not found");
            }
        });
    }
}
