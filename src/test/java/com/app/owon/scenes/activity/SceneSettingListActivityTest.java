/*
 * Robolectric tests for the scene editor and its row adapter. The first test walks the real
 * screens: the settings tab opens the linkage list, its one scene opens SceneSettingListActivity,
 * and the edited scene is saved into the harness's gateway state, which the test then polls. The
 * other tests launch the editor with an intent carrying a device list and build a second
 * SceneSettingListAdapter over that same list. Clicks on the rows it returns therefore change the
 * beans the test holds. Some of them hand a row back to getView as convertView, to check that a
 * recycled row writes only to the device it now shows.
 */
package com.app.owon.scenes.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.app.owon.adapter.SceneSettingListAdapter;
import com.app.owon.danalevideo.SettingsTabHarness;
import com.app.owon.setting.generallinkage.GeneralLinkageListActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import owon.sdk.entity.SceneSettingDeviceInfoBean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The scene editor, reached from the settings tab's general linkage list. */
@RunWith(RobolectricTestRunner.class)
public class SceneSettingListActivityTest {
    /**
     * One harness per test instance. tearDown stops it after every test, including the tests that
     * only launch the editor through it and never call start.
     */
    private final SettingsTabHarness h = new SettingsTabHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 so that it creates its child rows. It
     * then maps the adapter position to a child index by subtracting the first visible position.
     * Each call runs a fresh layout, so a row fetched after a change shows the adapter's current
     * data.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void sceneIsEditedAndSavedOnTheGateway() throws Exception {
        h.start(0);
        MainActivity main = h.openSettingsTab();
        h.settingsView().findViewById(R.id.linkage_btn).performClick();
        GeneralLinkageListActivity linkages = h.follow(main, GeneralLinkageListActivity.class);
        final ListView scenes = (ListView) linkages.findViewById(R.id.list_view);
        // The linkage list fills from the gateway asynchronously, so the test polls until its
        // single scene is there.
        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return scenes.getAdapter().getCount() == 1;
            }
        });
        // Tapping the only scene starts its editor, and follow returns that started activity.
        shadowOf(scenes).performItemClick(0);
        SceneSettingListActivity editor = h.follow(linkages, SceneSettingListActivity.class);
        ListView rows = (ListView) editor.findViewById(R.id.list_view);
        // The scene has two devices: the plug in row 0 and the light in row 1.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Smart Plug", ((TextView) row(rows, 0).findViewById(R.id.device_name)).getText().toString());

        // the plug's action is switched off; the disconnected light is removed in edit mode
        row(rows, 0).findViewById(R.id.device_switchgear).performClick();
        row(rows, 0).findViewById(R.id.device_delete).performClick(); // online: stays
        // Edit mode is switched on only here. After that, the delete tap on row 1 takes effect and
        // the count drops from 2 to 1.
        editor.findViewById(R.id.edit_btn).performClick();
        row(rows, 1).findViewById(R.id.device_delete).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        // right_tv saves the edited scene. The save reaches the gateway asynchronously, so the
        // test polls below.
        editor.findViewById(R.id.right_tv).performClick();

        SettingsTabHarness.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Passes once the first stored scene keeps a single device whose switchStatus
                // value is 0, which is the plug's action after the off toggle above.
                JSONArray saved = h.gatewayState.scenes.getJSONObject(0).getJSONArray("devices");
                return saved.length() == 1
                        && saved.getJSONObject(0).getJSONObject("switchStatus").getInt("value") == 0;
            }
        });
    }

    @Test
    public void recycledModeRowWritesOnlyItsOwnDevice() throws Exception {
        // Two linked curtains. Curtain 0 starts with switch value 1 and curtain 1 with 0.
        ArrayList<SceneSettingDeviceInfoBean> devices = new ArrayList<SceneSettingDeviceInfoBean>();
        for (int i = 0; i < 2; i++) {
            SceneSettingDeviceInfoBean curtain = new SceneSettingDeviceInfoBean();
            curtain.setDeviceType(0x0200);
            curtain.setIeee("00137A00000200C" + i);
            curtain.setEp(1);
            curtain.setDeviceName("Curtain " + i);
            curtain.setLinkStatus(true);
            curtain.setSwitchStatus(new SceneSettingDeviceInfoBean.Attribute(i == 0 ? 1 : 0));
            devices.add(curtain);
        }
        SceneSettingListActivity editor = h.launch(SceneSettingListActivity.class, new android.content.Intent(
                h.context, SceneSettingListActivity.class).putExtra(SceneSettingListAdapter.SCENE_SETTING_LIST_KEY, devices));
        // A second adapter over the same list, not the editor's own, so its row clicks write
        // straight into the beans held here.
        SceneSettingListAdapter adapter = new SceneSettingListAdapter(editor, devices, false);
        ListView parent = new ListView(editor);

        // The row built for curtain 0 is handed back as convertView for position 1, the way a
        // scrolling ListView recycles rows.
        View view = adapter.getView(0, null, parent);
        adapter.getView(1, view, parent); // the row now shows curtain 1 (closed)
        // Curtain 0 reads 1 before the tap. Tapping open on the recycled row moves curtain 1 from
        // 0 to 1 and leaves curtain 0 at 1, so the row's listener follows its new position.
        assertEquals(1, devices.get(0).getSwitchStatus().getValue());
        ((RadioButton) view.findViewById(R.id.scene_curtains_open)).performClick();
        assertEquals(1, devices.get(1).getSwitchStatus().getValue());
        assertEquals(1, devices.get(0).getSwitchStatus().getValue());
    }

    /**
     * Launches the editor with the devices as its intent extra and returns a fresh adapter over
     * the same list. This lets a test drive single rows without laying out a ListView.
     */
    private SceneSettingListAdapter editorAdapter(ArrayList<SceneSettingDeviceInfoBean> devices) throws Exception {
        SceneSettingListActivity editor = h.launch(SceneSettingListActivity.class, new android.content.Intent(
                h.context, SceneSettingListActivity.class).putExtra(SceneSettingListAdapter.SCENE_SETTING_LIST_KEY, devices));
        return new SceneSettingListAdapter(editor, devices, false);
    }

    /**
     * Builds a bean of the given type with every attribute the row layouts read: switch 1, level
     * 100, system mode 0, heat setpoint 2100 and cool setpoint 2600. The link status is never set.
     * The index only varies the ieee suffix and the name.
     */
    private static SceneSettingDeviceInfoBean device(int type, int i) {
        SceneSettingDeviceInfoBean d = new SceneSettingDeviceInfoBean();
        d.setDeviceType(type);
        d.setIeee("00137A00000300C" + i);
        d.setEp(1);
        d.setDeviceName("Device " + i);
        d.setSwitchStatus(new SceneSettingDeviceInfoBean.Attribute(1));
        d.setLevelStatus(new SceneSettingDeviceInfoBean.Attribute(100));
        d.setSystemMode(new SceneSettingDeviceInfoBean.Attribute(0)); // thermostats: off
        d.setHeatSetpoint(new SceneSettingDeviceInfoBean.Attribute(2100));
        d.setCoolSetpoint(new SceneSettingDeviceInfoBean.Attribute(2600));
        return d;
    }

    @Test
    public void newRowsRemoveDisconnectedDevicesInEditMode() throws Exception {
        ArrayList<SceneSettingDeviceInfoBean> devices = new ArrayList<SceneSettingDeviceInfoBean>();
        devices.add(device(0x0101, 0)); // a dimmer
        devices.add(device(0x0009, 1)); // a plug
        SceneSettingListAdapter adapter = editorAdapter(devices);
        // device() leaves the link status unset, and this test counts both devices as
        // disconnected, so in edit mode each delete button removes its device.
        adapter.setEditMode(true);
        ListView parent = new ListView(h.context);
        // Position 1 is deleted before position 0, so each tap still finds its device at the index
        // the row was built for. Each row is a fresh view built with a null convertView.
        adapter.getView(1, null, parent).findViewById(R.id.device_delete).performClick();
        adapter.getView(0, null, parent).findViewById(R.id.device_delete).performClick();
        assertEquals(0, devices.size());
    }

    @Test
    public void deviceWithoutSwitchStatusShowsOffAndToggles() throws Exception {
        ArrayList<SceneSettingDeviceInfoBean> devices = new ArrayList<SceneSettingDeviceInfoBean>();
        devices.add(device(0x0009, 0));
        // With a null switch status, one tap on the switch must leave a new attribute with value
        // 1, so a missing status reads as off.
        devices.get(0).setSwitchStatus(null);
        SceneSettingListAdapter adapter = editorAdapter(devices);
        adapter.getView(0, null, new ListView(h.context)).findViewById(R.id.device_switchgear).performClick();
        assertEquals(1, devices.get(0).getSwitchStatus().getValue());
    }

    @Test
    public void thermostatStepsDoNothingWhenOff() throws Exception {
        ArrayList<SceneSettingDeviceInfoBean> devices = new ArrayList<SceneSettingDeviceInfoBean>();
        // Two thermostats whose system mode is 0 (off) and whose heat setpoint is 2100.
        devices.add(device(0x0301, 0));
        devices.add(device(0x0301, 1));
        SceneSettingListAdapter adapter = editorAdapter(devices);
        ListView parent = new ListView(h.context);
        // Up and down are tapped on the row for thermostat 0, then on the same view recycled for
        // thermostat 1. Neither heat setpoint may move from 2100.
        View view = adapter.getView(0, null, parent);
        view.findViewById(R.id.scene_pct503_up).performClick();
        view.findViewById(R.id.scene_pct503_down).performClick();
        adapter.getView(1, view, parent); // the row now shows the second thermostat
        view.findViewById(R.id.scene_pct503_up).performClick();
        view.findViewById(R.id.scene_pct503_down).performClick();
        assertEquals(2100, devices.get(0).getHeatSetpoint().getValue());
        assertEquals(2100, devices.get(1).getHeatSetpoint().getValue());
    }
}
