/*
 * Shows the locally stored devices in a pull-to-refresh list and keeps their state current by
 * polling them through the presenter. refreshList rebuilds the list from DeviceDatabase after most
 * replies that write to the database and whenever edit mode changes. Polling starts on resume: a
 * timer waits for AppManager's device-list-updated flag, pollDevices sends the first command, and
 * getMessage steps through sendArgsList with sendIndex on each POLL_NEXT, then works through
 * pendingDevices. A pull gesture requests a fresh device list and arms a 35 s timeout that clears
 * the stored devices if no list arrives. Timer tasks hand toasts, the first-load dialog and poll
 * steps to messageHandler and loadHandler.
 */
package com.app.owon.danalevideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.MainActivity;
import com.app.owon.adapter.DeviceListAdapter2;
import com.app.owon.adapter.IconAdapter;
import com.app.owon.base.BaseFragment;
import com.app.owon.dialog.FontUtil;
import com.app.owon.dialog.ResourceUtils;
import com.app.owon.dialog.ToastUtil2;
import com.app.owon.energy.PlugRealTimeMainActivity;
import com.app.owon.home.activity.HomeScheduleListActivity;
import com.app.owon.widget.AppManager;
import com.app.owon.widget.CountdownDialog;
import com.app.owon.widget.MessageDialog;
import com.cloud.record.ChangeListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import owon.sdk.db.DeviceDatabase;
import owon.sdk.db.DeviceDbHandler;
import owon.sdk.entity.BaseBean;
import owon.sdk.entity.BaseReturnBean;
import owon.sdk.entity.DeviceInfoBean;
import owon.sdk.entity.EPListBean;
import owon.sdk.entity.LoginBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.SendArgsBean;
import owon.sdk.entity.z_ICONParameterBean;
import owon.sdk.entity.z_SmartPlugBean;
import owon.sdk.entity.z_SmartPlugStateBean;
import owon.sdk.entity.z_ThreePhaseSmartPlugBean;
import owon.sdk.entity.z_TrackPlugBean;
import owon.sdk.entity.z_TrackPlugStateBean;
import owon.sdk.entity.z_UpdateSmartPlugPowerBean;
import owon.sdk.entity.z_UpdateSwitchgearBean;
import owon.sdk.entity.z_UpdateThreePhasePowerBean;
import owon.sdk.util.Presenter;
import owon.sdk.util.PreferenceStore;

public class DeviceListFragment extends BaseFragment implements OnClickListener {
	public static final String DEVICE_INFO_KEY = "divice_info";
	protected static final int MSG_DEVICE_UPDATE = 999;
	protected static final int MSG_DEVICE_REFRESH = 998;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	private View menuButton;
	private TextView editButton, cancelButton;
	private DeviceListAdapter2 adapter;
	/**
	 * Turns a ResponseBean's content into a map in onMessageReceived.
	 */
	private ChangeListener jsonParser;
	/**
	 * Set by selectDevice. The 1011 reply handler removes this device from the database when the
	 * reply reports success.
	 */
	public DeviceInfoBean currentDevice;

	/**
	 * While true, list taps are ignored. Each refreshList passes the flag to the adapter.
	 */
	public boolean editMode = false;
	/**
	 * True while a poll cycle runs, so startPolling returns early. It is cleared when a cycle
	 * ends, on pause, and before a new device list restarts polling.
	 */
	private boolean polling = false;

	/**
	 * Holds either the repeating wait-for-device-list timer or the 15 000 ms one-shot set on a
	 * poll timeout. stopPolling cancels whichever is current.
	 */
	private Timer pollTimer;
	/**
	 * Timer and task of the 35 s pull-to-refresh timeout.
	 */
	private Timer timeoutTimer;
	private TimerTask timeoutTask;

