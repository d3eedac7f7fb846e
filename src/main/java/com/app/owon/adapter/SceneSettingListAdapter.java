package com.app.owon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.dialog.InputLengthWatcher;
import com.app.owon.dialog.ToastUtil2;
import com.app.owon.scenes.activity.SceneSettingListActivity;
import com.app.owon.widget.LightControlSeekBar;
import com.app.owon.widget.SelectCallback;
import com.app.owon.widget.wheelview.OnSeekBarColorChangeListener;

import java.util.ArrayList;

import owon.sdk.entity.DeviceInfoBean;
import owon.sdk.entity.SceneSettingDeviceInfoBean;
import owon.sdk.util.ColorConverter;
import owon.sdk.util.RegexUtil;

/**
 * A BaseAdapter over the caller's own list: the constructor keeps the reference without copying,
 * so every row edit and every removal made here changes the same ArrayList the caller passed in
 * and later reads back.
 */
public class SceneSettingListAdapter extends BaseAdapter {
    public static final String SCENE_SETTING_LIST_KEY = "sceneSettingList";
    /**
     * Holds the dialog most recently built by showRemoveConfirm or showRenameDialog; both call
     * dismissDialog first, so an older dialog is closed before the field is pointed at the new one
     * and only the latest is kept.
     */
    com.app.owon.widget.MessageDialog dialog;
    /**
     * Row layout identifiers returned by getItemViewType. The fourteen values 0 to 13 are all
     * distinct, and getViewTypeCount returns 14, because the list view needs every type to lie in
     * the range from 0 to the count minus one when it sorts recycled rows by type.
     */
    private final int viewTypeThermostat = 0;
    private final int viewTypeThermostatSingle = 13;
    private final int viewTypeThermostatAlt = 1;
    private final int viewTypeThermostatIcon = 2;
    private final int viewTypeDimmer = 3;
    private final int viewTypeDimmerColorTemp = 4;
    private final int viewTypePlugA = 5;
    private final int viewTypePlugB = 6;
    private final int viewTypeDimmerRgb = 12;
    private final int viewTypePlugC = 7;
    private final int viewTypePlugD = 8;
    private final int viewTypeCurtainA = 9;
    private final int viewTypeCurtainB = 10;
    private final int viewTypeSecurity = 11;

    /**
     * Alpha given to a row's main layout while editMode is on; fullAlpha puts it back when
     * editMode is off, and both paths of getView set one or the other on every bind.
     */
    private final float dimmedAlpha = 0.3f;
    private final float fullAlpha = 1;

    /**
     * The owning activity seen as a Context, used for inflating layouts, reading strings and
     * showing toasts; the constructor also keeps it cast as the activity field.
     */
    private Context context;
    /**
     * Beans for the rows, indexed by position. getCount, getItemViewType and every listener index
     * into this field, so removing an entry shifts the positions of all later rows and swapping
     * the list changes what every attached listener reads.
     */
    private ArrayList<SceneSettingDeviceInfoBean> deviceList;
    private SceneSettingListActivity activity;
    /**
     * Read on every getView call to decide dimming and the delete button, so a change takes effect
     * only on rows bound after it.
     */
    private boolean editMode;

    /**
     * Fallback setpoints in whole degrees, multiplied by 100 when written because the beans store
     * hundredths; 24 becomes 2400 and 26 becomes 2600, leaving exactly the 200 gap the heat/cool
     * step buttons keep between the two.
     */
    private int defaultHeatSetpoint = 24;
    private int defaultCoolSetpoint = 26;
    /**
     * Float copies used by the Alt and Single thermostat rows. There the cast in (int)
     * defaultHeatSetpointF * 100 applies to the float before the multiply, so 24f becomes 24 and
     * then 2400, and any fraction in the default is dropped before scaling.
     */
    private float defaultHeatSetpointF = 24;
    private float defaultCoolSetpointF = 26;

    /**
     * The context must be a SceneSettingListActivity because it is cast at once; any other Context
     * throws ClassCastException here, before a row is ever built.
     */
    public SceneSettingListAdapter(Context context, ArrayList<SceneSettingDeviceInfoBean> deviceList, boolean editMode) {
        this.context = context;
        this.deviceList = deviceList;
        this.editMode = editMode;
        this.activity = (SceneSettingListActivity) context;
    }

    /**
     * Returns the live list, not a copy, so switch, level, colour, mode and setpoint changes made
     * through the rows are already visible in what the caller gets.
     */
    public ArrayList<SceneSettingDeviceInfoBean> getDeviceList() {
        return deviceList;
    }

