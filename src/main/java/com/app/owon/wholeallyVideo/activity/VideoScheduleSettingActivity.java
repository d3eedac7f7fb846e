/*
 * Lets the user add or edit one weekly recording period for a camera channel, then sends that
 * channel's whole plan to the device. The launching intent supplies the mode, the channel number
 * and the current list of periods. In mode 1 the item at the given position is loaded into the
 * pickers and a delete row is shown; any other mode starts a new period on today's weekday at the
 * current hour. Saving packs the ticked days into a Sunday-first bitmask and the pickers into HHMM
 * integers, then updates the item or appends it for the send only. The list is shifted by the hour
 * offset TimeUtils gives for the stored area, with periods that cross midnight split and their
 * days moved. It is then packed per weekday into a QYSetChannelRecordPan and passed to the
 * session, and a non-negative result closes the screen.
 */
package com.app.owon.wholeallyVideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.app.CVMOREHOME.R;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.danalevideo.SessionHolder;
import com.app.owon.dialog.TimeUtils;
import com.app.owon.dialog.ToastUtil2;
import com.app.owon.hvac.listener.SaveFlagCallback;
import com.app.owon.numberpicker.NumberPicker;
import com.app.owon.wholeallyVideo.c.ScheduleItem;
import com.app.owon.widget.MessageDialog;
import com.wholeally.qysdk.QYSession;
import com.wholeally.qysdk.QYSetChannelRecordPan;

import java.util.ArrayList;

import owon.sdk.entity.BaseBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.util.PreferenceStore;

/**
 * Screen and listener for clicks, check-box toggles and radio-group changes; the save and saved
 * views in the action bar act as one toggle that shows whether the form changed since the last
 * save press.
 */
