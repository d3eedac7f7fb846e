/*
 * Keeps the gateway's device list in memory and mirrors device state into a local DeviceDatabase.
 * Paged device-list replies are merged into a caller-chosen list by applyHvacDeviceList, which
 * sets loadComplete and, when the list is the pending one, stops the 35-second timer that
 * startRefreshTimer arms to discard a stalled load. saveDevices writes a full list into per-type
 * tables and deletes stored records whose IEEE and endpoint pair is absent from it. Most update
 * methods follow one pattern: check the reply's result flag, read every stored device, find the
 * record with the same IEEE and endpoint, merge the reported values into its parameter bean and
 * save it back.
 */
package owon.sdk.db;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import owon.sdk.entity.DeviceInfoBean;
import owon.sdk.entity.HvacDeviceListReturnBean;
import owon.sdk.entity.Pct501ParameterBean;
import owon.sdk.entity.Pct503ParameterBean;
import owon.sdk.entity.UpdateTimezoneBean;
import owon.sdk.entity.Wa201ParameterBean;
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
import owon.sdk.entity.z_UpdateHumSensorBean;
import owon.sdk.entity.z_UpdateLightBrightnessBean;
import owon.sdk.entity.z_UpdateLightColorTempbean;
import owon.sdk.entity.z_UpdateSensorBean;
import owon.sdk.entity.z_UpdateSensorSirenBean;
import owon.sdk.entity.z_UpdateSmartPlugPowerBean;
import owon.sdk.entity.z_UpdateSwitchgearBean;
import owon.sdk.entity.z_UpdateTempSensorBean;
import owon.sdk.entity.z_UpdateThreePhasePowerBean;
import owon.sdk.util.PreferenceStore;

/**
 * One shared instance, obtained through getInstance, holds both lists, the load flag and the
 * timer, so every caller works on the same state.
 */
public class DeviceDbHandler {
    private static final String TAG = "DBOwonHandler";
    /**
     * Returned as the list object itself by getDevices. applyHvacDeviceList locks on whichever
     * list it is handed while clearing or appending, and callers can pass this one.
     */
    private List<DeviceInfoBean> devices = new ArrayList<>();
    /**
     * Filled during a load that the refresh timer guards. When the timer fires, this list is
     * emptied. When applyHvacDeviceList finishes filling this exact object (compared by
     * reference), the timer is stopped instead.
     */
    private List<DeviceInfoBean> pendingDevices = new ArrayList<>();
    /**
     * Set on the first getInstance call and returned on every later one.
     */
    private static DeviceDbHandler instance;
    /**
     * Timer and its single task. Both are null when no deadline is armed, which lets
     * stopRefreshTimer run repeatedly without effect.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Written only by applyHvacDeviceList. It is false while the collected count is below a
     * non-zero reported total. It is true once a page completes the list, reports a total of 0 or
     * carries no entries. It starts false, and clearDevices does not reset it.
     */
    public boolean loadComplete = false;

    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private com.d.a.c lockHelper = new com.d.a.c();

    /**
     * Returns the live list, not a copy, so changes made by the caller are seen here and by
     * applyHvacDeviceList.
     */
    public List<DeviceInfoBean> getDevices() {
        return devices;
    }

    /**
     * Same as getDevices: the pending list itself is handed out, including to code that passes it
     * back into applyHvacDeviceList.
     */
    public List<DeviceInfoBean> getPendingDevices() {
        return pendingDevices;
    }

    /**
     * Builds the handler on the first call and returns that same object on every later call.
     */
    public static DeviceDbHandler getInstance() {
        if (null == instance) {
            instance = new DeviceDbHandler();
        }
        return instance;
    }

    /**
     * Merges one page of a device-list reply into list. A page with start 0 clears the list first,
     * so a fresh load begins empty; later pages only append. Example: total 25 in pages of 10. The
     * first page (start 0) leaves 10 entries and loadComplete false, and the second leaves 20,
     * still false. The third page, of length 5, reaches 25 and sets loadComplete true, which also
     * stops the timer when list is pendingDevices.
     */
    public void applyHvacDeviceList(HvacDeviceListReturnBean hvacDeviceListReturnBean, List<DeviceInfoBean> list) {
        // A failed reply changes nothing, not even loadComplete.
        if (!hvacDeviceListReturnBean.isResult()) {
            return;
        }

        // Locked because the refresh timer's task clears pendingDevices from its own thread.
        if (hvacDeviceListReturnBean.getStart() == 0) {
            synchronized (list) {
                list.clear();
            }
        }

        // Every per-device array in the reply must hold at least getLength() entries, and index i
        // of each array describes the same device.
        if (hvacDeviceListReturnBean.getLength() > 0) {
            for (int i = 0; i < hvacDeviceListReturnBean.getLength(); i++) {
                DeviceInfoBean deviceInfo = new DeviceInfoBean();
                // Ids count from 1 within this page only, so a second page restarts at 1.
                // saveDevices later renumbers across the whole list.
                deviceInfo.setId(i + 1);
                deviceInfo.setDeviceType(hvacDeviceListReturnBean.getDeviceType()[i]);
                deviceInfo.setName(hvacDeviceListReturnBean.getName()[i]);
                deviceInfo.setEp(hvacDeviceListReturnBean.getEp()[i]);
                deviceInfo.setIeee(hvacDeviceListReturnBean.getIeee()[i]);
                deviceInfo.setLinkStatus(hvacDeviceListReturnBean.getLinkStatus()[i]);
                deviceInfo.setIasZone(hvacDeviceListReturnBean.getIasZone()[i]);
                deviceInfo.setProfileid(hvacDeviceListReturnBean.getProfileid()[i]);
                // Each append takes the lock separately, so a timer clear can land between two
                // appends of the same page.
                synchronized (list) {
                    list.add(deviceInfo);
                }
            }
            // Loading counts as unfinished only when the reply gives a non-zero total and the list
            // is still short of it. A total of 0 is treated as complete after this page. The count
            // is the list's whole size, so it includes every page appended since the last start-0
            // reply.
            if ((hvacDeviceListReturnBean.getTotal() != 0) & (list.size() < hvacDeviceListReturnBean.getTotal())) {
                loadComplete = false;
                return;
            } else {
                loadComplete = true;
                // Reference comparison: only the pending list owns the refresh timer, so
                // completing any other list leaves the timer running.
                if (list == pendingDevices) {
                    stopRefreshTimer();
                }
            }

        } else {
            // A page with length 0 or less marks the load complete without touching the timer; a
            // start-0 page of this kind still leaves the list cleared.
            loadComplete = true;
        }
    }

