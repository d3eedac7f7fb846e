/*
 * Checks the local device store that the device list writes through DeviceDbHandler and reads back
 * by group: plugs, sensors, HVAC devices, a poll list and per-device state. Each test wipes the
 * shared singleton store first and then saves a list of devices built by one helper. Saving a
 * later list drops devices that are missing from it, replaces the names of those kept, and keeps
 * switch state that the new list does not carry. State set through updateSwitchgear is read back
 * after the database has been closed.
 */
package owon.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import owon.sdk.entity.DeviceInfoBean;
import owon.sdk.entity.SendArgsBean;
import owon.sdk.entity.z_SmartPlugBean;
import owon.sdk.entity.z_ThreePhaseSmartPlugBean;
import owon.sdk.entity.z_UpdateSwitchgearBean;

/** The device store as the device list uses it, through DeviceDbHandler where the app does. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDatabaseTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The database is a singleton that keeps rows across tests, so it is emptied first.
        DeviceDatabase.getInstance(context).deleteAllDevices();
    }

    /**
     * Every helper device is on endpoint 1 and marked linked; only address, type, zone and name
     * vary.
     */
    private static DeviceInfoBean device(String ieee, int type, int zone, String name) {
        DeviceInfoBean d = new DeviceInfoBean();
        d.setIeee(ieee);
        d.setEp(1);
        d.setDeviceType(type);
        d.setIasZone(zone);
        d.setName(name);
        d.setLinkStatus(true);
        return d;
    }

    @Test
    public void savedListReadsBackByGroupAndDropsWhatTheGatewayNoLongerHas() {
        List<DeviceInfoBean> list = new ArrayList<>();
        list.add(device("A1", 9, 0, "Plug"));
        list.add(device("B2", 1026, 21, "Door"));
        list.add(device("C3", 81, 0, "Meter"));
        list.add(device("H4", 769, 0, "Thermostat"));
        DeviceDbHandler.getInstance().saveDevices(context, list);

        DeviceDatabase db = DeviceDatabase.getInstance(context);
        List<DeviceInfoBean> plugs = db.getPlugs();
        // Of the four saved devices, two read back as plugs, one as a sensor and one as an HVAC
        // device.
        assertEquals(2, plugs.size());
        assertEquals("Plug", plugs.get(0).getName());
        assertTrue(plugs.get(0).getDeviceParameter() instanceof z_SmartPlugBean);
        // a three-phase plug always reads back with its parameter bean, even before any report
        assertTrue(plugs.get(1).getDeviceParameter() instanceof z_ThreePhaseSmartPlugBean);
        assertEquals(1, db.getSensors().size());
        // The sensor keeps the IAS zone it was saved with, 21.
        assertEquals(21, db.getSensors().get(0).getIasZone());

        assertEquals(1, db.getHvacs().size());

        // a thermostat already stored stays through the next refresh
        List<DeviceInfoBean> fewer = new ArrayList<>();
        fewer.add(device("A1", 9, 0, "Plug"));
        fewer.add(device("H4", 769, 0, "Thermostat"));
        DeviceDbHandler.getInstance().saveDevices(context, fewer);
        // The second save lists only A1 and H4, so B2 and C3 are dropped and two rows remain, A1
        // first.
        assertEquals(2, db.getAllDevices().size());
        assertEquals("A1", db.getAllDevices().get(0).getIeee());
        assertEquals("H4", db.getType769Devices().get(0).getIeee());
    }

    @Test
    public void stateSurvivesCloseAndAListRefreshWithoutState() {
        List<DeviceInfoBean> list = new ArrayList<>();
        list.add(device("A1", 9, 0, "Plug"));
        DeviceDbHandler.getInstance().saveDevices(context, list);

        z_UpdateSwitchgearBean on = new z_UpdateSwitchgearBean();
        on.setIeee("A1");
        on.setEp(1);
        on.setSwitchgear("on");
        on.setResult(true);
        DeviceDbHandler.getInstance().updateSwitchgear(on, context);

        DeviceDatabase db = DeviceDatabase.getInstance(context);
        db.close();
        // Closing twice must not fail, and reads after the close still work.
        db.close();
        // The state comes from updateSwitchgear; it reads back only because the result was true
        // for A1, endpoint 1.
        assertEquals("on", db.getSmartPlugSwitchgear("A1", 1));

        // the next device list carries no state: the stored state stays
        List<DeviceInfoBean> again = new ArrayList<>();
        again.add(device("A1", 9, 0, "Plug renamed"));
        DeviceDbHandler.getInstance().saveDevices(context, again);
        DeviceInfoBean stored = db.getDeviceByEp("A1", 1);
        assertEquals("Plug renamed", stored.getName());
        // The refresh replaced the name but kept the stored "on" in the plug's parameter bean.
        assertEquals("on", ((z_SmartPlugBean) stored.getDeviceParameter()).getSwitchgear());
    }

    @Test
    public void pollListHasOneRowPerEndPointAndRemoveDeletesIt() {
        List<DeviceInfoBean> list = new ArrayList<>();
        list.add(device("T1", 37634, 0, "Temp+Hum"));
        list.add(device("A1", 9, 0, "Plug"));
        DeviceDbHandler.getInstance().saveDevices(context, list);
        DeviceDatabase db = DeviceDatabase.getInstance(context);

        List<SendArgsBean> args = db.getSendArgs(3);
        // Argument 3 returns both devices and argument 1 only the plug.
        assertEquals(2, args.size());
        assertEquals(1, db.getSendArgs(1).size());
        assertEquals("A1", db.getSendArgs(1).get(0).getIeees());

        db.removePlug(device("A1", 9, 0, "Plug"));
        assertNull(db.getDeviceByEp("A1", 1));
        // With A1 gone, two sensor entries remain, so they both come from T1 alone.
        assertEquals(2, db.getSensors().size());
    }
}
