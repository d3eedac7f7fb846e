package owon.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import owon.sdk.entity.DeviceInfoBean;
import owon.sdk.entity.Pct501ParameterBean;
import owon.sdk.entity.SendArgsBean;
import owon.sdk.entity.z_ICONParameterBean;
import owon.sdk.entity.z_SensorDoorBean;
import owon.sdk.entity.z_SensorGasBean;
import owon.sdk.entity.z_SensorHumBean;
import owon.sdk.entity.z_SensorIlluminationBean;
import owon.sdk.entity.z_SensorMotionBean;
import owon.sdk.entity.z_SensorSOSTriggerBean;
import owon.sdk.entity.z_SensorSirenBean;
import owon.sdk.entity.z_SensorSmokeBean;
import owon.sdk.entity.z_SensorTempBean;
import owon.sdk.entity.z_SensorVibrationBean;
import owon.sdk.entity.z_SensorWaterBean;
import owon.sdk.entity.z_SmartLightBean;
import owon.sdk.entity.z_SmartPlugBean;
import owon.sdk.entity.z_SmartPlugBean_CT;
import owon.sdk.entity.z_ThreePhaseSmartPlugBean;
import owon.sdk.entity.z_TrackPlugBean;

/**
 * The local device store (SQLite file "ethink.db"). One table holds one row per device end point
 * and kind (the kind is the save/delete method's name: a device of type 37634 is stored both as a
 * temperature and a humidity sensor). A row keeps the device's identity, its state bean (the
 * device parameter, as JSON with its class), an update flag and the chosen icon names.
 * Every method opens the database when it is closed, and close() may be called any number of
 * times, so callers can use the shared instance in any order.
 */
public class DeviceDatabase {
    private static final String DB_NAME = "ethink.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "device";
    private static final String COMMON = "Common";

    private static final String[] PLUGS = {"SmartPlug", "SmartPlugCt", "ThreePhasePlug", "TrackPlug"};
    private static final String[] HVACS = {"Type769", "Type49665", "Type49921", "Type49922"};
    private static final String[] SENSORS = {"TempSensor", "HumSensor", "IlluminationSensor", "MotionSensor",
            "DoorSensor", "SmokeSensor", "WaterSensor", "GasSensor", "SosSensor", "VibrationSensor", "Siren"};
    private static final String[] SWITCHES = {"SmartLight", "Type512", "Type50257"};

    /** The state bean each kind keeps; a row stored without one reads back with an empty one. */
    private static final Map<String, Class<?>> PARAMETER_CLASSES = new HashMap<>();

    static {
        PARAMETER_CLASSES.put("SmartPlug", z_SmartPlugBean.class);
        PARAMETER_CLASSES.put("SmartPlugCt", z_SmartPlugBean_CT.class);
        PARAMETER_CLASSES.put("ThreePhasePlug", z_ThreePhaseSmartPlugBean.class);
        PARAMETER_CLASSES.put("TrackPlug", z_TrackPlugBean.class);
        PARAMETER_CLASSES.put("SmartLight", z_SmartLightBean.class);
        PARAMETER_CLASSES.put("Type769", Pct501ParameterBean.class);
        PARAMETER_CLASSES.put("TempSensor", z_SensorTempBean.class);
        PARAMETER_CLASSES.put("HumSensor", z_SensorHumBean.class);
        PARAMETER_CLASSES.put("IlluminationSensor", z_SensorIlluminationBean.class);
        PARAMETER_CLASSES.put("MotionSensor", z_SensorMotionBean.class);
        PARAMETER_CLASSES.put("DoorSensor", z_SensorDoorBean.class);
        PARAMETER_CLASSES.put("SmokeSensor", z_SensorSmokeBean.class);
        PARAMETER_CLASSES.put("WaterSensor", z_SensorWaterBean.class);
        PARAMETER_CLASSES.put("GasSensor", z_SensorGasBean.class);
        PARAMETER_CLASSES.put("SosSensor", z_SensorSOSTriggerBean.class);
        PARAMETER_CLASSES.put("VibrationSensor", z_SensorVibrationBean.class);
        PARAMETER_CLASSES.put("Siren", z_SensorSirenBean.class);
    }

