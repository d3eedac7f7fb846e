/*
 * Binds a day's list of TouTimePeriodBean rows, whose start and end times are minutes from 0 to
 * 1440, and adjusts neighbouring periods as rows are edited or removed. Tapping the time box opens
 * a time dialog that moves this row's end and the next row's start. Tapping the colour box opens a
 * popup of prices, and the chosen price's label, price, colour and id are copied into the period.
 * Rows slide by their index, and each edit refreshes the activity's circle view before the list is
 * redrawn.
 */
package com.app.owon.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.dialog.DialogHelper;
import com.app.owon.dialog.FontUtil;
import com.app.owon.setting.tariff.SetTouDayProfileActivity;
import com.app.owon.setting.tariff.SetTouDayProfileRightItemView;
import com.app.owon.setting.tariff.TouDayProfileLayout;

import java.util.ArrayList;
import java.util.List;

import owon.sdk.entity.TouPriceBean;
import owon.sdk.entity.TouTimePeriodBean;

public class TouTimePeriodAdapter extends BaseAdapter {
    private SetTouDayProfileActivity activity;
    private ArrayList<TouTimePeriodBean> timePeriods;
    private ArrayList<TouPriceBean> prices;
    /**
     * Rebuilt on each colour box tap and kept in a field so the item click listener and the posted
     * update can reach it.
     */
    public PopupWindow popupWindow;
    protected long lastUpdateTime;
    protected long dismissTime;

    public TouTimePeriodAdapter(Context context, ArrayList<TouTimePeriodBean> timePeriods, ArrayList<TouPriceBean> priceBeans) {
        // The context must be a SetTouDayProfileActivity, whose list view and circle view are used
        // by the listeners below.
        this.activity = (SetTouDayProfileActivity) context;
        this.timePeriods = timePeriods;
        this.prices = priceBeans;
    }

    @Override
    public int getCount() {
        return timePeriods.size();
    }

