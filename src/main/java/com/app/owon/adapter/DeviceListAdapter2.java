/*
 * Binds each DeviceInfoBean from the device-list fragment's list to a recycled row. A device's
 * switch state and power are read from its parameter object, and the parameter's concrete type
 * decides which getter is used. A device whose parameter gives no switch state gets neither an
 * on/off button nor a schedule button. The icon comes from the user's choice stored in
 * DeviceDatabase, or else from a string-array picked by device type; link and switch state then
 * choose item 0 or item 1 of that pair. Each button hands the row's device back to the fragment,
 * which does the work.
 */
package com.app.owon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.danalevideo.DeviceListFragment;
import com.app.owon.dialog.ResourceUtils;
import com.app.owon.widget.MessageDialog;

import java.util.List;

import owon.sdk.db.DeviceDatabase;
import owon.sdk.entity.DeviceInfoBean;
import owon.sdk.entity.z_ICONParameterBean;
import owon.sdk.entity.z_SmartLightBean;
import owon.sdk.entity.z_SmartPlugBean;
import owon.sdk.entity.z_SmartPlugBean_CT;
import owon.sdk.entity.z_ThreePhaseSmartPlugBean;
import owon.sdk.entity.z_TrackPlugBean;

/**
 * Rows of the device list: icon, name, power or link state, and an on/off button for devices
 * that switch. In edit mode each row offers rename, identify, icon, schedule and delete, which
 * call the fragment's public methods.
 */
public class DeviceListAdapter2 extends BaseAdapter {
	/**
	 * Receives every row action, and its activity supplies the context.
	 */
	private DeviceListFragment fragment;
	private Context context;
	/**
	 * Held by reference, so the rows follow whatever the caller's list holds at the next
	 * notifyDataSetChanged.
	 */
	private List<DeviceInfoBean> deviceList;
	/**
	 * When true, rows show the edit buttons and hide the on/off button.
	 */
	private boolean editMode;

	public DeviceListAdapter2(DeviceListFragment fragment, List<DeviceInfoBean> deviceList, boolean editMode) {
		this.fragment = fragment;
		// Read once here, so the fragment must already be attached; a null activity would fail at
		// the first inflate or getString.
		this.context = fragment.getActivity();
		this.deviceList = deviceList;
		this.editMode = editMode;
	}

	/** Sets the list to show. */
	public void setDeviceList(List<DeviceInfoBean> deviceList) {
		// Only swaps the reference; the ListView redraws after the caller calls
		// notifyDataSetChanged, and the same holds for setEditMode.
		this.deviceList = deviceList;
	}

