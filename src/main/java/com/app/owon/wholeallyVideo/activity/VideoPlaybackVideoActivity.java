/*
 * Plays back recorded video of one camera channel through the QY SDK session, and lets the user
 * pick a channel, a date and a recorded segment. Loading runs as a chain. createReplayRoom opens
 * and connects a replay view; the handler then shows the date and fetches the month's index of
 * recorded days; finally getRecordView fetches the selected day's segments into mTimeList, which
 * backs the pull-to-refresh list. SDK callbacks report back by posting message codes to mHandler.
 * Playback is started, resumed or moved through createPlaybackView, and the replay view's time
 * callback drives the clock label, elapsed label and seek bar. The replay view is released in
 * onPause, on back and on date change, and is reopened in onResume or on demand by getRecordView.
 */
package com.app.owon.wholeallyVideo.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.adapter.DeviceListAdapter;
import com.app.owon.adapter.VideoListAdapter;
import com.app.owon.base.BaseFragmentActivity;
import com.app.owon.danalevideo.SessionHolder;
import com.app.owon.dialog.DialogHelper;
import com.app.owon.dialog.TimeUtils;
import com.app.owon.dialog.ToastUtil2;
import com.app.owon.wholeallyVideo.database.IpcDatabase;
import com.app.owon.wholeallyVideo.c.DeviceInfo;
import com.app.owon.wholeallyVideo.c.TimeBucketSelection;
import com.app.owon.widget.MessageDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wholeally.qysdk.QYDaysIndex;
import com.wholeally.qysdk.QYDevRunStatusInfo;
import com.wholeally.qysdk.QYDisconnectReason;
import com.wholeally.qysdk.QYRecordStatus;
import com.wholeally.qysdk.QYSession;
import com.wholeally.qysdk.QYStroeTime;
import com.wholeally.qysdk.QYTimeIndex;
import com.wholeally.qysdk.QYTimeStamp;
import com.wholeally.qysdk.QYView;
import com.wholeally.qysdk.QYViewDelegate;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import owon.sdk.entity.ResponseBean;
import owon.sdk.util.PreferenceStore;

/**
 * Implements OnClickListener so that one onClick serves the video surface, the date and device
 * labels, the back icon and the play button, told apart by view id.
 */
public class VideoPlaybackVideoActivity extends BaseFragmentActivity implements View.OnClickListener{

    private Context mContext;
    private SurfaceView surface_playback_views;
    private TextView mDeviceSelectButton;
    private TextView mTimeSelectButton;
    private SeekBar mPlaybackSB;
    private ImageButton mPlayBtn;
    private TextView mStartTimeTV, mEndTimeTV;
    private RelativeLayout mCtrlLayout;
    /**
     * Static reference to the SDK session, taken from SessionHolder in onCreate; month-index,
     * replay-handle and run-status requests all go through it.
     */
    private static QYSession mSession;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * Record segments of the selected day, in the order the SDK returned them; it is handed to
     * VideoListAdapter, and mPlayPosition indexes into it.
     */
    private ArrayList<TimeBucketSelection> mTimeList;
    private VideoListAdapter mListAdapter;
    /**
     * Set when the user touches the seek bar. While it is true, replay-time messages leave the
     * seek bar and elapsed label alone, so they don't move under the user's drag.
     */
    private boolean mOnStartTrackingTouchFlag = false;
    /**
     * Channel number passed to every session and replay request; database lookups use this value
     * minus one, and the device dialog builds it as device number plus channel number.
     */
    private long mCurrentChannelNo;

    private PreferenceStore mSharePreferenceUtil;
    private TextView mPlayTimeView;
    /**
     * Days of the selected month that have recordings, as the month index returned them; they are
     * only handed to the date dialog.
     */
    private ArrayList<QYDaysIndex.Day> qyDaysIndexList;
    /**
     * Current replay view; null until createReplayRoom succeeds and again after each release.
     * Segment queries and playback control do nothing without it.
     */
    private QYView qyApplyWatch;
    /**
     * Selected date. Month and day are zero-based (day 0 is the first of the month), so labels add
     * one and getRecordView passes day + 1.
     */
    private int mYear, mMonth, mDay;
    /**
     * Last play flag sent to CtrlReplayTimeV2, 0 or 1 in this class; the play button reads it to
     * send the other value.
     */
    private int mPlayFlag;
    /**
     * Latest replay position from onReplayTimeChange, in milliseconds; the play button divides it
     * by 1000 to resume from there.
     */
    private long mPlayingTime;
    /**
     * State of a day query split by a UTC offset: 0 means idle or a single query, 1 means the
     * first window is requested, 2 means the second window is requested.
     */
    private int mSubpackageFlag = 0;
    /**
     * Index in mTimeList of the segment being played, or 0xFFFF (65535) when none is chosen; the
     * seek bar and play button check for 0xFFFF before using it.
     */
    private int mPlayPosition = 0xFFFF;
    /**
     * Names shown in the device dialog, kept at the same indices as mVideoIPCParameterBeans so a
     * clicked row maps straight to its DeviceInfo.
     */
    private List<String> IPCList;
    private List<DeviceInfo> mVideoIPCParameterBeans;