    /**
     * Stores the given devices and removes stored devices that are no longer in the list.
     */
    public void saveDevices(Context context, List<DeviceInfoBean> newDevices) {
        // One shared database object is opened for the whole pass. Every save and delete below
        // goes through it, and it is closed only after both the saving loop and the cleanup have
        // run.
        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();

        // Entries that were written, or that already existed for type 769. The cleanup keeps a
        // stored record only if its IEEE and endpoint pair appears here.
        List<DeviceInfoBean> staySaveDevInfo = new ArrayList<>();

        long time = System.currentTimeMillis();
        // Snapshot of the stored records, taken before any write, so the cleanup compares the old
        // contents against the incoming list. A null snapshot skips the cleanup entirely.
        List<DeviceInfoBean> AlertDevInfo = deviceDatabase.getAllDevices();
        time = System.currentTimeMillis() - time;

        for (int i = 0; i < newDevices.size(); i++) {
            DeviceInfoBean buf = newDevices.get(i);
            // Renumbers ids 1..n across the whole incoming list, replacing the per-page ids from
            // applyHvacDeviceList. This changes the caller's beans directly.
            buf.setId(i + 1);
            // A device goes into staySaveDevInfo only when it is stored (type 769: or already stored). Unlisted types, unlisted
            // zones of type 1026, and type 1027 with any zone but 549 are not kept, so a stored
            // record with their IEEE and endpoint is treated as gone in the cleanup.
            switch (buf.getDeviceType()) {
                case 9:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveSmartPlug(buf);
                    break;
                case 13:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveSmartPlugCt(buf);
                    break;
                case 81:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveThreePhasePlug(buf);
                    break;
                case 256:
                case 257:
                case 258:
                case 544:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveSmartLight(buf);
                    break;
                case 262:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveIlluminationSensor(buf);
                    break;
                // Types 512 and 50194 share one save call; in the cleanup, however, they take
                // different delete paths.
                case 512:
                case 50194:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveType512Device(buf);
                    break;
                // The type-769 table is matched on IEEE alone, ignoring the endpoint. If any
                // stored row has the same IEEE, nothing is written, but the entry still counts as
                // kept. Example: a stored row for IEEE A on endpoint 1 and an incoming entry for A
                // on endpoint 2 produce no new row.
                case 769:
                    boolean newData = true;
                    // Fetched anew for each type-769 entry in the incoming list.
                    List<DeviceInfoBean> dblist = deviceDatabase.getType769Devices();
                    for (DeviceInfoBean storedInfo : dblist) {
                        if (buf.getIeee().equals(storedInfo.getIeee())) {
                            newData = false;
                        }
                    }
                    staySaveDevInfo.add(buf);
                    if (newData) {
                        deviceDatabase.saveType769Device(buf);
                    }
                    break;
                case 770:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveTempSensor(buf);
                    break;
                // Type 1026 is split by the entry's IAS zone across seven sensor tables. The
                // cleanup below uses the same zone split to pick the delete call.
                case 1026:
                    switch (buf.getIasZone()) {
                        case 13:
                            staySaveDevInfo.add(buf);
                            deviceDatabase.saveMotionSensor(buf);
                            break;
                        case 21:
                            staySaveDevInfo.add(buf);
                            deviceDatabase.saveDoorSensor(buf);
                            break;
                        case 40:
                            staySaveDevInfo.add(buf);
                            deviceDatabase.saveSmokeSensor(buf);
                            break;
                        case 42:
                            staySaveDevInfo.add(buf);
                            deviceDatabase.saveWaterSensor(buf);
                            break;
                        case 43:
                            staySaveDevInfo.add(buf);
                            deviceDatabase.saveGasSensor(buf);
                            break;
                        case 44:
                            staySaveDevInfo.add(buf);
                            deviceDatabase.saveSosSensor(buf);
                            break;
                        case 45:
                            staySaveDevInfo.add(buf);
                            deviceDatabase.saveVibrationSensor(buf);
                            break;
                    }
                    break;
                case 1027:
                    // The pairing of type 1027 with IAS zone 549 is the same one checked by
                    // updateSensorSiren and by the cleanup.
                    if (buf.getIasZone() == 549) {
                        staySaveDevInfo.add(buf);
                        deviceDatabase.saveSiren(buf);
                    }
                    break;
                case 33538:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveHumSensor(buf);
                    break;
                // Written to both the temperature and the humidity table. The cleanup deletes it
                // from both, and updateTempSensor and updateHumSensor each accept this type.
                case 37634:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveTempSensor(buf);
                    deviceDatabase.saveHumSensor(buf);
                    break;
                case 49665:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveType49665Device(buf);
                    break;
                // Types 49921 and 49922 write a common record before their type-specific save. The
                // cleanup calls only the type-specific delete for them.
                case 49921:
                    deviceDatabase.saveCommonRecord(buf);
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveType49921Device(buf);
                    break;
                case 49922:
                    deviceDatabase.saveCommonRecord(buf);
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveType49922Device(buf);
                    break;
                case 50257:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveType50257Device(buf);
                    break;
                case 65361:
                    staySaveDevInfo.add(buf);
                    deviceDatabase.saveTrackPlug(buf);
                    break;
                default:

                    break;
            }
        }

        time = System.currentTimeMillis() - time;

        // An incoming list that yields nothing to keep, including an empty list, removes every
        // stored device with one call instead of per-type deletes.
        if (staySaveDevInfo.isEmpty()) {
            deviceDatabase.deleteAllDevices();
        } else {
            // With no earlier records there is nothing to compare, so nothing is removed.
            if (AlertDevInfo != null && !AlertDevInfo.isEmpty()) {
                boolean delete;
                // Each stored record is checked against the kept list, and a match on both IEEE
                // and endpoint keeps it. Example: stored A/1 and B/1 with only A/1 incoming. A/1
                // matches and stays, while B/1 finds no match by the last index and is deleted
                // according to its stored type.
                for (DeviceInfoBean alertBean : AlertDevInfo) {
                    delete = true;
                    for (int j = 0; j < staySaveDevInfo.size(); j++) {
                        // Stored records must carry a non-null IEEE, because equals is called on
                        // the stored value.
                        if (alertBean.getIeee().equals(staySaveDevInfo.get(j).getIeee()) && alertBean.getEp() == staySaveDevInfo.get(j).getEp()) {
                            delete = false;
                            break;
                        }
                        // The delete decision waits for the last kept entry, after every earlier
                        // one has failed to match. staySaveDevInfo is non-empty in this branch, so
                        // an unmatched record always reaches that index.
                        if (j == staySaveDevInfo.size() - 1 && delete) {
                            // The delete call is chosen by the stored record's own type and IAS
                            // zone, not by anything in the incoming list.
                            switch (alertBean.getDeviceType()) {
                                case 9:
                                    deviceDatabase.deleteSmartPlug(alertBean);
                                    break;
                                case 13:
                                    deviceDatabase.deleteSmartPlugCt(alertBean);
                                    break;
                                case 81:
                                    deviceDatabase.deleteThreePhasePlug(alertBean);
                                    break;
                                case 256:
                                case 257:
                                case 258:
                                case 544:
                                    deviceDatabase.deleteSmartLight(alertBean);
                                    break;
                                // A stored type-512 record runs three deletes in turn: type 512,
                                // type 50257, then illumination. A stored type-50257 record runs
                                // the last two, and a type-262 record runs only the illumination
                                // delete.
                                case 512:
                                    deviceDatabase.deleteType512Device(alertBean);
                                    // falls through
                                case 50257:
                                    deviceDatabase.deleteType50257Device(alertBean);
                                    // falls through
                                case 262:
                                    deviceDatabase.deleteIlluminationSensor(alertBean);
                                    break;
                                // Type 50194 shares the type-512 table but takes only the type-512
                                // delete.
                                case 50194:
                                    deviceDatabase.deleteType512Device(alertBean);
                                    break;
                                case 769:
                                    deviceDatabase.deleteType769Device(alertBean);
                                    break;
                                case 770:
                                    deviceDatabase.deleteTempSensor(alertBean);
                                    break;
                                case 1026:
                                    switch (alertBean.getIasZone()) {
                                        case 13:
                                            deviceDatabase.deleteMotionSensor(alertBean);
                                            break;
                                        case 21:
                                            deviceDatabase.deleteDoorSensor(alertBean);
                                            break;
                                        case 40:
                                            deviceDatabase.deleteSmokeSensor(alertBean);
                                            break;
                                        case 42:
                                            deviceDatabase.deleteWaterSensor(alertBean);
                                            break;
                                        case 43:
                                            deviceDatabase.deleteGasSensor(alertBean);
                                            break;
                                        case 44:
                                            deviceDatabase.deleteSosSensor(alertBean);
                                            break;
                                        case 45:
                                            deviceDatabase.deleteVibrationSensor(alertBean);
                                            break;
                                    }
                                    break;
                                // Removing the stored siren also resets the siren IEEE and
                                // endpoint kept in the owon_info preferences, to an empty string
                                // and 0.
                                case 1027:
                                    if (alertBean.getIasZone() == 549) {
                                        deviceDatabase.deleteSiren(alertBean);
                                        PreferenceStore preferenceStore = PreferenceStore.open(context, "owon_info");
                                        preferenceStore.setSirenIEEE("");
                                        preferenceStore.setSirenEP(0);
                                    }
                                    break;
                                case 33538:
                                    deviceDatabase.deleteHumSensor(alertBean);
                                    break;
                                case 37634:
                                    deviceDatabase.deleteTempSensor(alertBean);
                                    deviceDatabase.deleteHumSensor(alertBean);
                                    break;
                                case 49665:
                                    deviceDatabase.deleteType49665Device(alertBean);
                                    break;
                                case 49921:
                                    deviceDatabase.deleteType49921Device(alertBean);
                                    break;
                                case 49922:
                                    deviceDatabase.deleteType49922Device(alertBean);
                                    break;
                                case 65361:
                                    deviceDatabase.deleteTrackPlug(alertBean);
                                    break;
                                // Stored types with no delete call here stay in the database even
                                // when absent from the incoming list.
                                default:

                                    break;
                            }
                        }
                    }
                }
            }
        }

        time = System.currentTimeMillis() - time;

        // Closed once, after the cleanup, matching the single open at the start of the method.
        deviceDatabase.close();
    }

