package com.app.owon.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.danalevideo.DeviceListFragment;

import owon.sdk.entity.DeviceInfoBean;

/**
 * Schedule list of one device (extra DeviceListFragment.DEVICE_INFO_KEY). The app keeps no
 * schedules of home devices, so the list shows the device and says it has none.
 */
public class HomeScheduleListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen_layout);
		DeviceInfoBean device = (DeviceInfoBean) getIntent().getSerializableExtra(DeviceListFragment.DEVICE_INFO_KEY);
		((TextView) findViewById(R.id.device_title_text)).setText(
				device != null ? device.getName() : getString(R.string.home_schedule_title));
		TextView empty = (TextView) findViewById(R.id.device_screen_empty);
		empty.setText(R.string.home_schedule_empty);
		empty.setVisibility(View.VISIBLE);
		findViewById(R.id.device_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