    private static DeviceDatabase instance;
    private final Helper helper;
    private SQLiteDatabase db;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (kind TEXT NOT NULL, ieee TEXT NOT NULL, ep INTEGER NOT NULL,"
                    + " id INTEGER, deviceType INTEGER, name TEXT, linkStatus INTEGER, iasZone INTEGER,"
                    + " profileid INTEGER, paramClass TEXT, param TEXT, updateFlag INTEGER DEFAULT 0,"
                    + " iconOpen TEXT, iconClose TEXT, iconDisconnection TEXT, PRIMARY KEY (kind, ieee, ep))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    private DeviceDatabase(Context context) {
        helper = new Helper(context.getApplicationContext());
    }

    public static synchronized DeviceDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceDatabase(context);
        }
        return instance;
    }

    public synchronized void open() {
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
    }

    public synchronized void close() {
        if (db != null && db.isOpen()) {
            helper.close();
        }
        db = null;
    }

    private SQLiteDatabase db() {
        open();
        return db;
    }

    // ---- generic row access -------------------------------------------------------------

    private synchronized void save(String kind, DeviceInfoBean d) {
        if (d == null || d.getIeee() == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("id", d.getId());
        v.put("deviceType", d.getDeviceType());
        v.put("name", d.getName());
        v.put("linkStatus", d.isLinkStatus() ? 1 : 0);
        v.put("iasZone", d.getIasZone());
        v.put("profileid", d.getProfileid());
        if (d.getDeviceParameter() != null) {
            v.put("paramClass", d.getDeviceParameter().getClass().getName());
            v.put("param", JSON.toJSONString(d.getDeviceParameter()));
        }
        String[] key = {kind, d.getIeee(), String.valueOf(d.getEp())};
        if (db().update(TABLE, v, "kind=? AND ieee=? AND ep=?", key) == 0) {
            v.put("kind", kind);
            v.put("ieee", d.getIeee());
            v.put("ep", d.getEp());
            db().insert(TABLE, null, v);
        }
    }

    private synchronized void delete(String kind, DeviceInfoBean d) {
        if (d == null || d.getIeee() == null) {
            return;
        }
        db().delete(TABLE, "kind=? AND ieee=? AND ep=?", new String[]{kind, d.getIeee(), String.valueOf(d.getEp())});
    }

    /** Writes the device's parameter (and name) to every stored kind of that end point. */
    private synchronized void updateAll(DeviceInfoBean d) {
        if (d == null || d.getIeee() == null) {
            return;
        }
        ContentValues v = new ContentValues();
        if (d.getName() != null) {
            v.put("name", d.getName());
        }
        if (d.getDeviceParameter() != null) {
            v.put("paramClass", d.getDeviceParameter().getClass().getName());
            v.put("param", JSON.toJSONString(d.getDeviceParameter()));
        }
        if (v.size() > 0) {
            db().update(TABLE, v, "ieee=? AND ep=? AND kind<>?", new String[]{d.getIeee(), String.valueOf(d.getEp()), COMMON});
        }
    }

    private synchronized List<DeviceInfoBean> query(String[] kinds) {
        StringBuilder where = new StringBuilder();
        String[] args;
        if (kinds == null) {
            where.append("kind<>?");
            args = new String[]{COMMON};
        } else {
            where.append("kind IN (");
            for (int i = 0; i < kinds.length; i++) {
                where.append(i == 0 ? "?" : ",?");
            }
            where.append(")");
            args = kinds;
        }
        List<DeviceInfoBean> list = new ArrayList<>();
        Cursor c = db().query(TABLE, null, where.toString(), args, null, null, "id, ieee, ep");
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private synchronized Object parameter(String kind, String ieee, int ep) {
        Cursor c = db().query(TABLE, null, "kind=? AND ieee=? AND ep=?", new String[]{kind, ieee, String.valueOf(ep)},
                null, null, null);
        try {
            return c.moveToNext() ? read(c).getDeviceParameter() : null;
        } finally {
            c.close();
        }
    }

    private DeviceInfoBean read(Cursor c) {
        DeviceInfoBean d = new DeviceInfoBean();
        String kind = c.getString(c.getColumnIndexOrThrow("kind"));
        d.setIeee(c.getString(c.getColumnIndexOrThrow("ieee")));
        d.setEp(c.getInt(c.getColumnIndexOrThrow("ep")));
        d.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        d.setDeviceType(c.getInt(c.getColumnIndexOrThrow("deviceType")));
        d.setName(c.getString(c.getColumnIndexOrThrow("name")));
        d.setLinkStatus(c.getInt(c.getColumnIndexOrThrow("linkStatus")) != 0);
        d.setIasZone(c.getInt(c.getColumnIndexOrThrow("iasZone")));
        d.setProfileid(c.getInt(c.getColumnIndexOrThrow("profileid")));
        String cls = c.getString(c.getColumnIndexOrThrow("paramClass"));
        String json = c.getString(c.getColumnIndexOrThrow("param"));
        Object parameter = null;
        try {
            if (cls != null && json != null) {
                parameter = JSON.parseObject(json, Class.forName(cls));
            } else if (PARAMETER_CLASSES.containsKey(kind)) {
                parameter = PARAMETER_CLASSES.get(kind).newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        d.setDeviceParameter(parameter);
        return d;
    }

    // ---- reads ---------------------------------------------------------------------------

    public List<DeviceInfoBean> getAllDevices() {
        return query(null);
    }

    public List<DeviceInfoBean> getPlugs() {
        return query(PLUGS);
    }

    public List<DeviceInfoBean> getHvacs() {
        return query(HVACS);
    }

    public List<DeviceInfoBean> getSensors() {
        return query(SENSORS);
    }

    public List<DeviceInfoBean> getSwitches() {
        return query(SWITCHES);
    }

    public List<DeviceInfoBean> getThreePhasePlugs() {
        return query(new String[]{"ThreePhasePlug"});
    }

    public List<DeviceInfoBean> getType769Devices() {
        return query(new String[]{"Type769"});
    }

    /**
     * The devices a poll run queries, one row per end point. groups is a bit mask: 1 = plugs,
     * 2 = the other devices (3 = all).
     */
    public List<SendArgsBean> getSendArgs(int groups) {
        List<DeviceInfoBean> devices = new ArrayList<>();
        if ((groups & 1) != 0) {
            devices.addAll(getPlugs());
        }
        if ((groups & 2) != 0) {
            devices.addAll(getHvacs());
            devices.addAll(getSensors());
            devices.addAll(getSwitches());
        }
        List<SendArgsBean> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (DeviceInfoBean d : devices) {
            String key = d.getIeee() + "/" + d.getEp();
            if (seen.contains(key)) {
                continue;
            }
            seen.add(key);
            SendArgsBean s = new SendArgsBean();
            s.setIeees(d.getIeee());
            s.setEps(d.getEp());
            s.setDeviceTypes(d.getDeviceType());
            s.setZoneTypes(d.getIasZone());
            list.add(s);
        }
        return list;
    }

    public synchronized DeviceInfoBean getDeviceByEp(String ieee, int ep) {
        Cursor c = db().query(TABLE, null, "ieee=? AND ep=? AND kind<>?", new String[]{ieee, String.valueOf(ep), COMMON},
                null, null, null);
        try {
            return c.moveToNext() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    public double getPower(String ieee, int ep) {
        Object p = parameter("SmartPlug", ieee, ep);
        return p instanceof z_SmartPlugBean ? ((z_SmartPlugBean) p).getPower() : 0;
    }

    public double getSumPower(String ieee, int ep) {
        Object p = parameter("SmartPlug", ieee, ep);
        return p instanceof z_SmartPlugBean ? ((z_SmartPlugBean) p).getSumPower() : 0;
    }

    public double getSmartPlugPower(String ieee, int ep) {
        return getPower(ieee, ep);
    }

    public double getTrackPower(String ieee, int ep) {
        Object p = parameter("TrackPlug", ieee, ep);
        return p instanceof z_TrackPlugBean ? ((z_TrackPlugBean) p).getPower() : 0;
    }

    public double getTrackSumPower(String ieee, int ep) {
        Object p = parameter("TrackPlug", ieee, ep);
        return p instanceof z_TrackPlugBean ? ((z_TrackPlugBean) p).getSumPower() : 0;
    }

    public String getSmartPlugSwitchgear(String ieee, int ep) {
        Object p = parameter("SmartPlug", ieee, ep);
        return p instanceof z_SmartPlugBean ? ((z_SmartPlugBean) p).getSwitchgear() : null;
    }

    public String getTrackPlugSwitchgear(String ieee, int ep) {
        Object p = parameter("TrackPlug", ieee, ep);
        return p instanceof z_TrackPlugBean ? ((z_TrackPlugBean) p).getSwitchgear() : null;
    }

    public String getThreePhasePlugSwitchgear(String ieee, int ep) {
        Object p = parameter("ThreePhasePlug", ieee, ep);
        return p instanceof z_ThreePhaseSmartPlugBean ? ((z_ThreePhaseSmartPlugBean) p).getSwitchgear() : null;
    }

    // ---- writes --------------------------------------------------------------------------

    public synchronized void setUpdateFlag(String ieee, int ep, int flag) {
        ContentValues v = new ContentValues();
        v.put("updateFlag", flag);
        db().update(TABLE, v, "ieee=? AND ep=?", new String[]{ieee, String.valueOf(ep)});
    }

    public synchronized void saveLightBrightness(String ieee, int ep, int brightness) {
        Object p = parameter("SmartLight", ieee, ep);
        if (p instanceof z_SmartLightBean) {
            ((z_SmartLightBean) p).setBrightness(brightness);
            writeParameter("SmartLight", ieee, ep, p);
        }
    }

    public synchronized void saveLightColorTemp(String ieee, int ep, int colorTemp) {
        Object p = parameter("SmartLight", ieee, ep);
        if (p instanceof z_SmartLightBean) {
            ((z_SmartLightBean) p).setColortemp(colorTemp);
            writeParameter("SmartLight", ieee, ep, p);
        }
    }

    private void writeParameter(String kind, String ieee, int ep, Object p) {
        ContentValues v = new ContentValues();
        v.put("paramClass", p.getClass().getName());
        v.put("param", JSON.toJSONString(p));
        db().update(TABLE, v, "kind=? AND ieee=? AND ep=?", new String[]{kind, ieee, String.valueOf(ep)});
    }

    public synchronized void updateIcon(z_ICONParameterBean icon) {
        ContentValues v = new ContentValues();
        v.put("iconOpen", icon.getIconNameopen());
        v.put("iconClose", icon.getIconNameClose());
        v.put("iconDisconnection", icon.getIconNameDisconnection());
        db().update(TABLE, v, "ieee=? AND ep=?", new String[]{icon.getIEEE(), String.valueOf(icon.getEP())});
    }

    /** The icon names chosen for an end point (open, close, disconnected), or null. */
    public synchronized z_ICONParameterBean getIcon(String ieee, int ep) {
        Cursor c = db().query(TABLE, new String[]{"iconOpen", "iconClose", "iconDisconnection"},
                "ieee=? AND ep=? AND iconOpen IS NOT NULL", new String[]{ieee, String.valueOf(ep)}, null, null, null);
        try {
            if (!c.moveToNext()) {
                return null;
            }
            z_ICONParameterBean icon = new z_ICONParameterBean();
            icon.setIEEE(ieee);
            icon.setEP(ep);
            icon.setIconNameopen(c.getString(0));
            icon.setIconNameClose(c.getString(1));
            icon.setIconNameDisconnection(c.getString(2));
            return icon;
        } finally {
            c.close();
        }
    }

    public synchronized void deleteAllDevices() {
        db().delete(TABLE, null, null);
    }

    public void saveCommonRecord(DeviceInfoBean d) { save(COMMON, d); }

    public void saveSmartPlug(DeviceInfoBean d) { save("SmartPlug", d); }

    public void deleteSmartPlug(DeviceInfoBean d) { delete("SmartPlug", d); }

    public void saveSmartPlugCt(DeviceInfoBean d) { save("SmartPlugCt", d); }

    public void deleteSmartPlugCt(DeviceInfoBean d) { delete("SmartPlugCt", d); }

    public void saveThreePhasePlug(DeviceInfoBean d) { save("ThreePhasePlug", d); }

    public void deleteThreePhasePlug(DeviceInfoBean d) { delete("ThreePhasePlug", d); }

    public void saveSmartLight(DeviceInfoBean d) { save("SmartLight", d); }

    public void deleteSmartLight(DeviceInfoBean d) { delete("SmartLight", d); }

    public void saveIlluminationSensor(DeviceInfoBean d) { save("IlluminationSensor", d); }

    public void deleteIlluminationSensor(DeviceInfoBean d) { delete("IlluminationSensor", d); }

    public void saveType512Device(DeviceInfoBean d) { save("Type512", d); }

    public void deleteType512Device(DeviceInfoBean d) { delete("Type512", d); }

    public void saveType769Device(DeviceInfoBean d) { save("Type769", d); }

    public void deleteType769Device(DeviceInfoBean d) { delete("Type769", d); }

    public void saveTempSensor(DeviceInfoBean d) { save("TempSensor", d); }

    public void deleteTempSensor(DeviceInfoBean d) { delete("TempSensor", d); }

    public void saveHumSensor(DeviceInfoBean d) { save("HumSensor", d); }

    public void deleteHumSensor(DeviceInfoBean d) { delete("HumSensor", d); }

    public void saveMotionSensor(DeviceInfoBean d) { save("MotionSensor", d); }

    public void deleteMotionSensor(DeviceInfoBean d) { delete("MotionSensor", d); }

    public void saveDoorSensor(DeviceInfoBean d) { save("DoorSensor", d); }

    public void deleteDoorSensor(DeviceInfoBean d) { delete("DoorSensor", d); }

    public void saveSmokeSensor(DeviceInfoBean d) { save("SmokeSensor", d); }

    public void deleteSmokeSensor(DeviceInfoBean d) { delete("SmokeSensor", d); }

    public void saveWaterSensor(DeviceInfoBean d) { save("WaterSensor", d); }

    public void deleteWaterSensor(DeviceInfoBean d) { delete("WaterSensor", d); }

    public void saveGasSensor(DeviceInfoBean d) { save("GasSensor", d); }

    public void deleteGasSensor(DeviceInfoBean d) { delete("GasSensor", d); }

    public void saveSosSensor(DeviceInfoBean d) { save("SosSensor", d); }

    public void deleteSosSensor(DeviceInfoBean d) { delete("SosSensor", d); }

    public void saveVibrationSensor(DeviceInfoBean d) { save("VibrationSensor", d); }

    public void deleteVibrationSensor(DeviceInfoBean d) { delete("VibrationSensor", d); }

    public void saveSiren(DeviceInfoBean d) { save("Siren", d); }

    public void deleteSiren(DeviceInfoBean d) { delete("Siren", d); }

    public void saveType49665Device(DeviceInfoBean d) { save("Type49665", d); }

    public void deleteType49665Device(DeviceInfoBean d) { delete("Type49665", d); }

    public void saveType49921Device(DeviceInfoBean d) { save("Type49921", d); }

    public void deleteType49921Device(DeviceInfoBean d) { delete("Type49921", d); }

    public void saveType49922Device(DeviceInfoBean d) { save("Type49922", d); }

    public void deleteType49922Device(DeviceInfoBean d) { delete("Type49922", d); }

    public void saveType50257Device(DeviceInfoBean d) { save("Type50257", d); }

    public void deleteType50257Device(DeviceInfoBean d) { delete("Type50257", d); }

    public void saveTrackPlug(DeviceInfoBean d) { save("TrackPlug", d); }

    public void deleteTrackPlug(DeviceInfoBean d) { delete("TrackPlug", d); }

    public void savePct501Parameter(DeviceInfoBean d) { updateAll(d); }

    public void savePct503State(DeviceInfoBean d) { updateAll(d); }

    public void savePct503Settings(DeviceInfoBean d) { updateAll(d); }

    public void saveWa201Parameter(DeviceInfoBean d) { updateAll(d); }

    public void updateDeviceRecord(DeviceInfoBean d) { updateAll(d); }

    public void updateSmartPlug(DeviceInfoBean d) { save("SmartPlug", d); }

    public void updateThreePhasePlug(DeviceInfoBean d) { save("ThreePhasePlug", d); }

    public synchronized void removeHvac(DeviceInfoBean d) {
        for (String kind : HVACS) {
            delete(kind, d);
        }
        delete("TrackPlug", d);
    }

    public synchronized void removePlug(DeviceInfoBean d) {
        for (String kind : PLUGS) {
            delete(kind, d);
        }
    }

    /** Removes the end point from whichever kind holds it (the device list's delete). */
    public synchronized void removeDevice(DeviceInfoBean d) {
        db().delete(TABLE, "kind<>? AND ieee=? AND ep=?", new String[]{COMMON, d.getIeee(), String.valueOf(d.getEp())});
    }
}