    /**
     * Merges a reported Pct501 state into the stored record with the same IEEE and endpoint, then
     * saves it through savePct501Parameter. Only the first matching record is changed, because the
     * loop breaks after it.
     */
    public void updatePct501Parameter(Pct501ParameterBean pct501ParameterBean, Context context) {
        if (!pct501ParameterBean.isResult()) {
            return;
        }

        // The device list is read with its own open and close before the loop. The later write
        // goes through a separate getInstance call.
        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                // The stored parameter is cast to Pct501ParameterBean, so a matching record must
                // hold that type or null. When it holds null, the merge starts from an empty bean.
                if (pct501ParameterBean.getIeee().equals(deviceInfoBean.getIeee()) && pct501ParameterBean.getEp() == deviceInfoBean.getEp()) {
                    Pct501ParameterBean pct501ParameterBean1 = (Pct501ParameterBean) deviceInfoBean.getDeviceParameter();
                    if (pct501ParameterBean1 == null) {
                        pct501ParameterBean1 = new Pct501ParameterBean();
                    }
                    // Each incoming field has a marker meaning no new value: -1.0 for
                    // temperatures, -1 for hold duration and humidity, 255 for display mode, and
                    // the string default for the four mode strings. A marked field keeps the
                    // stored value. Example: incoming cool -1.0 and heat 21.5 over stored cool 24
                    // and heat 20 leave cool 24 and heat 21.5.
                    if (pct501ParameterBean.getCoolTemper() != -1.0) {
                        pct501ParameterBean1.setCoolTemper(pct501ParameterBean.getCoolTemper());
                    }
                    if (pct501ParameterBean.getCurrentTemper() != -1.0) {
                        pct501ParameterBean1.setCurrentTemper(pct501ParameterBean.getCurrentTemper());
                    }
                    if (pct501ParameterBean.getHeatTemper() != -1.0) {
                        pct501ParameterBean1.setHeatTemper(pct501ParameterBean.getHeatTemper());
                    }
                    if (pct501ParameterBean.getCurrentTemper() != -1.0) {
                        pct501ParameterBean1.setCurrentTemper(pct501ParameterBean.getCurrentTemper());
                    }
                    if (pct501ParameterBean.getHoldDuration() != -1) {
                        pct501ParameterBean1.setHoldDuration(pct501ParameterBean.getHoldDuration());
                    }
                    // The incoming fan mode, mode, system and working strings must be non-null,
                    // since equals is called on them.
                    if (!pct501ParameterBean.getFanMode().equals("default")) {
                        pct501ParameterBean1.setFanMode(pct501ParameterBean.getFanMode());
                    }
                    if (!pct501ParameterBean.getMode().equals("default")) {
                        pct501ParameterBean1.setMode(pct501ParameterBean.getMode());
                    }
                    if (!pct501ParameterBean.getSystem().equals("default")) {
                        pct501ParameterBean1.setSystem(pct501ParameterBean.getSystem());
                    }
                    if (!pct501ParameterBean.getWorking().equals("default")) {
                        pct501ParameterBean1.setWorking(pct501ParameterBean.getWorking());
                    }
                    if (pct501ParameterBean.getDisplayMode() != 255) {
                        pct501ParameterBean1.setDisplayMode(pct501ParameterBean.getDisplayMode());
                    }
                    if (pct501ParameterBean.getHumidity() != -1) {
                        pct501ParameterBean1.setHumidity(pct501ParameterBean.getHumidity());
                    }

                    // The merged bean replaces the record's parameter before the save, so the
                    // write carries both the kept and the new fields.
                    deviceInfoBean.setDeviceParameter(pct501ParameterBean1);
                    DeviceDatabase db = DeviceDatabase.getInstance(context);
                    db.savePct501Parameter(deviceInfoBean);
                    db.close();
                    break;
                }
            }
        }
    }

    /**
     * Finds the first stored record with the reply's IEEE and endpoint and passes it to
     * savePct503State. A Pct503ParameterBean is attached first, newly created when the record held
     * none.
     */
    public void updatePct503State(Pct503ParameterBean pct503ParameterBean, Context context) {
        if (!pct503ParameterBean.isResult()) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                if (pct503ParameterBean.getIeee().equals(deviceInfoBean.getIeee()) && pct503ParameterBean.getEp() == deviceInfoBean.getEp()) {
                    // The cast requires the stored parameter to be a Pct503ParameterBean or null.
                    Pct503ParameterBean pct503ParameterBean1 = (Pct503ParameterBean) deviceInfoBean.getDeviceParameter();
                    if (pct503ParameterBean1 == null) {
                        pct503ParameterBean1 = new Pct503ParameterBean();
                    }
                    deviceInfoBean.setDeviceParameter(pct503ParameterBean1);

                    DeviceDatabase db = DeviceDatabase.getInstance(context);
                    db.savePct503State(deviceInfoBean);
                    db.close();
                    break;
                }
            }
        }
    }

    /**
     * Same lookup and bean handling as updatePct503State, but the record is handed to
     * savePct503Settings.
     */
    public void updatePct503Settings(Pct503ParameterBean pct503ParameterBean, Context context) {
        if (!pct503ParameterBean.isResult()) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                if (pct503ParameterBean.getIeee().equals(deviceInfoBean.getIeee()) && pct503ParameterBean.getEp() == deviceInfoBean.getEp()) {
                    Pct503ParameterBean oldParameter = (Pct503ParameterBean) deviceInfoBean.getDeviceParameter();
                    if (oldParameter == null) {
                        oldParameter = new Pct503ParameterBean();
                    }
                    deviceInfoBean.setDeviceParameter(oldParameter);

                    DeviceDatabase db = DeviceDatabase.getInstance(context);
                    db.savePct503Settings(deviceInfoBean);
                    db.close();
                    break;
                }
            }
        }
    }

    /**
     * Merges a Wa201 reply into the stored record with the same IEEE and endpoint. There is no
     * break in this loop, so every stored record with that pair is rewritten.
     */
    public void updateWa201Parameter(Wa201ParameterBean wa201ParameterBean, Context context) {
        if (!wa201ParameterBean.isResult()) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                if (wa201ParameterBean.getIeee().equals(deviceInfoBean.getIeee()) && wa201ParameterBean.getEp() == deviceInfoBean.getEp()) {
                    // The stored parameter must be a Wa201ParameterBean or null; null starts an
                    // empty bean.
                    Wa201ParameterBean wa201ParameterBean1 = (Wa201ParameterBean) deviceInfoBean.getDeviceParameter();
                    if (wa201ParameterBean1 == null) {
                        wa201ParameterBean1 = new Wa201ParameterBean();
                    }
                    // Markers as in updatePct501Parameter: -1.0 on a temperature, or default on
                    // system, swing or power, keeps the stored value. Those three strings must be
                    // non-null.
                    if (wa201ParameterBean.getCurrentTemper() != -1.0) {
                        wa201ParameterBean1.setCurrentTemper(wa201ParameterBean.getCurrentTemper());
                    }
                    if (wa201ParameterBean.getHeatTemper() != -1.0) {
                        wa201ParameterBean1.setHeatTemper(wa201ParameterBean.getHeatTemper());
                    }
                    if (wa201ParameterBean.getCoolTemper() != -1.0) {
                        wa201ParameterBean1.setCoolTemper(wa201ParameterBean.getCoolTemper());
                    }
                    if (!wa201ParameterBean.getSystem().equals("default")) {
                        wa201ParameterBean1.setSystem(wa201ParameterBean.getSystem());
                    }
                    if (!wa201ParameterBean.getSwing().equals("default")) {
                        wa201ParameterBean1.setSwing(wa201ParameterBean.getSwing());
                    }
                    if (!wa201ParameterBean.getPower().equals("default")) {
                        wa201ParameterBean1.setPower(wa201ParameterBean.getPower());
                    }

                    deviceInfoBean.setDeviceParameter(wa201ParameterBean1);
                    DeviceDatabase db = DeviceDatabase.getInstance(context);
                    db.saveWa201Parameter(deviceInfoBean);
                    db.close();
                }
            }
        }
    }

    /**
     * Applies a reported switchgear value to each stored record with the same IEEE and endpoint
     * whose type is 256, 257, 258, 544, 9 or 81; all other types are passed over. The loop does
     * not break, so duplicates are all updated.
     */
    public void updateSwitchgear(z_UpdateSwitchgearBean updateSwitchgearBean, Context context) {
        // getSwitchgear must be non-null here, since equals is called on it before anything else.
        // A value of error ends the call without any read.
        if (!updateSwitchgearBean.isResult() || updateSwitchgearBean.getSwitchgear().equals("error")) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                if (deviceInfoBean.getDeviceType() == 256 || deviceInfoBean.getDeviceType() == 257 || deviceInfoBean.getDeviceType() == 258 || deviceInfoBean.getDeviceType() == 544) {
                    if (deviceInfoBean.getIeee().equals(updateSwitchgearBean.getIeee()) && deviceInfoBean.getEp() == updateSwitchgearBean.getEp()) {
                        // The existing bean is reused, so only its switchgear changes and its
                        // other fields are saved back as read.
                        z_SmartLightBean z_smartLightBean = (z_SmartLightBean) deviceInfoBean.getDeviceParameter();
                        if (z_smartLightBean == null) {
                            z_smartLightBean = new z_SmartLightBean();
                        }
                        if (updateSwitchgearBean.getSwitchgear() != null) {
                            z_smartLightBean.setSwitchgear(updateSwitchgearBean.getSwitchgear());
                        }
                        deviceInfoBean.setDeviceParameter(z_smartLightBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveSmartLight(deviceInfoBean);
                        db.close();
                    }
                    continue;
                } else if (deviceInfoBean.getDeviceType() == 9) {
                    if (deviceInfoBean.getIeee().equals(updateSwitchgearBean.getIeee()) && deviceInfoBean.getEp() == updateSwitchgearBean.getEp()) {
                        z_SmartPlugBean z_smartPlugBean = (z_SmartPlugBean) deviceInfoBean.getDeviceParameter();

                        // The plug's power is read from the database and set on the bean next to
                        // the new switchgear, so the saveSmartPlug call writes the stored power
                        // back with it.
                        DeviceDatabase db_power = DeviceDatabase.getInstance(context);
                        double power = db_power.getSmartPlugPower(deviceInfoBean.getIeee(), deviceInfoBean.getEp());
                        db_power.close();

                        if (z_smartPlugBean == null) {
                            z_smartPlugBean = new z_SmartPlugBean();
                        }
                        if (updateSwitchgearBean.getSwitchgear() != null) {
                            z_smartPlugBean.setSwitchgear(updateSwitchgearBean.getSwitchgear());
                        }
                        z_smartPlugBean.setPower(power);
                        deviceInfoBean.setDeviceParameter(z_smartPlugBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveSmartPlug(deviceInfoBean);
                        db.close();
                    }
                } else if (deviceInfoBean.getDeviceType() == 81) {
                    if (deviceInfoBean.getIeee().equals(updateSwitchgearBean.getIeee()) && deviceInfoBean.getEp() == updateSwitchgearBean.getEp()) {

                        // For type 81 the existing bean is reused, so its per-line and total power
                        // fields are saved back unchanged.
                        z_ThreePhaseSmartPlugBean z_threePhaseSmartPlugBean = (z_ThreePhaseSmartPlugBean) deviceInfoBean.getDeviceParameter();

                        if (z_threePhaseSmartPlugBean == null) {
                            z_threePhaseSmartPlugBean = new z_ThreePhaseSmartPlugBean();
                        }
                        if (updateSwitchgearBean.getSwitchgear() != null) {
                            z_threePhaseSmartPlugBean.setSwitchgear(updateSwitchgearBean.getSwitchgear());
                        }

                        deviceInfoBean.setDeviceParameter(z_threePhaseSmartPlugBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveThreePhasePlug(deviceInfoBean);
                        db.close();
                    }
                }
            }
        }
    }

    /**
     * Updates brightness for each stored record of the four light types that matches IEEE and
     * endpoint. The bean on the in-memory record is updated, but the write goes through
     * saveLightBrightness keyed by the reply's IEEE and endpoint.
     */
    public void updateLightBrightness(z_UpdateLightBrightnessBean updateLightBrightnessBean, Context context) {
        if (!updateLightBrightnessBean.isResult()) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                if (deviceInfoBean.getDeviceType() == 256 || deviceInfoBean.getDeviceType() == 257 || deviceInfoBean.getDeviceType() == 258 || deviceInfoBean.getDeviceType() == 544) {
                    if (deviceInfoBean.getIeee().equals(updateLightBrightnessBean.getIeee()) && deviceInfoBean.getEp() == updateLightBrightnessBean.getEp()) {
                        z_SmartLightBean z_smartLightBean = (z_SmartLightBean) deviceInfoBean.getDeviceParameter();
                        if (z_smartLightBean == null) {
                            z_smartLightBean = new z_SmartLightBean();
                        }
                        z_smartLightBean.setBrightness(updateLightBrightnessBean.getBrightness());
                        deviceInfoBean.setDeviceParameter(z_smartLightBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveLightBrightness(updateLightBrightnessBean.getIeee(), updateLightBrightnessBean.getEp(), updateLightBrightnessBean.getBrightness());
                        db.close();
                    }
                }
            }
        }
    }

    /**
     * Same flow as updateLightBrightness: the colour temperature is set on the in-memory bean and
     * written through saveLightColorTemp, keyed by the reply's IEEE and endpoint.
     */
    public void updateLightColorTemp(z_UpdateLightColorTempbean ColorTempbean, Context context) {
        if (!ColorTempbean.isResult()) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                if (deviceInfoBean.getDeviceType() == 256 || deviceInfoBean.getDeviceType() == 257 || deviceInfoBean.getDeviceType() == 258 || deviceInfoBean.getDeviceType() == 544) {
                    if (deviceInfoBean.getIeee().equals(ColorTempbean.getIeee()) && deviceInfoBean.getEp() == ColorTempbean.getEp()) {
                        z_SmartLightBean z_smartLightBean = (z_SmartLightBean) deviceInfoBean.getDeviceParameter();
                        if (z_smartLightBean == null) {
                            z_smartLightBean = new z_SmartLightBean();
                        }
                        z_smartLightBean.setColortemp(ColorTempbean.getColorTemp());
                        deviceInfoBean.setDeviceParameter(z_smartLightBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveLightColorTemp(ColorTempbean.getIeee(), ColorTempbean.getEp(), ColorTempbean.getColorTemp());
                        db.close();
                    }
                }
            }
        }
    }

    /**
     * Writes reported power and sum power into each stored record of type 9, 65361, 13 or 81 that
     * matches the reply's IEEE and endpoint. Both values come from getters that take the context.
     * The loop does not break, so every matching record is rewritten.
     */
    public void updateSmartPlugPower(z_UpdateSmartPlugPowerBean updateSmartPlugPowerBean, Context context) {
        if (!updateSmartPlugPowerBean.isResult()) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                if (deviceInfoBean.getDeviceType() == 9) {
                    if (deviceInfoBean.getIeee().equals(updateSmartPlugPowerBean.getIeee()) && deviceInfoBean.getEp() == updateSmartPlugPowerBean.getEp()) {

                        DeviceDatabase db_switchgear = DeviceDatabase.getInstance(context);

                        // A new bean replaces the stored one. Only power, sum power, IEEE,
                        // endpoint and the switchgear read back from the database reach the save.
                        z_SmartPlugBean z_smartPlugBean = new z_SmartPlugBean();
                        z_smartPlugBean.setPower(updateSmartPlugPowerBean.getPower(context));
                        z_smartPlugBean.setSumPower(updateSmartPlugPowerBean.getSumPower(context));
                        z_smartPlugBean.setIeee(updateSmartPlugPowerBean.getIeee());
                        z_smartPlugBean.setEp(updateSmartPlugPowerBean.getEp());
                        z_smartPlugBean.setSwitchgear(db_switchgear.getSmartPlugSwitchgear(deviceInfoBean.getIeee(), deviceInfoBean.getEp()));
                        db_switchgear.close();
                        deviceInfoBean.setDeviceParameter(z_smartPlugBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveSmartPlug(deviceInfoBean);
                        db.close();
                    }
                } else if (deviceInfoBean.getDeviceType() == 65361) {
                    if (deviceInfoBean.getIeee().equals(updateSmartPlugPowerBean.getIeee()) && deviceInfoBean.getEp() == updateSmartPlugPowerBean.getEp()) {

                        DeviceDatabase db_switchgear = DeviceDatabase.getInstance(context);

                        // Same as the type-9 branch, but with the track-plug bean,
                        // getTrackPlugSwitchgear and saveTrackPlug.
                        z_TrackPlugBean z_smartPlugBean = new z_TrackPlugBean();
                        z_smartPlugBean.setPower(updateSmartPlugPowerBean.getPower(context));
                        z_smartPlugBean.setSumPower(updateSmartPlugPowerBean.getSumPower(context));
                        z_smartPlugBean.setIeee(updateSmartPlugPowerBean.getIeee());
                        z_smartPlugBean.setEp(updateSmartPlugPowerBean.getEp());
                        z_smartPlugBean.setSwitchgear(db_switchgear.getTrackPlugSwitchgear(deviceInfoBean.getIeee(), deviceInfoBean.getEp()));
                        db_switchgear.close();
                        deviceInfoBean.setDeviceParameter(z_smartPlugBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveTrackPlug(deviceInfoBean);
                        db.close();
                    }
                } else if (deviceInfoBean.getDeviceType() == 13) {
                    if (deviceInfoBean.getIeee().equals(updateSmartPlugPowerBean.getIeee()) && deviceInfoBean.getEp() == updateSmartPlugPowerBean.getEp()) {
                        DeviceDatabase db_switchgear = DeviceDatabase.getInstance(context);

                        // For type 13 the new bean carries only power, sum power, IEEE and
                        // endpoint before saveSmartPlugCt writes it.
                        z_SmartPlugBean_CT ct_smartPlugBean = new z_SmartPlugBean_CT();
                        ct_smartPlugBean.setPower(updateSmartPlugPowerBean.getPower(context));
                        ct_smartPlugBean.setSumPower(updateSmartPlugPowerBean.getSumPower(context));
                        ct_smartPlugBean.setIeee(updateSmartPlugPowerBean.getIeee());
                        ct_smartPlugBean.setEp(updateSmartPlugPowerBean.getEp());
                        db_switchgear.close();
                        deviceInfoBean.setDeviceParameter(ct_smartPlugBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveSmartPlugCt(deviceInfoBean);
                        db.close();
                    }
                } else if (deviceInfoBean.getDeviceType() == 81) {
                    if (deviceInfoBean.getIeee().equals(updateSmartPlugPowerBean.getIeee()) && deviceInfoBean.getEp() == updateSmartPlugPowerBean.getEp()) {
                        DeviceDatabase db_switchgear = DeviceDatabase.getInstance(context);
                        // Type 81 updates the existing bean in place, so it must be non-null. The
                        // per-line fields set by updateThreePhasePower stay. The two totals, the
                        // divisor and the switchgear read from the database are replaced.
                        z_ThreePhaseSmartPlugBean z_threePhaseSmartPlugBean = (z_ThreePhaseSmartPlugBean) deviceInfoBean.getDeviceParameter();

                        z_threePhaseSmartPlugBean.setInspowertotal(updateSmartPlugPowerBean.getPower(context));
                        z_threePhaseSmartPlugBean.setSumpowertotal(updateSmartPlugPowerBean.getSumPower(context));
                        z_threePhaseSmartPlugBean.setIeee(updateSmartPlugPowerBean.getIeee());
                        z_threePhaseSmartPlugBean.setEp(updateSmartPlugPowerBean.getEp());
                        z_threePhaseSmartPlugBean.setDivisor(updateSmartPlugPowerBean.getDivisor());
                        z_threePhaseSmartPlugBean.setSwitchgear(db_switchgear.getThreePhasePlugSwitchgear(deviceInfoBean.getIeee(), deviceInfoBean.getEp()));
                        db_switchgear.close();
                        deviceInfoBean.setDeviceParameter(z_threePhaseSmartPlugBean);
                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveThreePhasePlug(deviceInfoBean);
                        db.close();
                    }
                }
            }
        }
    }

    /**
     * Stores per-line readings for three-phase plugs that match the reply's IEEE and endpoint. The
     * list comes from getThreePhasePlugs rather than from all devices, and no result flag is
     * checked first.
     */
    public void updateThreePhasePower(z_UpdateThreePhasePowerBean threePhasePowerBean, Context context) {
        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> threePhasePlugs = deviceDatabase.getThreePhasePlugs();
        deviceDatabase.close();
        if (threePhasePlugs != null && threePhasePlugs.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : threePhasePlugs) {
                if (deviceInfoBean.getIeee().equals(threePhasePowerBean.getIeee()) && deviceInfoBean.getEp() == threePhasePowerBean.getEp()) {
                    // The stored bean is updated in place and must be non-null.
                    z_ThreePhaseSmartPlugBean z_threePhaseSmartPlugBean = (z_ThreePhaseSmartPlugBean) deviceInfoBean.getDeviceParameter();
                    if (threePhasePowerBean.getType() == 0) {
                        z_threePhaseSmartPlugBean.setInspowerone(threePhasePowerBean.getLine1());
                        z_threePhaseSmartPlugBean.setInspowertwo(threePhasePowerBean.getLine2());
                        z_threePhaseSmartPlugBean.setInspowerthree(threePhasePowerBean.getLine3());
                    } else {
                        z_threePhaseSmartPlugBean.setSumpowerone(threePhasePowerBean.getLine1());
                        z_threePhaseSmartPlugBean.setSumpowertwo(threePhasePowerBean.getLine2());
                        z_threePhaseSmartPlugBean.setSumpowerthree(threePhasePowerBean.getLine3());
                    }
                    // Logs all six per-line values after the update, at error level.
                    Log.e("memeda", "memeda power=++"+z_threePhaseSmartPlugBean.getInspowerone() + " " + z_threePhaseSmartPlugBean.getInspowertwo() +
                            " " + z_threePhaseSmartPlugBean.getInspowerthree() + " " +
                            z_threePhaseSmartPlugBean.getSumpowerone() + " " + z_threePhaseSmartPlugBean.getSumpowertwo() + " " +
                            z_threePhaseSmartPlugBean.getSumpowerthree()
                    );
                    deviceInfoBean.setDeviceParameter(z_threePhaseSmartPlugBean);
                    deviceDatabase.saveThreePhasePlug(deviceInfoBean);
                    deviceDatabase.close();
                }
            }
        }
    }

    /**
     * Replaces the state of each stored type-1026 record that matches IEEE and endpoint. The table
     * is chosen by the reply's zone type, not the stored IAS zone. The saved bean is new and
     * carries only the status. Zone types outside the seven handled here change nothing.
     */
    public void updateSensor(z_UpdateSensorBean updateSensorBean, Context context) {
        if (!updateSensorBean.isResult()) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                // All three conditions must hold. A record with the same IEEE and endpoint but
                // another type is ignored, and the loop goes on to later records.
                if (updateSensorBean.getIeee().equals(deviceInfoBean.getIeee()) && updateSensorBean.getEp() == deviceInfoBean.getEp() && deviceInfoBean.getDeviceType() == 1026) {
                    // Example: zone type 21 on a matching record saves a door-sensor bean with the
                    // reported status through saveDoorSensor.
                    switch (updateSensorBean.getZoneType()) {
                        case 21:
                            z_SensorDoorBean z_sensorDoorBean = new z_SensorDoorBean();
                            z_sensorDoorBean.setStatus(updateSensorBean.getStatus());
                            deviceInfoBean.setDeviceParameter(z_sensorDoorBean);

                            DeviceDatabase db1 = DeviceDatabase.getInstance(context);
                            db1.saveDoorSensor(deviceInfoBean);
                            db1.close();
                            break;
                        case 13:
                            z_SensorMotionBean z_sensorMotionBean = new z_SensorMotionBean();
                            z_sensorMotionBean.setStatus(updateSensorBean.getStatus());
                            deviceInfoBean.setDeviceParameter(z_sensorMotionBean);

                            DeviceDatabase db2 = DeviceDatabase.getInstance(context);
                            db2.saveMotionSensor(deviceInfoBean);
                            db2.close();
                            break;
                        case 40:
                            z_SensorSmokeBean z_sensorSmokeBean = new z_SensorSmokeBean();
                            z_sensorSmokeBean.setStatus(updateSensorBean.getStatus());
                            deviceInfoBean.setDeviceParameter(z_sensorSmokeBean);

                            DeviceDatabase db3 = DeviceDatabase.getInstance(context);
                            db3.saveSmokeSensor(deviceInfoBean);
                            db3.close();
                            break;
                        case 43:
                            z_SensorGasBean z_sensorGasBean = new z_SensorGasBean();
                            z_sensorGasBean.setStatus(updateSensorBean.getStatus());
                            deviceInfoBean.setDeviceParameter(z_sensorGasBean);

                            DeviceDatabase db4 = DeviceDatabase.getInstance(context);
                            db4.saveGasSensor(deviceInfoBean);
                            db4.close();
                            break;
                        case 42:
                            z_SensorWaterBean z_sensorWaterBean = new z_SensorWaterBean();
                            z_sensorWaterBean.setStatus(updateSensorBean.getStatus());
                            deviceInfoBean.setDeviceParameter(z_sensorWaterBean);

                            DeviceDatabase db5 = DeviceDatabase.getInstance(context);
                            db5.saveWaterSensor(deviceInfoBean);
                            db5.close();
                            break;
                        case 45:
                            z_SensorVibrationBean z_sensorVibrationBean = new z_SensorVibrationBean();
                            z_sensorVibrationBean.setStatus(updateSensorBean.getStatus());
                            deviceInfoBean.setDeviceParameter(z_sensorVibrationBean);

                            DeviceDatabase db6 = DeviceDatabase.getInstance(context);
                            db6.saveVibrationSensor(deviceInfoBean);
                            db6.close();
                            break;
                        case 44:
                            z_SensorSOSTriggerBean z_sensorSOSTriggerBean = new z_SensorSOSTriggerBean();
                            z_sensorSOSTriggerBean.setStatus(updateSensorBean.getStatus());
                            deviceInfoBean.setDeviceParameter(z_sensorSOSTriggerBean);

                            DeviceDatabase db8 = DeviceDatabase.getInstance(context);
                            db8.saveSosSensor(deviceInfoBean);
                            db8.close();
                            break;
                        default:

                            break;
                    }
                }
            }
        }
    }

    /**
     * Saves a new temperature bean for the first matching record of type 770 or 37634. A record of
     * another type with the same IEEE and endpoint is passed over and the search continues. For
     * 37634 only the temperature table is written here.
     */
    public void updateTempSensor(z_UpdateTempSensorBean tempSensorBean, Context context) {
        if (!tempSensorBean.isResult()) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                if (tempSensorBean.getIeee().equals(deviceInfoBean.getIeee()) && tempSensorBean.getEp() == deviceInfoBean.getEp()) {
                    if (deviceInfoBean.getDeviceType() == 770 || deviceInfoBean.getDeviceType() == 37634) {
                        z_SensorTempBean z_sensorTempBean = new z_SensorTempBean();
                        z_sensorTempBean.setTemp(tempSensorBean.getTemp());
                        deviceInfoBean.setDeviceParameter(z_sensorTempBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveTempSensor(deviceInfoBean);
                        db.close();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Mirror of updateTempSensor for humidity, accepting types 33538 and 37634. For 37634 only the
     * humidity table is written.
     */
    public void updateHumSensor(z_UpdateHumSensorBean humSensorBean, Context context) {
        if (!humSensorBean.isResult()) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                if (humSensorBean.getIeee().equals(deviceInfoBean.getIeee()) && humSensorBean.getEp() == deviceInfoBean.getEp()) {
                    if (deviceInfoBean.getDeviceType() == 33538 || deviceInfoBean.getDeviceType() == 37634) {
                        z_SensorHumBean z_sensorHumBean = new z_SensorHumBean();
                        z_sensorHumBean.setHum(humSensorBean.getHum());
                        deviceInfoBean.setDeviceParameter(z_sensorHumBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveHumSensor(deviceInfoBean);
                        db.close();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The reply and the saved bean share one class. A fresh bean carrying only the illumination
     * value is saved for the first matching type-262 record.
     */
    public void updateIlluminationSensor(z_SensorIlluminationBean IlluminationBean, Context context) {
        if (!IlluminationBean.isResult()) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                if (IlluminationBean.getIeee().equals(deviceInfoBean.getIeee()) && IlluminationBean.getEp() == deviceInfoBean.getEp()) {
                    if (deviceInfoBean.getDeviceType() == 262) {
                        z_SensorIlluminationBean z_sensorIlluminationBean = new z_SensorIlluminationBean();
                        z_sensorIlluminationBean.setIllumination(IlluminationBean.getIllumination());
                        deviceInfoBean.setDeviceParameter(z_sensorIlluminationBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveIlluminationSensor(deviceInfoBean);
                        db.close();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies timezone, area and the DST flag into the owon_info preferences, the same store name
     * saveDevices uses for the siren entry. The database is not touched.
     */
    public void updateTimezone(UpdateTimezoneBean updateTimezoneBean, Context context) {
        if (!updateTimezoneBean.isResult()) {
            return;
        }

        PreferenceStore preferenceStore = new PreferenceStore(context, "owon_info");

        preferenceStore.setTimezone(updateTimezoneBean.getTimezone());
        preferenceStore.setArea(updateTimezoneBean.getArea());
        preferenceStore.setDst(updateTimezoneBean.isDst());
    }

    /**
     * For each stored record of type 1027 with IAS zone 549 that matches IEEE and endpoint, saves
     * a new siren bean. The bean holds the reply's IEEE, endpoint, option, zone status, duration
     * and start time.
     */
    public void updateSensorSiren(z_UpdateSensorSirenBean sensorSirenBean, Context context) {
        if (!sensorSirenBean.isResult()) {
            return;
        }

        DeviceDatabase deviceDatabase = DeviceDatabase.getInstance(context);
        deviceDatabase.open();
        List<DeviceInfoBean> deviceInfoBeans = deviceDatabase.getAllDevices();
        deviceDatabase.close();

        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
                if (sensorSirenBean.getIeee().equals(deviceInfoBean.getIeee()) && sensorSirenBean.getEp() == deviceInfoBean.getEp()) {
                    if (deviceInfoBean.getDeviceType() == 1027 && deviceInfoBean.getIasZone() == 549) {
                        z_SensorSirenBean z_sensorSirenBean = new z_SensorSirenBean();
                        z_sensorSirenBean.setIeee(sensorSirenBean.getIeee());
                        z_sensorSirenBean.setEp(sensorSirenBean.getEp());
                        z_sensorSirenBean.setOption(sensorSirenBean.getOption());
                        z_sensorSirenBean.setZoneStatus(sensorSirenBean.getZoneStatus());
                        z_sensorSirenBean.setDuration(sensorSirenBean.getDuration());
                        z_sensorSirenBean.setStartTime(sensorSirenBean.getStartTime());
                        deviceInfoBean.setDeviceParameter(z_sensorSirenBean);

                        DeviceDatabase db = DeviceDatabase.getInstance(context);
                        db.saveSiren(deviceInfoBean);
                        db.close();
                    }
                }
            }
        }
    }

    /**
     * Clears the pending device list if loading does not complete within 35 seconds.
     */
    public void startRefreshTimer() {
        // Any earlier deadline is cancelled first, so a second call restarts the full 35 seconds
        // instead of leaving two timers armed.
        stopRefreshTimer();

        // A fresh Timer is created each time because a cancelled java.util.Timer cannot schedule
        // again.
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's background thread, hence the lock shared with
                // applyHvacDeviceList. loadComplete is left as it was.
                synchronized (pendingDevices) {
                    pendingDevices.clear();
                }
                // Cancelling the Timer from inside its own task is allowed and lets its thread
                // finish. The fields are nulled for the next start.
                stopRefreshTimer();
            }
        };
        // One-shot delay of 35,000 ms. A stopRefreshTimer call before then, such as when the
        // pending list completes, prevents the clear.
        refreshTimer.schedule(refreshTask, 35 * 1000);
    }

    /**
     * Releases the timer and task when present; with nothing armed it does nothing. It is called
     * from startRefreshTimer, from the task itself and from applyHvacDeviceList.
     */
    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Empties both lists but leaves any armed refresh timer running and loadComplete unchanged.
     */
    public void clearDevices() {
        devices.clear();
        pendingDevices.clear();
    }
}