	/** Sets edit mode. */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a device when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row; a recycled row gets its holder back from the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.device_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.device_list_icon);
			holder.name = (TextView) convertView.findViewById(R.id.device_list_name);
			holder.state = (TextView) convertView.findViewById(R.id.device_list_state);
			holder.switchgear = (TextView) convertView.findViewById(R.id.device_list_switch);
			holder.editLayout = convertView.findViewById(R.id.device_list_edit_layout);
			holder.rename = convertView.findViewById(R.id.device_list_rename);
			holder.identify = convertView.findViewById(R.id.device_list_identify);
			holder.iconButton = convertView.findViewById(R.id.device_list_icon_btn);
			holder.schedule = convertView.findViewById(R.id.device_list_schedule);
			holder.delete = convertView.findViewById(R.id.device_list_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read again on every bind, because a recycled row may have shown a different device.
		final DeviceInfoBean device = deviceList.get(position);
		final String switchgear = getSwitchgear(device.getDeviceParameter());
		// A null switchgear, from a device that does not switch, counts as off here; the icon and
		// button checks below test for null on their own.
		final boolean on = "on".equals(switchgear);

		holder.name.setText(device.getName());
		Double power = getPower(device.getDeviceParameter());
		// Offline wins over power, so an unlinked device shows the offline text even when its
		// parameter holds a power value.
		if (!device.isLinkStatus()) {
			holder.state.setText(R.string.device_text_offline);
		} else if (power != null) {
			holder.state.setText(context.getString(R.string.device_power_format, power));
		} else {
			// Cleared so a recycled row does not keep the previous device's power text.
			holder.state.setText("");
		}
		// Item 0 is drawn for a linked device that reads "on" or gives no switch state, such as a
		// sensor. Item 1 is drawn for an offline device or for a linked one that reads "off".
		String[] icons = getIconNames(device);
		holder.icon.setImageResource(ResourceUtils.getDrawableId(context,
				device.isLinkStatus() && (switchgear == null || on) ? icons[0] : icons[1]));

		// The button shows only for linked switching devices outside edit mode. Its text and
		// colour are still set, so a recycled row stays consistent.
		holder.switchgear.setVisibility(!editMode && device.isLinkStatus() && switchgear != null ? View.VISIBLE : View.GONE);
		holder.switchgear.setText(on ? R.string.device_text_on : R.string.device_text_off);
		holder.switchgear.setBackgroundResource(on ? R.color.device_switch_on : R.color.device_switch_off);
		// Listeners are set on every bind and replace those of the row's previous device; each one
		// captures this bind's device and on.
		holder.switchgear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the opposite of the state shown when the row was bound; the adapter
				// does not change the row itself.
				fragment.setDevicePower(device, !on);
			}
		});

		holder.editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// Schedules are offered only for devices that report a switch state.
		holder.schedule.setVisibility(switchgear != null ? View.VISIBLE : View.GONE);
		holder.rename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRenameDialog(device);
			}
		});
		holder.identify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.startIdentify(device);
			}
		});
		holder.iconButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.showIconPicker(context.getResources().getStringArray(R.array.device_icon_sets), device);
			}
		});
		holder.schedule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.openScheduleList(DeviceListFragment.DEVICE_INFO_KEY, device);
			}
		});
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.selectDevice(device);
			}
		});
		return convertView;
	}

	private void showRenameDialog(final DeviceInfoBean device) {
		final MessageDialog dialog = new MessageDialog(context);
		dialog.setTitleVisibility(View.VISIBLE);
		dialog.setTitleText(R.string.enter_name);
		final EditText input = new EditText(context);
		input.setText(device.getName());
		dialog.setCustomContent(input);
		dialog.setDefineListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = input.getText().toString().trim();
				// A blank name keeps the dialog open and sends nothing; the name is trimmed before
				// it is sent.
				if (name.length() > 0) {
					dialog.dismiss();
					fragment.renameDevice(device, name);
				}
			}
		});
		dialog.show();
	}

	/** "on" or "off" for devices that switch, null for the others. */
	private static String getSwitchgear(Object parameter) {
		// The types are checked in order and the first match wins; any other type, or a null
		// parameter, gives null because instanceof is false for null.
		if (parameter instanceof z_SmartPlugBean) {
			return ((z_SmartPlugBean) parameter).getSwitchgear();
		} else if (parameter instanceof z_TrackPlugBean) {
			return ((z_TrackPlugBean) parameter).getSwitchgear();
		} else if (parameter instanceof z_ThreePhaseSmartPlugBean) {
			return ((z_ThreePhaseSmartPlugBean) parameter).getSwitchgear();
		} else if (parameter instanceof z_SmartLightBean) {
			return ((z_SmartLightBean) parameter).getSwitchgear();
		}
		return null;
	}

	/** Instantaneous power in kW for the metering devices, null for the others. */
	private static Double getPower(Object parameter) {
		// A null or non-metering parameter gives null, and getView then leaves the power text
		// empty.
		if (parameter instanceof z_SmartPlugBean) {
			return ((z_SmartPlugBean) parameter).getPower();
		} else if (parameter instanceof z_TrackPlugBean) {
			return ((z_TrackPlugBean) parameter).getPower();
		} else if (parameter instanceof z_SmartPlugBean_CT) {
			return ((z_SmartPlugBean_CT) parameter).getPower();
		} else if (parameter instanceof z_ThreePhaseSmartPlugBean) {
			// the poll fills the three lines' power (reply 1141, type 0); the meter draws their sum
			z_ThreePhaseSmartPlugBean meter = (z_ThreePhaseSmartPlugBean) parameter;
			return meter.getInspowerone() + meter.getInspowertwo() + meter.getInspowerthree();
		}
		return null;
	}

	/** The icon the user picked for the device, else the default icon of its type. */
	private String[] getIconNames(DeviceInfoBean device) {
		// A stored icon counts only when its open name is set; otherwise the type defaults apply.
		// The lookup runs on every bind.
		z_ICONParameterBean icon = DeviceDatabase.getInstance(context).getIcon(device.getIeee(), device.getEp());
		if (icon != null && icon.getIconNameopen() != null) {
			return new String[] { icon.getIconNameopen(), icon.getIconNameClose() };
		}
		String set;
		// Device types fall into four icon sets, and any type not listed gets the sensor set.
		switch (device.getDeviceType()) {
		case 9:
		case 13:
		case 81:
		case 65361:
			set = "icon_plug";
			break;
		case 256:
		case 257:
		case 258:
		case 544:
			set = "icon_lamp";
			break;
		case 769:
		case 49665:
		case 49921:
		case 49922:
			set = "icon_heater";
			break;
		default:
			set = "icon_sensor";
			break;
		}
		// The set name is resolved to an array id at run time; the array's items 0 and 1 are the
		// drawable names getView chooses between.
		return context.getResources().getStringArray(ResourceUtils.getArrayId(context, set));
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name, state, switchgear;
		View editLayout, rename, identify, iconButton, schedule, delete;
	}
}
