/*
 * Backs a list of recording time buckets with one row each. A row shows a check mark for selected
 * entries, the bucket's start as date plus clock time, and a coloured alarm-type label. Times are
 * formatted in the zone named by the area value read from the "owon_info" preference store on
 * every bind. The list is held by reference: setMPath swaps it and getView reads it fresh each
 * time a row is bound.
 */
package com.velravik.video.adapter;

import android.content.Context;
import android.graphics.Color;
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

/**
 * msg消息适配
 */
public class DanalemsgListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared by reference with the caller, and getMPath returns this same list, so changes to an
     * entry's check flag show on the next bind.
     */
    private ArrayList<TimeBucketSelection> mTimeList;

    public void setMPath(ArrayList<TimeBucketSelection> path) {
        this.mTimeList = path;
    }

    public ArrayList<TimeBucketSelection> getMPath() {
        return mTimeList;
    }

    public DanalemsgListAdapter(Context context, ArrayList<TimeBucketSelection> path) {
        mTimeList = path;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mTimeList.size();
    }

    /**
     * Returns the boxed position rather than the list entry; a caller wanting the bucket reads
     * getMPath() at that index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * A single row type, matching getViewTypeCount, so any recycled row can be rebound to any
     * position.
     */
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
            // Inflated with no parent, so the inflater does not apply the root's layout params
            // from the XML.
            view = inflater.inflate(R.layout.z_video_playback_video_list_item, null);
            holder.mTV = (TextView) view.findViewById(R.id.video_playback_video_date);
            holder.mIV = (ImageView) view.findViewById(R.id.video_playback_video_select);
            holder.tv_alarmtype = (TextView) view.findViewById(R.id.video_playback_alarmtype);
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled row already carries the holder built at its first inflation, so the view
            // lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the row's space for the mark whether or not the item is
        // checked.
        if (mTimeList.get(position).isCheck()) {
            holder.mIV.setVisibility(View.VISIBLE);
        } else {
            holder.mIV.setVisibility(View.INVISIBLE);
        }

        //设置时区
        PreferenceStore pref= new PreferenceStore(mContext, "owon_info");
        String area = pref.getArea();
        // An area string that is not a known zone ID makes TimeZone fall back to GMT.
        TimeZone timeZone = TimeZone.getTimeZone(area);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
        sdf.setTimeZone(timeZone);
        //转换时间戳为时间类型
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        sdf2.setTimeZone(timeZone);
        // getStart() is passed straight to Date as epoch milliseconds. The date pattern already
        // ends in a space and another is appended, so two spaces separate the date from the time.
        holder.mTV.setText(sdf.format(new Date(mTimeList.get(position).getTimeBucket().getStart()))+" "
                +sdf2.format(new Date(mTimeList.get(position).getTimeBucket().getStart())));

        // The shared layout's alarm-type view is made visible on every bind.
        // VelravikSDRecordListAdapter never touches it.
        holder.tv_alarmtype.setVisibility(View.VISIBLE);
        // An end value of 0 labels the bucket as a motion alarm in red; any other end value labels
        // it as sound in green.
        if(mTimeList.get(position).getTimeBucket().getEnd() == 0){
            holder.tv_alarmtype.setTextColor(Color.RED);
            holder.tv_alarmtype.setText(R.string.warn_message_motion);
        }else{
            holder.tv_alarmtype.setTextColor(Color.GREEN);
            holder.tv_alarmtype.setText(R.string.warn_message_sound);
        }



        return view;
    }

    /**
     * 获取时区
     * @param tz
     * @return
     */
    private float subTimezone(String tz) {
        // Converts the zone's current UTC offset to fractional hours, e.g. an offset of -12600000
        // ms gives hour 3 and minute 30, so -3.0 - 0.5 = -3.5.
        TimeZone curTimezone = TimeZone.getTimeZone(tz);
        // The offset is taken at the present instant, so any daylight saving in force now is
        // included.
        long curtime = Calendar.getInstance().getTimeInMillis();
        int curOffset = curTimezone.getOffset(curtime);// 从UTC到此时区的偏移时间
        int absOffset = Math.abs(curOffset);
        int hour = absOffset / 3600000;
        // Minutes left after whole hours; seconds are dropped by the integer division.
        int minute = absOffset / 60000 % 60;
        float timeZone;
        // The sign is applied afterwards because hour and minute both come from the absolute
        // offset.
        if (curOffset < 0) {
            timeZone = Float.valueOf("-" + String.valueOf(hour) + ".0") - (float) (minute / 60.0);
        } else {
            timeZone = Float.valueOf(String.valueOf(hour) + ".0") + (float) (minute / 60.0);
        }
        return timeZone;
    }

    /**
     * Caches the row's views in the view tag so rebinding a recycled row avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder {
        public ImageView mIV;
        TextView mTV,tv_alarmtype;
    }
}
