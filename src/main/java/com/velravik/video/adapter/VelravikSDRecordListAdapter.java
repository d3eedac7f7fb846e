/*
 * Backs a list of SD-card recording time buckets, one row per bucket. Each row has a check mark
 * for selected entries and a text giving the date, start time and end time. Times are shown in the
 * zone named by the area value from the "owon_info" preference store. It inflates the same row
 * layout as DanalemsgListAdapter but binds only the date and check views. The list is held by
 * reference; setMPath swaps it and each bind reads it again.
 */
package com.velravik.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.wholeallyVideo.c.TimeBucketSelection;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import owon.sdk.util.PreferenceStore;

public class VelravikSDRecordListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the caller through getMPath, so check flags changed there appear on the next
     * bind.
     */
    private ArrayList<TimeBucketSelection> mTimeList;

    public void setMPath(ArrayList<TimeBucketSelection> path) {
        this.mTimeList = path;
    }

    public ArrayList<TimeBucketSelection> getMPath() {
        return mTimeList;
    }

    public VelravikSDRecordListAdapter(Context context, ArrayList<TimeBucketSelection> path) {
        mTimeList = path;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mTimeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bucket; callers index getMPath() themselves.
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemViewType(int type) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final View view;
        if (convertView == null) { // if it's not recycled, initialize some
            // attributes
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root's XML layout params are not applied by the
            // inflater.
            view = inflater.inflate(R.layout.z_video_playback_video_list_item, null);
            holder.mTV = (TextView) view.findViewById(R.id.video_playback_video_date);
            holder.mIV = (ImageView) view.findViewById(R.id.video_playback_video_select);
            view.setTag(holder);
        } else {
            view = convertView;
            // The holder stored at first inflation is reused, skipping the view lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE keeps the mark's space so rows line up whether checked or not.
        if (mTimeList.get(position).isCheck()) {
            holder.mIV.setVisibility(View.VISIBLE);
        } else {
            holder.mIV.setVisibility(View.INVISIBLE);
        }

        //设置时区
        PreferenceStore pref= new PreferenceStore(mContext, "owon_info");
        String area = pref.getArea();
        // An unknown zone ID in the area preference falls back to GMT.
        TimeZone timeZone = TimeZone.getTimeZone(area);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
        sdf.setTimeZone(timeZone);
        //转换时间戳为时间类型
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        sdf2.setTimeZone(timeZone);
        // Start and end are epoch seconds, scaled to milliseconds, and the long literal makes the
        // product a long. For a UTC zone, start 3600 and end 7200 give the date, then
        // 01:00:00--02:00:00. Only the start carries a date, so a bucket crossing midnight shows
        // one date.
        holder.mTV.setText(sdf.format(new Date(mTimeList.get(position).getTimeBucket().getStart()*
                1000l))+" "+sdf2.format(new Date(mTimeList.get(position).getTimeBucket().getStart()* 1000l))
                +"--"+sdf2.format(new Date(mTimeList.get(position).getTimeBucket().getEnd()* 1000l)));
        return view;
    }

    /**
     * 获取时区
     * @param tz
     * @return
     */
    private float subTimezone(String tz) {
        // Turns the zone's current UTC offset into fractional hours, e.g. -12600000 ms gives hour
        // 3 and minute 30, hence -3.5.
        TimeZone curTimezone = TimeZone.getTimeZone(tz);
        long curtime = Calendar.getInstance().getTimeInMillis();
        int curOffset = curTimezone.getOffset(curtime);// 从UTC到此时区的偏移时间
        int absOffset = Math.abs(curOffset);
        int hour = absOffset / 3600000;
        // Leftover minutes after whole hours; seconds are dropped by integer division.
        int minute = absOffset / 60000 % 60;
        float timeZone;
        // The sign is restored here since hour and minute come from the absolute offset.
        if (curOffset < 0) {
            timeZone = Float.valueOf("-" + String.valueOf(hour) + ".0") - (float) (minute / 60.0);
        } else {
            timeZone = Float.valueOf(String.valueOf(hour) + ".0") + (float) (minute / 60.0);
        }
        return timeZone;
    }

    /**
     * Holds the row's views in its tag for reuse on recycling.
     */
    public static class ViewHolder {
        public ImageView mIV;
        TextView mTV;
    }
}