    @Override
    public Object getItem(int i) {
        return timePeriods.get(i);

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final TimePeriodViewHolder finalHolder;
        final View retView;
        final TouTimePeriodBean period = timePeriods.get(position);
        if (view == null) {
            finalHolder = new TimePeriodViewHolder();
            retView = new TouDayProfileLayout(activity);
            finalHolder.timeBox = retView.findViewById(R.id.time_picker_rl);
            finalHolder.colorBox = retView.findViewById(R.id.time_color_rl);
            finalHolder.startTimeText = (TextView) retView.findViewById(R.id.start_time_tv);
            finalHolder.endTimeText = (TextView) retView.findViewById(R.id.end_time_tv);
            finalHolder.colorName = (SetTouDayProfileRightItemView) retView.findViewById(R.id.color_name);
            finalHolder.arrowIcon = (ImageView) retView.findViewById(R.id.arrow_iv);
            finalHolder.deleteLeft = (ImageView) retView.findViewById(R.id.delete_left);
            finalHolder.deleteRight = (FrameLayout) retView.findViewById(R.id.delete_right);
            finalHolder.deleteLeft.setTag(position);
            finalHolder.deleteRight.setTag(position);
            retView.setTag(finalHolder);
        } else {
            finalHolder = (TimePeriodViewHolder) view.getTag();
            retView = view;
            finalHolder.deleteLeft.setTag(position);
            finalHolder.deleteRight.setTag(position);
        }

        // Listeners are set again on every bind, so each one captures the current position and
        // period instead of reading a tag.
        finalHolder.deleteLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves at most one row at index 2: any row already there drops to 1 before this
                // one is set. The adapter is then set on the activity's list again and redrawn.
                for (int i = 0; i < timePeriods.size(); i++) {
                    if (timePeriods.get(i).getIndex() == 2) {
                        timePeriods.get(i).setIndex(1);
                    }
                }
                timePeriods.get(position).setIndex(2);
                activity.mListView.setAdapter(TouTimePeriodAdapter.this);
                notifyDataSetChanged();
            }
        });
        finalHolder.deleteRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a row hands its time span to a neighbour: the first row's successor
                // starts at 0, the last row's predecessor ends at 1440, and a middle row's
                // predecessor takes its end. For example, deleting 360–720 from 0–360, 360–720,
                // 720–1440 leaves 0–720, 720–1440. A single remaining row is never removed.
                if (timePeriods.size() > 1) {
                    if (position == 0) {
                        timePeriods.get(position + 1).setStartTime(0);
                    } else if (position + 1 == timePeriods.size()) {
                        timePeriods.get(position - 1).setEndTime(1440);
                    } else {
                        timePeriods.get(position - 1).setEndTime(timePeriods.get(position).getEndTime());
                    }
                    timePeriods.remove(position);

                }
                activity.getmViewCicle().refresh();
                notifyDataSetChanged();
            }
        });
        // For example, a start of 545 and an end of 1440 read "09:05-" and "24:00".
        finalHolder.startTimeText.setText(formatMinutes(period.getStartTime()) + "-");
        finalHolder.endTimeText.setText(formatMinutes(period.getEndTime()));
        finalHolder.colorName.setColor(period.getColor());
        // The text is cleared when no name exists.
        if (period.getName() != null) {
            finalHolder.colorName.setText(period.getName());
        } else {
            finalHolder.colorName.setText("");
        }
        finalHolder.timeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The box stays selected while the dialog is open and is cleared in the selection
                // callback.
                finalHolder.timeBox.setSelected(true);
                DialogHelper.showTimeDialog(activity, period, finalHolder.timeBox, new DialogHelper.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(View timePickerView, int hour, int minute) {
                        finalHolder.timeBox.setSelected(false);
                        // 00:00 is ignored as an end time.
                        if (hour == 0 && minute == 0)
                            return;
                        int t = hour * 60 + minute;
                        // The new end t must come after this row's start and before 1440. Unless
                        // this is the last row, it must also come before the next row's end, so
                        // that row keeps a positive span. For 360–720 followed by 720–1080,
                        // picking 09:30 gives t = 570, so this row becomes 360–570 and the next
                        // 570–1080.
                        if (period.getStartTime() >= t || t >= 1440 || (position != timePeriods.size() - 1 && t >= timePeriods.get(position + 1).getEndTime()))
                            return;
                        period.setEndTime(t);
                        if (position < timePeriods.size() - 1) {
                            timePeriods.get(position + 1).setStartTime(t);
                        }
                        // Shortening the last row leaves t to 1440 uncovered, so a grey period
                        // named by the match_the_price string is appended and every row is reset
                        // to index 0.
                        if(position == timePeriods.size() - 1){
                            for (TouTimePeriodBean bean : timePeriods) {
                                bean.setIndex(0);
                            }
                            timePeriods.add(new TouTimePeriodBean(t, 1440, activity.getResources().getColor(R.color.grey_cccccc), activity.getString(R.string.match_the_price)));
                        }
                        activity.getmViewCicle().refresh();
                        notifyDataSetChanged();
                    }
                }).show();
            }
        });
        finalHolder.colorBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPopup(period, finalHolder, prices);
            }
        });

        // Highlights the colour name only while the finger is down; returning false lets the click
        // listener still open the popup.
        finalHolder.colorBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    finalHolder.colorName.setSelected(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    finalHolder.colorName.setSelected(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    finalHolder.colorName.setSelected(false);
                }
                return false;
            }
        });
        // 0 resets the row, 1 slides it right and 2 slides it left; any other value leaves the
        // layout as it was.
        switch (period.getIndex()) {
            case 0:
                ((TouDayProfileLayout) retView).resetLayout();
                break;
            case 1:
                ((TouDayProfileLayout) retView).slideRight();
                break;
            case 2:
                ((TouDayProfileLayout) retView).slideLeft();
                break;
        }

        return retView;
    }

    /**
     * Splits minutes into hours and minutes and pads a one-digit part with a leading zero, so 65
     * becomes "01:05".
     */
    private String formatMinutes(int time) {
        int hour = time / 60;
        int minute = time % 60;
        StringBuilder sb = new StringBuilder();
        String begin[] = new String[2];
        begin[0] = hour + "";
        begin[1] = minute + "";
        //补零
        if (begin[0].length() == 1) {
            begin[0] = "0" + begin[0];
        }
        if (begin[1].length() == 1) {
            begin[1] = "0" + begin[1];
        }
        return sb.append(begin[0]).append(":").append(begin[1]).toString();
    }

    class TimePeriodViewHolder {
        View timeBox;
        View colorBox;
        TextView startTimeText;
        TextView endTimeText;
        SetTouDayProfileRightItemView colorName;
        ImageView arrowIcon = null;
        ImageView deleteLeft = null;
        FrameLayout deleteRight;
    }

    /**
     * Each call inflates a fresh popup listing the prices through TouPriceSelectAdapter. Picking
     * one copies its label, price, colour and id into the period, closes the popup and refreshes
     * the circle view and the list.
     */
    private void showColorPopup(final TouTimePeriodBean period, final TimePeriodViewHolder holder, final List<TouPriceBean> prices) {
        final View views = View.inflate(activity, R.layout.tou_set_day_profile_time_color_select_layout, null);

        FontUtil.applyFont((ViewGroup) views, activity, "fonts/Kelson Sans Regular.ttf");

        popupWindow = new PopupWindow(views, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView listView = (ListView) views.findViewById(R.id.list_view);
        TouPriceSelectAdapter adapter = new TouPriceSelectAdapter(activity, prices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                period.setName(prices.get(i).getLable());
                period.setPrice(prices.get(i).getPrice());
                period.setColor(prices.get(i).getColor());
                period.setId(prices.get(i).getId());
                popupWindow.dismiss();
                activity.getmViewCicle().refresh();
                notifyDataSetChanged();
            }
        });
        // Being outside-touchable and focusable, with a background set, the popup closes on a
        // touch outside it or on back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Dismissal records the time in dismissTime and releases the colour box highlight.
                dismissTime = System.currentTimeMillis();
                holder.colorBox.setSelected(false);
                holder.colorBox.setFocusable(true);
            }
        });

        if (!popupWindow.isShowing()) {

            holder.colorBox.setSelected(true);
            holder.colorBox.setPressed(false);
            final View anchorView = holder.colorBox;
            final View arrowView = holder.arrowIcon;
            final int[] anchorLocation = new int[2];
            final int[] arrowLocation = new int[2];
            anchorView.getLocationOnScreen(anchorLocation);
            arrowView.getLocationOnScreen(arrowLocation);
            // The popup's right edge lines up with the arrow's right edge and its bottom with the
            // arrow's top. For example, an arrow at x 600 that is 40 wide, with a popup 300 wide,
            // gives x 340.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, arrowLocation[0] - views.getWidth() + arrowView.getWidth(), arrowLocation[1] - views.getHeight());
            // The popup view has not been laid out when first shown, so its width and height read
            // 0. The posted update runs after layout and repositions the popup with its real size,
            // using the colour box's top for y.
            anchorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.update(arrowLocation[0] - views.getWidth() + arrowView.getWidth(), anchorLocation[1]
                            - views.getHeight(), views.getWidth(), views.getHeight());
                }
            }, 0);
        } else {
            popupWindow.dismiss();
        }
    }

}