    @Override
    public void getMessage(final ResponseBean responseBean) {

    }

    /**
     * Created with the activity on the main thread, so it handles messages on that thread's looper
     * and may touch views. Codes: 40021 fetches the day's segments, 40022 ends loading and
     * refreshes the list, 40023 and 40035 show the date and fetch the month index, 40036 applies a
     * replay time.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 40021:
                    getRecordView(mYear, mMonth, mDay);
                    break;
                case 40022:
                    // Ends the loading dialog and pull-to-refresh indicator, then redraws the list
                    // from mTimeList.
                    disMissMyDialog();
                    mPullToRefreshListView.onRefreshComplete();
                    updateView();
                    break;
                case 40023:
                    // A connected replay view leads into the same step as the time-zone answer in
                    // queryDeviceRunStatusInfo: date label, then month index.
                    mHandler.sendEmptyMessage(40035);
                    break;
                case 40035:
                    // The zero-based month and day are padded after adding one; for example month
                    // 0 and day 4 end the label with -01-05.
                    String mMonths = (mMonth + 1) < 10 ? "0" + (mMonth + 1) : "" + (mMonth + 1);
                    String mDays = (mDay + 1) < 10 ? "0" + (mDay + 1) : "" + (mDay + 1);
                    mTimeSelectButton.setText(mYear + "-" + mMonths + "-" + mDays);
                    // Its success answer posts 40021, so the day's segments are fetched only after
                    // the month index has arrived.
                    getRecordDateList(mYear, mMonth);
                    break;
                // Replay time update: the time is milliseconds since the epoch and is shown in the
                // time zone stored as the area preference.
                case 40036:
                    //播放时间更新
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    PreferenceStore preferenceStore = new PreferenceStore(mContext, "owon_info");
                    String str = preferenceStore.getArea();
                    TimeZone timeZone = TimeZone.getTimeZone(str);
                    format.setTimeZone(timeZone);
                    // The time arrives as a string in the message bundle, as setCallback packs it.
                    long time = Long.valueOf(msg.getData().get("time").toString());
                    String date = format.format(new Date(time));
                    mPlayTimeView.setText(date);
                    // With no segment chosen, 0xFFFF is not below the size of any list under 65536
                    // entries, so only the clock label changes and the seek bar is left as is.
                    if (mTimeList == null || mTimeList.size() == 0 || mPlayPosition >= mTimeList.size()) {
                        return;
                    }
                    if (mTimeList.size() == 0) {
                        mPlayPosition = 0xFFFF;
                    } else {
                        long EndTime = 0, StartTime = 0;
                        // Seconds left in the segment. The end is in seconds and the time in
                        // milliseconds, so the end is scaled up before subtracting: end 1600 and
                        // time 1300000 give 300.
                        EndTime = (mTimeList.get(mPlayPosition).getTimeBucket().getEnd() * 1000 - time) / 1000;
                        if (EndTime < 0) {
                            EndTime = 0;
                        }
                        // Segment length in seconds; multiplying then dividing by 1000 leaves the
                        // value unchanged, so start 1000 and end 1600 give 600.
                        StartTime = (mTimeList.get(mPlayPosition).getTimeBucket().getEnd() - mTimeList.get(mPlayPosition).getTimeBucket().getStart()) * 1000 / 1000;
                        // Percent played is elapsed seconds over length: with the numbers above,
                        // (1300000 - 1000000) / 1000 = 300, and 300 / 600 * 100 = 50.
                        int mProgress = (int) (((time - mTimeList.get(mPlayPosition).getTimeBucket().getStart() * 1000) / 1000) / (float) StartTime * 100);
                        if (!mOnStartTrackingTouchFlag) {
                            // Elapsed time is length minus remaining, 600 - 300 = 300, shown as
                            // 00:05:00.
                            mStartTimeTV.setText(parsetimetostr((StartTime - EndTime)));
                        }
                        if (!mOnStartTrackingTouchFlag) {
                            mPlaybackSB.setProgress(mProgress);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Expects the channel number as a Long extra named channelID. The loading dialog shown here
     * stays up until the load chain dismisses it. Nothing is fetched here; onResume starts the
     * chain when a session exists.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_video_playback_video_layout);
        mContext = this;
        mCurrentChannelNo = (Long) getIntent().getSerializableExtra("channelID");
        mSession = SessionHolder.session;
        mSharePreferenceUtil = new PreferenceStore(mContext, "owon_info");
        initView();
        initEvent();
        if (mTimeList != null) {
            mTimeList.clear();
            mTimeList = null;
        }
        mTimeList = new ArrayList<TimeBucketSelection>();
        showMyDialog();
        Time t = new Time();
        t.setToNow();
        mYear = t.year;
        mMonth = t.month;
        // android.text.format.Time gives a zero-based month and a one-based monthDay, so one is
        // subtracted to make mDay zero-based like mMonth.
        mDay = t.monthDay - 1;
    }

    /**
     * Runs after onCreate and after each return to the foreground. onPause releases the replay
     * view, so a new one is created here, which reloads the date label, the month index and the
     * day's segments. All check marks are cleared first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSession != null) {
            surface_playback_views.invalidate();
            if (mListAdapter != null) {
                for (int i = 0; i < mTimeList.size(); i++) {
                    mTimeList.get(i).setCheck(false);
                }
                mListAdapter.setVideos(mTimeList);
            }
            updateView();
            createReplayRoom();
        }
    }

    /**
     * Releases the replay view each time the activity leaves the foreground; onResume opens a new
     * one.
     */
    @Override
    protected void onPause() {
        if (qyApplyWatch != null) {
            qyApplyWatch.Relase();
            qyApplyWatch = null;
        }
        super.onPause();
    }

