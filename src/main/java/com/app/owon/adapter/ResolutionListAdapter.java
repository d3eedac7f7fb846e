/*
 * Labels integer codes in a picker list by subtracting a base and indexing a string table. Codes
 * 100..102 index the three NAMES and codes 200..203 index the four LEVELS.
 */
package com.app.owon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.CVMOREHOME.R;

import java.util.List;

/**
 * Rows of the video resolution picker: 100, 101 and 102 stand for low, medium and high.
 */
public class ResolutionListAdapter extends BaseAdapter {
	private static final int[] NAMES = { R.string.text_low, R.string.text_medium, R.string.text_high };
	/** 200..203: the alarm levels of the camera settings' pickers. */
	private static final int[] LEVELS = { R.string.text_off, R.string.text_low, R.string.text_medium, R.string.text_high };
	private Context context;
	/**
	 * Held by reference; each item is the raw code, as getItem returns it.
	 */
	private List<Integer> resolutions;

	public ResolutionListAdapter(Context context, List<Integer> resolutions) {
		this.context = context;
		this.resolutions = resolutions;
	}

	@Override
	public int getCount() {
		return resolutions.size();
	}

	@Override
	public Object getItem(int position) {
		return resolutions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Codes of 200 or more use LEVELS at code minus 200, and all others use NAMES at code
		// minus 100, so 201 gives text_low and 102 gives text_high. A code outside both ranges
		// indexes past the arrays and throws.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(resolutions.get(position) >= 200
				? LEVELS[resolutions.get(position) - 200] : NAMES[resolutions.get(position) - 100]);
		return convertView;
	}
}
