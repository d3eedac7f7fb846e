/*
 * Lists recorded video time buckets as rows. Each row shows the start date and start time,
 * followed by the end time, and a select icon when the entry is checked. Times are stored in
 * seconds and formatted in the time zone named by the "area" value of the "owon_info"
 * PreferenceStore, which is read again on every bind. getUtcOffset converts a zone ID into a
 * fractional hour offset.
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
import com.app.owon.wholeallyVideo.c.TimeBucketSelection;
import owon.sdk.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class VideoListAdapter extends BaseAdapter {
	private ArrayList<TimeBucketSelection> videos;
	private Context mContext;

	public void setVideos(ArrayList<TimeBucketSelection> videos) {
		this.videos = videos;
	}

	public ArrayList<TimeBucketSelection> getVideos() {
		return videos;
	}

	public VideoListAdapter(Context context, ArrayList<TimeBucketSelection> videos) {
		this.videos = videos;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The list must not be null, since there is no guard here.
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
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
		VideoViewHolder holder;
		View vi = convertView;
		if (convertView == null) {
			holder = new VideoViewHolder();
			vi = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_video_playback_video_list_item, null);

			holder.dateText = (TextView) vi.findViewById(R.id.video_playback_video_date);
			holder.selectIcon = (ImageView) vi.findViewById(R.id.video_playback_video_select);

			vi.setTag(holder);
		} else {
			holder = (VideoViewHolder) vi.getTag();
		}
		// INVISIBLE rather than GONE keeps the icon's space, so the date text does not shift when
		// the selection changes.
		if (videos.get(position).isCheck()) {
			holder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectIcon.setVisibility(View.INVISIBLE);
		}
		// TimeZone.getTimeZone falls back to GMT for an ID it does not recognize, so a missing or
		// bad area setting formats times in GMT.
		TimeZone tz = TimeZone.getTimeZone(new PreferenceStore(mContext, "owon_info").getArea());
		// The pattern's trailing space plus the added " " puts two spaces between the date and the
		// start time; the end time is shown without a date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
		sdf.setTimeZone(tz);
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
		sdf1.setTimeZone(tz);
		// start and end are in seconds
		holder.dateText.setText(
				sdf.format(new java.sql.Date(videos.get(position).getTimeBucket().getStart() * 1000L)) + " "
						+ sdf1.format(new java.sql.Date(videos.get(position).getTimeBucket().getStart() * 1000L)) + "--"
						+ sdf1.format(new java.sql.Date(videos.get(position).getTimeBucket().getEnd() * 1000L)));
		return vi;
	}

	// UTC offset of the given time zone in hours, with minutes as a fraction
	private float getUtcOffset(String timezone) {
		TimeZone timeZone = TimeZone.getTimeZone(timezone);
		long time = Calendar.getInstance().getTimeInMillis();
		// The offset is taken at the current instant, so daylight saving in effect right now is
		// included.
		int offset = timeZone.getOffset(time);
		int temp = Math.abs(offset);
		int hour = temp / 1000 / 3600;
		int min = (temp / 1000 / 60) % (60);
		float floatOffset = 1;
		// For a zone at -5:30, temp gives hour 5 and min 30, so the result is -5.0 - 0.5 = -5.5.
		// The sign is applied to the whole value, not only to the hours.
		if (offset < 0) {
			floatOffset = Float.valueOf("-" + String.valueOf(hour) + "." + "0");
			floatOffset = (float) (floatOffset - min / 60.0);
		} else {
			floatOffset = Float.valueOf(String.valueOf(hour) + "." + "0");
			floatOffset = (float) (floatOffset + min / 60.0);
		}
		return floatOffset;
	}

	public static class VideoViewHolder {
		TextView dateText;
		public ImageView selectIcon;
	}
}