public class VideoScheduleSettingActivity extends WizardActionBarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra key for the mode; initData reads the same key by its literal "flag".
     */
    public static final String STATE = "flag";
    /**
     * Mode under which saving appends a new period; it is also the default when the extra is
     * absent.
     */
    public static final int EDITSTATE = 0;
    /**
     * Mode under which the item at the "position" extra is loaded, replaced on save, and can be
     * deleted.
     */
    public static final int SINGLESTATE = 1;
    private LinearLayout deleteSchedule;
    private ViewGroup mainGroup;
    // Actionbar变量
    private View savedBtn, saveBtn;
    /**
     * Read from the intent twice, in initView and in initData, with the same key and default, so
     * both see the same mode.
     */
    private int state = EDITSTATE;
    private NumberPicker startHourPicker;
    private NumberPicker startMinutePicker;
    private NumberPicker endHourPicker;
    private NumberPicker endMinutePicker;
    private View startAddHour, startSubHour;
    private View startAddMinute, startSubMinute;
    private View endAddHour, endSubHour;
    private View endAddMinute, endSubMinute;
    private CheckBox monCb, tueCb, wedCb, thuCb, friCb, satCb, sunCb;
    private CheckBox[] boxArray;
    /**
     * Launching intent, handed back unchanged as the result when the user leaves by the back key
     * or the left button.
     */
    private Intent intent;
    /**
     * Periods in local time, each with HHMM start and end and a week bitmask; the pickers show
     * this list, while the device receives a converted copy.
     */
    private ArrayList<ScheduleItem> mVideoScheduleList;
    /**
     * Static session taken from SessionHolder in each onCreate; the plan is sent through it, so it
     * must be set before a save.
     */
    private static QYSession mSession = null;
    /**
     * Channel number from the "channelNo" extra, defaulting to 0; used both inside the plan object
     * and as the session call's argument.
     */
    private long mCurrentChannelNo = 0L;
    /**
     * Area read from preferences; subpackageTime turns it into an hour offset.
     */
    private String mArea;
    private static PreferenceStore mSharePreferenceUtil;
    /**
     * Index into mVideoScheduleList of the period being edited; only read in mode 1, otherwise it
     * stays 0.
     */
    private int mPosition;
    /**
     * Labels for the minute pickers, whose values are indices 0 to 3; the save code maps an index
     * back to minutes through this array.
     */
    private String[] minuteArray;
    /**
     * Handler with no message cases; any message falls to default and is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right action bar view is inflated first because initView looks up the save and saved
        // buttons inside it, and setIsSaveAble would throw on a null view otherwise.
        setActionBarRightView(getLayoutInflater().inflate(R.layout.action_bat_right_save_saved, null));
        setActionBarTitle(getResources().getString(R.string.text_schedulesetting));
        mSession = SessionHolder.session;
        mSharePreferenceUtil = new PreferenceStore(this, "owon_info");
        mArea = mSharePreferenceUtil.getArea();
        setLeftImageButton(false, this);
        // Order matters: views are found, picker ranges and defaults set, listeners attached, and
        // only then initData overrides the defaults with the loaded period, so its setChecked
        // calls already reach onCheckedChanged.
        initView();
        initWidget();
        initButton();
        initData();
        setIsSaveAble(true);
    }

    private void initData() {
        intent = getIntent();
        state = intent.getIntExtra("flag", EDITSTATE);
        mCurrentChannelNo = intent.getLongExtra("channelNo", 0);
        // In mode 1 this list must hold an item at the "position" index; in the other mode a
        // missing list is replaced by an empty one when saving.
        mVideoScheduleList = (ArrayList<ScheduleItem>) intent
                .getSerializableExtra("planList");
        if (state == SINGLESTATE) {
            mPosition = intent.getIntExtra("position", 0);
            // Stored times are HHMM, so the hour is value / 100 and the remainder is the minute.
            // For example, 1430 gives 14 and 30, shown as minute index 2.
            startHourPicker.setValue(mVideoScheduleList.get(mPosition)
                    .getSchedule_startTime()
                    / 100);
            // The minute pickers hold indices into minuteArray (0, 15, 30, 45), hence / 15.
            startMinutePicker.setValue((mVideoScheduleList.get(mPosition)
                    .getSchedule_startTime()
                    - mVideoScheduleList.get(mPosition)
                    .getSchedule_startTime()
                    / 100
                    * 100) / 15);
            // Same HHMM split for the end; for example 1745 gives hour 17 and minute index 3.
            endHourPicker.setValue(mVideoScheduleList.get(mPosition)
                    .getSchedule_endTime()
                    / 100);
            endMinutePicker.setValue((mVideoScheduleList.get(mPosition)
                    .getSchedule_endTime()
                    - mVideoScheduleList.get(mPosition).getSchedule_endTime()
                    / 100
                    * 100) / 15);
            // Ticks exactly the days whose bits are set and clears the rest, whatever state the
            // boxes had.
            onSetWeekSelect(mVideoScheduleList.get(mPosition).getSchedule_week());
        } else {
            // New-period mode preselects only today; Time.weekDay counts 0 for Sunday through 6
            // for Saturday, the same order as boxArray.
            Time t = new Time();
            t.setToNow();
            int a = t.weekDay;
            switch (a) {
                case 0:
                    sunCb.setChecked(true);
                    break;
                case 1:
                    monCb.setChecked(true);
                    break;
                case 2:
                    tueCb.setChecked(true);
                    break;
                case 3:
                    wedCb.setChecked(true);
                    break;
                case 4:
                    thuCb.setChecked(true);
                    break;
                case 5:
                    friCb.setChecked(true);
                    break;
                case 6:
                    satCb.setChecked(true);
                    break;
            }
            setSelectWidgetClickAble(true);
        }
    }

    @Override
    public View setMainContainer() {
        // Body layout handed to the base activity; the picker, check box and delete row ids looked
        // up in initView live in it.
        mainGroup = (ViewGroup) getLayoutInflater().inflate(
                R.layout.z_video_schedule_setting_layout, null);
        return mainGroup;
    }

    private void initView() {
        savedBtn = findViewById(R.id.actionbar_right_saved);
        saveBtn = findViewById(R.id.actionbar_right_save);
        startHourPicker = (NumberPicker) findViewById(R.id.schedule_setting_numselect_start_hour);
        startMinutePicker = (NumberPicker) findViewById(R.id.schedule_setting_numselect_start_min);
        endHourPicker = (NumberPicker) findViewById(R.id.schedule_setting_numselect_end_hour);
        endMinutePicker = (NumberPicker) findViewById(R.id.schedule_setting_numselect_end_min);
        startAddHour = findViewById(R.id.schedule_setting_numselect_add_start_hour);
        startSubHour = findViewById(R.id.schedule_setting_numselect_sub_start_hour);
        startAddMinute = findViewById(R.id.schedule_setting_numselect_add_start_min);
        startSubMinute = findViewById(R.id.schedule_setting_numselect_sub_start_min);
        endAddHour = findViewById(R.id.schedule_setting_numselect_add_end_hour);
        endSubHour = findViewById(R.id.schedule_setting_numselect_sub_end_hour);
        endAddMinute = findViewById(R.id.schedule_setting_numselect_add_end_min);
        endSubMinute = findViewById(R.id.schedule_setting_numselect_sub_end_min);
        monCb = (CheckBox) findViewById(R.id.schedule_setting_checkbox_mon);
        tueCb = (CheckBox) findViewById(R.id.schedule_setting_checkbox_tue);
        wedCb = (CheckBox) findViewById(R.id.schedule_setting_checkbox_wed);
        thuCb = (CheckBox) findViewById(R.id.schedule_setting_checkbox_thu);
        friCb = (CheckBox) findViewById(R.id.schedule_setting_checkbox_fri);
        satCb = (CheckBox) findViewById(R.id.schedule_setting_checkbox_sat);
        sunCb = (CheckBox) findViewById(R.id.schedule_setting_checkbox_sun);
        // Sunday-first order: index i here is bit 1 << i of the week mask used by save, by
        // onSetWeekSelect and by the device's days array.
        boxArray = new CheckBox[]{sunCb, monCb, tueCb, wedCb, thuCb, friCb, satCb};
        // Quarter-hour steps only; initData divides a stored minute by 15 and drops the remainder,
        // so a stored minute of 20 loads as index 1, shown as 15.
        minuteArray = new String[]{"0", "15", "30", "45"};
        startMinutePicker.setDisplayedValues(minuteArray);
        endMinutePicker.setDisplayedValues(minuteArray);
        deleteSchedule = (LinearLayout) findViewById(R.id.delete_schedule);
        state = getIntent().getIntExtra(STATE, EDITSTATE);
        // The delete row is shown and wired only when an existing period is being edited.
        if (state == SINGLESTATE) {
            deleteSchedule.setVisibility(View.VISIBLE);
            deleteSchedule.setOnClickListener(this);
        } else {
            deleteSchedule = (LinearLayout) findViewById(R.id.delete_schedule);
            deleteSchedule.setVisibility(View.GONE);
        }
    }

    private void initButton() {
        saveBtn.setOnClickListener(this);
        startAddHour.setOnClickListener(this);
        startAddMinute.setOnClickListener(this);
        startSubHour.setOnClickListener(this);
        startSubMinute.setOnClickListener(this);
        endAddHour.setOnClickListener(this);
        endAddMinute.setOnClickListener(this);
        endSubHour.setOnClickListener(this);
        endSubMinute.setOnClickListener(this);
        // Every week box routes to onCheckedChanged, so any toggle shows the save button again.
        monCb.setOnCheckedChangeListener(this);
        tueCb.setOnCheckedChangeListener(this);
        wedCb.setOnCheckedChangeListener(this);
        thuCb.setOnCheckedChangeListener(this);
        friCb.setOnCheckedChangeListener(this);
        satCb.setOnCheckedChangeListener(this);
        sunCb.setOnCheckedChangeListener(this);
    }

    private void initWidget() {
        SaveFlagCallback callback = new SaveFlagCallback() {
            @Override
            public void setSaveFlag() {
                setIsSaveAble(true);
            }
        };
        // Any picker change shows the save button again, so a refused save can be retried after an
        // edit.
        NumberPicker.OnValueChangeListener mNumberPickListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                setIsSaveAble(true);
            }
        };
        // Both hours default to the current hour and both minute indices to 0, so an untouched new
        // form is refused as equal times, except in the midnight hour, where 0000 to 0 becomes
        // 0000–2400, a full day.
        Time time = new Time();
        time.setToNow();
        // Hours run 0 to 23; the minute pickers below range over indices 0 to 3, not minutes.
        startHourPicker.setMaxValue(23);
        startHourPicker.setMinValue(0);
        startHourPicker.setFocusable(true);
        startHourPicker.setFocusableInTouchMode(true);
        startHourPicker.setValue(time.hour);
        startHourPicker.setOnValueChangedListener(mNumberPickListener);
        startMinutePicker.setMaxValue(3);
        startMinutePicker.setMinValue(0);
        startMinutePicker.setFocusable(true);
        startMinutePicker.setFocusableInTouchMode(true);
        startMinutePicker.setValue(0);
        startMinutePicker.setOnValueChangedListener(mNumberPickListener);
        endHourPicker.setMaxValue(23);
        endHourPicker.setMinValue(0);
        endHourPicker.setFocusable(true);
        endHourPicker.setFocusableInTouchMode(true);
        endHourPicker.setValue(time.hour);
        endHourPicker.setOnValueChangedListener(mNumberPickListener);
        endMinutePicker.setMaxValue(3);
        endMinutePicker.setMinValue(0);
        endMinutePicker.setFocusable(true);
        endMinutePicker.setFocusableInTouchMode(true);
        endMinutePicker.setValue(0);
        endMinutePicker.setOnValueChangedListener(mNumberPickListener);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int radioButtonId = group.getCheckedRadioButtonId();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch writes back the state the box already reports; CheckBox.setChecked returns
        // at once when the state is unchanged, so this does not recurse, and the lasting effect is
        // the setIsSaveAble call below.
        switch (buttonView.getId()) {
            case R.id.schedule_setting_checkbox_mon:
                if (isChecked) {
                    monCb.setChecked(true);
                } else {
                    monCb.setChecked(false);
                }
                break;
            case R.id.schedule_setting_checkbox_tue:
                if (isChecked) {
                    tueCb.setChecked(true);
                } else {
                    tueCb.setChecked(false);
                }
                break;
            case R.id.schedule_setting_checkbox_wed:
                if (isChecked) {
                    wedCb.setChecked(true);
                } else {
                    wedCb.setChecked(false);
                }
                break;
            case R.id.schedule_setting_checkbox_thu:
                if (isChecked) {
                    thuCb.setChecked(true);
                } else {
                    thuCb.setChecked(false);
                }
                break;
            case R.id.schedule_setting_checkbox_fri:
                if (isChecked) {
                    friCb.setChecked(true);
                } else {
                    friCb.setChecked(false);
                }
                break;
            case R.id.schedule_setting_checkbox_sat:
                if (isChecked) {
                    satCb.setChecked(true);
                } else {
                    satCb.setChecked(false);
                }
                break;
            case R.id.schedule_setting_checkbox_sun:
                if (isChecked) {
                    sunCb.setChecked(true);
                } else {
                    sunCb.setChecked(false);
                }
                break;
        }
        setIsSaveAble(true);
    }

    // 设置选择的星期项
    public void onSetWeekSelect(int week) {
        // Sunday is bit value 1 up to Saturday at 64; 128 and higher bits are ignored. For example
        // 65 ticks Saturday and Sunday and clears the other five boxes.
        Integer fs = (week & 64);
        Integer fs1 = (week & 32);
        Integer fs2 = (week & 16);
        Integer fs3 = (week & 8);
        Integer fs4 = (week & 4);
        Integer fs5 = (week & 2);
        Integer fs6 = (week & 1);
        if (fs == 64) {
            satCb.setChecked(true);
        } else {
            satCb.setChecked(false);
        }

        if (fs1 == 32) {
            friCb.setChecked(true);
        } else {
            friCb.setChecked(false);
        }
        if (fs2 == 16) {
            thuCb.setChecked(true);
        } else {
            thuCb.setChecked(false);
        }
        if (fs3 == 8) {
            wedCb.setChecked(true);
        } else {
            wedCb.setChecked(false);
        }
        if (fs4 == 4) {
            tueCb.setChecked(true);
        } else {
            tueCb.setChecked(false);
        }
        if (fs5 == 2) {
            monCb.setChecked(true);
        } else {
            monCb.setChecked(false);
        }
        if (fs6 == 1) {
            sunCb.setChecked(true);
        } else {
            sunCb.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Left button returns RESULT_OK with the launching intent, not the edited list.
            case R.id.left_iv:
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.actionbar_right_save:
                // The save button is hidden before validation; a refused input leaves it hidden
                // until a picker or box change shows it again.
                setIsSaveAble(false);
                int week = 0;
                // For example Monday and Wednesday ticked give 2 + 8 = 10.
                for (int i = 0; i < boxArray.length; i++) {
                    if (boxArray[i].isChecked()) {
                        week += 1 << i;
                    }
                }
                startHourPicker.clearFocus();
                startMinutePicker.clearFocus();
                endHourPicker.clearFocus();
                endMinutePicker.clearFocus();
                // Hour times 100 plus the minute label; hour 14 with index 2 gives 1400 + 30 =
                // 1430.
                int startTime = startHourPicker.getValue() * 100 + Integer.valueOf(minuteArray[startMinutePicker.getValue()]);
                int endTime = endHourPicker.getValue() * 100 + Integer.valueOf(minuteArray[endMinutePicker.getValue()]);
                // An end of 00:00 means midnight at the end of the day, so 2200 to 0000 is kept as
                // 2200–2400 and passes the start-before-end check.
                if (endTime == 0) {
                    endTime = 2400;
                }
                // Checks run in order: at least one day, start not after end, start not equal to
                // end; each failure only shows a toast and sends nothing.
                if (week == 0) {
                    ToastUtil2.showToast(this,
                            getString(R.string.video_schedule_week_select));
                } else if (startTime > endTime) {
                    ToastUtil2.showToast(this,
                            getString(R.string.video_schedule_greater));
                } else if (startTime == endTime) {
                    ToastUtil2.showToast(this, getString(R.string.video_schedule_equal));
                } else {
                    // Mode 1 replaces the loaded item; the other mode appends a new one.
                    if (state==SINGLESTATE) {
                        changeOneSchedule(mPosition, week, startTime, endTime);
                    }else {
                        addOneSchedule(week,startTime,endTime);
                    }
                    // Dialog from the base activity, dismissed by disMissMyDialog in the session
                    // callback.
                    super.showMyDialog();
                }
                break;
            case R.id.delete_schedule:
                // Deletion asks for confirmation before anything is sent.
                showAlertDialog();
                break;
        }
    }

    /**
     * true shows save and hides saved, false does the opposite, so exactly one of the two is
     * visible.
     */
    private void setIsSaveAble(boolean isEnable) {
        if (isEnable) {
            savedBtn.setVisibility(View.GONE);
            saveBtn.setVisibility(View.VISIBLE);
        } else {
            savedBtn.setVisibility(View.VISIBLE);
            saveBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Applies to all seven boxes; it is only called with true, in new-period mode.
     */
    private void setSelectWidgetClickAble(boolean clickable) {
        for (int i = 0; i < boxArray.length; i++) {
            boxArray[i].setClickable(clickable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back press returns the same result as the left button, then still passes the key on to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAlertDialog() {
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.showSingleLine(getContext(), getResources().getString(R.string.text_del));
        dialog.setCancelText(R.string.text_cancel);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setDefineText(R.string.text_ok);
        dialog.setDefineListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The item is removed only for the send and put back at the same index, so after a
                // refused delete the list is as it was and the delete can be tried again.
                ScheduleItem deleted = mVideoScheduleList.remove(mPosition);
                sendConvertedSchedules();
                mVideoScheduleList.add(mPosition, deleted);
                // Shows the same dialog as a save, which the session callback dismisses.
                showMyDialog();
            }
        });
        dialog.show();
    }

    @Override
    public void getMessage(int type, BaseBean obj) {
        // No message type is handled here beyond what the base class does.
        super.getMessage(type, obj);
        switch (type) {
            default:
                break;
        }
    }

    private void changeOneSchedule(int position, int week, int Start, int End) {
        if (mVideoScheduleList == null) {
            mVideoScheduleList = new ArrayList<ScheduleItem>();
        }
        // The item is edited in place and stays edited in this screen's list whether or not the
        // device accepts it; only the sent copy is converted.
        mVideoScheduleList.get(position).setSchedule_week(week);
        mVideoScheduleList.get(position).setSchedule_startTime(Start);
        mVideoScheduleList.get(position).setSchedule_endTime(End);
        sendConvertedSchedules();
    }

    private void addOneSchedule(int week, int Start, int End) {
        if (mVideoScheduleList == null) {
            mVideoScheduleList = new ArrayList<ScheduleItem>();
        }
        ScheduleItem oneScheduleItem = new ScheduleItem();
        oneScheduleItem.setSchedule_week(week);
        oneScheduleItem.setSchedule_startTime(Start);
        oneScheduleItem.setSchedule_endTime(End);
        // The new item is appended just for the send and removed right after, so on refusal the
        // list holds only the earlier items.
        mVideoScheduleList.add(oneScheduleItem);
        sendConvertedSchedules();
        mVideoScheduleList.remove(mVideoScheduleList.size() - 1);
    }


    /**
     * Converts the screen's list to the camera's zone and sends it. The screen keeps its own,
     * unconverted list, so a save or delete after a refusal converts it only once.
     */
    private void sendConvertedSchedules() {
        ArrayList<ScheduleItem> original = mVideoScheduleList;
        // scheduleFormatWholeally reads the field rather than a parameter, so the converted list
        // is swapped in for that call and the original put back after it.
        mVideoScheduleList = subpackageTime(mVideoScheduleList, mArea);
        scheduleFormatWholeally();
        mVideoScheduleList = original;
    }

    /**
     * 按时区偏移换算并拆分跨天日程时间
     */
    public static ArrayList<ScheduleItem> subpackageTime(ArrayList<ScheduleItem> scheduleList, String area) {
        // Builds a new list; input items are only read, and each one yields one or two output
        // items.
        ArrayList<ScheduleItem> scheduleResult = new ArrayList<ScheduleItem>();
        // Only whole hours are shifted; minutes are copied unchanged into the output.
        int isoffSet = (int) TimeUtils.getUtcOffset(area);
        for (int i = 0; i < scheduleList.size(); i++) {
            // startTime and endTime here hold hours only: 1430 gives 14 here and 30 in startMin.
            int startTime = scheduleList.get(i).getSchedule_startTime() / 100;
            int startMin = scheduleList.get(i).getSchedule_startTime() % 100;
            int endTime = scheduleList.get(i).getSchedule_endTime() / 100;
            int endMin = scheduleList.get(i).getSchedule_endTime() % 100;
            int week = scheduleList.get(i).getSchedule_week();
            if (isoffSet >= 0) {
                boolean startIsAddDay, endIsAddDay;// 看跨天与否
                int newStartTime, newEndTime;
                // With a non-negative offset, a start hour that drops below zero, or an end time
                // that drops to 00:00 or below, wraps to the previous day. For example, offset 8
                // with 0600–1000 gives start 22 (wrapped) and end 2. The result is 2200–2400 on
                // the day before each selected day, plus 0000–0200 on the selected days.
                if ((startTime - isoffSet) >= 0) {
                    newStartTime = (startTime - isoffSet);
                    startIsAddDay = false;
                } else {
                    startIsAddDay = true;
                    newStartTime = (startTime + 24 - isoffSet);
                }
                // An end that lands exactly on 00:00 counts as 24:00 of the previous day, while
                // 00:15 stays on the same day. With offset 8, 0600–0800 gives start 22 and end 24,
                // both wrapped, so one item 2200–2400 on the previous days; 0600–0815 instead ends
                // at 0015 on the same days.
                if ((endTime - isoffSet) > 0 || ((endTime - isoffSet) == 0 && endMin > 0)) {
                    newEndTime = (endTime - isoffSet);
                    endIsAddDay = false;
                } else {
                    endIsAddDay = true;
                    newEndTime = (endTime + 24 - isoffSet);
                }
                // For an item whose start is before its end, a start that stays while the end
                // wraps cannot occur: the end hour would be at most the offset, forcing the start
                // to or past the end. So the three branches cover every such item.
                if (!startIsAddDay && !endIsAddDay) {// 当两个时间都没有跨天时
                    ScheduleItem oneScheduleItem = new ScheduleItem();
                    oneScheduleItem
                            .setSchedule_startTime(newStartTime * 100 + startMin);
                    oneScheduleItem.setSchedule_endTime(newEndTime * 100 + endMin);
                    oneScheduleItem.setSchedule_week(week);
                    scheduleResult.add(oneScheduleItem);
                } else if (startIsAddDay && !endIsAddDay) {// 当开始跨天的时候
                    ScheduleItem oneScheduleItem = new ScheduleItem();
                    oneScheduleItem
                            .setSchedule_startTime(newStartTime * 100 + startMin);
                    // The wrapped start part runs to the end of the previous day with its days
                    // moved back one; the rest starts at midnight on the original days.
                    oneScheduleItem.setSchedule_endTime(2400);
                    oneScheduleItem.setSchedule_week(onSetWeekSelect(week, true));
                    scheduleResult.add(oneScheduleItem);
                    ScheduleItem oneScheduleItem2 = new ScheduleItem();
                    oneScheduleItem2.setSchedule_startTime(0);
                    oneScheduleItem2.setSchedule_endTime(newEndTime * 100 + endMin);
                    oneScheduleItem2.setSchedule_week(week);
                    scheduleResult.add(oneScheduleItem2);
                } else if (startIsAddDay && endIsAddDay) {// 当两个时间都跨天时

                    // Both wrapped: the whole period moves to the previous days without a split.
                    ScheduleItem oneScheduleItem2 = new ScheduleItem();
                    oneScheduleItem2
                            .setSchedule_startTime(newStartTime * 100 + startMin);
                    oneScheduleItem2.setSchedule_endTime(newEndTime * 100 + endMin);
                    oneScheduleItem2.setSchedule_week(onSetWeekSelect(week, true));
                    scheduleResult.add(oneScheduleItem2);
                }
            } else {
                boolean startIsAddDay, endIsAddDay;// 看跨天与否
                int newStartTime, newEndTime;
                // With a negative offset, a start hour that reaches 24, or an end time that goes
                // past 24:00, wraps to the next day. For example, offset -5 with 1800–2200 gives 23
                // and 27, which becomes 3 (wrapped). The result is 2300–2400 on the selected
                // days, plus 0000–0300 on the following days.
                if (((startTime - isoffSet) >= 24)) {
                    newStartTime = (startTime - 24 - isoffSet);
                    startIsAddDay = true;
                } else {
                    newStartTime = (startTime - isoffSet);
                    startIsAddDay = false;
                }
                // An end of exactly 24:00 stays on the same day, but 24:15 wraps to 00:15 on the
                // next. With offset -5, an end of 1900 gives 24 and stays, while 2400 gives 29 and
                // becomes 0500 on the next day.
                if (((endTime - isoffSet) > 24) || ((endTime - isoffSet) == 24 && endMin > 0)) {
                    newEndTime = endTime - 24 - isoffSet;
                    endIsAddDay = true;
                } else {
                    newEndTime = (endTime - isoffSet);
                    endIsAddDay = false;
                }
                // As in the other branch, for an item whose start is before its end, a start that
                // wraps while the end does not cannot occur, so these three branches cover every
                // such item.
                if (!startIsAddDay && !endIsAddDay) {// 当两个时间都没有跨天时
                    ScheduleItem oneScheduleItem = new ScheduleItem();
                    oneScheduleItem
                            .setSchedule_startTime(newStartTime * 100 + startMin);
                    oneScheduleItem.setSchedule_endTime(newEndTime * 100 + endMin);
                    oneScheduleItem.setSchedule_week(week);
                    scheduleResult.add(oneScheduleItem);
                } else if (!startIsAddDay && endIsAddDay) {// 当结束跨天的时候
                    ScheduleItem oneScheduleItem = new ScheduleItem();
                    oneScheduleItem
                            .setSchedule_startTime(newStartTime * 100 + startMin);
                    oneScheduleItem.setSchedule_endTime(2400);
                    oneScheduleItem.setSchedule_week(week);
                    scheduleResult.add(oneScheduleItem);
                    ScheduleItem oneScheduleItem2 = new ScheduleItem();
                    oneScheduleItem2.setSchedule_startTime(0);
                    oneScheduleItem2.setSchedule_endTime(newEndTime * 100 + endMin);
                    oneScheduleItem2.setSchedule_week(onSetWeekSelect(week, false));
                    scheduleResult.add(oneScheduleItem2);
                } else if (startIsAddDay && endIsAddDay) {// 当两个时间都跨天时
                    ScheduleItem oneScheduleItem2 = new ScheduleItem();
                    oneScheduleItem2
                            .setSchedule_startTime(newStartTime * 100 + startMin);
                    oneScheduleItem2.setSchedule_endTime(newEndTime * 100 + endMin);
                    // Both wrapped: one item on the following days, with start and end each
                    // reduced by 24 hours.
                    oneScheduleItem2.setSchedule_week(onSetWeekSelect(week, false));
                    scheduleResult.add(oneScheduleItem2);
                }
            }
        }
        return scheduleResult;
    }

    private void scheduleFormatWholeally() {
        int mon = 0, tue = 0, wed = 0, thu = 0, fri = 0, sat = 0, sun = 0;
        // Fixed plan settings; only the channel and the per-day times depend on this screen.
        QYSetChannelRecordPan videoSchedule = new QYSetChannelRecordPan();
        videoSchedule.setChannelID(mCurrentChannelNo);
        videoSchedule.setCloud(0);
        videoSchedule.setCurindex(1);
        videoSchedule.setCurstream(50);
        videoSchedule.setEnable(1);
        videoSchedule.setRecStreamscnt(5);
        for (int i = 0; i < mVideoScheduleList.size(); i++) {
            // Times go out as hour, colon, minute without zero padding: 930 becomes 9:30, 1400
            // becomes 14:0 and 2400 becomes 24:0.
            String start = (mVideoScheduleList.get(i).getSchedule_startTime() / 100) + ":" + mVideoScheduleList.get(i).getSchedule_startTime() % 100;
            String end = (mVideoScheduleList.get(i).getSchedule_endTime() / 100) + ":" + mVideoScheduleList.get(i).getSchedule_endTime() % 100;
            // The days index equals the week bit, 0 for Sunday to 6 for Saturday. An item with
            // several bits is written into each of those days, taking that day's next slot and
            // raising its count; two items both on Monday fill days[1] slots 0 and 1 with a count
            // of 2.
            if (((mVideoScheduleList.get(i).getSchedule_week()) & (1 << 1)) == 2) {
                videoSchedule.getDays()[1].setPlanTimeCount(++mon);
                videoSchedule.getDays()[1].getTimes()[mon - 1].setStart(start);
                videoSchedule.getDays()[1].getTimes()[mon - 1].setEnd(end);
            }
            if (((mVideoScheduleList.get(i).getSchedule_week()) & (1 << 2)) == 4) {
                videoSchedule.getDays()[2].setPlanTimeCount(++tue);
                videoSchedule.getDays()[2].getTimes()[tue - 1].setStart(start);
                videoSchedule.getDays()[2].getTimes()[tue - 1].setEnd(end);
            }
            if (((mVideoScheduleList.get(i).getSchedule_week()) & (1 << 3)) == 8) {
                videoSchedule.getDays()[3].setPlanTimeCount(++wed);
                videoSchedule.getDays()[3].getTimes()[wed - 1].setStart(start);
                videoSchedule.getDays()[3].getTimes()[wed - 1].setEnd(end);
            }
            if (((mVideoScheduleList.get(i).getSchedule_week()) & (1 << 4)) == 16) {
                videoSchedule.getDays()[4].setPlanTimeCount(++thu);
                videoSchedule.getDays()[4].getTimes()[thu - 1].setStart(start);
                videoSchedule.getDays()[4].getTimes()[thu - 1].setEnd(end);
            }
            if (((mVideoScheduleList.get(i).getSchedule_week()) & (1 << 5)) == 32) {
                videoSchedule.getDays()[5].setPlanTimeCount(++fri);
                videoSchedule.getDays()[5].getTimes()[fri - 1].setStart(start);
                videoSchedule.getDays()[5].getTimes()[fri - 1].setEnd(end);
            }
            if (((mVideoScheduleList.get(i).getSchedule_week()) & (1 << 6)) == 64) {
                videoSchedule.getDays()[6].setPlanTimeCount(++sat);
                videoSchedule.getDays()[6].getTimes()[sat - 1].setStart(start);
                videoSchedule.getDays()[6].getTimes()[sat - 1].setEnd(end);
            }
            if (((mVideoScheduleList.get(i).getSchedule_week()) & (1 << 0)) == 1) {
                videoSchedule.getDays()[0].setPlanTimeCount(++sun);
                videoSchedule.getDays()[0].getTimes()[sun - 1].setStart(start);
                videoSchedule.getDays()[0].getTimes()[sun - 1].setEnd(end);
            }
        }
        setVideoSchedule(videoSchedule);
    }

    private void setVideoSchedule(QYSetChannelRecordPan videoSchedule) {
        // On a non-negative result the screen closes; on a negative one it stays open with the
        // local list intact, so the user can change a field and save again.
        mSession.SetChannelRecordPlan(mCurrentChannelNo,
                videoSchedule, new QYSession.OnSetChannelRecordPlan() {
                    @Override
                    public void on(int pResult) {
                        if (pResult >= 0) {
                            finish();
                            disMissMyDialog();
                        } else {
                            disMissMyDialog();
                        }
                    }
                });
    }

    /**
     * 将选中的星期整体移到前一天（type 为 true）或后一天（type 为 false），0x80 位保持不变
     */
    public static int onSetWeekSelect(int week, boolean type) {
        // Unlike the one-argument overload, this only computes a mask. With type true each day
        // moves back one and Sunday wraps to Saturday; with false each moves forward and Saturday
        // wraps to Sunday. For example 3, Sunday and Monday, gives 65 with true and 6 with false.
        int sum = 0;
        Integer fs = Integer.valueOf(week & 128);
        Integer fs1 = Integer.valueOf(week & 64);
        Integer fs2 = Integer.valueOf(week & 32);
        Integer fs3 = Integer.valueOf(week & 16);
        Integer fs4 = Integer.valueOf(week & 8);
        Integer fs5 = Integer.valueOf(week & 4);
        Integer fs6 = Integer.valueOf(week & 2);
        Integer fs7 = Integer.valueOf(week & 1);
        if (fs == 128) {
            sum += 128;
        }
        if (fs1 == 64) {
            if (type) {
                sum += 32;
            } else {
                sum += 1;
            }
        }
        if (fs2 == 32) {
            if (type) {
                sum += 16;
            } else {
                sum += 64;
            }
        }
        if (fs3 == 16) {
            if (type) {
                sum += 8;
            } else {
                sum += 32;
            }
        }
        if (fs4 == 8) {
            if (type) {
                sum += 4;
            } else {
                sum += 16;
            }
        }
        if (fs5 == 4) {
            if (type) {
                sum += 2;
            } else {
                sum += 8;
            }
        }
        if (fs6 == 2) {
            if (type) {
                sum += 1;
            } else {
                sum += 4;
            }
        }
        if (fs7 == 1) {
            if (type) {
                sum += 64;
            } else {
                sum += 2;
            }
        }
        return sum;
    }

    @Override
    public void getMessage(ResponseBean bean) {
    }
}
