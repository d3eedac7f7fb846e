/*
 * Shows one row per device entry, with its device ID prefixed by "ID:". Recycled rows are reused
 * through a holder stored in the view's tag.
 */
package com.velravik.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.velravik.video.addDevice.entity.DeviceInfoEntity;

import java.util.List;

public class VelravikVideoListAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<DeviceInfoEntity> mList;
	
	public VelravikVideoListAdapter(Context context, List<DeviceInfoEntity> mlist) {
		mContext = context;
		mList = mlist;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the device entity itself, so callers can read the clicked device directly.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if(convertView == null) {
			ViewHolder holder = new ViewHolder();
			// Inflated with no parent, so the root's XML layout params are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.danalevideolist_item, null);

			holder.deviceid = (TextView) convertView.findViewById(R.id.velravik_id);
			convertView.setTag(holder);
			// The ID text is set in both branches, so a recycled row never keeps a previous
			// device's ID.
			holder.deviceid.setText("ID:"+mList.get(position).getDeviceId());
		}else {
			((ViewHolder)convertView.getTag()).deviceid.setText("ID:"+mList.get(position).getDeviceId());
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView deviceid;
	}
}
