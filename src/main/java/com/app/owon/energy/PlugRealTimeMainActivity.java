/*
 * Shows the live power of one device on a RealtimeWatchView. The device is looked up in
 * DeviceDatabase by the ieee and ep extras, or built from the extras when the database has none.
 * Between onResume and onPause a Handler runs queryTask, which sends a query and reposts itself
 * every QUERY_PERIOD_MS. Replies come through getMessage, and only those naming this device's ieee
 * and ep reach the dial, stamped with the time they arrive.
 */
package com.app.owon.energy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.cad.realtime.RealtimeWatchView;

import owon.sdk.db.DeviceDatabase;
import owon.sdk.entity.BaseBean;
import owon.sdk.entity.DeviceInfoBean;
import owon.sdk.entity.z_UpdateSmartPlugPowerBean;
import owon.sdk.entity.z_UpdateThreePhasePowerBean;
import owon.sdk.util.MessageListener;
import owon.sdk.util.Presenter;

/**
 * Real-time power of one metering device (extras "ieee", "ep", "deviceType"): while shown it asks
 * the gateway for the device's power every few seconds and feeds each reply to the dial.
 */
public class PlugRealTimeMainActivity extends Activity implements MessageListener {
	private static final int QUERY_PERIOD_MS = 5000;
	private RealtimeWatchView watchView;
	private Presenter presenter;
	private DeviceInfoBean device;
	private Handler handler = new Handler();
	/**
	 * Reposts itself, so one post starts a loop that runs until removeCallbacks ends it.
	 */
	private Runnable queryTask = new Runnable() {
		@Override
		public void run() {
			presenter.sendSensorQuery(device);
			handler.postDelayed(this, QUERY_PERIOD_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_realtime_layout);
		Bundle extras = getIntent().getExtras();
		String ieee = extras.getString("ieee");
		int ep = extras.getInt("ep");
		// A device missing from the database still gets ieee, ep and type; its name stays null, so
		// the title falls back.
		device = DeviceDatabase.getInstance(this).getDeviceByEp(ieee, ep);
		if (device == null) {
			device = new DeviceInfoBean();
			device.setIeee(ieee);
			device.setEp(ep);
			device.setDeviceType(extras.getInt("deviceType"));
		}
		((TextView) findViewById(R.id.device_title_text)).setText(device.getName() != null ? device.getName()
				: getString(R.string.realtime_power_title));
		findViewById(R.id.device_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		watchView = (RealtimeWatchView) findViewById(R.id.realtime_watch_view);
		presenter = new Presenter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.resume();
		// Posted with no delay, so the first query goes out as soon as the screen resumes.
		handler.post(queryTask);
	}

	@Override
	protected void onPause() {
		// The loop must be removed on every pause, or queries keep being sent while the screen is
		// hidden.
		handler.removeCallbacks(queryTask);
		presenter.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Ends the dial's animation thread.
		watchView.release();
		super.onDestroy();
	}

	@Override
	public void getMessage(int tag, BaseBean result) {
		if (result == null) {
			return;
		}
		switch (tag) {
		// These three tags carry a single power value, which counts only when the reply reports
		// success.
		case 1123:
		case 1133:
		case 50008:
			z_UpdateSmartPlugPowerBean power = (z_UpdateSmartPlugPowerBean) result;
			if (isThisDevice(power.getIeee(), power.getEp()) && power.isResult()) {
				watchView.updatePower(power.getPower(this), System.currentTimeMillis());
			}
			break;
		case 1141:
			z_UpdateThreePhasePowerBean lines = (z_UpdateThreePhasePowerBean) result;
			// Only type 0 replies feed the dial, with the three line values summed: 1.2 + 0.8 +
			// 0.5 gives 2.5.
			if (isThisDevice(lines.getIeee(), lines.getEp()) && lines.getType() == 0) {
				watchView.updatePower(lines.getLine1() + lines.getLine2() + lines.getLine3(), System.currentTimeMillis());
			}
			break;
		default:
			break;
		}
	}

	private boolean isThisDevice(String ieee, int ep) {
		// Needs a non-null ieee on the device, which holds when the ieee extra was given.
		return device.getIeee().equals(ieee) && device.getEp() == ep;
	}
}
