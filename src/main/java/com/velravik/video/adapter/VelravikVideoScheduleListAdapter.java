/*
 * Lists recording plans as rows showing the repeat days, start time and end time, and lets the
 * user delete a plan after confirming in a dialog. The isDelete flag chooses between a delete
 * button and an arrow on every row. The constructor casts the context to
 * VelravikVideoScheduleActivity. When the dialog is confirmed, that activity's onDelete receives
 * the chosen position and the whole plan list. At most one confirmation dialog is held at a time,
 * and the tapped position is kept in a field between the tap and the confirm.
 */
package com.velravik.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.widget.MessageDialog;
import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.constant.Weekday;
import com.velravik.video.activity.VelravikVideoScheduleActivity;

import java.util.ArrayList;
import java.util.List;

public class VelravikVideoScheduleListAdapter extends BaseAdapter {

    private VelravikVideoScheduleActivity mContext;

    /**
     * Held by reference; setmVideoPlanList replaces it, and getView reads it on every bind.
     */
    private ArrayList<RecordPlan> mVideoPlanList;
    public static final String DEVICEID = "videoScheduleList";
    /** 默认无效值 */
    private int deletePosition = -1;
    /** 自定义弹窗 */
    MessageDialog dialog;

    /**
     * When false, each row shows the delete button; when true, each row shows the arrow instead.
     */
    private boolean isDelete;

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public ArrayList<RecordPlan> getmVideoPlanList() {
        return mVideoPlanList;
    }

    public void setmVideoPlanList(ArrayList<RecordPlan> mPlanList) {
        this.mVideoPlanList = mPlanList;
    }

    public VelravikVideoScheduleListAdapter(Context context,
                                          ArrayList<RecordPlan> mPlanList, boolean edit) {
        isDelete = edit;
        // Only a VelravikVideoScheduleActivity may be passed in. Any other Context throws
        // ClassCastException here.
        mContext = (VelravikVideoScheduleActivity) context;
        mVideoPlanList = mPlanList;
    }

    @Override
    public int getCount() {
        return mVideoPlanList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns a constant rather than the plan; callers reach plans through getmVideoPlanList.
        return 1;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // A null root with attachToRoot false leaves the view unattached for the list to add.
            view = LayoutInflater.from(mContext).inflate(R.layout.z_video_schedule_list_item, null, false);
            holder = new ViewHolder();

            holder.startTime = (TextView) view
                    .findViewById(R.id.video_schedule_start);
            holder.endTime = (TextView) view
                    .findViewById(R.id.video_schedule_end);
            holder.week = (TextView) view
                    .findViewById(R.id.video_schedule_week);
            holder.deletelLayout = (LinearLayout) view
                    .findViewById(R.id.ha_delete);
            holder.jiantouLayout = (LinearLayout) view
                    .findViewById(R.id.jiantou);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (!isDelete) { // 编辑状态
            holder.jiantouLayout.setVisibility(View.GONE);
            holder.deletelLayout.setVisibility(View.VISIBLE);
        } else {
            holder.jiantouLayout.setVisibility(View.VISIBLE);
            holder.deletelLayout.setVisibility(View.GONE);
        }
        // A final copy is needed for the anonymous listener. A new listener is set on every bind,
        // so a recycled row deletes its current position, not the position it was first built for.
        final int position2 = position;
        holder.deletelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showComfirmDialog(position2);
            }
        });
        // The repeat label is built from the plan's weekday list by onSetWeekSelect.
        holder.week.setText(onSetWeekSelect(mVideoPlanList.get(position).getWeek()));
        // Times are cut to their first five characters, e.g. "08:30:00" becomes "08:30"; a string
        // shorter than five characters throws StringIndexOutOfBoundsException.
        holder.startTime.setText(mVideoPlanList.get(position).getStart_time().
                substring(0,5));
        holder.endTime.setText(mVideoPlanList.get(position).getEnd_time().
                substring(0,5));
        return view;
    }

    class ViewHolder {
        TextView startTime;
        TextView endTime;
        TextView week;

        LinearLayout deletelLayout;
        LinearLayout jiantouLayout;
    }

    /**
     * 生成重复日期的显示文本
     *
     * @param week
     *            选中的星期列表
     */
    public String onSetWeekSelect(List<Weekday> week) {
        // Builds the repeat label. Seven entries give "everyday". Among distinct day values 1 to
        // 7, only Monday to Friday sum to 15 (1+2+3+4+5) and only Saturday with Sunday sum to 13
        // (6+7). A five- or two-entry list with any other sum lists its day names instead. An empty
        // list also returns an empty string.
        String repeat = "";
        if (week.size() == 7) {
            repeat = mContext.getResources().getString(R.string.schedule_everyday);
        } else if (week.size() == 5) {
            int week2day = 0;
            for (Weekday item : week) {
                week2day += item.getDayValue();
            }
            if (week2day == 15) {
                repeat = mContext.getResources().getString(R.string.schedule_weekdays);
            }
        } else if (week.size() == 2) {
            int week2day = 0;
            for (Weekday item : week) {
                week2day += item.getDayValue();
            }
            if (week2day == 13) {
                repeat = mContext.getResources().getString(R.string.schedule_weekends);
            }
        }
        if (repeat.length() == 0) {
            // Other lists show the short day names in list order, each followed by a space. Values
            // outside 1 to 7 add nothing.
            for (Weekday item : week) {
                switch (item.getDayValue()) {
                    case 1:
                        repeat += mContext.getResources().getString(R.string.schedule_mon) + " ";
                        break;
                    case 2:
                        repeat += mContext.getResources().getString(R.string.schedule_tue) + " ";
                        break;
                    case 3:
                        repeat += mContext.getResources().getString(R.string.schedule_wed) + " ";
                        break;
                    case 4:
                        repeat += mContext.getResources().getString(R.string.schedule_thu) + " ";
                        break;
                    case 5:
                        repeat += mContext.getResources().getString(R.string.schedule_fri) + " ";
                        break;
                    case 6:
                        repeat += mContext.getResources().getString(R.string.schedule_sat) + " ";
                        break;
                    case 7:
                        repeat += mContext.getResources().getString(R.string.schedule_sun) + " ";
                        break;
                }

            }
        }
        return repeat;
    }

    private void dialogDismiss() {
        // Does nothing until a dialog has been created; the field keeps the last dialog after it
        // is dismissed.
        if (null != dialog) {
            dialog.dismiss();
        }

    }
    /**
     * 显示对话框
     */
    private void showComfirmDialog(int position) {
        // Any earlier dialog is closed first, so only the latest tap's position can be confirmed.
        dialogDismiss();
        // Stored in the field so the confirm listener reads it when clicked, not when created.
        deletePosition = position;

        dialog = new MessageDialog(mContext);
        // The dialog shows the single-line delete prompt before its buttons are wired.
        dialog.showSingleLine(mContext,mContext.getString(R.string.text_del));
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling just closes the dialog; deletePosition keeps its value until the next
                // tap overwrites it.
                dialogDismiss();

            }
        });

        dialog.setDefineListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Hands the stored position and the full list to the activity, which performs the
                // removal; this adapter never changes the list itself.
                mContext.onDelete(deletePosition,
                        mVideoPlanList);
                dialogDismiss();

            }
        });

        // Shown only after both listeners are set, so either button works from the first click.
        dialog.show();

    }
}
