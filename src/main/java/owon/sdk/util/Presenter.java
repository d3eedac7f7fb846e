package owon.sdk.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cloud.record.ChangeListener;

import owon.sdk.config.AppConstants;
import owon.sdk.db.DeviceDatabase;
import owon.sdk.entity.BaseBean;
import owon.sdk.entity.BaseReturnBean;
import owon.sdk.entity.DeviceInfoBean;
import owon.sdk.entity.EPListBean;
import owon.sdk.entity.LoginBean;
import owon.sdk.entity.NetworkQueryStatusAndEditBean;
import owon.sdk.entity.Pct501ParameterBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.SceneSettingDeviceInfoBean;
import owon.sdk.entity.z_GetTimezoneFormSegX3Bean;
import owon.sdk.entity.z_SmartPlugStateBean;
import owon.sdk.entity.z_TrackPlugStateBean;
import owon.sdk.entity.z_UpdateSensorBean;
import owon.sdk.entity.z_UpdateSensorSirenBean;
import owon.sdk.entity.z_UpdateSmartPlugPowerBean;
import owon.sdk.entity.z_UpdateSwitchgearBean;
import owon.sdk.entity.z_UpdateThreePhasePowerBean;

/**
 * A screen's link to the gateway session: it sends the screen's device commands through
 * AppConstants.deviceManager and, while resumed, hands each reply to the screen's
 * getMessage(sequence, bean) on the main thread, parsed into the bean of its sequence; status codes
 * (40001-40999) come with a null bean. A poll command (sendCommand mode 1) is followed by
 * getMessage(1199, null) once its reply is in, or getMessage(10074, null) when none comes.
 *
 * <p>Device commands (framed as DeviceManager describes; argument ieee, ep unless noted):
 * <pre>
 *  seq   type    command              argument            reply bean                           device types
 *  1009  zigbee  getEpList            -                   EPListBean (epList)                  -
 *  1010  zigbee  permitJoin           enable, duration    BaseBean                             -
 *  1011  zigbee  deleteDevice         ieee, ep            BaseBean                             any
 *  1012  zigbee  rename               ieee, ep, name      BaseBean                             any
 *  1016  zigbee  identify             ieee, ep, duration  BaseBean                             any
 *  1018  system  logout               -                   BaseBean                             -
 *  1121  plug    getSwitchgear        ieee, ep            z_SmartPlugStateBean                 9, 81
 *  1122  plug    setSwitchgear        ieee, ep, switchgear ("on"/"off")  BaseReturnBean        9, 81
 *  1123  plug    getPower             ieee, ep            z_UpdateSmartPlugPowerBean           9, 13
 *  1130  zigbee  pair                 ieee, ep            BaseBean                             any
 *  1131  plug    getTrackSwitchgear   ieee, ep            z_TrackPlugStateBean                 65361
 *  1132  plug    setTrackSwitchgear   ieee, ep, switchgear  BaseReturnBean                     65361
 *  1133  plug    getTrackPower        ieee, ep            z_UpdateSmartPlugPowerBean           65361
 *  1140  zigbee  unpair               ieee, ep            BaseBean                             any
 *  1141  plug    getThreePhasePower   ieee, ep, type (0)  z_UpdateThreePhasePowerBean          81
 *  1150  hvac    getState             ieee, ep            Pct501ParameterBean                  769, 65329
 *  1190  zigbee  getNetworkStatus     -                   NetworkQueryStatusAndEditBean (mode)  -
 *  1019  system  modifyPassword       username, oldPassword, newPassword  BaseBean (by broadcast)  -
 *  1180  scene   getSceneList         -                   scenes [id, name, devices]  (by broadcast)  -
 *  1181  scene   setScene             id, devices         BaseBean (by broadcast)              -
 *  1108  system  upgrade              UpdateFileKeys      reports (by broadcast): current, total;
 *                                                         the last one the version it runs     -
 *  1134  schedule getScheduleList     ieee, ep            schedules [id, startTime, switchgear, week]  (by broadcast)  -
 *  1135  schedule addSchedule         ieee, ep, startTime (minute of the day), switchgear, week  BaseBean (by broadcast)  -
 *  1136  schedule deleteSchedule      ieee, ep, id        BaseBean (by broadcast)              -
 * </pre>
 * Reports the gateway sends by itself: 50004/60000 z_UpdateSensorBean, 50005 z_UpdateSwitchgearBean,
 * 50006 EPListBean, 50008 z_UpdateSmartPlugPowerBean, 50010 z_GetTimezoneFormSegX3Bean,
 * 50011 z_UpdateSensorSirenBean.
 */
