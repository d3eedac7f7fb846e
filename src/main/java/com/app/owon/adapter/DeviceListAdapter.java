package com.app.owon.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One text row per camera name, for the camera picker of the recorded-video screen.
 */
public class DeviceListAdapter extends ArrayAdapter<String> {

	public DeviceListAdapter(List<String> names, Context context) {
		super(context, android.R.layout.simple_list_item_1, names);
	}
}
