/*
 * Adapts a list of WifiItem networks into rows showing the SSID, a lock icon for encrypted
 * networks, and one of three signal-strength icons. A new row is inflated and its views are cached
 * in a WifiViewHolder tag; a recycled row is rebound from that tag. Both paths apply the same
 * encryption and signal rules to the item at the requested position.
 */
package com.app.owon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.wholeallyVideo.c.WifiItem;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
	private Context context;
	private List<WifiItem> wifiList;

	public WifiListAdapter(Context context, List<WifiItem> wifiList) {
		this.wifiList = wifiList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the WifiItem itself.
		return wifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WifiViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new WifiViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.z_video_wifi_list_item, null);
			viewHolder.ssidText = (TextView) convertView.findViewById(R.id.wifi_name);
			viewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.wifi_encrypt);
			viewHolder.signalIcon = (ImageView) convertView.findViewById(R.id.wifi_level);

			convertView.setTag(viewHolder);

			viewHolder.ssidText.setText(wifiList.get(position).getSsid());
			// Any nonzero encryption type counts as secured and shows the lock.
			if (wifiList.get(position).getEncryptType() != 0) {
				viewHolder.lockIcon.setBackgroundResource(R.drawable.wifi_icon_lock);
			} else {
				viewHolder.lockIcon.setVisibility(View.INVISIBLE);
			}
			// Signal values map to three icons: below 85 is level 1, 85 to 171 is level 2, and 172
			// or more is level 3.
			if (wifiList.get(position).getSignal() < 85) {
				viewHolder.signalIcon.setBackgroundResource(R.drawable.wifi_icon_level_1);
			} else if (wifiList.get(position).getSignal() < 172) {
				viewHolder.signalIcon.setBackgroundResource(R.drawable.wifi_icon_level_2);
			} else {
				viewHolder.signalIcon.setBackgroundResource(R.drawable.wifi_icon_level_3);
			}
		} else {
			viewHolder = (WifiViewHolder) convertView.getTag();
			// The recycled branch rebinds only when the list is non-empty.
			if (wifiList.size() != 0) {
				viewHolder.ssidText.setText(wifiList.get(position).getSsid());
				if (wifiList.get(position).getEncryptType() != 0) {
					viewHolder.lockIcon.setBackgroundResource(R.drawable.wifi_icon_lock);
					// Visibility is set back explicitly, since a recycled row may have been hidden
					// by an earlier open network.
					viewHolder.lockIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.lockIcon.setVisibility(View.INVISIBLE);
				}
				if (wifiList.get(position).getSignal() < 85) {
					viewHolder.signalIcon.setBackgroundResource(R.drawable.wifi_icon_level_1);
				} else if (wifiList.get(position).getSignal() < 172) {
					viewHolder.signalIcon.setBackgroundResource(R.drawable.wifi_icon_level_2);
				} else {
					viewHolder.signalIcon.setBackgroundResource(R.drawable.wifi_icon_level_3);
				}
			}
		}
		return convertView;
	}

	class WifiViewHolder {
		TextView ssidText;
		ImageView lockIcon, signalIcon;
	}
}