public class Presenter implements SocketListener {
    public static final int POLL_NEXT = 1199;
    public static final int POLL_TIMEOUT = 10074;
    private static final long POLL_TIMEOUT_MS = 5000;

    private static final Map<Integer, Class<? extends BaseBean>> BEANS = new HashMap<>();

    static {
        BEANS.put(1009, EPListBean.class);
        BEANS.put(50006, EPListBean.class);
        BEANS.put(1010, BaseBean.class);
        BEANS.put(1011, BaseBean.class);
        BEANS.put(1012, BaseBean.class);
        BEANS.put(1016, BaseBean.class);
        BEANS.put(1017, LoginBean.class);
        BEANS.put(1018, BaseBean.class);
        BEANS.put(1025, z_GetTimezoneFormSegX3Bean.class);
        BEANS.put(50010, z_GetTimezoneFormSegX3Bean.class);
        BEANS.put(1121, z_SmartPlugStateBean.class);
        BEANS.put(1131, z_TrackPlugStateBean.class);
        BEANS.put(1122, BaseReturnBean.class);
        BEANS.put(1132, BaseReturnBean.class);
        BEANS.put(1123, z_UpdateSmartPlugPowerBean.class);
        BEANS.put(1133, z_UpdateSmartPlugPowerBean.class);
        BEANS.put(50008, z_UpdateSmartPlugPowerBean.class);
        BEANS.put(1130, BaseBean.class);
        BEANS.put(1140, BaseBean.class);
        BEANS.put(1141, z_UpdateThreePhasePowerBean.class);
        BEANS.put(1150, Pct501ParameterBean.class);
        BEANS.put(50004, z_UpdateSensorBean.class);
        BEANS.put(60000, z_UpdateSensorBean.class);
        BEANS.put(50005, z_UpdateSwitchgearBean.class);
        BEANS.put(50011, z_UpdateSensorSirenBean.class);
        BEANS.put(1190, NetworkQueryStatusAndEditBean.class);
    }

    private final MessageListener listener;
    private final ChangeListener parser = new ChangeListener();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile int pollSequence;
    private boolean pollSend;
    private final Runnable pollTimeout = new Runnable() {
        @Override
        public void run() {
            pollSequence = 0;
            deliver(POLL_TIMEOUT, null);
        }
    };

    public Presenter(MessageListener listener) {
        this.listener = listener;
    }

    public void resume() {
        SocketSubject.getInstance().addListener(this);
    }

    public void pause() {
        SocketSubject.getInstance().removeListener(this);
        handler.removeCallbacks(pollTimeout);
    }

    // ---- replies -------------------------------------------------------------------------

