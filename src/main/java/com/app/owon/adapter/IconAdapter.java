package com.app.owon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.CVMOREHOME.R;
import com.app.owon.dialog.ResourceUtils;

/**
 * Grid of the icons a device can take. Each entry names a string-array whose item 0 is the
 * drawable of the switched-on icon, which is the one shown here.
 */
public class IconAdapter extends BaseAdapter {
	private Context context;
	private String[] icons;

	public IconAdapter(Context context, String[] icons) {
		this.context = context;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.icon_grid_item, null);
		}
		String[] names = context.getResources().getStringArray(ResourceUtils.getArrayId(context, icons[position]));
		((ImageView) convertView.findViewById(R.id.icon_image))
				.setImageResource(ResourceUtils.getDrawableId(context, names[0]));
		return convertView;
	}
}