	/**
	 * Set in onCreateView. onMessageReceived drops every message until then.
	 */
	private boolean ready = false;

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.z_energy_layout, null);
		FontUtil.applyFont((ViewGroup) view, getActivity(), "fonts/Kelson Sans Regular.ttf");
		// jsonParser and presenter are created before ready is set, so a message that arrives
		// after setReady(true) finds both in place.
		jsonParser = new ChangeListener();
		presenter = new Presenter(this);
		setReady(true);
		// initViews must run before populateList, which sets listeners on the buttons and the
		// adapter on listView. populateList must in turn create the adapter before refreshList
		// uses it.
		initViews(view);
		populateList();
		// The adapter keeps the list populateList built until refreshList hands it this new list
		// through setDeviceList.
		deviceList = new ArrayList<DeviceInfoBean>();
		refreshList();

		return view;
	}

	@Override
	public void onResume() {
		// getMessage also calls onResume directly, for replies 1009, 50006 and 1017, to start a
		// new poll cycle.
		startPolling();
		super.onResume();
	}

	@Override
	public void onPause() {
		// stopPolling only cancels the timer and leaves polling as is, so polling is cleared
		// here too. Otherwise startPolling would do nothing after a resume.
		stopPolling();
		polling = false;
		super.onPause();
	}

	public boolean isPolling() {
		return polling;
	}

	public void setPolling(boolean polling) {
		this.polling = polling;
	}

	/**
	 * The polling TimerTask calls this from the timer thread, and the UI thread calls it as well,
	 * so it is synchronized on the fragment.
	 */
	public synchronized void stopPolling() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	private void initViews(View view) {
		menuButton = view.findViewById(R.id.menu_btn);
		editButton = (TextView) view.findViewById(R.id.home_schedule_edit);
		cancelButton = (TextView) view.findViewById(R.id.home_schedule_cancel);
		pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.temperature_scrollView);

		pullRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Requests the device list and arms the timeout. The pull indicator closes on
				// reply 1009, 50006, 1121 or 1131, or through message 40016 when the timeout
				// fires.
				startRefreshTimeout();
			}
		});

		listView = pullRefreshList.getRefreshableView();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (editMode) {
					return;
				}

				// Item positions are one ahead of deviceList, hence position - 1. A tap opens the
				// real-time view only for a linked device that is not type 81 (three-phase) and
				// only when the stored login mode is not 1.
				if (deviceList.get(position - 1).getDeviceType() != 81 && deviceList.get(position - 1).isLinkStatus()
						&& new PreferenceStore(DeviceListFragment.this.getContext(), "owon_info").getLoginMode() != 1) {
					openRealTimeView(deviceList.get(position - 1), 0xFF);
				}
			}
		});

	}

	/**
	 * Loads plugs, hvacs, sensors and switches in that order and appends them to deviceList
	 * without clearing it. It then creates the adapter that refreshList later updates.
	 */
	private void populateList() {
		menuButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		DeviceDatabase database = DeviceDatabase.getInstance(getActivity());
		database.open();
		if (deviceList == null) {
			deviceList = new ArrayList<DeviceInfoBean>();
		}

		List<DeviceInfoBean> plugs = new ArrayList<DeviceInfoBean>();
		List<DeviceInfoBean> hvacs = new ArrayList<DeviceInfoBean>();
		List<DeviceInfoBean> sensors = new ArrayList<DeviceInfoBean>();
		List<DeviceInfoBean> switchs = new ArrayList<DeviceInfoBean>();
		plugs = database.getPlugs();
		hvacs = database.getHvacs();
		sensors = database.getSensors();
		switchs = database.getSwitches();
		database.close();

		for (int i = 0; i < plugs.size(); i++) {
			deviceList.add(plugs.get(i));
		}

		for (int i = 0; i < hvacs.size(); i++) {
			deviceList.add(hvacs.get(i));
		}

		for (int i = 0; i < sensors.size(); i++) {
			deviceList.add(sensors.get(i));
		}
		for (int i = 0; i < switchs.size(); i++) {
			deviceList.add(switchs.get(i));

		}

		adapter = new DeviceListAdapter2(this, deviceList, editMode);
		listView.setAdapter(adapter);
	}

	List<DeviceInfoBean> deviceList;

	/**
	 * Rebuilds deviceList in place, in a different order from populateList: switches first, then
	 * plugs, hvacs and sensors. The null check only guards the clear; the later adds need
	 * deviceList non-null, which onCreateView ensures.
	 */
	private void refreshList() {
		if (deviceList != null) {
			deviceList.clear();
		}
		DeviceDatabase database = DeviceDatabase.getInstance(getActivity());
		database.open();
		List<DeviceInfoBean> l = new ArrayList<DeviceInfoBean>();
		List<DeviceInfoBean> plugs = new ArrayList<DeviceInfoBean>();
		List<DeviceInfoBean> hvacs = new ArrayList<DeviceInfoBean>();
		List<DeviceInfoBean> sensors = new ArrayList<DeviceInfoBean>();
		List<DeviceInfoBean> switchs = new ArrayList<DeviceInfoBean>();

		hvacs = database.getHvacs();
		sensors = database.getSensors();
		plugs = database.getPlugs();
		switchs = database.getSwitches();
		database.close();

		
		for (int i = 0; i < plugs.size(); i++) {
			l.add(plugs.get(i));
		}

		for (int i = 0; i < hvacs.size(); i++) {
			l.add(hvacs.get(i));
		}

		for (int i = 0; i < sensors.size(); i++) {
			l.add(sensors.get(i));
		}
		for (int i = 0; i < switchs.size(); i++) {
			deviceList.add(switchs.get(i));
		}
		deviceList.addAll(l);
		// The adapter receives this same list object, so its rows follow later changes to
		// deviceList once notifyDataSetChanged runs.
		adapter.setDeviceList(deviceList);
		adapter.setEditMode(editMode);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the polling timer's thread. It loads the entries to poll and sends only the first,
	 * with mode 1. getMessage's POLL_NEXT branch sends the rest.
	 */
	private void pollDevices() {
		DeviceDatabase database = DeviceDatabase.getInstance(getActivity());
		sendArgsList = database.getSendArgs(3);
		if (sendArgsList == null || sendArgsList.size() == 0) {
			super.dismissDialog();
		} else {

			// Every cycle restarts at the first entry.
			sendIndex = 0;
			String[] mEps = new String[] { sendArgsList.get(sendIndex).getIeees() };
			// If the first entry has no ieee, or polling was cleared meanwhile, POLL_NEXT is
			// posted so that getMessage advances past that entry on the handler's thread.
			if (mEps[0] == null || !polling) {
				messageHandler.sendEmptyMessage(Presenter.POLL_NEXT);
			} else {
				// The host must be MainActivity or this cast fails. The loading dialog is
				// requested only when mSlidingMenu.isMenuShowing() returns false.
				if (!((com.app.owon.MainActivity) (this.getActivity())).mSlidingMenu.isMenuShowing()) {
					loadHandler.sendEmptyMessage(0);
				}
				DeviceInfoBean dutBean = new DeviceInfoBean();
				dutBean.setIeee(sendArgsList.get(sendIndex).getIeees());
				dutBean.setEp(sendArgsList.get(sendIndex).getEps());
				dutBean.setDeviceType(sendArgsList.get(sendIndex).getDeviceTypes());
				dutBean.setIasZone(sendArgsList.get(sendIndex).getZoneTypes());
				presenter.sendCommand(dutBean, 1);
			}
		}

		database.close();
	}

	/**
	 * Never reset, so loadHandler shows the 5 s dialog only for the first poll of this fragment
	 * instance.
	 */
	private boolean firstLoad = true;
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (firstLoad) {
				showDialog5s();
				firstLoad = false;
			}
		}
	};

	/**
	 * Maps result codes to toasts. Code 40016 comes from the refresh timeout and also closes the
	 * pull indicator. POLL_NEXT re-enters getMessage to take the next poll step. Codes it does not
	 * list, such as 10021, 10031 and 20001 posted elsewhere in this class, fall to default and do
	 * nothing.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1011:
				ToastUtil2.show(DeviceListFragment.this.getActivity(), R.string.delete_success);
				break;
			case 10089:
				ToastUtil2.show(DeviceListFragment.this.getActivity(), R.string.delete_fail);
				break;
			case 1012:
				ToastUtil2.show(DeviceListFragment.this.getActivity(), R.string.rename_success);
				break;
			case 10066:
				ToastUtil2.show(DeviceListFragment.this.getActivity(), R.string.rename_fail);
				break;
			case 40016:
				pullRefreshList.onRefreshComplete();
				ToastUtil2.show(DeviceListFragment.this.getActivity(), R.string.auto_config_err6);
				break;
			case 50005:
				refreshList();
				break;
			case Presenter.POLL_NEXT:
				getMessage(Presenter.POLL_NEXT, null);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onMessageReceived(ResponseBean bean) {
		if (!isReady()) {
			return;
		}
		try {
			// Only responses with a positive sequence are parsed. The parsed map is only printed,
			// and parse failures post 10021 or 10031, which messageHandler ignores.
			int sequence = bean.getSequence();
			if (sequence <= 0) {
				return;
			}
			Map<String, Object> map = null;
			map = jsonParser.parse(bean.getContent());

			System.out.println("center接收到消息-->" + map.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			messageHandler.sendEmptyMessage(10021);
		} catch (Exception e) {
			e.printStackTrace();
			messageHandler.sendEmptyMessage(10031);
		}
	}

	@Override
	public void onDestroy() {
		// Both timers are cancelled so that no task posts to the handlers after the fragment is
		// gone.
		stopPolling();
		cancelRefreshTimeout();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_schedule_edit:
			// Edit mode cannot start while a pull refresh is in progress.
			if (pullRefreshList.isRefreshing()) {
				return;
			}
			editMode = true;
			// refreshList pushes the new editMode to the adapter.
			refreshList();
			editButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);

			break;

		case R.id.home_schedule_cancel:

			editMode = false;
			editButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			refreshList();
			break;
		case R.id.menu_btn:

			((MainActivity) this.getActivity()).onBackMenu();

			editMode = false;
			editButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			refreshList();
			break;
		default:
			break;
		}
	}

	private DeviceInfoBean identifyDevice;

	/**
	 * Only one identify dialog exists at a time. identifyDialog is set back to null only by its
	 * cancel button; until then later calls return without showing anything.
	 */
	private void showIdentifyDialog() {
		if (identifyDialog != null) {
			return;
		}
		identifyDialog = new CountdownDialog(getActivity());
		identifyDialog.setMessage(getResources().getString(R.string.text_identify));
		identifyDialog.setPositiveButton(getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel identify
				DeviceListFragment.this.presenter.sendIdentify(identifyDevice, 0);

				identifyDialog.dismissAlert();
				identifyDialog = null;
				DeviceListFragment.this.dismissDialog();
			}
		}, 60);
		identifyDialog.show();

		identifyDialog.startCountdown(-1, 60, true);
	}

	private CountdownDialog identifyDialog;

	private void setCurrentDevice(DeviceInfoBean dev) {
		currentDevice = dev;
	}

	private DeviceInfoBean getCurrentDevice() {
		return currentDevice;
	}

	/**
	 * The device is stored before the query so that the 1011 reply handler can find it through
	 * getCurrentDevice.
	 */
	public void selectDevice(DeviceInfoBean d) {
		setCurrentDevice(d);
		showDialog5s();
		presenter.queryDevice(d);
	}

	public DeviceInfoBean deviceToRename;

	public DeviceInfoBean getDeviceToRename() {
		return deviceToRename;
	}

	public void setDeviceToRename(DeviceInfoBean device) {
		deviceToRename = device;
	}

	public String newName;

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	/**
	 * The device and new name are stored before sending. The 1012 reply handler applies the name
	 * only if the reply reports success.
	 */
	public void renameDevice(DeviceInfoBean device, String newName) {
		setNewName(newName);
		setDeviceToRename(device);
		showDialog5s();
		presenter.sendRename(device, newName);
	}

	public void setDevicePower(DeviceInfoBean d, boolean state) {
		presenter.sendPower(d, state);
		showDialog5s();
	}

	/**
	 * Sends the same power command as setDevicePower.
	 */
	public void setDeviceEnabled(DeviceInfoBean d, boolean enable) {
		presenter.sendPower(d, enable);
		showDialog5s();
	}

	/**
	 * The device is passed as a Serializable under the caller's key, and the activity is started
	 * with request code 0.
	 */
	public void openScheduleList(String key, DeviceInfoBean extra) {
		Intent i = new Intent(getActivity(), HomeScheduleListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(key, extra);
		i.putExtras(bundle);
		startActivityForResult(i, 0);
	}

	public void openRealTimeView(DeviceInfoBean extra, int color) {
		// a three-phase plug without a divisor cannot be shown
		if (extra.getDeviceType() == 81 && ((z_ThreePhaseSmartPlugBean) extra.getDeviceParameter()).getDivisor() == 0) {
			return;
		}
		
		// The color argument travels under the "flag" key. Taps from the list pass 0xFF.
		Intent i = new Intent(getActivity(), PlugRealTimeMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("ieee", extra.getIeee());
		bundle.putInt("ep", extra.getEp());
		bundle.putInt("deviceType", extra.getDeviceType());
		bundle.putInt("flag", color);
		i.putExtras(bundle);
		startActivity(i);
	}

	/**
	 * identifyDevice is set before the countdown dialog opens because that dialog's cancel button
	 * sends the stop for this device.
	 */
	public void startIdentify(DeviceInfoBean device) {
		presenter.sendIdentify(device, 60);
		showDialog5s();
		identifyDevice = device;
		showIdentifyDialog();
	}

	private DeviceInfoBean pendingDevice;

	public void setPendingDevice(DeviceInfoBean device) {
		pendingDevice = device;
	}

	public void pairDevice(DeviceInfoBean device) {
		setPendingDevice(device);
		showDialog5s();
		presenter.sendPair(device);
	}

	public void unpairDevice(DeviceInfoBean device) {
		setPendingDevice(device);
		showDialog5s();
		presenter.sendUnpair(device);
	}

	/**
	 * Each icon name names a string array resource. Element 0 becomes the open icon and element 1
	 * both the close and disconnection icons, so every array needs at least two entries. The
	 * choice is written to the database by ieee and ep as soon as an icon is tapped; Done and
	 * cancel only dismiss the dialog.
	 */
	public void showIconPicker(final String[] icons, final DeviceInfoBean device) {
		final DeviceDatabase db = DeviceDatabase.getInstance(getContext());

		final MessageDialog dialog = new MessageDialog(getContext());
		dialog.clearContent();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout = inflater.inflate(R.layout.dialog_icon_list_layout, null);
		final PullToRefreshGridView listHolder = (PullToRefreshGridView) layout.findViewById(R.id.icon_scrollView);
		listHolder.setMode(Mode.DISABLED);
		GridView listView = listHolder.getRefreshableView();

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String s = icons[position];

				String[] array = getResources().getStringArray(ResourceUtils.getArrayId(DeviceListFragment.this.getContext(), s));

				z_ICONParameterBean b = new z_ICONParameterBean();
				b.setIconNameClose(array[1]);
				b.setIconNameopen(array[0]);
				b.setIconNameDisconnection(array[1]);
				b.setIEEE(device.getIeee());
				b.setEP(device.getEp());
				db.updateIcon(b);

				dialog.dismiss();

				// Leaves edit mode the same way the cancel button does, and refreshes so the new
				// icon is shown.
				editMode = false;
				editButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				refreshList();

			}
		});
		listView.setAdapter(new IconAdapter(this.getContext(), icons));

		dialog.setCustomContent(layout);

		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.setDefineText(R.string.text_done);

		dialog.setDefineListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 0xff31 sends the hvac query, 0x09 and 0x51 the plug query, and 0x0d the sensor query. Any
	 * other type sends nothing.
	 */
	public void refreshDeviceState(DeviceInfoBean d) {

		if (d.getDeviceType() == 0xff31) {
			presenter.sendHvacQuery(d);
		} else if (d.getDeviceType() == 0x09) {
			presenter.sendPlugQuery(d);
		} else if (d.getDeviceType() == 0x0d) {
			presenter.sendSensorQuery(d);
		} else if (d.getDeviceType() == 0x51) {
			presenter.sendPlugQuery(d);
		}

	}

	/**
	 * 轮询请求信息
	 */
	public void startPolling() {
		// Setting polling before stopPolling means a second call returns at once, while any
		// earlier timer is still cancelled. The task first runs after 500 ms and then every 1000
		// ms.
		if (polling) {
			return;
		}
		polling = true;
		stopPolling();

		pollTimer = new Timer();

		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (AppManager.getInstance().isDeviceListUpdated()) {
					pollDevices();
					// Once isDeviceListUpdated() holds, this task polls once and cancels its own
					// timer, so the 1000 ms period only repeats the check until then. Cancelling
					// from inside the task lets the current run finish as the last one.
					stopPolling();
				}
			}
		}, 500, 1000);

	}

	/**
	 * Entries to poll, loaded by pollDevices. sendIndex is the entry being handled and sendCount
	 * the cached size.
	 */
	private List<SendArgsBean> sendArgsList;
	private int sendIndex = 0;
	private int sendCount;
	/**
	 * Devices whose state reply was marked invalid (cache 129 or switchgear "error"). They are
	 * re-sent with mode 0 once no poll cycle is running.
	 */
	private List<DeviceInfoBean> pendingDevices;

	@Override
	public void getMessage(int tag, BaseBean result) {
		super.getMessage(tag, result);

		// A null result carries a control tag. Tags 40001 to 40999, except 40006, are shown as
		// errors. POLL_NEXT and POLL_TIMEOUT drive the poll sequence, and other null tags do
		// nothing more.
		if (result == null) {
			if ((tag >= 40001 && tag <= 40999)) {
				if (tag != 40006) {
					showError2(tag);
				}

			}
			if (tag != Presenter.POLL_NEXT) {
				// A timeout does not advance sendIndex.
				if (tag == Presenter.POLL_TIMEOUT) {

					if (sendArgsList != null) {
						sendCount = sendArgsList.size();

						// True once sendIndex is at or past the end. With 3 entries and sendIndex
						// 3, 3 + 1 > 3, so the cycle ends or one pending device is sent instead.
						if (sendIndex + 1 > sendCount) {
							if (pendingDevices == null || pendingDevices.size() == 0) {
								sendIndex = 0;
								polling = false;
							} else {
								presenter.sendCommand(pendingDevices.get(0), 0);
								if (pendingDevices.size() != 0)
									pendingDevices.remove(0);
							}

						} else {
							if (sendCount > sendIndex && sendArgsList.get(sendIndex).getIeees() != null) {
								DeviceInfoBean dutBean = new DeviceInfoBean();
								dutBean.setIeee(sendArgsList.get(sendIndex).getIeees());
								dutBean.setEp(sendArgsList.get(sendIndex).getEps());
								dutBean.setDeviceType(sendArgsList.get(sendIndex).getDeviceTypes());
								dutBean.setIasZone(sendArgsList.get(sendIndex).getZoneTypes());
							
								// Clears polling and replaces the repeating poll timer with a 15
								// 000 ms one-shot whose task only returns, so this branch sends no
								// further command.
								if (polling) {
									polling = false;
									stopPolling();
									pollTimer = new Timer();
									pollTimer.schedule(new TimerTask() {
										@Override
										public void run() {
											if (polling)
												return;
										}
									}, 15000);
								}
							} else {
								// An entry without an ieee is skipped by posting another
								// POLL_NEXT.
								messageHandler.sendEmptyMessage(Presenter.POLL_NEXT);
							}
						}
					} else {
						sendIndex = 0;
						polling = false;
						sendCount = 0;
					}
				}
			} else {
				if (sendArgsList != null) {
					sendCount = sendArgsList.size();

					// The entry at sendIndex was just answered. Plug, hvac, three-phase and sensor
					// entries get a follow-up sensor query built from ieee and ep only.
					if (sendIndex < sendCount) {
						if (sendArgsList.get(sendIndex).getDeviceTypes() == 0x09
								|| sendArgsList.get(sendIndex).getDeviceTypes() == 0xFF31
								|| sendArgsList.get(sendIndex).getDeviceTypes() == 0x51
								|| sendArgsList.get(sendIndex).getDeviceTypes() == 0x0d) {
							DeviceInfoBean dutBean = new DeviceInfoBean();
							dutBean.setIeee(sendArgsList.get(sendIndex).getIeees());
							dutBean.setEp(sendArgsList.get(sendIndex).getEps());
							presenter.sendSensorQuery(dutBean);
						}
					}

					sendIndex = sendIndex + 1;
					// Worked example with 3 entries: pollDevices sent entry 0. Then POLL_NEXT
					// moves to index 1 (2 > 3 is false) and sends it, the next moves to index 2
					// and sends it, and the third reaches 3 (4 > 3), which ends the cycle.
					if (sendIndex + 1 > sendCount) {
						if (pendingDevices == null || pendingDevices.size() == 0) {
							sendIndex = 0;
							polling = false;
						} else {
							presenter.sendCommand(pendingDevices.get(0), 0);
							if (pendingDevices.size() != 0)
								pendingDevices.remove(0);
						}

					} else {
						if (sendCount > sendIndex && sendArgsList.get(sendIndex).getIeees() != null) {
							DeviceInfoBean dutBean = new DeviceInfoBean();
							dutBean.setIeee(sendArgsList.get(sendIndex).getIeees());
							dutBean.setEp(sendArgsList.get(sendIndex).getEps());
							dutBean.setDeviceType(sendArgsList.get(sendIndex).getDeviceTypes());
							dutBean.setIasZone(sendArgsList.get(sendIndex).getZoneTypes());

							// Nothing is sent once polling has been cleared, so the cycle stops
							// here.
							if (polling) {
								// keep at least 400 ms between two commands
								long timeInterval = System.currentTimeMillis() - lastSendTime;
								if (timeInterval < 400) {
									try {
										// For example, a send 150 ms ago gives a sleep of 400 -
										// 150 + 10 = 260 ms. When reached through messageHandler,
										// this sleep blocks that handler's thread.
										Thread.sleep(400 - timeInterval + 10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								presenter.sendCommand(dutBean, 1);
								lastSendTime = System.currentTimeMillis();
							}
							
						} else {
							messageHandler.sendEmptyMessage(Presenter.POLL_NEXT);
						}
					}
				} else {
					// Without a list there is nothing to step through, so the sequence state is
					// reset.
					sendIndex = 0;
					polling = false;
					sendCount = 0;
				}
			}
		} else {
			switch (tag) {
			case 1016:
				dismissDialog();
				// The result flag is read but not acted on; the handler only dismisses the dialog.
				result.isResult();
				break;

			// Device list reply. Setting the AppManager flag lets the startPolling task call
			// pollDevices, and the refresh timeout is cancelled so it does not clear the devices
			// just saved.
			case 1009:
				super.dismissDialog();
				pullRefreshList.onRefreshComplete();
				AppManager.getInstance().setDeviceListUpdated(true);
				cancelRefreshTimeout();
				
				EPListBean bean2 = (EPListBean) result;
				if (bean2.isResult()) {
					DeviceDbHandler.getInstance().saveDevices(this.getActivity(), bean2.getEpList());
					refreshList();
					// startPolling returns early while polling is true, so it is cleared before
					// onResume starts a new cycle over the saved devices.
					polling = false;
					this.onResume();
				} else {
					ToastUtil2.show(getActivity(), R.string.auto_config_err6);
				}
				break;

			case 50005:
				dismissDialog();
				z_UpdateSwitchgearBean b = (z_UpdateSwitchgearBean) result;
				DeviceDbHandler.getInstance().updateSwitchgear(b, this.getActivity());
				DeviceDatabase db = DeviceDatabase.getInstance(this.getContext());
				// The update flag is set to 1 for each device whose state a reply has written.
				db.setUpdateFlag(b.getIeee(), b.getEp(), 1);// update flag
				refreshList();
				break;
			case 50008:
				z_UpdateSmartPlugPowerBean p = (z_UpdateSmartPlugPowerBean) result;
				DeviceDbHandler.getInstance().updateSmartPlugPower(p, this.getActivity());
				db = DeviceDatabase.getInstance(this.getContext());
				db.setUpdateFlag(p.getIeee(), p.getEp(), 1);
				refreshList();
				break;
			// Saves the list without checking isResult, and then restarts polling the same way as
			// 1009.
			case 50006:
				dismissDialog();
				pullRefreshList.onRefreshComplete();
				AppManager.getInstance().setDeviceListUpdated(true);				
				EPListBean eplBean = (EPListBean) result;
				DeviceDbHandler.getInstance().saveDevices(this.getActivity(), eplBean.getEpList());
				refreshList();
				polling = false;
				this.onResume();
				break;
			case 1121:
				super.dismissDialog();
				z_SmartPlugStateBean bean = (z_SmartPlugStateBean) result;
				// An invalid reply only queues the device. While no poll cycle runs, the queue
				// head is sent at once with mode 0 and stays queued; it is removed where a later
				// valid reply sends the head.
				if(bean.getCache()==129 || bean.getSwitchgear().equals("error")) {//非有效数据，加入待查列表
					if(pendingDevices == null)
						pendingDevices = new ArrayList<DeviceInfoBean>();
					DeviceDatabase data = DeviceDatabase.getInstance(getContext());
					pendingDevices.add(data.getDeviceByEp(bean.getIeee(), bean.getEp()));//add pending device
					data.setUpdateFlag(bean.getIeee(), bean.getEp(), 1);
					if(!polling && pendingDevices!=null && pendingDevices.size() != 0){
						presenter.sendCommand(pendingDevices.get(0), 0);
					}
					return;
				}
				// Only the first device matching ieee and ep is handled. The break right after
				// refreshList, which clears and refills deviceList, keeps the loop from going on
				// over a list that has just changed.
				for (DeviceInfoBean device : deviceList) {
					if (device.getIeee().equals(bean.getIeee()) && device.getEp()==bean.getEp()) {
						if (bean.isResult()) {
							switch (device.getDeviceType()) {
							// A single-phase plug gets a new parameter bean: switch state from the
							// reply, power and sum power from the database.
							case 9:
								DeviceDatabase database = DeviceDatabase.getInstance(getActivity());
								z_SmartPlugBean plugBean = new z_SmartPlugBean();
								plugBean.setIeee(bean.getIeee());
								plugBean.setEp(bean.getEp());
								plugBean.setSwitchgear(bean.getSwitchgear());
								plugBean.setPower(database.getPower(bean.getIeee(), bean.getEp()));
								plugBean.setSumPower(database.getSumPower(bean.getIeee(), bean.getEp()));
								device.setDeviceParameter(plugBean);
								database.close();
								DeviceDatabase db1 = DeviceDatabase.getInstance(getActivity());
								db1.updateSmartPlug(device);
								db1.close();
								db1.setUpdateFlag(bean.getIeee(), bean.getEp(), 1);
								break;
							// A three-phase plug keeps its existing parameter bean and only its
							// switch state is replaced.
							case 81:
								DeviceDatabase database2 = DeviceDatabase.getInstance(getActivity());
								z_ThreePhaseSmartPlugBean threePhaseParameter = (z_ThreePhaseSmartPlugBean) device.getDeviceParameter();
								threePhaseParameter.setSwitchgear(bean.getSwitchgear());
								device.setDeviceParameter(threePhaseParameter);
								database2.updateThreePhasePlug(device);
								database2.close();
								database2.setUpdateFlag(bean.getIeee(), bean.getEp(), 1);
								break;
							default:
								break;
							}
						} else {// remove error device
							deviceList.remove(device);
							messageHandler.sendEmptyMessage(20001);
						}
						pullRefreshList.onRefreshComplete();
						refreshList();
						break;
					}
				}
				// When no poll cycle runs, the next queued device is sent and taken off the queue.
				if(!polling && pendingDevices!=null && pendingDevices.size() != 0){
					presenter.sendCommand(pendingDevices.get(0), 0);
					pendingDevices.remove(0);
				}
				break;
				
			case 1122:
				BaseReturnBean zigbeeSwitchReturnBean = (BaseReturnBean) result;
				this.dismissDialog();
				// A switchgear value of 0xff is dropped after closing the dialog. A value of 1
				// becomes "on" and any other value "off", so 0 gives "off".
				if(zigbeeSwitchReturnBean.getSwitchgear()==0xff) return;
				
				z_UpdateSwitchgearBean zigbeeSwitchBean = new z_UpdateSwitchgearBean();
				zigbeeSwitchBean.setIeee(zigbeeSwitchReturnBean.getIeee());
				zigbeeSwitchBean.setEp(zigbeeSwitchReturnBean.getEp());
				zigbeeSwitchBean.setResult(true);
				if(zigbeeSwitchReturnBean.getSwitchgear()==1){
					zigbeeSwitchBean.setSwitchgear("on");
				}else
				{
					zigbeeSwitchBean.setSwitchgear("off");
				}
				
				DeviceDbHandler.getInstance().updateSwitchgear(zigbeeSwitchBean, this.getActivity());
				refreshList();
				break;
			case 1123:
				z_UpdateSmartPlugPowerBean singlePhasePlugbean = (z_UpdateSmartPlugPowerBean) result;
				DeviceDbHandler.getInstance().updateSmartPlugPower(singlePhasePlugbean, this.getActivity());
				db = DeviceDatabase.getInstance(this.getContext());
				db.setUpdateFlag(singlePhasePlugbean.getIeee(), singlePhasePlugbean.getEp(), 1);
				refreshList();
				break;
			case 1131:
				super.dismissDialog();
				z_TrackPlugStateBean bean1 = (z_TrackPlugStateBean) result;
				// Same handling as 1121 for a track plug. A valid state builds a z_TrackPlugBean
				// with track power and sum power from the database; a failed one removes the
				// device without posting 20001.
				if(bean1.getCache()==129 || bean1.getSwitchgear().equals("error")) {
					if(pendingDevices == null)
						pendingDevices = new ArrayList<DeviceInfoBean>();					
					
					DeviceDatabase data1 = DeviceDatabase.getInstance(getContext());
					data1.setUpdateFlag(bean1.getIeee(), bean1.getEp(), 1);
					pendingDevices.add(data1.getDeviceByEp(bean1.getIeee(), bean1.getEp()));
					if(!polling && pendingDevices!=null && pendingDevices.size() != 0){
						presenter.sendCommand(pendingDevices.get(0), 0);
					}
					return;
				}
				for (DeviceInfoBean device : deviceList) {
					if (device.getIeee().equals(bean1.getIeee()) && device.getEp()==bean1.getEp()) {
						if (bean1.isResult()) {
							DeviceDatabase data2 = DeviceDatabase.getInstance(getActivity());
							z_TrackPlugBean trackPlug = new z_TrackPlugBean();
							trackPlug.setIeee(bean1.getIeee());
							trackPlug.setEp(bean1.getEp());
							trackPlug.setSwitchgear(bean1.getSwitchgear());
							trackPlug.setPower(data2.getTrackPower(bean1.getIeee(), bean1.getEp()));
							trackPlug.setSumPower(data2.getTrackSumPower(bean1.getIeee(), bean1.getEp()));
							device.setDeviceParameter(trackPlug);
							data2.close();
							DeviceDatabase db3 = DeviceDatabase.getInstance(getActivity());
							db3.updateDeviceRecord(device);
							db3.close();
							db3.setUpdateFlag(bean1.getIeee(), bean1.getEp(), 1);
						} else {
							deviceList.remove(device);
						}
						pullRefreshList.onRefreshComplete();
						refreshList();
						break;
					}
				}
				if(!polling && pendingDevices!=null && pendingDevices.size() != 0){
					presenter.sendCommand(pendingDevices.get(0), 0);
					pendingDevices.remove(0);
				}
				break;

			case 1132:
				zigbeeSwitchReturnBean = (BaseReturnBean) result;
				this.dismissDialog();
				if(zigbeeSwitchReturnBean.getSwitchgear()==0xff) return;
				
				zigbeeSwitchBean = new z_UpdateSwitchgearBean();
				zigbeeSwitchBean.setIeee(zigbeeSwitchReturnBean.getIeee());
				zigbeeSwitchBean.setEp(zigbeeSwitchReturnBean.getEp());
				zigbeeSwitchBean.setResult(true);
				if(zigbeeSwitchReturnBean.getSwitchgear()==1){
					zigbeeSwitchBean.setSwitchgear("on");
				}else
				{
					zigbeeSwitchBean.setSwitchgear("off");
				}
				
				DeviceDbHandler.getInstance().updateSwitchgear(zigbeeSwitchBean, this.getActivity());
				refreshList();
				break;
			case 1133:
				z_UpdateSmartPlugPowerBean tracksinglePhasePlugbean = (z_UpdateSmartPlugPowerBean) result;
				DeviceDbHandler.getInstance().updateSmartPlugPower(
						tracksinglePhasePlugbean, this.getActivity());
				db = DeviceDatabase.getInstance(this.getContext());
				db.setUpdateFlag(tracksinglePhasePlugbean.getIeee(), tracksinglePhasePlugbean.getEp(), 1);
				refreshList();
				break;
			case 1130:
				dismissDialog();
				break;
			case 1140:
				dismissDialog();
				break;
			case 1141:
				z_UpdateThreePhasePowerBean z_UpdateThreePhasePowerBean = (z_UpdateThreePhasePowerBean) result;
				
				DeviceDbHandler.getInstance().updateThreePhasePower(
						z_UpdateThreePhasePowerBean, this.getActivity());
				db = DeviceDatabase.getInstance(this.getContext());
				db.setUpdateFlag(z_UpdateThreePhasePowerBean.getIeee(), z_UpdateThreePhasePowerBean.getEp(), 1);
				refreshList();
				break;
			case 1017:
				LoginBean loginBean = (LoginBean) result;
				// On a successful login polling restarts through onResume, unless a cycle is still
				// marked as running.
				if (loginBean.isResult()) {
					this.onResume();
				} 			
				break;
			case 1011:
				super.dismissDialog();
				
				if (result.isResult()) {
					DeviceInfoBean device = this.getCurrentDevice();
					if (device != null) {
						DeviceDatabase database = DeviceDatabase.getInstance(getActivity());
						// deviceList is then reloaded from getAllDevices before refreshList
						// rebuilds it.
						switch (device.getDeviceType()) {
						// 65361 is 0xff31, the hvac type used by refreshDeviceState. Type 9 plugs
						// and hvacs have their own removal, and all other types use removeDevice.
						case 65361:
							database.removeHvac(device);
							break;
						case 9:
							database.removePlug(device);
							break;
						default:
							database.removeDevice(device);
							break;
						}
						database.close();
						database = DeviceDatabase.getInstance(this.getActivity());
						deviceList = database.getAllDevices();
						database.close();	
						//if no device return to default layout
						if(deviceList.isEmpty() || deviceList == null ){
							editMode = false;
							editButton.setVisibility(View.VISIBLE);
							cancelButton.setVisibility(View.GONE);
							menuButton.setVisibility(View.VISIBLE);
						}
					}					
					// The list is refreshed and the success toast posted even when no current
					// device was set.
					refreshList();
					messageHandler.sendEmptyMessage(1011);
				} else {	
					messageHandler.sendEmptyMessage(10089);
				}
				break;
			case 1012:
				super.dismissDialog();
				
				if (result.isResult()) {
					// A null deviceToRename ends the handler without a toast.
					DeviceInfoBean device = this.getDeviceToRename();
					if (device == null) {
						return;
					}
					device.setName(this.getNewName());
					DeviceDatabase database = DeviceDatabase.getInstance(getActivity());
					// Type 9 plugs keep their record through updateSmartPlug and other types
					// through updateDeviceRecord.
					if (device.getDeviceType() == 9) {
						database.updateSmartPlug(device);
					} else {
						database.updateDeviceRecord(device);
					}
					database.close();
					
					refreshList();
					messageHandler.sendEmptyMessage(1012);
				} else {				
					messageHandler.sendEmptyMessage(10066);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Time of the last command sent by the POLL_NEXT branch. Its initial value of 0 means the
	 * first gap always exceeds 400 ms.
	 */
	private long lastSendTime = 0;

	/**
	 * The device list request goes out before the timer is armed. Any earlier timer and task are
	 * cancelled first, so at most one timeout is pending.
	 */
	public void startRefreshTimeout() {
		presenter.requestDeviceList();

		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}

		timeoutTimer = new Timer();
		timeoutTask = new TimerTask() {
			@Override
			public void run() {
				// This runs on the timer thread, so the pull indicator and toast are handed to
				// messageHandler through code 40016. The task then cancels its own timer and
				// clears the stored devices.
				messageHandler.sendEmptyMessage(40016);
				cancelRefreshTimeout();

				DeviceDbHandler.getInstance().clearDevices();
			}
		};

		timeoutTimer.schedule(timeoutTask, 35000);
	}

	/**
	 * Cancelling the Timer discards its scheduled task. timeoutTask itself is cleared only by the
	 * next startRefreshTimeout.
	 */
	public void cancelRefreshTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}
	/**
	 * Leaves edit mode with the same steps as the cancel button, for callers outside this
	 * fragment.
	 */
	public void resetView(){
		this.editButton.setVisibility(View.VISIBLE);
		this.cancelButton.setVisibility(View.GONE);
		editMode = false;
		refreshList();
	}
}