    @Override
    public void onResponse(ResponseBean response) {
        final int sequence = response.getSequence();
        Class<? extends BaseBean> type = BEANS.get(sequence);
        if (type == null) {
            return;
        }
        BaseBean bean;
        try {
            bean = JsonUtil.fromMap(parser.parse(response.getContent()), type);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        deliver(sequence, bean);
        if (sequence == pollSequence) {
            pollSequence = 0;
            handler.removeCallbacks(pollTimeout);
            deliver(POLL_NEXT, null);
        }
    }

    @Override
    public void onStatusChanged(int status) {
        deliver(status, null);
    }

    private void deliver(final int sequence, final BaseBean bean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getMessage(sequence, bean);
                }
            }
        });
    }

    // ---- commands ------------------------------------------------------------------------

    public void requestDeviceList() {
        send("zigbee", "getEpList", 1009, new JSONObject());
    }

    /** Asks the gateway to delete the device; the reply is 1011. */
    public void queryDevice(DeviceInfoBean d) {
        send("zigbee", "deleteDevice", 1011, device(d));
    }

    /**
     * Queries the device's state: mode 1 is a poll (followed by 1199 or 10074), mode 0 a single
     * query. A device type with no query goes straight on to the next poll.
     */
    public void sendCommand(DeviceInfoBean d, int mode) {
        int sequence;
        if (mode == 1) {
            handler.removeCallbacks(pollTimeout);
        }
        pollSend = mode == 1;
        switch (typeOf(d)) {
            case 9:
            case 81:
                sequence = send("plug", "getSwitchgear", 1121, device(d));
                break;
            case 65361:
                sequence = send("plug", "getTrackSwitchgear", 1131, device(d));
                break;
            case 13:
                sequence = send("plug", "getPower", 1123, device(d));
                break;
            case 769:
            case 65329:
                sequence = send("hvac", "getState", 1150, device(d));
                break;
            default:
                sequence = 0;
                break;
        }
        pollSend = false;
        if (mode == 1 && sequence == 0) {
            handler.removeCallbacks(pollTimeout);
            pollSequence = 0;
            deliver(POLL_NEXT, null);
        }
    }

    public void sendHvacQuery(DeviceInfoBean d) {
        send("hvac", "getState", 1150, device(d));
    }

    public void sendPlugQuery(DeviceInfoBean d) {
        if (typeOf(d) == 65361) {
            send("plug", "getTrackSwitchgear", 1131, device(d));
        } else {
            send("plug", "getSwitchgear", 1121, device(d));
        }
    }

    /** Asks for the measured values: power of plugs and meters, state of thermostats. */
    public void sendSensorQuery(DeviceInfoBean d) {
        switch (typeOf(d)) {
            case 65361:
                send("plug", "getTrackPower", 1133, device(d));
                break;
            case 81:
                JSONObject argument = device(d);
                put(argument, "type", 0);
                send("plug", "getThreePhasePower", 1141, argument);
                break;
            case 769:
            case 65329:
                send("hvac", "getState", 1150, device(d));
                break;
            default:
                send("plug", "getPower", 1123, device(d));
                break;
        }
    }

    public void sendIdentify(DeviceInfoBean d, int seconds) {
        JSONObject argument = device(d);
        put(argument, "duration", seconds);
        send("zigbee", "identify", 1016, argument);
    }

    public void sendPair(DeviceInfoBean d) {
        send("zigbee", "pair", 1130, device(d));
    }

    public void sendUnpair(DeviceInfoBean d) {
        send("zigbee", "unpair", 1140, device(d));
    }

    public void sendPower(DeviceInfoBean d, boolean on) {
        JSONObject argument = device(d);
        put(argument, "switchgear", on ? "on" : "off");
        if (typeOf(d) == 65361) {
            send("plug", "setTrackSwitchgear", 1132, argument);
        } else {
            send("plug", "setSwitchgear", 1122, argument);
        }
    }

    public void sendRename(DeviceInfoBean d, String name) {
        JSONObject argument = device(d);
        put(argument, "name", name);
        send("zigbee", "rename", 1012, argument);
    }

    public void logout() {
        send("system", "logout", 1018, new JSONObject());
    }

    public void prepareAddNetwork() {
        send("zigbee", "getNetworkStatus", 1190, new JSONObject());
    }

    public void setAddNetworkMode(boolean enable, int seconds) {
        JSONObject argument = new JSONObject();
        put(argument, "enable", enable);
        put(argument, "duration", seconds);
        send("zigbee", "permitJoin", 1010, argument);
    }

    /** Changes the logged-in account's password on the gateway; the reply is 1019. */
    public void modifyPassword(String oldPassword, String newPassword) {
        JSONObject argument = new JSONObject();
        Context context = AppConstants.deviceManager == null ? null : AppConstants.deviceManager.getContext();
        if (context != null) {
            put(argument, "username", new PreferenceStore(context, "owon_info").getLoginUser());
        }
        put(argument, "oldPassword", oldPassword);
        put(argument, "newPassword", newPassword);
        send("system", "modifyPassword", 1019, argument);
    }

    /** Asks for the scenes with their devices; the reply is 1180. */
    public void querySceneList() {
        send("scene", "getSceneList", 1180, new JSONObject());
    }

    /** Saves a scene's devices and the values it sets; the reply is 1181. */
    public void saveScene(int id, List<SceneSettingDeviceInfoBean> devices) {
        JSONObject argument = new JSONObject();
        put(argument, "id", id);
        try {
            put(argument, "devices", new JSONArray(JsonUtil.toJson(devices)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("scene", "setScene", 1181, argument);
    }

    /**
     * Asks the gateway to upgrade its firmware from the files an update check found (the
     * UpdateFileKeys of UpdateManager's 11107); false when there is no session.
     */
    public boolean upgradeFirmware(Bundle files) {
        JSONObject argument = new JSONObject();
        for (String key : files.keySet()) {
            put(argument, key, files.get(key));
        }
        return send("system", AppConstants.DeviceAttributeKeys.UPGRADE, 1108, argument) != 0;
    }

    /** Asks for the device's schedules; the reply is 1134. */
    public void querySchedules(DeviceInfoBean d) {
        send("schedule", "getScheduleList", 1134, device(d));
    }

    /**
     * Adds a schedule that switches the device on or off at startTime (minute of the day) on the
     * days of week (0x01..0x40 Sunday..Saturday, 0x80 once); the reply is 1135.
     */
    public void addSchedule(DeviceInfoBean d, int startTime, boolean on, int week) {
        JSONObject argument = device(d);
        put(argument, "startTime", startTime);
        put(argument, "switchgear", on ? "on" : "off");
        put(argument, "week", week);
        send("schedule", "addSchedule", 1135, argument);
    }

    /** Deletes the device's schedule with this id; the reply is 1136. */
    public void deleteSchedule(DeviceInfoBean d, int id) {
        JSONObject argument = device(d);
        put(argument, "id", id);
        send("schedule", "deleteSchedule", 1136, argument);
    }

    // ---- helpers -------------------------------------------------------------------------

    private int send(String type, String command, int sequence, JSONObject argument) {
        if (AppConstants.deviceManager == null) {
            return 0;
        }
        if (pollSend) {
            // armed before the request goes out: its reply may come back before send returns
            pollSequence = sequence;
            handler.postDelayed(pollTimeout, POLL_TIMEOUT_MS);
        }
        return AppConstants.deviceManager.send(type, command, sequence, argument) ? sequence : 0;
    }

    private static JSONObject device(DeviceInfoBean d) {
        JSONObject o = new JSONObject();
        if (d != null) {
            put(o, "ieee", d.getIeee());
            put(o, "ep", d.getEp());
        }
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The device's type, read from the device store when the caller did not fill it in. */
    private static int typeOf(DeviceInfoBean d) {
        if (d == null) {
            return 0;
        }
        if (d.getDeviceType() != 0 || d.getIeee() == null || AppConstants.deviceManager == null) {
            return d.getDeviceType();
        }
        Context context = AppConstants.deviceManager.getContext();
        if (context == null) {
            return 0;
        }
        DeviceInfoBean stored = DeviceDatabase.getInstance(context).getDeviceByEp(d.getIeee(), d.getEp());
        return stored == null ? 0 : stored.getDeviceType();
    }
}