    /**
     * Only replaces the reference; the list view redraws once the caller calls
     * notifyDataSetChanged. Listeners already attached read the field on each event, so until rows
     * are rebound they act on the new list at their old positions.
     */
    public void setDeviceList(ArrayList<SceneSettingDeviceInfoBean> deviceList) {
        this.deviceList = deviceList;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rows read editMode only while getView runs, so rows already on screen keep their dimming and
     * delete buttons until they are bound again, for example after notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * One row per bean; an empty list gives no rows and getView is then not called.
     */
    @Override
    public int getCount() {
        return deviceList.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, rather than the bean; code wanting the
     * bean goes through getDeviceList().get(position).
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    /**
     * The position doubles as the id, so ids shift on removal: after the bean at position 2 is
     * deleted, the bean that was at 3 reports id 2.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Must cover every value getItemViewType can return; the largest is viewTypeThermostatSingle
     * at 13, so 14 slots are needed, and adding a new type means raising this count too.
     */
    @Override
    public int getViewTypeCount() {
        return 14;
    }

    // Maps the device type (and for color lights the color capability) to a row layout.
    @Override
    public int getItemViewType(int position) {
        // The type is read fresh on every call, so a bean whose device type or colour mode changes
        // gets a different layout on its next bind rather than a recycled view of the old kind.
        int deviceType = deviceList.get(position).getDeviceType();
        // Every branch of the switch below, default included, assigns viewType, so this initial
        // value is overwritten before it is returned.
        int viewType = viewTypeDimmerRgb;
        // Device types not named in a case fall to default and get the heat/cool thermostat
        // layout, so an unlisted type is shown with thermostat controls and its bean must then
        // carry system mode and both setpoint attributes.
        switch (deviceType) {
            case 0x0009:
                viewType = viewTypePlugC;
                break;
            case 0x0100:
                viewType = viewTypePlugA;
                break;
            case 0x0101:
                viewType = viewTypeDimmer;
                break;
            case 0x0102: {
                // Only the two bits 0x08 and 0x10 of the capability are read. Both set:
                // CTorRGBMode decides, 2 giving the RGB row and any other value colour
                // temperature. Only 0x10 gives colour temperature, only 0x08 gives RGB, neither
                // gives colour temperature. For example capability 0x18 with mode 1 yields
                // viewTypeDimmerColorTemp, and 0x08 yields viewTypeDimmerRgb whatever the mode.
                if ((deviceList.get(position).getColorCapability() & 0x18) == 0x18) {
                    if (deviceList.get(position).getCTorRGBMode() == 2) {
                        viewType = viewTypeDimmerRgb;
                    } else {
                        viewType = viewTypeDimmerColorTemp;
                    }
                } else if ((deviceList.get(position).getColorCapability() & 0x18) == 0x10) {
                    viewType = viewTypeDimmerColorTemp;
                } else if ((deviceList.get(position).getColorCapability() & 0x18) == 0x08) {
                    viewType = viewTypeDimmerRgb;
                } else {
                    viewType = viewTypeDimmerColorTemp;
                }
                break;
            }
            case 0x0200:
                viewType = viewTypeCurtainA;
                break;
            case 0x0220:
                viewType = viewTypePlugB;
                break;
            case 0x0402:
                viewType = viewTypeSecurity;
                break;
            case 0xc201:
                viewType = viewTypeThermostatIcon;
                break;
            case 0xc301:
                viewType = viewTypeThermostatAlt;
                break;
            case 0xc302:
                viewType = viewTypeThermostatSingle;
                break;
            case 0xc412:
                viewType = viewTypeCurtainB;
                break;
            case 0xff51:
                viewType = viewTypePlugD;
                break;
            default:
                viewType = viewTypeThermostat;
                break;
        }
        return viewType;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Computed once and used by both switches, so the holder class cast on the recycle path is
        // the one created for this same view type on inflate.
        int viewType = getItemViewType(position);

        if (view == null) {
            switch (viewType) {
                case viewTypeDimmer: {
                    final DimmerHolder holder = new DimmerHolder();
                    // With a null root the layout's own root layout_ attributes are not applied
                    // from a parent, and the list view supplies its own layout parameters for the
                    // row when it is added.
                    view = LayoutInflater.from(context).inflate(R.layout.z_scene_light_brightness_onoff, null);
                    holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                    holder.deviceIcon = (TextView) view.findViewById(R.id.device_icon);
                    holder.switchButton = (ImageView) view.findViewById(R.id.device_switchgear);
                    holder.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_layout);
                    holder.deleteButton = (LinearLayout) view.findViewById(R.id.device_delete);
                    // The light icon is set once here; a recycled dimmer view keeps it because it
                    // only returns for rows of this same type.
                    holder.deviceIcon.setBackgroundResource(R.drawable.myhome_scenes_main_light_icon);

                    holder.brightnessBar = (LightControlSeekBar) view.findViewById(R.id.light_sb_brightness);
                    holder.normalModeLayout = (RelativeLayout) view.findViewById(R.id.scene_light_brightness_onoff_normal_mode);
                    holder.disconnectModeLayout = (RelativeLayout) view.findViewById(R.id.scene_light_brightness_onoff_disconnect_mode);
                    holder.deviceName.setTextColor(Color.WHITE);
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    // The brightness bar spans 21 to 254, and a value picked on it is written to
                    // the level attribute with no scaling, so the bean holds the bar's own number.
                    holder.brightnessBar.setMin(21);
                    holder.brightnessBar.setMax(254);
                    holder.brightnessBar.setValue(deviceList.get(position).getLevelStatus().getValue());
                    // A bean lacking a switch attribute gets a fresh Attribute here, before the
                    // on/off icon below reads it. The recycle path has no such step, so a bean
                    // bound there needs the attribute already, either from the list or from an
                    // earlier inflate.
                    if (deviceList.get(position).getSwitchStatus() == null) {
                        deviceList.get(position).setSwitchStatus(new SceneSettingDeviceInfoBean.Attribute());
                    }
                    if (deviceList.get(position).getLevelStatus() == null) {
                        deviceList.get(position).setLevelStatus(null);
                    }
                    // A linked device shows the normal controls and an unlinked one the disconnect
                    // layout instead; only visibility changes, so the controls keep their
                    // listeners either way.
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    // In editMode the row is dimmed to 0.3 and its delete button shown; the switch
                    // and bar are not disabled here, only faded.
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    // A switch value of 0 shows the off icon and any other value the on icon,
                    // which matches the click handler below flipping 0 to 1 and every other value
                    // to 0.
                    if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                    } else {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                    }
                    // Flips the bean and the icon together, then passes the whole list to the
                    // activity, sets its changed flag and asks it to update its scene device list,
                    // with the list handed over before the update call.
                    holder.switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                                deviceList.get(position).getSwitchStatus().setValue(1);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                            } else {
                                deviceList.get(position).getSwitchStatus().setValue(0);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                            }
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    // Receives the level picked on the bar and stores it as is in the level
                    // attribute; the same three activity calls as the switch follow, so a
                    // brightness change also marks the scene as changed.
                    holder.brightnessBar.setOnSeekBarValueChangeListener(new SelectCallback() {
                        @Override
                        public void onSelected(int value) {
                            deviceList.get(position).getLevelStatus().setValue(value);
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    // Keeping the holder in the tag is what lets the recycle path skip every
                    // findViewById lookup and go straight to binding values.
                    view.setTag(holder);
                }
                break;
                case viewTypeDimmerColorTemp: {
                    final ColorTempDimmerHolder holder = new ColorTempDimmerHolder();
                    // Same shape as the plain dimmer row with a second bar for colour temperature;
                    // the view ids for the link-state layouts differ per layout, so each branch
                    // looks up its own.
                    view = LayoutInflater.from(context).inflate(R.layout.z_scene_light_brightness_colortemp_onoff, null);
                    holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                    holder.deviceIcon = (TextView) view.findViewById(R.id.device_icon);
                    holder.switchButton = (ImageView) view.findViewById(R.id.device_switchgear);
                    holder.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_layout);
                    holder.deleteButton = (LinearLayout) view.findViewById(R.id.device_delete);
                    holder.deviceIcon.setBackgroundResource(R.drawable.myhome_scenes_main_light_icon);
                    holder.brightnessBar = (LightControlSeekBar) view.findViewById(R.id.light_sb_brightness);
                    holder.colorTempBar = (LightControlSeekBar) view.findViewById(R.id.light_sb_colortemp);
                    holder.normalModeLayout = (RelativeLayout) view.findViewById(R.id.scene_light_brightness_colortemp_onoff_normal_mode);
                    holder.disconnectModeLayout = (RelativeLayout) view.findViewById(R.id.scene_light_brightness_colortemp_onoff_disconnect_mode);
                    holder.deviceName.setTextColor(Color.WHITE);
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    holder.brightnessBar.setMin(21);
                    holder.brightnessBar.setMax(254);
                    // The colour temperature bar spans 41 to 250, the same band the clamp below
                    // keeps the converted value inside.
                    holder.colorTempBar.setMin(41);
                    holder.colorTempBar.setMax(250);
                    holder.brightnessBar.setValue(deviceList.get(position).getLevelStatus().getValue());
                    if (deviceList.get(position).getSwitchStatus() == null) {
                        deviceList.get(position).setSwitchStatus(new SceneSettingDeviceInfoBean.Attribute());
                    }
                    if (deviceList.get(position).getLevelStatus() == null) {
                        deviceList.get(position).setLevelStatus(null);
                    }
                    // Conversion needs both coordinates. If either is missing the bar starts at 41
                    // and both are cleared to null, so a bean with only one of x or y set loses
                    // that value when the row is first built.
                    if (deviceList.get(position).getLightXAttribute() != null && deviceList.get(position).getLightYAttribute() != null) {
                        ColorConverter colorConverter = new ColorConverter();
                        // colorTemperature takes the level and the stored x and y and returns a
                        // bar position. A result under 40 shows as 41 and one of 250 or more as
                        // 249; for example 300 shows 249, 20 shows 41 and 150 stays 150.
                        int value1 = colorConverter.colorTemperature(deviceList.get(position).getLevelStatus().getValue(), deviceList.get(position).getLightXAttribute().getValue(), deviceList.get(position).getLightYAttribute().getValue());

                        if (value1 < 40) {
                            holder.colorTempBar.setValue(41);
                        } else if (value1 >= 250) {
                            holder.colorTempBar.setValue(249);
                        } else {
                            holder.colorTempBar.setValue(value1);
                        }
                    } else {
                        holder.colorTempBar.setValue(41);
                        // Clearing both coordinates means the scene carries no colour until the
                        // bar is moved, at which point addColourPoint creates them afresh.
                        deviceList.get(position).setLightXAttribute(null);
                        deviceList.get(position).setLightYAttribute(null);
                    }

                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }

                    if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                    } else {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                    }
                    // Same toggle as the plain dimmer: the icon is set from the new value inside
                    // the handler, not by rebinding, so the row updates at once.
                    holder.switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                                deviceList.get(position).getSwitchStatus().setValue(1);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                            } else {
                                deviceList.get(position).getSwitchStatus().setValue(0);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                            }
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    // Brightness on this row is stored the same way as on the plain dimmer; the
                    // colour temperature bar does not change the level.
                    holder.brightnessBar.setOnSeekBarValueChangeListener(new SelectCallback() {
                        @Override
                        public void onSelected(int value) {
                            deviceList.get(position).getLevelStatus().setValue(value);
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    // The bar value is turned back into x and y through ColorConverter and written
                    // into the attribute objects, which are added first if the scene sets no
                    // colour yet.
                    holder.colorTempBar.setOnSeekBarValueChangeListener(new SelectCallback() {
                        @Override
                        public void onSelected(int tempValue) {
                            // Without this call the two getLight...Attribute calls below return
                            // null for a bean whose colour was cleared when the row was built, and
                            // setValue would fail.
                            addColourPoint(deviceList.get(position));
                            ColorConverter colorConverter = new ColorConverter();
                            // temperatureToX and temperatureToY each take the bar position alone,
                            // so the level plays no part in this direction even though binding
                            // passes it into colorTemperature.
                            deviceList.get(position).getLightXAttribute().setValue(colorConverter.temperatureToX(tempValue));
                            deviceList.get(position).getLightYAttribute().setValue(colorConverter.temperatureToY(tempValue));
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    view.setTag(holder);
                }
                break;
                case viewTypeDimmerRgb: {
                    final RgbDimmerHolder holder = new RgbDimmerHolder();
                    // The RGB row pairs the brightness bar with a hue bar; it shares the switch,
                    // delete and link-state handling of the other light rows.
                    view = LayoutInflater.from(context).inflate(R.layout.z_scene_light_brightness_rgb_onoff, null);
                    holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                    holder.deviceIcon = (TextView) view.findViewById(R.id.device_icon);
                    holder.switchButton = (ImageView) view.findViewById(R.id.device_switchgear);
                    holder.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_layout);
                    holder.deleteButton = (LinearLayout) view.findViewById(R.id.device_delete);
                    holder.deviceIcon.setBackgroundResource(R.drawable.myhome_scenes_main_light_icon);
                    holder.brightnessBar = (LightControlSeekBar) view.findViewById(R.id.light_sb_brightness);
                    holder.rgbBar = (LightControlSeekBar) view.findViewById(R.id.light_sb_rgb);
                    holder.normalModeLayout = (RelativeLayout) view.findViewById(R.id.scene_light_brightness_rgb_onoff_normal_mode);
                    holder.disconnectModeLayout = (RelativeLayout) view.findViewById(R.id.scene_light_brightness_rgb_onoff_disconnect_mode);
                    holder.deviceName.setTextColor(Color.WHITE);
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    holder.brightnessBar.setMin(21);
                    holder.brightnessBar.setMax(254);
                    // The hue bar runs from 0 to 100, and its values go to rgbToX and rgbToY when
                    // the user picks a colour.
                    holder.rgbBar.setMin(0);
                    holder.rgbBar.setMax(100);
                    // The level is read here before any check, so the bean must already have a
                    // level attribute when an RGB row is built.
                    holder.brightnessBar.setValue(deviceList.get(position).getLevelStatus().getValue());
                    if (deviceList.get(position).getSwitchStatus() == null) {
                        deviceList.get(position).setSwitchStatus(new SceneSettingDeviceInfoBean.Attribute());
                    }
                    if (deviceList.get(position).getLevelStatus() == null) {
                        deviceList.get(position).setLevelStatus(null);
                    }
                    // As with colour temperature, x and y are converted only when both exist;
                    // otherwise the bar sits at 0 and both coordinates are cleared.
                    if (deviceList.get(position).getLightXAttribute() != null && deviceList.get(position).getLightYAttribute() != null) {
                        // One fixed x/y pair is shown at bar position 0 with no conversion. Other
                        // pairs are divided by 65536 to give fractions, for example 32768 becomes
                        // 0.5, and are passed with the level to toHueAngle, whose result becomes
                        // the bar position.
                        if (deviceList.get(position).getLightXAttribute().getValue() == 0xa3db && deviceList.get(position).getLightYAttribute().getValue() == 0x5478) {
                            holder.rgbBar.setValue(0);
                        } else {
                            holder.rgbBar.setValue(new ColorConverter().toHueAngle(deviceList.get(position).getLevelStatus().getValue(), deviceList.get(position).getLightXAttribute().getValue() / 65536d, deviceList.get(position).getLightYAttribute().getValue() / 65536d));
                        }
                    } else {
                        holder.rgbBar.setValue(0);
                        deviceList.get(position).setLightYAttribute(null);
                        deviceList.get(position).setLightXAttribute(null);
                    }
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                    } else {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                    }

                    // Same on/off toggle as the other light rows, with the full set of three
                    // activity calls.
                    holder.switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                                deviceList.get(position).getSwitchStatus().setValue(1);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                            } else {
                                deviceList.get(position).getSwitchStatus().setValue(0);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                            }
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });

                    // Unlike the brightness listeners of the dimmer and colour temperature rows,
                    // this one hands the list over and sets the changed flag but does not call
                    // updateSceneDeviceList.
                    holder.brightnessBar.setOnSeekBarValueChangeListener(new SelectCallback() {
                        @Override
                        public void onSelected(int value) {
                            deviceList.get(position).getLevelStatus().setValue(value);
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                        }
                    });
                    // Both callbacks run the same conversion: the bar value goes through rgbToX
                    // and rgbToY and is written into the x and y attributes (added if missing).
                    // Neither callback calls updateSceneDeviceList.
                    holder.rgbBar.setOnSeekBarColorChangeListener(new OnSeekBarColorChangeListener() {
                        @Override
                        public void onColorChanged(int value) {
                            addColourPoint(deviceList.get(position));
                            ColorConverter colorConverter = new ColorConverter();
                            // x and y are both derived from the bar value alone; no level enters
                            // this direction, whereas binding passes the level into toHueAngle.
                            int x = colorConverter.rgbToX(value);
                            int y = colorConverter.rgbToY(value);
                            deviceList.get(position).getLightXAttribute().setValue(x);
                            deviceList.get(position).getLightYAttribute().setValue(y);
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                        }

                        @Override
                        public void onColorChangeFinished(int value) {
                            addColourPoint(deviceList.get(position));
                            ColorConverter colorConverter = new ColorConverter();
                            int x = colorConverter.rgbToX(value);
                            int y = colorConverter.rgbToY(value);
                            deviceList.get(position).getLightXAttribute().setValue(x);
                            deviceList.get(position).getLightYAttribute().setValue(y);
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                        }
                    });
                    view.setTag(holder);
                }
                break;
                // PlugA and PlugB share one layout and holder and get the light icon; the
                // PlugC/PlugD branch uses the same layout and holder with the plug icon.
                case viewTypePlugA:
                case viewTypePlugB: {
                    final PlugHolder holder = new PlugHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.z_scene_light_plug_onoff, null);
                    holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                    holder.deviceIcon = (TextView) view.findViewById(R.id.device_icon);
                    holder.switchButton = (ImageView) view.findViewById(R.id.device_switchgear);
                    holder.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_layout);
                    holder.deleteButton = (LinearLayout) view.findViewById(R.id.device_delete);
                    holder.normalModeLayout = (RelativeLayout) view.findViewById(R.id.scene_light_plug_onoff_normal_mode);
                    holder.disconnectModeLayout = (RelativeLayout) view.findViewById(R.id.scene_light_plug_onoff_disconnect_mode);
                    holder.deviceIcon.setBackgroundResource(R.drawable.myhome_scenes_main_light_icon);
                    holder.deviceName.setTextColor(Color.WHITE);
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    // Plug rows have no level or colour, so only the switch attribute is ensured
                    // before the on/off icon is drawn from it.
                    if (deviceList.get(position).getSwitchStatus() == null) {
                        deviceList.get(position).setSwitchStatus(new SceneSettingDeviceInfoBean.Attribute());
                    }
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }

                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                    } else {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                    }
                    // Same toggle and activity calls as the light rows; the handler parameter
                    // shadows the outer view but is not read.
                    holder.switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                                deviceList.get(position).getSwitchStatus().setValue(1);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                            } else {
                                deviceList.get(position).getSwitchStatus().setValue(0);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                            }
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    view.setTag(holder);
                }
                break;
                // Identical to the PlugA/PlugB branch except for the plug icon. Because a recycled
                // view returns only for its own view type, each row keeps the icon it was inflated
                // with and the recycle path never sets it again.
                case viewTypePlugC:
                case viewTypePlugD: {
                    final PlugHolder holder = new PlugHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.z_scene_light_plug_onoff, null);
                    holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                    holder.deviceIcon = (TextView) view.findViewById(R.id.device_icon);
                    holder.switchButton = (ImageView) view.findViewById(R.id.device_switchgear);
                    holder.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_layout);
                    holder.deleteButton = (LinearLayout) view.findViewById(R.id.device_delete);
                    holder.deviceIcon.setBackgroundResource(R.drawable.myhome_scenes_main_plug_icon);
                    holder.normalModeLayout = (RelativeLayout) view.findViewById(R.id.scene_light_plug_onoff_normal_mode);
                    holder.disconnectModeLayout = (RelativeLayout) view.findViewById(R.id.scene_light_plug_onoff_disconnect_mode);
                    holder.deviceName.setTextColor(Color.WHITE);
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    if (deviceList.get(position).getSwitchStatus() == null) {
                        deviceList.get(position).setSwitchStatus(new SceneSettingDeviceInfoBean.Attribute());
                    }
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }

                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                    } else {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                    }
                    holder.switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                                deviceList.get(position).getSwitchStatus().setValue(1);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                            } else {
                                deviceList.get(position).getSwitchStatus().setValue(0);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                            }
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    view.setTag(holder);
                }
                break;
                case viewTypeCurtainA:
                case viewTypeCurtainB: {
                    final CurtainHolder holder = new CurtainHolder();
                    // The curtain row replaces the on/off icon with an open/close radio pair and
                    // reuses the switch attribute to store the choice.
                    view = LayoutInflater.from(context).inflate(R.layout.z_scene_curtains_item, null);
                    holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                    holder.deviceIcon = (TextView) view.findViewById(R.id.device_icon);
                    holder.modeGroup = (RadioGroup) view.findViewById(R.id.scene_curtains_radiogroup);
                    holder.openButton = (RadioButton) view.findViewById(R.id.scene_curtains_open);
                    holder.closeButton = (RadioButton) view.findViewById(R.id.scene_curtains_close);
                    holder.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_layout);
                    holder.deleteButton = (LinearLayout) view.findViewById(R.id.device_delete);
                    holder.normalModeLayout = (RelativeLayout) view.findViewById(R.id.scene_curtains_normal_mode);
                    holder.disconnectModeLayout = (RelativeLayout) view.findViewById(R.id.scene_curtains_disconnect_mode);
                    holder.deviceName.setTextColor(Color.WHITE);
                    // The switch attribute holds the curtain choice, so it is ensured before the
                    // radio buttons are set from it.
                    if (deviceList.get(position).getSwitchStatus() == null) {
                        deviceList.get(position).setSwitchStatus(new SceneSettingDeviceInfoBean.Attribute());
                    }
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    // 00 is an octal literal equal to 0: a value of 0 checks close and any other
                    // value checks open.
                    if (deviceList.get(position).getSwitchStatus().getValue() == 00) {
                        holder.openButton.setChecked(false);
                        holder.closeButton.setChecked(true);
                    } else {
                        holder.openButton.setChecked(true);
                        holder.closeButton.setChecked(false);
                    }
                    // The checked state above is set before this listener is attached, so building
                    // the row does not write into the bean. A change writes 1 for open and 0 for
                    // close into the switch attribute; no activity call follows, so the scene is
                    // not flagged as changed from here.
                    holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            switch (radioGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_curtains_open:
                                    holder.openButton.setChecked(true);
                                    holder.closeButton.setChecked(false);
                                    deviceList.get(position).getSwitchStatus().setValue(0x01);
                                    break;
                                case R.id.scene_curtains_close:
                                    holder.openButton.setChecked(false);
                                    holder.closeButton.setChecked(true);
                                    deviceList.get(position).getSwitchStatus().setValue(0x00);
                                    break;
                            }
                        }
                    });
                    view.setTag(holder);
                }
                break;
                case viewTypeSecurity: {
                    final SecurityHolder holder = new SecurityHolder();
                    // The arm/disarm entry is not one device: it has no icon, no switch and no
                    // link-state layouts.
                    view = LayoutInflater.from(context).inflate(R.layout.z_scene_security_arm_disarm, null);
                    holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                    holder.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_layout);
                    holder.deleteButton = (LinearLayout) view.findViewById(R.id.device_delete);
                    holder.armGroup = (RadioGroup) view.findViewById(R.id.device_arm_disarm);
                    holder.armButton = (RadioButton) view.findViewById(R.id.device_arm);
                    holder.disarmButton = (RadioButton) view.findViewById(R.id.device_disarm);
                    holder.deviceName.setTextColor(Color.WHITE);
                    // The title is a fixed string resource rather than the bean's device name, so
                    // every arm/disarm row reads the same.
                    holder.deviceName.setText(R.string.scenes_arm_disarm);
                    if (deviceList.get(position).getSecurityMode() == null) {
                        deviceList.get(position).setSecurityMode(null);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    // The bean must carry a security mode attribute, since its value is read
                    // directly. A mode of 0 checks disarm and any other value arm; the listener
                    // below writes 1 for arm and 0 for disarm.
                    if (deviceList.get(position).getSecurityMode().getValue() == 0x00) {
                        holder.disarmButton.setChecked(true);
                        holder.armButton.setChecked(false);
                    } else {
                        holder.disarmButton.setChecked(false);
                        holder.armButton.setChecked(true);
                    }
                    // Attached after the initial check state is set, so only the user's choices
                    // reach the bean; like the curtain row it stores the mode without calling the
                    // activity.
                    holder.armGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            switch (radioGroup.getCheckedRadioButtonId()) {
                                case R.id.device_arm:
                                    holder.disarmButton.setChecked(false);
                                    holder.armButton.setChecked(true);
                                    deviceList.get(position).getSecurityMode().setValue(0x01);
                                    break;
                                case R.id.device_disarm:
                                    holder.disarmButton.setChecked(true);
                                    holder.armButton.setChecked(false);
                                    deviceList.get(position).getSecurityMode().setValue(0x00);
                                    break;
                            }

                        }
                    });
                    view.setTag(holder);
                }
                break;
                case viewTypeThermostat: {
                    // Rows of this kind read getSystemMode, getHeatSetpoint and getCoolSetpoint
                    // values directly, so the bean needs all three attributes before the row is
                    // built or rebound.
                    final ThermostatHolder holder = new ThermostatHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.z_scene_pct503_item, null);
                    holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                    holder.modeGroup = (RadioGroup) view.findViewById(R.id.scene_pct503_radiogroup);
                    holder.heatButton = (RadioButton) view.findViewById(R.id.scene_pct503_heat);
                    holder.coolButton = (RadioButton) view.findViewById(R.id.scene_pct503_cool);
                    holder.offButton = (RadioButton) view.findViewById(R.id.scene_pct503_off);
                    holder.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_layout);
                    holder.deleteButton = (LinearLayout) view.findViewById(R.id.device_delete);
                    holder.upButton = (ImageView) view.findViewById(R.id.scene_pct503_up);
                    holder.downButton = (ImageView) view.findViewById(R.id.scene_pct503_down);
                    holder.setpointValue = (TextView) view.findViewById(R.id.scene_pct503_setto_value);
                    holder.normalModeLayout = (RelativeLayout) view.findViewById(R.id.scene_pct503_normal_mode);
                    holder.disconnectModeLayout = (RelativeLayout) view.findViewById(R.id.scene_pct503_disconnect_mode);
                    holder.deviceName.setTextColor(Color.WHITE);
                    if (deviceList.get(position).getSystemMode() == null) {
                        deviceList.get(position).setSystemMode(null);
                    }
                    if (deviceList.get(position).getHeatSetpoint() == null) {
                        deviceList.get(position).setHeatSetpoint(null);
                    }
                    if (deviceList.get(position).getCoolSetpoint() == null) {
                        deviceList.get(position).setCoolSetpoint(null);
                    }
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }

                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    // The device name is set after the edit-mode handling; the order does not
                    // matter since neither touches the other.
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());

                    // System mode 4 = heat, 3 = cool, 0 = off; setpoints are stored in hundredths of a degree.
                    if (deviceList.get(position).getSystemMode().getValue() == 4) {
                        holder.heatButton.setChecked(true);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(false);
                        // A stored heat setpoint under 100, that is below 1.00 degree, is taken as
                        // unset and both setpoints are reset to 2400 and 2600 together so the pair
                        // keeps its 200 gap. The text divides by 100.0, so 2450 shows as 24.5.
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 3) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(true);
                        holder.offButton.setChecked(false);
                        // In cool mode the cool value decides whether the pair is reset, but both
                        // are rewritten together; for example a cool of 0 becomes 2600 and the
                        // heat 2400, and 26.0 is shown.
                        if (deviceList.get(position).getCoolSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100.0 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 0) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(true);
                        holder.setpointValue.setText("");
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100 || deviceList.get(position).getCoolSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                    }

                    // Reads the number from the shown text rather than the bean, adds half a
                    // degree and routes by the checked radio button. Heat is capped at 30 and cool
                    // at 32, then the other setpoint is moved to keep cool at least 200 hundredths
                    // above heat. For example heat 24.0 with cool 2600: 24.5 is stored as 2450,
                    // 2600 minus 2450 is 150, under 200, so cool becomes 2650.
                    holder.upButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            // Float.valueOf parses text written as a setpoint divided by 100.0,
                            // such as 24.5; the early return above means an empty field, as in off
                            // mode, never reaches it.
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value + 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    // At the cap the value stops: 30.0 raised gives 30.5, clamped
                                    // to 30 and stored as 3000; a cool of 3100 is then only 100
                                    // above, so it is raised to 3200.
                                    value = value > 30 ? 30 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - value * 100 < 200) {
                                        deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100 + 200));
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    value = value > 32 ? 32 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100));
                                    // Raising cool moves heat only when the gap falls under 200;
                                    // cool 26.0 raised to 26.5 with heat 2400 leaves 250, so heat
                                    // stays put, while with heat 2500 the gap is 150 and heat
                                    // drops to 2450.
                                    if (value * 100 - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100 - 200));
                                    }
                                    break;
                            }
                        }
                    });
                    // Lowers by half a degree with floors of 7 for heat and 18 for cool, then
                    // applies the same 200 gap rule. For example cool 18.0 lowered gives 17.5,
                    // clamped to 18 and stored as 1800; with heat at 1700 the gap is 100, so heat
                    // is pushed down to 1600.
                    holder.downButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value - 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    // The floor holds the stored heat at 700 or more; lowering
                                    // heat can only raise cool, e.g. heat 20.0 down to 19.5 with
                                    // cool 2100 leaves 150, so cool becomes 2150.
                                    value = value < 7 ? 7 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - value * 100 < 200) {
                                        deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100 + 200));
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    value = value < 18 ? 18 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100));
                                    if (value * 100 - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100 - 200));
                                    }
                                    break;
                            }
                        }
                    });
                    // Switching mode writes 4, 3 or 0 and shows the setpoint for that mode;
                    // choosing off clears the text so the step buttons stop acting. The setpoints
                    // are left as they were, so switching back shows the earlier value.
                    holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (group.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    holder.heatButton.setChecked(true);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(false);
                                    deviceList.get(position).getSystemMode().setValue(4);
                                    holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                                    break;
                                case R.id.scene_pct503_cool:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(true);
                                    holder.offButton.setChecked(false);
                                    deviceList.get(position).getSystemMode().setValue(3);
                                    holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100.0 + "");
                                    break;
                                case R.id.scene_pct503_off:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(true);
                                    deviceList.get(position).getSystemMode().setValue(0);
                                    holder.setpointValue.setText("");
                                    break;
                            }
                        }
                    });
                    view.setTag(holder);
                }
                break;
                case viewTypeThermostatAlt: {
                    final ThermostatAltHolder holder = new ThermostatAltHolder();
                    // Uses the same layout and view ids as the heat/cool row. It differs in taking
                    // its defaults from the float fields and in keeping a minimum gap of 1.5
                    // degrees, that is 150 hundredths, instead of 200.
                    view = LayoutInflater.from(context).inflate(R.layout.z_scene_pct503_item, null);

                    holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                    holder.modeGroup = (RadioGroup) view.findViewById(R.id.scene_pct503_radiogroup);
                    holder.heatButton = (RadioButton) view.findViewById(R.id.scene_pct503_heat);
                    holder.coolButton = (RadioButton) view.findViewById(R.id.scene_pct503_cool);
                    holder.offButton = (RadioButton) view.findViewById(R.id.scene_pct503_off);
                    holder.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_layout);
                    holder.deleteButton = (LinearLayout) view.findViewById(R.id.device_delete);
                    holder.upButton = (ImageView) view.findViewById(R.id.scene_pct503_up);
                    holder.downButton = (ImageView) view.findViewById(R.id.scene_pct503_down);
                    holder.setpointValue = (TextView) view.findViewById(R.id.scene_pct503_setto_value);
                    holder.normalModeLayout = (RelativeLayout) view.findViewById(R.id.scene_pct503_normal_mode);
                    holder.disconnectModeLayout = (RelativeLayout) view.findViewById(R.id.scene_pct503_disconnect_mode);
                    holder.deviceName.setTextColor(Color.WHITE);
                    if (deviceList.get(position).getSystemMode() == null) {
                        deviceList.get(position).setSystemMode(null);
                    }
                    if (deviceList.get(position).getHeatSetpoint() == null) {
                        deviceList.get(position).setHeatSetpoint(null);
                    }
                    if (deviceList.get(position).getCoolSetpoint() == null) {
                        deviceList.get(position).setCoolSetpoint(null);
                    }
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    if (deviceList.get(position).getSystemMode().getValue() == 4) {
                        holder.heatButton.setChecked(true);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(false);
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            // The cast binds to the float only: (int) 24f is 24, times 100 gives
                            // 2400, and the cool default likewise gives 2600.
                            deviceList.get(position).getHeatSetpoint().setValue((int) defaultHeatSetpointF * 100);
                            deviceList.get(position).getCoolSetpoint().setValue((int) defaultCoolSetpointF * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 3) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(true);
                        holder.offButton.setChecked(false);
                        if (deviceList.get(position).getCoolSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue((int) defaultHeatSetpointF * 100);
                            deviceList.get(position).getCoolSetpoint().setValue((int) defaultCoolSetpointF * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100.0 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 0) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(true);
                        holder.setpointValue.setText("");

                        // As on the heat/cool row, off mode repairs both setpoints when either is
                        // under 100, so switching to a mode later shows sensible numbers.
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100 || deviceList.get(position).getCoolSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue((int) defaultHeatSetpointF * 100);
                            deviceList.get(position).getCoolSetpoint().setValue((int) defaultCoolSetpointF * 100);
                        }
                    }
                    // The gap check here is done in degrees rather than hundredths. For example
                    // heat 25.0 raised to 25.5 with cool 2600: 26.0 minus 25.5 is 0.5, under 1.5,
                    // so cool becomes 2550 plus 150, which is 2700.
                    holder.upButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value + 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value > 30 ? 30 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    if (deviceList.get(position).getCoolSetpoint().getValue() / 100.0 - value < 1.5) {
                                        deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100) + 150);
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    value = value > 32 ? 32 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100));
                                    // Raising cool pushes heat down to 150 below when the two are
                                    // closer than 1.5 degrees; cool 26.5 with heat 2550 gives 1.0,
                                    // so heat becomes 2500.
                                    if (value - deviceList.get(position).getHeatSetpoint().getValue() / 100.0 < 1.5) {
                                        deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100) - 150);
                                    }
                                    break;
                            }
                        }
                    });

                    // Same floors of 7 and 18 as the heat/cool row. A gap of exactly 1.5 is kept:
                    // heat 20.0 lowered to 19.5 with cool 2100 gives 21.0 minus 19.5, which is
                    // 1.5, not under 1.5, so cool stays.
                    holder.downButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value - 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value < 7 ? 7 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    if (deviceList.get(position).getCoolSetpoint().getValue() / 100.0 - value < 1.5) {
                                        deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100) + 150);
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    value = value < 18 ? 18 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100));
                                    // Cool 18.0 lowered gives 17.5, clamped to 18 and stored as
                                    // 1800; with heat 1700 the gap is 1.0, so heat is set to 1800
                                    // minus 150, which is 1650.
                                    if (value - deviceList.get(position).getHeatSetpoint().getValue() / 100.0 < 1.5) {
                                        deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100) - 150);
                                    }
                                    break;
                            }
                        }
                    });
                    // Same mode handling as the heat/cool row: 4, 3 or 0 into the bean and the
                    // matching setpoint in the text, with the setpoints themselves left unchanged.
                    holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (group.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    holder.heatButton.setChecked(true);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(false);
                                    deviceList.get(position).getSystemMode().setValue(4);
                                    holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                                    break;
                                case R.id.scene_pct503_cool:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(true);
                                    holder.offButton.setChecked(false);
                                    deviceList.get(position).getSystemMode().setValue(3);
                                    holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100.0 + "");
                                    break;
                                case R.id.scene_pct503_off:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(true);
                                    deviceList.get(position).getSystemMode().setValue(0);
                                    holder.setpointValue.setText("");
                                    break;
                            }
                        }
                    });
                    view.setTag(holder);
                }
                break;
                case viewTypeThermostatSingle: {
                    final ThermostatSingleHolder holder = new ThermostatSingleHolder();
                    // Heat-only row on its own layout, reusing the view ids of the heat/cool
                    // layout but with no cool button and no cool setpoint, so no gap rule applies
                    // and only the heat setpoint and system mode are read.
                    view = LayoutInflater.from(context).inflate(R.layout.z_scene_pct502_item, null);

                    holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                    holder.modeGroup = (RadioGroup) view.findViewById(R.id.scene_pct503_radiogroup);
                    holder.heatButton = (RadioButton) view.findViewById(R.id.scene_pct503_heat);
                    holder.offButton = (RadioButton) view.findViewById(R.id.scene_pct503_off);
                    holder.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_layout);
                    holder.deleteButton = (LinearLayout) view.findViewById(R.id.device_delete);
                    holder.upButton = (ImageView) view.findViewById(R.id.scene_pct503_up);
                    holder.downButton = (ImageView) view.findViewById(R.id.scene_pct503_down);
                    holder.setpointValue = (TextView) view.findViewById(R.id.scene_pct503_setto_value);
                    holder.normalModeLayout = (RelativeLayout) view.findViewById(R.id.scene_pct503_normal_mode);
                    holder.disconnectModeLayout = (RelativeLayout) view.findViewById(R.id.scene_pct503_disconnect_mode);
                    holder.deviceName.setTextColor(Color.WHITE);
                    if (deviceList.get(position).getSystemMode() == null) {
                        deviceList.get(position).setSystemMode(null);
                    }
                    if (deviceList.get(position).getHeatSetpoint() == null) {
                        deviceList.get(position).setHeatSetpoint(null);
                    }
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    // Only modes 4 and 0 are handled; a stored 3 or any other value matches
                    // neither branch, leaving the buttons and text as inflated.
                    if (deviceList.get(position).getSystemMode().getValue() == 4) {
                        holder.heatButton.setChecked(true);
                        holder.offButton.setChecked(false);
                        // A heat setpoint under 100 is replaced by the float default, 2400 after
                        // the cast; the cool setpoint is not touched on this row.
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue((int) defaultHeatSetpointF * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 0) {
                        holder.heatButton.setChecked(false);
                        holder.offButton.setChecked(true);
                        holder.setpointValue.setText("");
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue((int) defaultHeatSetpointF * 100);
                        }
                    }
                    // Only a heat case exists. With off checked the text is empty and the click
                    // returns before parsing; with heat checked the value rises by half a degree
                    // up to 30, e.g. 29.5 becomes 30.0 and is stored as 3000.
                    holder.upButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value + 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value > 30 ? 30 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    break;
                            }
                        }
                    });
                    // Lowers heat by half a degree with a floor of 7, e.g. 7.0 lowered gives 6.5,
                    // clamped back to 7 and stored as 700.
                    holder.downButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value - 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value < 7 ? 7 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    break;
                            }
                        }
                    });
                    // Writes 4 or 0 and shows the heat setpoint or an empty field; with no cool
                    // button the switch has only these two cases.
                    holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (group.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    holder.heatButton.setChecked(true);
                                    holder.offButton.setChecked(false);
                                    deviceList.get(position).getSystemMode().setValue(4);
                                    holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                                    break;
                                case R.id.scene_pct503_off:
                                    holder.heatButton.setChecked(false);
                                    holder.offButton.setChecked(true);
                                    deviceList.get(position).getSystemMode().setValue(0);
                                    holder.setpointValue.setText("");
                                    break;
                            }
                        }
                    });
                    view.setTag(holder);
                }
                break;
                case viewTypeThermostatIcon: {
                    final ThermostatIconHolder holder = new ThermostatIconHolder();
                    // This row shares the heat/cool layout but sets an air-conditioner icon and
                    // works in whole degrees rather than half degrees.
                    view = LayoutInflater.from(context).inflate(R.layout.z_scene_pct503_item, null);
                    holder.deviceName = (TextView) view.findViewById(R.id.device_name);
                    // The icon is set straight on the view and not kept in the holder; because
                    // recycled views return only for this same view type, the icon stays correct
                    // on rebind.
                    view.findViewById(R.id.device_icon).setBackgroundResource(R.drawable.myhome_scenes_main_aircondition_icon);
                    holder.modeGroup = (RadioGroup) view.findViewById(R.id.scene_pct503_radiogroup);
                    holder.heatButton = (RadioButton) view.findViewById(R.id.scene_pct503_heat);
                    holder.coolButton = (RadioButton) view.findViewById(R.id.scene_pct503_cool);
                    holder.offButton = (RadioButton) view.findViewById(R.id.scene_pct503_off);
                    holder.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_layout);
                    holder.deleteButton = (LinearLayout) view.findViewById(R.id.device_delete);
                    holder.upButton = (ImageView) view.findViewById(R.id.scene_pct503_up);
                    holder.downButton = (ImageView) view.findViewById(R.id.scene_pct503_down);
                    holder.setpointValue = (TextView) view.findViewById(R.id.scene_pct503_setto_value);
                    holder.normalModeLayout = (RelativeLayout) view.findViewById(R.id.scene_pct503_normal_mode);
                    holder.disconnectModeLayout = (RelativeLayout) view.findViewById(R.id.scene_pct503_disconnect_mode);
                    holder.deviceName.setTextColor(Color.WHITE);
                    if (deviceList.get(position).getSystemMode() == null) {
                        deviceList.get(position).setSystemMode(null);
                    }
                    if (deviceList.get(position).getHeatSetpoint() == null) {
                        deviceList.get(position).setHeatSetpoint(null);
                    }
                    if (deviceList.get(position).getCoolSetpoint() == null) {
                        deviceList.get(position).setCoolSetpoint(null);
                    }
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    if (deviceList.get(position).getSystemMode().getValue() == 4) {
                        holder.heatButton.setChecked(true);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(false);
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                        // Integer division, unlike the other thermostat rows: 2450 divided by 100
                        // shows 24, dropping the half degree, and this whole-number text is what
                        // Integer.valueOf in the step buttons parses.
                        holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 3) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(true);
                        holder.offButton.setChecked(false);
                        if (deviceList.get(position).getCoolSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 0) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(true);
                        holder.setpointValue.setText("");
                        // The same repair as the other rows when off: either setpoint under 100
                        // resets both to 2400 and 2600.
                        if (deviceList.get(position).getCoolSetpoint().getValue() < 100 || deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                    }

                    // Whole-degree steps: the text is parsed as an int and raised by 1, capped at
                    // 30 for heat and 32 for cool, and the 200 gap is checked on the stored values
                    // after the write. For example heat 25 raised to 26 with cool 2700: 2700 minus
                    // 2600 is 100, so cool becomes 2800.
                    holder.upButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            int value = Integer.valueOf(holder.setpointValue.getText().toString());
                            value = value + 1;

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value > 30 ? 30 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue(value * 100);
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getCoolSetpoint().setValue(value * 100 + 200);
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    // Cool at 31 raised to 32 is stored as 3200; with heat at 3050
                                    // the gap is 150, so heat becomes 3000.
                                    value = value > 32 ? 32 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue(value * 100);
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getHeatSetpoint().setValue(value * 100 - 200);
                                    }
                                    break;
                            }
                        }
                    });
                    // Lowers by one degree with floors of 7 for heat and 18 for cool. For example
                    // heat 8 lowered to 7 is stored as 700; with cool at 800 the gap is 100, so
                    // cool becomes 900.
                    holder.downButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            int value = Integer.valueOf(holder.setpointValue.getText().toString());
                            value = value - 1;

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value < 7 ? 7 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue(value * 100);
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getCoolSetpoint().setValue(value * 100 + 200);
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    // Cool at 18 lowered gives 17, clamped to 18 and stored as
                                    // 1800; a heat of 1700 leaves only 100, so heat drops to 1600.
                                    value = value < 18 ? 18 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue(value * 100);
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getHeatSetpoint().setValue(value * 100 - 200);
                                    }
                                    break;
                            }
                        }
                    });
                    // Here the text is set before the mode is written; the order has no effect on
                    // the bean because the text comes from the setpoint, not from the mode.
                    holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (group.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    holder.heatButton.setChecked(true);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(false);
                                    holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100 + "");
                                    deviceList.get(position).getSystemMode().setValue(4);
                                    break;
                                case R.id.scene_pct503_cool:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(true);
                                    holder.offButton.setChecked(false);
                                    holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100 + "");
                                    deviceList.get(position).getSystemMode().setValue(3);
                                    break;
                                case R.id.scene_pct503_off:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(true);
                                    holder.setpointValue.setText("");
                                    deviceList.get(position).getSystemMode().setValue(0);
                                    break;
                            }
                        }
                    });
                    view.setTag(holder);
                }
                break;

            }
            // A new row removes its entry as a recycled row does: the arm/disarm entry at once,
            // a device only when it is disconnected.
            final boolean security = viewType == viewTypeSecurity;
            // Looked up by id on the row rather than through a holder so one handler serves all
            // fourteen view types; each of their layouts has a device_delete view, which is also
            // what the holders store as deleteButton.
            view.findViewById(R.id.device_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // queryDeviceIsDisconnect receives the bean's ieee and ep; a device entry is
                    // removed only when it returns true, and otherwise a toast is shown and the
                    // list is untouched.
                    if (security || activity.queryDeviceIsDisconnect(deviceList.get(position).getIeee(), deviceList.get(position).getEp())) {
                        // ArrayList.remove(int) shifts every later bean down one index; removing
                        // position 1 of 4 moves the bean that was at 3 to 2, so the list is handed
                        // to the activity and updated straight after.
                        deviceList.remove(position);
                        activity.setSSDIBeanList(deviceList);
                        activity.setmIsChangedFlag(true);
                        activity.updateSceneDeviceList();
                    } else {
                        ToastUtil2.showToast(context, R.string.scenes_diconnect_delete_fail);
                    }
                }
            });
        } else {
            // Recycled rows are refilled for the new position. The set-up done on inflate for
            // missing attributes and bar limits is not repeated here, so the bar ranges set then
            // stay on the view.
            switch (viewType) {
                case viewTypeDimmer: {
                    DimmerHolder holder = (DimmerHolder) view.getTag();
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    // Only values, visibility and alpha are refreshed; the row's layout and icon
                    // come from the inflate that created the view.
                    holder.brightnessBar.setValue(deviceList.get(position).getLevelStatus().getValue());
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                    } else {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                    }
                    // Replaced on every bind so the handler toggles the bean at this position
                    // rather than the one the view showed before it was recycled.
                    holder.switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                                deviceList.get(position).getSwitchStatus().setValue(1);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                            } else {
                                deviceList.get(position).getSwitchStatus().setValue(0);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                            }
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    // Like the switch handler, rebound so the picked level lands in the bean now
                    // shown in this row.
                    holder.brightnessBar.setOnSeekBarValueChangeListener(new SelectCallback() {
                        @Override
                        public void onSelected(int value) {
                            deviceList.get(position).getLevelStatus().setValue(value);
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    // Recycled device rows get their own delete handler, replacing the one set at
                    // inflate and checking the connection state in the same way before removing.
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity.queryDeviceIsDisconnect(deviceList.get(position).getIeee(), deviceList.get(position).getEp())) {
                                deviceList.remove(position);
                                activity.setSSDIBeanList(deviceList);
                                activity.setmIsChangedFlag(true);
                                activity.updateSceneDeviceList();
                            } else {
                                ToastUtil2.showToast(context, R.string.scenes_diconnect_delete_fail);
                            }
                        }
                    });
                }
                break;
                case viewTypeDimmerColorTemp: {
                    ColorTempDimmerHolder holder = (ColorTempDimmerHolder) view.getTag();
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());

                    holder.brightnessBar.setValue(deviceList.get(position).getLevelStatus().getValue());

                    // The same conversion and clamp as on inflate, so a row shows the same bar
                    // position whichever path bound it.
                    if (deviceList.get(position).getLightXAttribute() != null && deviceList.get(position).getLightYAttribute() != null) {
                        ColorConverter colorConverter = new ColorConverter();
                        int value1 = colorConverter.colorTemperature(deviceList.get(position).getLevelStatus().getValue(), deviceList.get(position).getLightXAttribute().getValue(), deviceList.get(position).getLightYAttribute().getValue());

                        if (value1 < 40) {
                            holder.colorTempBar.setValue(41);
                        } else if (value1 >= 250) {
                            holder.colorTempBar.setValue(249);
                        } else {
                            holder.colorTempBar.setValue(value1);
                        }
                    } else {
                        // Unlike inflate, a missing coordinate here only resets the bar to 41; the
                        // bean's remaining x or y, if any, is left as it is.
                        holder.colorTempBar.setValue(41);
                    }
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                    } else {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                    }
                    holder.switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                                deviceList.get(position).getSwitchStatus().setValue(1);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                            } else {
                                deviceList.get(position).getSwitchStatus().setValue(0);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                            }
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    // Rebinds brightness for the new position with the same three activity calls
                    // as on inflate.
                    holder.brightnessBar.setOnSeekBarValueChangeListener(new SelectCallback() {
                        @Override
                        public void onSelected(int value) {
                            // Each picked brightness value is written to the log at error level
                            // before it is stored.
                            Log.e("我执行了brightness",value+"");
                            deviceList.get(position).getLevelStatus().setValue(value);
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    // Writes x and y from the bar through ColorConverter, adding the attributes
                    // if the scene sets no colour yet.
                    holder.colorTempBar.setOnSeekBarValueChangeListener(new SelectCallback() {
                        @Override
                        public void onSelected(int tempValue) {
                            // Needed before the getters below because a bean whose coordinates
                            // were cleared on inflate would otherwise return null for them.
                            addColourPoint(deviceList.get(position));
                            ColorConverter colorConverter = new ColorConverter();
                            deviceList.get(position).getLightXAttribute().setValue(colorConverter.temperatureToX(tempValue));
                            deviceList.get(position).getLightYAttribute().setValue(colorConverter.temperatureToY(tempValue));
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity.queryDeviceIsDisconnect(deviceList.get(position).getIeee(), deviceList.get(position).getEp())) {
                                deviceList.remove(position);
                                activity.setSSDIBeanList(deviceList);
                                activity.setmIsChangedFlag(true);
                                activity.updateSceneDeviceList();
                            } else {
                                ToastUtil2.showToast(context, R.string.scenes_diconnect_delete_fail);
                            }
                        }
                    });
                }
                break;
                case viewTypeDimmerRgb: {
                    RgbDimmerHolder holder = (RgbDimmerHolder) view.getTag();
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    holder.brightnessBar.setValue(deviceList.get(position).getLevelStatus().getValue());
                    // Same rule as on inflate: the fixed x/y pair shows 0, other pairs go through
                    // toHueAngle with the level.
                    if (deviceList.get(position).getLightXAttribute() != null && deviceList.get(position).getLightYAttribute() != null) {
                        if (deviceList.get(position).getLightXAttribute().getValue() == 0xa3db && deviceList.get(position).getLightYAttribute().getValue() == 0x5478) {
                            holder.rgbBar.setValue(0);
                        } else {
                            holder.rgbBar.setValue(new ColorConverter().toHueAngle(deviceList.get(position).getLevelStatus().getValue(), deviceList.get(position).getLightXAttribute().getValue() / 65536d, deviceList.get(position).getLightYAttribute().getValue() / 65536d));
                        }
                    } else {
                        // A missing coordinate only resets the hue bar to 0 here; the beans are
                        // not cleared on this path.
                        holder.rgbBar.setValue(0);
                    }
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                    } else {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                    }
                    holder.switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                                deviceList.get(position).getSwitchStatus().setValue(1);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                            } else {
                                deviceList.get(position).getSwitchStatus().setValue(0);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                            }
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    // As on inflate, a brightness pick on the RGB row skips updateSceneDeviceList
                    // and only hands over the list and sets the changed flag.
                    holder.brightnessBar.setOnSeekBarValueChangeListener(new SelectCallback() {
                        @Override
                        public void onSelected(int value) {
                            deviceList.get(position).getLevelStatus().setValue(value);
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                        }
                    });
                    // Rebound so a colour pick writes x and y into the bean at the current
                    // position; both callbacks still ensure the coordinates exist first.
                    holder.rgbBar.setOnSeekBarColorChangeListener(new OnSeekBarColorChangeListener() {
                        @Override
                        public void onColorChanged(int value) {
                            addColourPoint(deviceList.get(position));
                            ColorConverter colorConverter = new ColorConverter();
                            int x = colorConverter.rgbToX(value);
                            int y = colorConverter.rgbToY(value);
                            deviceList.get(position).getLightXAttribute().setValue(x);
                            deviceList.get(position).getLightYAttribute().setValue(y);
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                        }

                        @Override
                        public void onColorChangeFinished(int value) {
                            addColourPoint(deviceList.get(position));
                            ColorConverter colorConverter = new ColorConverter();
                            int x = colorConverter.rgbToX(value);
                            int y = colorConverter.rgbToY(value);
                            deviceList.get(position).getLightXAttribute().setValue(x);
                            deviceList.get(position).getLightYAttribute().setValue(y);
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                        }
                    });
                    // Delete on a recycled RGB row uses the same disconnect check as the other
                    // device rows.
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity.queryDeviceIsDisconnect(deviceList.get(position).getIeee(), deviceList.get(position).getEp())) {
                                deviceList.remove(position);
                                activity.setSSDIBeanList(deviceList);
                                activity.setmIsChangedFlag(true);
                                activity.updateSceneDeviceList();
                            } else {
                                ToastUtil2.showToast(context, R.string.scenes_diconnect_delete_fail);
                            }
                        }
                    });
                }
                break;
                case viewTypePlugA:
                case viewTypePlugB: {
                    // The icon set at inflate is kept, since a PlugA view is handed back only for
                    // PlugA rows and a PlugB view only for PlugB rows.
                    PlugHolder holder = (PlugHolder) view.getTag();
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    // The switch attribute is read directly here; on the recycle path it is not
                    // created if missing.
                    if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                    } else {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                    }
                    holder.switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                                deviceList.get(position).getSwitchStatus().setValue(1);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                            } else {
                                deviceList.get(position).getSwitchStatus().setValue(0);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                            }
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity.queryDeviceIsDisconnect(deviceList.get(position).getIeee(), deviceList.get(position).getEp())) {
                                deviceList.remove(position);
                                activity.setSSDIBeanList(deviceList);
                                activity.setmIsChangedFlag(true);
                                activity.updateSceneDeviceList();
                            } else {
                                ToastUtil2.showToast(context, R.string.scenes_diconnect_delete_fail);
                            }
                        }
                    });
                }
                break;
                case viewTypePlugC:
                case viewTypePlugD: {
                    // The plug icon set at inflate stays, for the same reason: views of these two
                    // types are only reused for their own type.
                    PlugHolder holder = (PlugHolder) view.getTag();
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                    } else {
                        holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                    }
                    holder.switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (deviceList.get(position).getSwitchStatus().getValue() == 0) {
                                deviceList.get(position).getSwitchStatus().setValue(1);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_on_icon);
                            } else {
                                deviceList.get(position).getSwitchStatus().setValue(0);
                                holder.switchButton.setBackgroundResource(R.drawable.myhome_scenes_main_off_icon);
                            }
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity.queryDeviceIsDisconnect(deviceList.get(position).getIeee(), deviceList.get(position).getEp())) {
                                deviceList.remove(position);
                                activity.setSSDIBeanList(deviceList);
                                activity.setmIsChangedFlag(true);
                                activity.updateSceneDeviceList();
                            } else {
                                ToastUtil2.showToast(context, R.string.scenes_diconnect_delete_fail);
                            }
                        }
                    });
                }
                break;
                case viewTypeCurtainA:
                case viewTypeCurtainB: {
                    CurtainHolder holder = (CurtainHolder) view.getTag();
                    // Clearing the listener first stops the setChecked calls below from firing the
                    // handler attached for the previous position, which would otherwise write that
                    // state into the wrong bean.
                    holder.modeGroup.setOnCheckedChangeListener(null);
                    // The text colour is set again on rebind although the inflate path already set
                    // it; the result is the same white.
                    holder.deviceName.setTextColor(Color.WHITE);
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    // On rebind editMode also disables the open and close buttons and re-enables
                    // them when it is off; the inflate path only dims.
                    if (editMode) {
                        holder.openButton.setEnabled(false);
                        holder.closeButton.setEnabled(false);
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.openButton.setEnabled(true);
                        holder.closeButton.setEnabled(true);
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    // As on inflate, the octal 00 is zero: 0 checks close and any other value
                    // checks open.
                    if (deviceList.get(position).getSwitchStatus().getValue() == 00) {
                        holder.openButton.setChecked(false);
                        holder.closeButton.setChecked(true);
                    } else {
                        holder.openButton.setChecked(true);
                        holder.closeButton.setChecked(false);
                    }
                    // Attached after the checked state is restored, so only user choices reach the
                    // bean at the current position.
                    holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            switch (radioGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_curtains_open:
                                    holder.openButton.setChecked(true);
                                    holder.closeButton.setChecked(false);
                                    deviceList.get(position).getSwitchStatus().setValue(0x01);
                                    break;
                                case R.id.scene_curtains_close:
                                    holder.openButton.setChecked(false);
                                    holder.closeButton.setChecked(true);
                                    deviceList.get(position).getSwitchStatus().setValue(0x00);
                                    break;
                            }
                        }
                    });
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity.queryDeviceIsDisconnect(deviceList.get(position).getIeee(), deviceList.get(position).getEp())) {
                                deviceList.remove(position);
                                activity.setSSDIBeanList(deviceList);
                                activity.setmIsChangedFlag(true);
                                activity.updateSceneDeviceList();
                            } else {
                                ToastUtil2.showToast(context, R.string.scenes_diconnect_delete_fail);
                            }
                        }
                    });
                }
                break;
                case viewTypeSecurity: {
                    SecurityHolder holder = (SecurityHolder) view.getTag();
                    // Cleared for the same reason as on the curtain row: restoring the checked
                    // state for a new position must not run the old position's handler.
                    holder.armGroup.setOnCheckedChangeListener(null);

                    // On rebind editMode disables both arm and disarm buttons as well as dimming
                    // the row.
                    if (editMode) {
                        holder.disarmButton.setEnabled(false);
                        holder.armButton.setEnabled(false);
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.disarmButton.setEnabled(true);
                        holder.armButton.setEnabled(true);
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }

                    if (deviceList.get(position).getSecurityMode().getValue() == 0x00) {
                        holder.disarmButton.setChecked(true);
                        holder.armButton.setChecked(false);
                    } else {
                        holder.disarmButton.setChecked(false);
                        holder.armButton.setChecked(true);
                    }
                    holder.armGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            switch (radioGroup.getCheckedRadioButtonId()) {
                                case R.id.device_arm:
                                    holder.disarmButton.setChecked(false);
                                    holder.armButton.setChecked(true);
                                    deviceList.get(position).getSecurityMode().setValue(0x01);
                                    break;
                                case R.id.device_disarm:
                                    holder.disarmButton.setChecked(true);
                                    holder.armButton.setChecked(false);
                                    deviceList.get(position).getSecurityMode().setValue(0x00);
                                    break;
                            }

                        }
                    });
                    // The arm/disarm entry is removed without the connection check the device rows
                    // use, matching the handler set when the row was inflated.
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deviceList.remove(position);
                            activity.setSSDIBeanList(deviceList);
                            activity.setmIsChangedFlag(true);
                            activity.updateSceneDeviceList();
                        }
                    });
                }
                break;
                case viewTypeThermostat: {
                    ThermostatHolder holder = (ThermostatHolder) view.getTag();
                    // Cleared before the mode buttons are set below so restoring them does not run
                    // the previous position's handler and write a mode into the wrong bean.
                    holder.modeGroup.setOnCheckedChangeListener(null);
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    // On rebind editMode disables the three mode buttons; the up and down buttons
                    // stay enabled, so the setpoint can still be stepped while editing.
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.heatButton.setEnabled(false);
                        holder.coolButton.setEnabled(false);
                        holder.offButton.setEnabled(false);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.heatButton.setEnabled(true);
                        holder.coolButton.setEnabled(true);
                        holder.offButton.setEnabled(true);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    // The same mode, default and display rules as on inflate, including the reset
                    // to 2400 and 2600 for setpoints under 100.
                    if (deviceList.get(position).getSystemMode().getValue() == 4) {
                        holder.heatButton.setChecked(true);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(false);
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 3) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(true);
                        holder.offButton.setChecked(false);
                        if (deviceList.get(position).getCoolSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100.0 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 0) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(true);
                        holder.setpointValue.setText("");
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100 || deviceList.get(position).getCoolSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                    }
                    // Same half-degree step with caps of 30 and 32 and the 200 gap, now writing
                    // into the bean at the current position.
                    holder.upButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value + 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value > 30 ? 30 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - value * 100 < 200) {
                                        deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100 + 200));
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    value = value > 32 ? 32 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100));
                                    if (value * 100 - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100 - 200));
                                    }
                                    break;
                            }
                        }
                    });

                    // Same half-degree step down with floors of 7 and 18 and the 200 gap as on
                    // inflate.
                    holder.downButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value - 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value < 7 ? 7 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - value * 100 < 200) {
                                        deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100 + 200));
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    value = value < 18 ? 18 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100));
                                    if (value * 100 - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100 - 200));
                                    }
                                    break;
                            }
                        }
                    });
                    // Re-attached after the checked state is restored, so only user choices write
                    // a mode into the bean.
                    holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (group.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    holder.heatButton.setChecked(true);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(false);
                                    deviceList.get(position).getSystemMode().setValue(4);
                                    holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                                    break;
                                case R.id.scene_pct503_cool:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(true);
                                    holder.offButton.setChecked(false);
                                    deviceList.get(position).getSystemMode().setValue(3);
                                    holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100.0 + "");
                                    break;
                                case R.id.scene_pct503_off:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(true);
                                    deviceList.get(position).getSystemMode().setValue(0);
                                    holder.setpointValue.setText("");
                                    break;
                            }
                        }
                    });
                    // The disconnect check on delete is the same as on every device row.
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity.queryDeviceIsDisconnect(deviceList.get(position).getIeee(), deviceList.get(position).getEp())) {
                                deviceList.remove(position);
                                activity.setSSDIBeanList(deviceList);
                                activity.setmIsChangedFlag(true);
                                activity.updateSceneDeviceList();
                            } else {
                                ToastUtil2.showToast(context, R.string.scenes_diconnect_delete_fail);
                            }
                        }
                    });
                }
                break;
                case viewTypeThermostatAlt: {
                    ThermostatAltHolder holder = (ThermostatAltHolder) view.getTag();
                    // Cleared before restoring the checked state, as on the other thermostat
                    // rebinds.
                    holder.modeGroup.setOnCheckedChangeListener(null);
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    // As on the heat/cool rebind, editMode disables only the mode buttons; the
                    // step buttons stay active.
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.heatButton.setEnabled(false);
                        holder.coolButton.setEnabled(false);
                        holder.offButton.setEnabled(false);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.heatButton.setEnabled(true);
                        holder.coolButton.setEnabled(true);
                        holder.offButton.setEnabled(true);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    // The defaults come from the float fields here too, so a reset writes 2400 and
                    // 2600 exactly as on inflate.
                    if (deviceList.get(position).getSystemMode().getValue() == 4) {
                        holder.heatButton.setChecked(true);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(false);
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue((int) defaultHeatSetpointF * 100);
                            deviceList.get(position).getCoolSetpoint().setValue((int) defaultCoolSetpointF * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 3) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(true);
                        holder.offButton.setChecked(false);
                        if (deviceList.get(position).getCoolSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue((int) defaultHeatSetpointF * 100);
                            deviceList.get(position).getCoolSetpoint().setValue((int) defaultCoolSetpointF * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100.0 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 0) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(true);
                        holder.setpointValue.setText("");
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100 || deviceList.get(position).getCoolSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue((int) defaultHeatSetpointF * 100);
                            deviceList.get(position).getCoolSetpoint().setValue((int) defaultCoolSetpointF * 100);
                        }
                    }
                    // Same half-degree raise with the 1.5 degree gap measured in degrees, now for
                    // the current position.
                    holder.upButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value + 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value > 30 ? 30 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    if (deviceList.get(position).getCoolSetpoint().getValue() / 100.0 - value < 1.5) {
                                        deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100) + 150);
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    value = value > 32 ? 32 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100));
                                    if (value - deviceList.get(position).getHeatSetpoint().getValue() / 100.0 < 1.5) {
                                        deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100) - 150);
                                    }
                                    break;
                            }
                        }
                    });

                    // Same half-degree lower with floors of 7 and 18 and the 1.5 degree gap as on
                    // inflate.
                    holder.downButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value - 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value < 7 ? 7 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    if (deviceList.get(position).getCoolSetpoint().getValue() / 100.0 - value < 1.5) {
                                        deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100) + 150);
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    value = value < 18 ? 18 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue((int) (value * 100));
                                    if (value - deviceList.get(position).getHeatSetpoint().getValue() / 100.0 < 1.5) {
                                        deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100) - 150);
                                    }
                                    break;
                            }
                        }
                    });
                    // Restores the mode handler after the checked state is set, writing 4, 3 or 0
                    // and showing the matching setpoint.
                    holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (group.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    holder.heatButton.setChecked(true);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(false);
                                    deviceList.get(position).getSystemMode().setValue(4);
                                    holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                                    break;
                                case R.id.scene_pct503_cool:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(true);
                                    holder.offButton.setChecked(false);
                                    deviceList.get(position).getSystemMode().setValue(3);
                                    holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100.0 + "");
                                    break;
                                case R.id.scene_pct503_off:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(true);
                                    deviceList.get(position).getSystemMode().setValue(0);
                                    holder.setpointValue.setText("");
                                    break;
                            }
                        }
                    });
                    // Delete checks the connection state through the activity before removing, as
                    // on the other device rows.
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity.queryDeviceIsDisconnect(deviceList.get(position).getIeee(), deviceList.get(position).getEp())) {
                                deviceList.remove(position);
                                activity.setSSDIBeanList(deviceList);
                                activity.setmIsChangedFlag(true);
                                activity.updateSceneDeviceList();
                            } else {
                                ToastUtil2.showToast(context, R.string.scenes_diconnect_delete_fail);
                            }
                        }
                    });
                }
                break;
                case viewTypeThermostatSingle: {
                    ThermostatSingleHolder holder = (ThermostatSingleHolder) view.getTag();
                    // Cleared before the heat and off buttons are restored below, so the previous
                    // position's handler does not run.
                    holder.modeGroup.setOnCheckedChangeListener(null);
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }
                    // This rebind dims the row and shows delete in editMode but leaves the heat
                    // and off buttons enabled, unlike the other thermostat rebinds.
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    // Only modes 4 and 0 are shown, and only the heat setpoint is repaired when
                    // under 100.
                    if (deviceList.get(position).getSystemMode().getValue() == 4) {
                        holder.heatButton.setChecked(true);
                        holder.offButton.setChecked(false);
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue((int) defaultHeatSetpointF * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 0) {
                        holder.heatButton.setChecked(false);
                        holder.offButton.setChecked(true);
                        holder.setpointValue.setText("");
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue((int) defaultHeatSetpointF * 100);
                        }
                    }
                    // Heat-only raise capped at 30; with off checked the empty text makes the
                    // click return early.
                    holder.upButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value + 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value > 30 ? 30 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    // On rebind, raising heat writes only the heat setpoint, as on
                                    // inflate, since this row has no cool control.
                                    break;
                            }
                        }
                    });
                    // Heat-only lower with a floor of 7, e.g. 7.5 lowered to 7.0 is stored as 700.
                    holder.downButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            float value = Float.valueOf(holder.setpointValue.getText().toString());
                            value = (float) (value - 0.5);

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value < 7 ? 7 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue((int) (value * 100));
                                    break;
                            }
                        }
                    });
                    // Writes 4 or 0 and shows the heat setpoint or an empty field, the same two
                    // cases as on inflate.
                    holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (group.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    holder.heatButton.setChecked(true);
                                    holder.offButton.setChecked(false);
                                    deviceList.get(position).getSystemMode().setValue(4);
                                    holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100.0 + "");
                                    break;
                                case R.id.scene_pct503_off:
                                    holder.heatButton.setChecked(false);
                                    holder.offButton.setChecked(true);
                                    deviceList.get(position).getSystemMode().setValue(0);
                                    holder.setpointValue.setText("");
                                    break;
                            }
                        }
                    });
                    // Same disconnect check on delete as the other device rows.
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity.queryDeviceIsDisconnect(deviceList.get(position).getIeee(), deviceList.get(position).getEp())) {
                                deviceList.remove(position);
                                activity.setSSDIBeanList(deviceList);
                                activity.setmIsChangedFlag(true);
                                activity.updateSceneDeviceList();
                            } else {
                                ToastUtil2.showToast(context, R.string.scenes_diconnect_delete_fail);
                            }
                        }
                    });
                }
                break;
                case viewTypeThermostatIcon: {

                    ThermostatIconHolder holder = (ThermostatIconHolder) view.getTag();
                    // Cleared before the mode buttons are restored, as on the other thermostat
                    // rebinds.
                    holder.modeGroup.setOnCheckedChangeListener(null);
                    if (deviceList.get(position).isLinkStatus()) {
                        holder.normalModeLayout.setVisibility(View.VISIBLE);
                        holder.disconnectModeLayout.setVisibility(View.GONE);
                    } else {
                        holder.normalModeLayout.setVisibility(View.GONE);
                        holder.disconnectModeLayout.setVisibility(View.VISIBLE);
                    }

                    // editMode disables the three mode buttons here too, leaving the step buttons
                    // active.
                    if (editMode) {
                        holder.deviceLayout.setAlpha(dimmedAlpha);
                        holder.heatButton.setEnabled(false);
                        holder.coolButton.setEnabled(false);
                        holder.offButton.setEnabled(false);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceLayout.setAlpha(fullAlpha);
                        holder.heatButton.setEnabled(true);
                        holder.coolButton.setEnabled(true);
                        holder.offButton.setEnabled(true);
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    holder.deviceName.setText(deviceList.get(position).getDeviceName());
                    if (deviceList.get(position).getSystemMode().getValue() == 4) {
                        holder.heatButton.setChecked(true);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(false);
                        if (deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                        // The whole-degree display is kept on rebind: 2600 shows 26 and 2450 shows
                        // 24, matching the integer parse in the step buttons.
                        holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 3) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(true);
                        holder.offButton.setChecked(false);
                        if (deviceList.get(position).getCoolSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                        holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100 + "");
                    } else if (deviceList.get(position).getSystemMode().getValue() == 0) {
                        holder.heatButton.setChecked(false);
                        holder.coolButton.setChecked(false);
                        holder.offButton.setChecked(true);
                        holder.setpointValue.setText("");
                        if (deviceList.get(position).getCoolSetpoint().getValue() < 100 || deviceList.get(position).getHeatSetpoint().getValue() < 100) {
                            deviceList.get(position).getHeatSetpoint().setValue(defaultHeatSetpoint * 100);
                            deviceList.get(position).getCoolSetpoint().setValue(defaultCoolSetpoint * 100);
                        }
                    }

                    // One-degree raise capped at 30 and 32 with the 200 gap on stored values,
                    // written to the bean at the current position.
                    holder.upButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            int value = Integer.valueOf(holder.setpointValue.getText().toString());
                            value = value + 1;

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value > 30 ? 30 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue(value * 100);
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getCoolSetpoint().setValue(value * 100 + 200);
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    value = value > 32 ? 32 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue(value * 100);
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getHeatSetpoint().setValue(value * 100 - 200);
                                    }
                                    break;
                            }
                        }
                    });
                    // One-degree lower with floors of 7 and 18 and the 200 gap, as on inflate.
                    holder.downButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.setpointValue.getText().toString().isEmpty()) {
                                return;
                            }
                            int value = Integer.valueOf(holder.setpointValue.getText().toString());
                            value = value - 1;

                            switch (holder.modeGroup.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    value = value < 7 ? 7 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getHeatSetpoint().setValue(value * 100);
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getCoolSetpoint().setValue(value * 100 + 200);
                                    }
                                    break;
                                case R.id.scene_pct503_cool:
                                    value = value < 18 ? 18 : value;
                                    holder.setpointValue.setText(String.valueOf(value));
                                    deviceList.get(position).getCoolSetpoint().setValue(value * 100);
                                    if (deviceList.get(position).getCoolSetpoint().getValue() - deviceList.get(position).getHeatSetpoint().getValue() < 200) {
                                        deviceList.get(position).getHeatSetpoint().setValue(value * 100 - 200);
                                    }
                                    break;
                            }
                        }
                    });
                    // The text is set before the mode is written, with the same whole-degree
                    // division as the rest of this row.
                    holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (group.getCheckedRadioButtonId()) {
                                case R.id.scene_pct503_heat:
                                    holder.heatButton.setChecked(true);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(false);
                                    holder.setpointValue.setText(deviceList.get(position).getHeatSetpoint().getValue() / 100 + "");
                                    deviceList.get(position).getSystemMode().setValue(4);
                                    break;
                                case R.id.scene_pct503_cool:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(true);
                                    holder.offButton.setChecked(false);
                                    holder.setpointValue.setText(deviceList.get(position).getCoolSetpoint().getValue() / 100 + "");
                                    deviceList.get(position).getSystemMode().setValue(3);
                                    break;
                                case R.id.scene_pct503_off:
                                    holder.heatButton.setChecked(false);
                                    holder.coolButton.setChecked(false);
                                    holder.offButton.setChecked(true);
                                    holder.setpointValue.setText("");
                                    deviceList.get(position).getSystemMode().setValue(0);
                                    break;
                            }
                        }
                    });
                    // Delete checks the connection state through the activity, as on the other
                    // device rows.
                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity.queryDeviceIsDisconnect(deviceList.get(position).getIeee(), deviceList.get(position).getEp())) {
                                deviceList.remove(position);
                                activity.setSSDIBeanList(deviceList);
                                activity.setmIsChangedFlag(true);
                                activity.updateSceneDeviceList();
                            } else {
                                ToastUtil2.showToast(context, R.string.scenes_diconnect_delete_fail);
                            }
                        }
                    });
                }
                break;
            }
        }
        // The same view object is returned whether it was inflated or recycled; the list uses its
        // tag on the next bind of this type.
        return view;
    }

    /** A light whose scene entry sets no colour yet gets both coordinates when a colour is picked. */
    private void addColourPoint(SceneSettingDeviceInfoBean bean) {
        // Both coordinates are replaced when either is missing, so a lone x or y is dropped with
        // the other; when both exist the bean is left alone and the caller then overwrites their
        // values.
        if (bean.getLightXAttribute() == null || bean.getLightYAttribute() == null) {
            bean.setLightXAttribute(new SceneSettingDeviceInfoBean.Attribute());
            bean.setLightYAttribute(new SceneSettingDeviceInfoBean.Attribute());
        }
    }

    /**
     * Shows a single-line confirmation built from text_remove_confirm; both the cancel and the
     * confirm buttons only close the dialog.
     */
    private void showRemoveConfirm(DeviceInfoBean bean) {
        // Closes any earlier dialog first so at most one is on screen before the field is reused.
        dismissDialog();
        dialog = new com.app.owon.widget.MessageDialog(context);
        dialog.showSingleLine(context, context.getString(R.string.text_remove_confirm));
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        dialog.setDefineListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        dialog.show();
    }

    /**
     * conterString becomes the input hint. Confirm closes the dialog only once the trimmed name is
     * non-empty and passes RegexUtil.isValidName; otherwise a toast explains which rule failed and
     * the dialog stays open.
     */
    private void showRenameDialog(DeviceInfoBean bean, String conterString) {
        dismissDialog();
        dialog = new com.app.owon.widget.MessageDialog(context);
        dialog.clearContent();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_no_title_content, null);
        ((TextView) view.findViewById(R.id.password_text)).setText(context.getString(R.string.enter_name));

        final EditText nameInput = (EditText) view.findViewById(R.id.wifi_input_password);
        nameInput.setHint(conterString);
        // InputLengthWatcher is given the limit 24 and the field itself, so the check runs on
        // every edit as the user types.
        nameInput.addTextChangedListener(new InputLengthWatcher(24, nameInput));
        dialog.setCustomContent(view);
        dialog.setDefineListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank and whitespace-only names are rejected before the pattern check, so
                // RegexUtil only sees non-empty text.
                if (nameInput.getText().toString().trim().equals("")) {
                    ToastUtil2.showToast(context, R.string.msg_name_cannot_be_null);
                    return;
                }
                if (!RegexUtil.isValidName(nameInput.getText().toString().trim())) {
                    ToastUtil2.showToast(context, R.string.device_regex_string);
                    return;
                }

                dismissDialog();
            }
        });
        dialog.show();
    }

    /**
     * dialog stays null until one of the show methods runs; the field is not cleared after
     * dismiss, so a later call dismisses the same object again.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * View cache for the RGB light row, filled on inflate and stored as the row's tag; getView
     * reads the package-private fields directly on rebind.
     */
    class RgbDimmerHolder {
        TextView deviceName;
        TextView deviceIcon;
        ImageView switchButton;
        RelativeLayout deviceLayout;
        LinearLayout deleteButton;
        LightControlSeekBar brightnessBar;
        LightControlSeekBar rgbBar;
        RelativeLayout normalModeLayout;
        RelativeLayout disconnectModeLayout;
    }

    /**
     * View cache for the colour temperature light row; colorTempBar keeps its 41 to 250 range from
     * inflate across rebinds.
     */
    class ColorTempDimmerHolder {
        TextView deviceName;
        TextView deviceIcon;
        ImageView switchButton;
        RelativeLayout deviceLayout;
        LinearLayout deleteButton;
        LightControlSeekBar brightnessBar;
        LightControlSeekBar colorTempBar;
        RelativeLayout normalModeLayout;
        RelativeLayout disconnectModeLayout;
    }

    /**
     * View cache for the plain dimmer row, holding the brightness bar alongside the shared switch,
     * delete and link-state views.
     */
    class DimmerHolder {
        TextView deviceName;
        TextView deviceIcon;
        ImageView switchButton;
        RelativeLayout deviceLayout;
        LinearLayout deleteButton;
        LightControlSeekBar brightnessBar;
        RelativeLayout normalModeLayout;
        RelativeLayout disconnectModeLayout;
    }

    /**
     * Shared by all four plug view types, which use one layout; the icon is set on inflate and not
     * kept in bindings that change.
     */
    class PlugHolder {
        TextView deviceName;
        TextView deviceIcon;
        ImageView switchButton;
        RelativeLayout deviceLayout;
        LinearLayout deleteButton;
        RelativeLayout normalModeLayout;
        RelativeLayout disconnectModeLayout;
    }

    /**
     * View cache for both curtain view types; modeGroup holds the open/close pair whose listener
     * is cleared before each rebind.
     */
    class CurtainHolder {
        TextView deviceName;
        TextView deviceIcon;
        RadioGroup modeGroup;
        RadioButton openButton;
        RadioButton closeButton;
        RelativeLayout deviceLayout;
        LinearLayout deleteButton;
        RelativeLayout normalModeLayout;
        RelativeLayout disconnectModeLayout;
    }

    /**
     * View cache for the arm/disarm entry, with no icon and no link-state layouts because that
     * layout has none.
     */
    class SecurityHolder {
        TextView deviceName;
        RelativeLayout deviceLayout;
        LinearLayout deleteButton;
        RadioGroup armGroup;
        RadioButton armButton;
        RadioButton disarmButton;
    }

    /**
     * View cache for the heat/cool thermostat row; setpointValue's text is what the step buttons
     * parse, so it must hold a number whenever heat or cool is checked.
     */
    class ThermostatHolder {
        TextView deviceName;
        RadioGroup modeGroup;
        RadioButton heatButton;
        RadioButton coolButton;
        RadioButton offButton;
        ImageView upButton;
        ImageView downButton;
        TextView setpointValue;
        RelativeLayout deviceLayout;
        LinearLayout deleteButton;
        RelativeLayout normalModeLayout;
        RelativeLayout disconnectModeLayout;
    }

    /**
     * Same fields as ThermostatHolder; a separate class ties each recycled tag to the view type
     * that created it, so the cast on rebind matches.
     */
    class ThermostatAltHolder {
        TextView deviceName;
        RadioGroup modeGroup;
        RadioButton heatButton;
        RadioButton coolButton;
        RadioButton offButton;
        ImageView upButton;
        ImageView downButton;
        TextView setpointValue;
        RelativeLayout deviceLayout;
        LinearLayout deleteButton;
        RelativeLayout normalModeLayout;
        RelativeLayout disconnectModeLayout;
    }

    /**
     * View cache for the heat-only thermostat row, with no cool button, matching its layout.
     */
    class ThermostatSingleHolder {
        TextView deviceName;
        RadioGroup modeGroup;
        RadioButton heatButton;
        RadioButton offButton;
        ImageView upButton;
        ImageView downButton;
        TextView setpointValue;
        RelativeLayout deviceLayout;
        LinearLayout deleteButton;
        RelativeLayout normalModeLayout;
        RelativeLayout disconnectModeLayout;
    }

    /**
     * View cache for the whole-degree thermostat row; the air-conditioner icon is set on the view
     * at inflate and is not held here.
     */
    class ThermostatIconHolder {
        TextView deviceName;
        RadioGroup modeGroup;
        RadioButton heatButton;
        RadioButton coolButton;
        RadioButton offButton;
        ImageView upButton;
        ImageView downButton;
        TextView setpointValue;
        RelativeLayout deviceLayout;
        LinearLayout deleteButton;
        RelativeLayout normalModeLayout;
        RelativeLayout disconnectModeLayout;
    }
}
