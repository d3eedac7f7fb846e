/*
 * Adapts a list of PhotoItem entries into Android list rows, each showing a Glide-loaded thumbnail
 * from the item's path, its name and, in edit mode, a checkbox background that reflects the item's
 * check flag. getView either inflates a new row and stores a PhotoViewHolder as its tag, or reuses
 * the tag of a recycled row, then binds every field for the current position. Changes made through
 * setEditMode or setPictures show only once the list is redrawn, for example through
 * notifyDataSetChanged.
 */
package com.app.owon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.wholeallyVideo.c.PhotoItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoListAdapter extends BaseAdapter {
	private ArrayList<PhotoItem> pictures;
	private Context context;
	/**
	 * Reassigned on every getView call, so between calls it holds the holder of the row bound most
	 * recently.
	 */
	public PhotoViewHolder holder = null;
	private boolean editMode;

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setPictures(ArrayList<PhotoItem> pictures) {
		this.pictures = pictures;
	}

	public ArrayList<PhotoItem> getPictures() {
		return pictures;
	}

	public PhotoListAdapter(Context context, ArrayList<PhotoItem> pictures, boolean editMode) {
		this.pictures = pictures;
		this.context = context;
		this.editMode = editMode;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than a NullPointerException.
		if (pictures == null) {
			return 0;
		}
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PhotoItem, so callers reach the data by indexing
		// getPictures().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		View vi = convertView;
		if (convertView == null) {
			holder = new PhotoViewHolder();
			vi = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_video_playback_photo_list_item, null);

			holder.thumbnail = (ImageView) vi.findViewById(R.id.video_playback_photo_image);
			holder.nameText = (TextView) vi.findViewById(R.id.video_playback_photo_name);
			holder.checkBox = (TextView) vi.findViewById(R.id.delete_checkbox);

			// The checkbox is only a display here: it is disabled and not focusable, so it does
			// not take focus or act as a control.
			holder.checkBox.setFocusable(false);
			holder.checkBox.setEnabled(false);

			holder.thumbnail.setScaleType(ScaleType.CENTER);

			// Loading by path on each bind replaces whatever image the view showed before.
			String path = pictures.get(position).getPath();
			Glide.with(context).load(path).into(holder.thumbnail);

			holder.nameText.setText(pictures.get(position).getName());
			if (editMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
				if (pictures.get(position).getCheck()) {
					holder.checkBox.setBackgroundResource(R.drawable.log_device_list_checkbox_select);
				} else {
					holder.checkBox.setBackgroundResource(R.drawable.log_device_list_checkbox_no_select);
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}

			// The holder is stored as the tag so that the recycled branch can skip the
			// findViewById lookups.
			vi.setTag(holder);
		} else {
			holder = (PhotoViewHolder) vi.getTag();
			// A recycled row may come from any earlier position, so every field is set again,
			// including the check state further down.
			holder.thumbnail.setScaleType(ScaleType.CENTER);
			holder.checkBox.setFocusable(false);
			holder.checkBox.setEnabled(false);

			String path = pictures.get(position).getPath();
			Glide.with(context).load(path).into(holder.thumbnail);

			holder.nameText.setText(pictures.get(position).getName());
			holder.checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the item's check flag, swaps the background, and redraws all rows
					// through notifyDataSetChanged.
					if (pictures.get(position).getCheck()) {
						pictures.get(position).setCheck(false);
						holder.checkBox.setBackgroundResource(R.drawable.log_device_list_checkbox_select);
					} else {
						pictures.get(position).setCheck(true);
						holder.checkBox.setBackgroundResource(R.drawable.log_device_list_checkbox_no_select);
					}
					setPictures(pictures);
					notifyDataSetChanged();
				}
			});
			holder.checkBox.setClickable(false);
			// Without edit mode the checkbox is GONE, so it takes no space in the row.
			if (editMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
				if (pictures.get(position).getCheck()) {
					holder.checkBox.setBackgroundResource(R.drawable.log_device_list_checkbox_select);
				} else {
					holder.checkBox.setBackgroundResource(R.drawable.log_device_list_checkbox_no_select);
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
		}
		return vi;
	}

	public static class PhotoViewHolder {
		ImageView thumbnail;
		TextView nameText;
		public TextView checkBox;
	}

}