    /**
     * Finds the views and wires their click handlers; the playback control bar starts hidden and
     * is shown or hidden by tapping the video surface.
     */
    public void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.playback_video_scrollView);
        mDeviceSelectButton = (TextView) findViewById(R.id.device_select);
        mTimeSelectButton = (TextView) findViewById(R.id.time_select);
        surface_playback_views = (SurfaceView) findViewById(R.id.surface_video_view);
        surface_playback_views.setOnClickListener(this);
        mDeviceSelectButton.setOnClickListener(this);
        mTimeSelectButton.setOnClickListener(this);

        mPlaybackSB = (SeekBar) findViewById(R.id.playback_seekbar);
        mPlayBtn = (ImageButton) findViewById(R.id.playback_play_btn);
        mPlayBtn.setOnClickListener(this);
        mStartTimeTV = (TextView) findViewById(R.id.playback_start_time);
        mEndTimeTV = (TextView) findViewById(R.id.playback_end_time);
        mCtrlLayout = (RelativeLayout) findViewById(R.id.playback_ctrl_layout);
        mCtrlLayout.setVisibility(View.GONE);
        findViewById(R.id.left_iv).setOnClickListener(this);
        TextView topBarTitle = (TextView) findViewById(R.id.title_tv);
        topBarTitle.setText(getString(R.string.text_video_playback_video));
        mPlayTimeView = (TextView) findViewById(R.id.wholeally_realtime);

        // A maximum of 100 makes seek bar progress a percentage of the selected segment's length.
        mPlaybackSB.setMax(100);
        mPlaybackSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the user drags and a segment is chosen, shows the offset the thumb points
                // at: length 600 s at progress 25 gives 150 s, shown as 00:02:30. A value outside
                // 0..length shows as zero.
                if (mOnStartTrackingTouchFlag && mPlayPosition != 0xFFFF && mTimeList != null && mTimeList.size() != 0) {
                    long StartTime = (mTimeList.get(mPlayPosition).getTimeBucket().getEnd() - mTimeList.get(mPlayPosition).getTimeBucket().getStart()) * 1000 / 1000;
                    long time = (long) (seekBar.getProgress() / 100.0f * StartTime);
                    if (time < 0 || time > StartTime) {
                        time = 0;
                    }
                    mStartTimeTV.setText(parsetimetostr(time));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mOnStartTrackingTouchFlag = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Without a chosen segment, the drag just ends and nothing is requested.
                if (mTimeList == null || mPlayPosition == 0xFFFF || mTimeList.size() == 0) {
                    mOnStartTrackingTouchFlag = false;
                    return;
                }
                long StartTime = (mTimeList.get(mPlayPosition).getTimeBucket().getEnd() - mTimeList.get(mPlayPosition).getTimeBucket().getStart()) * 1000 / 1000;
                float prog = seekBar.getProgress() / 100.0f;
                QYStroeTime qyStroeTime = new QYStroeTime();
                // The new start is the segment start plus the dragged share of its length: start
                // 1000, length 600 and progress 50 give 1300. The end stays the segment end.
                qyStroeTime.setStartTimeStamp(mTimeList.get(mPlayPosition).getTimeBucket().getStart() + (long) (StartTime * prog));
                qyStroeTime.setEndTimeStamp(mTimeList.get(mPlayPosition).getTimeBucket().getEnd());
                // At zero, or without a replay view, the flag is cleared here. Otherwise it stays set until
                // createPlaybackView's answer clears it, which also skips one label update there.
                if (prog == 0 || qyApplyWatch == null) {
                    mOnStartTrackingTouchFlag = false;
                }
                // Sends flag 1, the same flag a list click uses to start a segment.
                createPlaybackView(qyStroeTime, mPlayPosition, 1);
            }
        });
    }

    /**
     * Shows the current channel's name: the nick name for type 1, the channel name otherwise.
     * Pull-to-refresh re-fetches the selected day, and list clicks start playback.
     */
    public void initEvent() {
        // Type 1 means the stored device type name contains LT and not SWH; see channelToType.
        if(channelToType(mCurrentChannelNo)==1){
            mDeviceSelectButton.setText(IpcDatabase.getInstance(mContext).findIpcByDeviceNo(mCurrentChannelNo-1).getNick_name());
        }else {
            mDeviceSelectButton.setText(IpcDatabase.getInstance(mContext).findIpcByDeviceNo(mCurrentChannelNo-1).getDevice_channel_name());
        }
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getRecordView(mYear, mMonth, mDay);
            }
        });
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int viewPosition, long position) {
                VideoListAdapter.VideoViewHolder holder = (VideoListAdapter.VideoViewHolder) view.getTag();
                // List rows are offset by one from mTimeList, so row 1 is index 0. Only when a
                // different, unchecked segment is clicked are all marks cleared and the clicked
                // one checked, which leaves exactly one checked.
                if (mTimeList != null) {
                    //原来需要切换的文件不是点的这个
                    if((viewPosition - 1) != mPlayPosition) {
                        //当前点的这个文件没被选中
                        if(!mTimeList.get(viewPosition - 1).isCheck()) {
                            for (int i = 0; i < mTimeList.size(); i++) {
                                mTimeList.get(i).setCheck(false);
                            }
                            //选中当前点的这个文件
                            mTimeList.get(viewPosition - 1).setCheck(true);
                        }
                        mListAdapter.setVideos(mTimeList);
                        updateView();

                    }
                }
                // Every click, including one on the segment already playing, restarts playback
                // from that segment's start with flag 1.
                QYStroeTime qyStroeTime = new QYStroeTime();
                qyStroeTime.setStartTimeStamp(mTimeList.get(viewPosition - 1).getTimeBucket().getStart());
                qyStroeTime.setEndTimeStamp(mTimeList.get(viewPosition - 1).getTimeBucket().getEnd());
                createPlaybackView(qyStroeTime, viewPosition - 1, 1);
            }
        });
    }

    /**
     * Creates the adapter over mTimeList on first use; later calls only notify it, which is why
     * mTimeList is cleared and refilled in place rather than replaced.
     */
    public void updateView() {
        if (mListAdapter == null) {
            mListAdapter = new VideoListAdapter(mContext, mTimeList);
            mListView.setAdapter(mListAdapter);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_select:
                // The dialog receives the month's recorded days from qyDaysIndexList and reports a
                // zero-based month and day, as the label padding shows.
                DialogHelper.showVideoDateDialog(mContext, qyDaysIndexList, mYear, mMonth, mDay, new DialogHelper.OnDateClickListener() {

                    @Override
                    public void click(View view, int year, int month, int day) {
                        String mMonths = (month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1);
                        String mDays = (day + 1) < 10 ? "0" + (day + 1) : "" + (day + 1);
                        mTimeSelectButton.setText(year + "-" + mMonths + "-" + mDays);
                        mYear = year;
                        mMonth = month;
                        mDay = day;
                        // the segments of the new date are another list: nothing is selected yet
                        mPlayPosition = 0xFFFF;
                        showMyDialog();
                        // Releasing the replay view makes the getRecordView call below take its
                        // createReplayRoom branch. A new view connects, the date label and the
                        // chosen month's index reload, and only then is the day queried.
                        if (qyApplyWatch != null) {
                            qyApplyWatch.Relase();
                            qyApplyWatch = null;
                        }
                        // Clearing in place empties the list shown through the existing adapter
                        // before the new day loads.
                        if (mTimeList != null) {
                            mTimeList.clear();
                        }
                        updateView();
                        getRecordView(year, month, day);
                    }
                }).show();

                break;
            case R.id.left_iv:
                if (qyApplyWatch != null) {
                    qyApplyWatch.Relase();
                    qyApplyWatch = null;
                }
                finish();
                break;
            case R.id.device_select:
                // Only online entries are offered: status 1 for type-1 devices, channel state 1
                // for the rest. The channel number is device number plus channel number, and
                // channelToType looks it up minus one.
                final List<DeviceInfo> data = IpcDatabase.getInstance(mContext).findAllIpcInfo();
                final MessageDialog dialog_log_list = new MessageDialog(this);
                View viewlog = LayoutInflater.from(this).inflate(R.layout.dialog_log_device_list_layout, null);
                ListView mListView = (ListView) viewlog.findViewById(R.id.list_view);
                // Both lists are rebuilt on each opening, so row indices from an earlier dialog
                // never carry over.
                if (IPCList != null) {
                    IPCList.clear();
                    IPCList = null;
                }
                IPCList = new ArrayList<String>();
                if (mVideoIPCParameterBeans != null) {
                    mVideoIPCParameterBeans.clear();
                    mVideoIPCParameterBeans = null;
                }
                mVideoIPCParameterBeans = new ArrayList<DeviceInfo>();
                for (int i = 0; i < data.size(); i++) {
                    if(channelToType(data.get(i).getDevice_no()+data.get(i).getDevice_channel_no())==1){
                        if (data.get(i).getDevice_status() == 1) {
                            IPCList.add(data.get(i).getNick_name());
                            mVideoIPCParameterBeans.add(data.get(i));
                        }
                    }else{
                        if (data.get(i).getDevice_channel_state() == 1) {
                            IPCList.add(data.get(i).getDevice_channel_name());
                            mVideoIPCParameterBeans.add(data.get(i));
                        }
                    }

                }
                DeviceListAdapter adapter = new DeviceListAdapter(IPCList, mContext);
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mDeviceSelectButton.setText(IPCList.get(position));
                        // Switching channel resets the selection and the playback labels.
                        // createReplayRoom then drops the old view and reloads the date, month
                        // index and day for the new channel, keeping the selected date.
                        mCurrentChannelNo = mVideoIPCParameterBeans.get(position).getDevice_no()+mVideoIPCParameterBeans.get(position).getDevice_channel_no();
                        mPlayPosition = 0xFFFF;
                        showMyDialog();
                        surface_playback_views.setBackgroundColor(Color.BLACK);
                        surface_playback_views.invalidate();
                        mPlayTimeView.setText("");
                        mStartTimeTV.setText("00:00:00");
                        mEndTimeTV.setText("00:00:00");
                        mPlaybackSB.setProgress(0);
                        createReplayRoom();
                        dialog_log_list.dismiss();
                    }
                });
                dialog_log_list.setCustomContent(viewlog);
                dialog_log_list.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_log_list.dismiss();
                    }
                });
                dialog_log_list.show();
                break;
            case R.id.surface_video_view:
                // Tapping the video shows or hides the playback control bar.
                if (mCtrlLayout.getVisibility() == View.GONE) {
                    mCtrlLayout.setVisibility(View.VISIBLE);
                } else {
                    mCtrlLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.playback_play_btn:
                // nothing to play until a record segment has been chosen
                if (mTimeList == null || mTimeList.size() == 0 || mPlayPosition == 0xFFFF) {
                    return;
                }
                QYStroeTime qyStroeTime = new QYStroeTime();
                // Toggle: while flag 1 is in effect, the button shows the play icon and sends flag
                // 0; otherwise it shows the stop icon and sends flag 1. Both resend the range from
                // the last reported position (milliseconds / 1000 = seconds) to the segment end.
                if (mPlayFlag == 1) {
                    mPlayBtn.setBackground(getResources().getDrawable(R.drawable.z_video_playback_play));
                    qyStroeTime.setStartTimeStamp(mPlayingTime / 1000);
                    qyStroeTime.setEndTimeStamp(mTimeList.get(mPlayPosition).getTimeBucket().getEnd());
                    createPlaybackView(qyStroeTime, mPlayPosition, 0);
                } else {
                    mPlayBtn.setBackground(getResources().getDrawable(R.drawable.z_video_playback_stop));
                    qyStroeTime.setStartTimeStamp(mPlayingTime / 1000);
                    qyStroeTime.setEndTimeStamp(mTimeList.get(mPlayPosition).getTimeBucket().getEnd());
                    createPlaybackView(qyStroeTime, mPlayPosition, 1);
                }
                break;
        }
    }

    /**
     * Asks the session for the recorded days of a month, passing month + 1 because the selected
     * month is zero-based. On success, 40021 moves on to the selected day. On failure, the day
     * list, segment list and playback labels are emptied and a no-data toast is shown.
     */
    public void getRecordDateList(int year, int month) {
        showMyDialog();
        mSession.GetStoreFileListDayIndex(mCurrentChannelNo, year, month + 1, 0, new QYSession.OnGetStoreFileListDayIndex() {
            @Override
            public void on(int i, QYDaysIndex qyDaysIndex) {
                if (i >= 0) {
                    if (qyDaysIndexList != null) {
                        qyDaysIndexList.clear();
                        qyDaysIndexList = null;
                    }
                    qyDaysIndexList = new ArrayList<>();
                    for (QYDaysIndex.Day index : qyDaysIndex.getDays()) {
                        // Entries whose year is zero or less are dropped.
                        if (index.getYear() > 0) {
                            index.setYear(index.getYear());
                            index.setMonth(index.getMonth());
                            index.setDay(index.getDay());
                            qyDaysIndexList.add(index);
                        }
                    }
                    // Only on success does the chain go on to fetch the day's segments.
                    mHandler.sendEmptyMessage(40021);
                } else {
                    if (qyDaysIndexList != null) {
                        qyDaysIndexList.clear();
                        qyDaysIndexList = null;
                    }
                    qyDaysIndexList = new ArrayList<>();
                    disMissMyDialog();
                    if (mTimeList != null) {
                        mTimeList.clear();
                    }
                    ArrayList<TimeBucketSelection> lists = new ArrayList<TimeBucketSelection>();
                    mTimeList.addAll(lists);
                    mHandler.sendEmptyMessage(40022);
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil2.show(mContext, getString(R.string.no_data));
                    mPlayTimeView.setText("");
                    mStartTimeTV.setText("00:00:00");
                    mEndTimeTV.setText("00:00:00");
                    mPlaybackSB.setProgress(0);
                }
            }
        });
    }

    /**
     * Replaces any replay view with a new one for mCurrentChannelNo: release, create, register the
     * time callback, connect. A connected view posts 40023, which leads to the date label and
     * month index. A failure at either step shows a toast and closes the activity. Does nothing
     * without a session.
     */
    private void createReplayRoom() {
        if (mSession != null) {
            if (qyApplyWatch != null) {
                qyApplyWatch.Relase();
                qyApplyWatch = null;
            }
            mSession.CreateRePlayHandle(mCurrentChannelNo, 0, new QYSession.OnCreateView() {
                @Override
                public void on(int i, QYView qyView) {
                    if (i >= 0) {
                        qyApplyWatch = qyView;
                        // setCallback does nothing while qyApplyWatch is null, so the field must
                        // be assigned before this call.
                        setCallback();
                        qyApplyWatch.StartConnect(new QYView.OnStartConnect() {
                            @Override
                            public void on(int i) {
                                if (i >= 0) {
                                    mHandler.sendEmptyMessage(40023);
                                } else {
                                    disMissMyDialog();
                                    ToastUtil2.show(mContext, getString(R.string.video_create_playback_room_fail));
                                    finish();
                                }
                            }
                        });
                    } else {
                        disMissMyDialog();
                        ToastUtil2.show(mContext, getString(R.string.video_create_playback_room_fail));
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Queries the replay view for the segments of one day, in epoch seconds from 00:00:00 to
     * 23:59:59 as TimeUtils computes them for day + 1. With a UTC offset of zero it sends one
     * query. Otherwise it splits the day at a boundary set by the offset and queries the two
     * windows one after the other, with mSubpackageFlag tracking which is in flight.
     */
    public void getRecordView(int year, int month, int day) {
        float timeZone = TimeUtils.getUtcOffset(mSharePreferenceUtil.getArea());
        QYTimeStamp qyTimeStamp = new QYTimeStamp();
        long startSecond = TimeUtils.getEpochSeconds(mContext, year, month, day + 1, 0, 0, 0);
        long endSecond = TimeUtils.getEpochSeconds(mContext, year, month, day + 1, 23, 59, 59);
        // A zero offset needs no split, so the whole day goes in one request.
        if (timeZone == 0) {
            mSubpackageFlag = 0;
            qyTimeStamp.setStartTimeStamp(startSecond);
            qyTimeStamp.setEndTimeStamp(endSecond);
        } else {
            //跨天了
            if (mSubpackageFlag == 0) {
                // First window runs from the day's start to the boundary. For +8 hours it ends at
                // startSecond + 28799; for -5 hours it ends at startSecond - 18000 + 86400 - 1 =
                // startSecond + 68399.
                mSubpackageFlag = 1;
                //前一天
                qyTimeStamp.setStartTimeStamp(startSecond);
                if (timeZone > 0) {
                    qyTimeStamp.setEndTimeStamp(startSecond + (long) (timeZone * 60 * 60) - 1);
                } else {
                    qyTimeStamp.setEndTimeStamp(startSecond + (long) (timeZone * 60 * 60) + 24 * 60 * 60 - 1);
                }
            } else {
                // Second window runs from the boundary to the day's end, for example from
                // startSecond + 28800 for +8 hours or from startSecond + 68400 for -5 hours.
                mSubpackageFlag = 2;
                //当天
                if (timeZone > 0) {
                    qyTimeStamp.setStartTimeStamp(startSecond + (long) (timeZone * 60 * 60));
                } else {
                    qyTimeStamp.setStartTimeStamp(startSecond + (long) (timeZone * 60 * 60) + 24 * 60 * 60);
                }
                qyTimeStamp.setEndTimeStamp(endSecond);
            }
        }
        // Without a replay view, the method reconnects instead. The reconnect chain reaches this
        // method again through 40021, so the split state is reset to start over.
        if (qyApplyWatch == null) {
            createReplayRoom();
            mSubpackageFlag = 0;
            return;
        } else {
            qyApplyWatch.GetStoreFileIndexV2(qyTimeStamp, new QYView.OnGetStoreFileIndexV2() {
                @Override
                public void on(int i, QYTimeIndex qyTimeIndex) {
                    // Only the answer to the second window keeps what the first window added; a
                    // single query or a first window replaces the list.
                    if (mTimeList != null && mSubpackageFlag != 2) {
                        mTimeList.clear();
                    }
                    List<TimeBucketSelection> timeBucketSelectionlist = new ArrayList<TimeBucketSelection>();
                    for (int j = 0; j < qyTimeIndex.getNum(); j++) {
                        TimeBucketSelection timeBucketSelection = new TimeBucketSelection();
                        timeBucketSelection.setCheck(false);
                        timeBucketSelection.setTimeBucket((QYTimeIndex.TimeBucket) qyTimeIndex.getTimes().get(j));
                        timeBucketSelectionlist.add(timeBucketSelection);
                    }
                    mTimeList.addAll(timeBucketSelectionlist);
                    // Flag 0 means a single query is done: loading ends, and an empty answer
                    // blanks the surface and playback labels.
                    if (mSubpackageFlag == 0) {
                        mHandler.sendEmptyMessage(40022);
                        disMissMyDialog();
                        mPullToRefreshListView.onRefreshComplete();
                        if (qyTimeIndex.getNum() == 0) {
                            ToastUtil2.show(mContext, getString(R.string.no_data));
                            surface_playback_views.setBackgroundColor(Color.BLACK);
                            surface_playback_views.invalidate();
                            mPlayTimeView.setText("");
                            mStartTimeTV.setText("00:00:00");
                            mEndTimeTV.setText("00:00:00");
                            mPlaybackSB.setProgress(0);
                        }
                    } else if (mSubpackageFlag == 1) {
                        // First window answered: calling again takes the second-window branch and
                        // sets the flag to 2.
                        getRecordView(mYear, mMonth, mDay);
                    } else if (mSubpackageFlag == 2) {
                        // Both windows answered: the flag resets for the next query, loading ends,
                        // and no data is reported only if neither window returned any segment.
                        mSubpackageFlag = 0;
                        mHandler.sendEmptyMessage(40022);
                        disMissMyDialog();
                        mPullToRefreshListView.onRefreshComplete();
                        if (mTimeList.size() == 0) {
                            ToastUtil2.show(mContext, getString(R.string.no_data));
                            surface_playback_views.setBackgroundColor(Color.BLACK);
                            surface_playback_views.invalidate();
                            mPlayTimeView.setText("");
                            mStartTimeTV.setText("00:00:00");
                            mEndTimeTV.setText("00:00:00");
                            mPlaybackSB.setProgress(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the device's run status and writes its time zone, city zone and DST setting back
     * through SetAreraTiemInfo. Whatever that answer is, 40035 then refreshes the date label and
     * month index. Nothing follows if the status query fails.
     */
    public void queryDeviceRunStatusInfo() {
        mSession.QueryDevRunStatusInfo(mCurrentChannelNo, new QYSession.OnQueryDevRunStatusInfo() {
            @Override
            public void on(int i, QYDevRunStatusInfo qyDevRunStatusInfo) {
                if (i >= 0 && qyDevRunStatusInfo != null) {
                    mSession.SetAreraTiemInfo(mCurrentChannelNo, qyDevRunStatusInfo.getTimeZone(), qyDevRunStatusInfo.getDevCityZone(), qyDevRunStatusInfo.getDstArera(), new QYSession.OnSetAreraTiemInfo() {
                        @Override
                        public void on(int i) {
                            mHandler.sendEmptyMessage(40035);
                        }
                    });
                }
            }
        });
    }

    /**
     * Points the replay view at the surface and asks it to play qyStroeTime with the given flag;
     * does nothing when no replay view exists. mPlayPosition and mPlayFlag are set before the
     * request, so replay-time messages and the play button already use the new segment. On
     * success, the end label shows the segment length and the elapsed label follows from the
     * requested start.
     */
    public void createPlaybackView(final QYStroeTime qyStroeTime, final int position, final int mPlayFlag) {
        if (qyApplyWatch != null) {
            showMyDialog();
            qyApplyWatch.SetCanvas(surface_playback_views.getHolder());
            surface_playback_views.setBackgroundColor(Color.TRANSPARENT);
            surface_playback_views.setZOrderOnTop(true);
            surface_playback_views.setZOrderMediaOverlay(true);
            mPlayPosition = position;
            // The parameter has the same name as the field, so this. is needed to store it.
            this.mPlayFlag = mPlayFlag;
            qyApplyWatch.CtrlReplayTimeV2(qyStroeTime, mPlayFlag, new QYView.OnCtrlReplayTimeV2() {
                @Override
                public void on(int i) {
                    disMissMyDialog();
                    if (i >= 0) {
                        mPlayTimeView.setVisibility(View.VISIBLE);
                        // Segment length in seconds, clamped at zero.
                        long mEndTime = mTimeList.get(position).getTimeBucket().getEnd() - mTimeList.get(position).getTimeBucket().getStart();
                        if (mEndTime < 0) {
                            mEndTime = 0;
                        }
                        mEndTimeTV.setText(parsetimetostr(mEndTime));
                        // A request from the segment's own start shows an elapsed time of
                        // 00:00:00.
                        if (qyStroeTime.getStartTimeStamp() == mTimeList.get(position).getTimeBucket().getStart()) {
                            long StartTime = qyStroeTime.getStartTimeStamp() - mTimeList.get(position).getTimeBucket().getStart();
                            if (StartTime < 0) {
                                StartTime = 0;
                            }
                            mStartTimeTV.setText(parsetimetostr(StartTime));
                        } else {
                            // Otherwise the elapsed label is length minus what was left at the
                            // last reported position: length 600 with 300 left shows 00:05:00.
                            long StartTime = (mTimeList.get(mPlayPosition).getTimeBucket().getEnd() * 1000 - mPlayingTime) / 1000;
                            if (StartTime < 0) {
                                StartTime = 0;
                            }
                            if (mOnStartTrackingTouchFlag) {
                                mOnStartTrackingTouchFlag = false;
                            } else {
                                mStartTimeTV.setText(parsetimetostr((mEndTime - StartTime)));
                            }
                        }
                    } else {
                        mPlayTimeView.setVisibility(View.GONE);
                        ToastUtil2.show(mContext, "请求观看回放失败");
                    }
                }
            });
        }
    }

    /**
     * Registers the replay view's delegate. Of its callbacks, only onReplayTimeChange acts: it
     * forwards each time to mHandler as 40036 and keeps it in mPlayingTime for the play button.
     */
    public void setCallback() {
        if (qyApplyWatch != null) {
            qyApplyWatch.SetEventDelegate(new QYViewDelegate() {
                @Override
                public void onDisConnect(QYDisconnectReason qyDisconnectReason) {
                }

                @Override
                public void onVideoSizeChange(int i, int i1) {
                }

                @Override
                public void onVolumeChange(double v) {
                }

                @Override
                public void onRecordStatus(QYRecordStatus qyRecordStatus) {
                }

                @Override
                public void onReplayTimeChange(long time) {
                    //回放的时间点
                    Message message = new Message();
                    // The long is sent as a string in the bundle and parsed back by the handler.
                    message.what = 40036;
                    Bundle bundle = new Bundle();
                    bundle.putString("time", String.valueOf(time));
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                    mPlayingTime = time;
                }
            });
        }
    }

    /**
     * Formats seconds as HH:MM:SS, padded to two digits, with hours not wrapped at 24: 3725 gives
     * 01:02:05 and 90000 gives 25:00:00. Negative input gives the unpadded 0:0:0.
     */
    private String parsetimetostr(long time) {
        long hour = 0;
        long minute = 0;
        long second = 0;
        if (time < 0) {
            return "0:0:0";
        }
        hour = time / 3600;
        minute = time % 3600 / 60;
        second = time % 60;
        String h, m, s;
        h = hour >= 10 ? String.valueOf(hour) : "0" + String.valueOf(hour);
        m = minute >= 10 ? String.valueOf(minute) : "0" + String.valueOf(minute);
        s = second >= 10 ? String.valueOf(second) : "0" + String.valueOf(second);
        return h + ":" + m + ":" + s;
    }

    /**
     * Looks up the device stored under the given number minus one and classifies it by type name:
     * SWH gives 0 and LT gives 1, checked in that order, so a name with both gives 0. No record,
     * no name or neither marker gives 0xFF.
     */
    private int channelToType(long device_channel_no) {
        DeviceInfo d = null;
        d = IpcDatabase.getInstance(mContext).findIpcByDeviceNo(device_channel_no-1);
        if (d != null) {
            if (d.getDevice_type_name() != null && d.getDevice_type_name().contains("SWH")) {
                return 0;
            } else if (d.getDevice_type_name() != null && d.getDevice_type_name().contains("LT")) {
                return 1;
            }
        }
        return 0xFF;
    }

    /**
     * Builds a label from zero-based month and day: the month's string resource, a comma, the
     * one-based day and the year. Month 2 and day 9 give the mar string followed by ,10 and the
     * year; a month outside 0..11 leaves the name empty.
     */
    private String getDateFormate(int year, int month, int day) {
        String date = "";
        switch (month) {
            case 0:
                date = getString(R.string.jan);
                break;
            case 1:
                date = getString(R.string.feb);
                break;
            case 2:
                date = getString(R.string.mar);
                break;
            case 3:
                date = getString(R.string.apr);
                break;
            case 4:
                date = getString(R.string.maymay);
                break;
            case 5:
                date = getString(R.string.jun);
                break;
            case 6:
                date = getString(R.string.jul);
                break;
            case 7:
                date = getString(R.string.aug);
                break;
            case 8:
                date = getString(R.string.sep);
                break;
            case 9:
                date = getString(R.string.oct);
                break;
            case 10:
                date = getString(R.string.nov);
                break;
            case 11:
                date = getString(R.string.dec);
                break;
        }
        return date + "," + (day + 1) + " " + year;
    }
}
