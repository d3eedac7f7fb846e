/*
 * Shows the serialized list of power samples passed in the intent, one text row per sample: the
 * time of day, then the formatted power. The last element of the list is the top row.
 */
package com.app.owon.cad.realtime;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import owon.sdk.entity.InstantaneousPowerBean;

/**
 * The power samples behind the real-time dial (extra "instantaneousPowers"), newest first.
 */
public class InstantaneousPowerActivity extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen_layout);
		((TextView) findViewById(R.id.device_title_text)).setText(R.string.instantaneous_power_title);
		findViewById(R.id.device_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra must be present, because a null list makes the loop below throw.
		List<InstantaneousPowerBean> samples = (List<InstantaneousPowerBean>) getIntent()
				.getSerializableExtra("instantaneousPowers");
		// Shows the time of day only, in the default locale; getTime is taken as epoch
		// milliseconds by Date.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		List<String> rows = new ArrayList<String>();
		// Walks from the end, so samples stamped 10:00:00 and 10:00:05, in that order, show
		// 10:00:05 first.
		for (int i = samples.size() - 1; i >= 0; i--) {
			InstantaneousPowerBean sample = samples.get(i);
			rows.add(format.format(new Date(sample.getTime())) + "    "
					+ getString(R.string.device_power_format, sample.getPower()));
		}
		((ListView) findViewById(R.id.device_screen_list))
				.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
