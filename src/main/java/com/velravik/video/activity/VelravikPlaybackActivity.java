/*
 * Shows one camera's playback items in a single list with two tabs. The records tab is built from
 * local .mp4 files in the logged-in user's screenshot folder, and the messages tab is filled from
 * the cloud with alarms of the last seven days. The activity owns mRecords and mMessages and hands
 * them to the two adapters, which draw from those same lists. Each tab refills its list in place
 * and swaps the list view's adapter, so the current adapter tells which tab is showing. The
 * row-click handler relies on that when it marks a row. showRecords uses the views that
 * setMainContainer assigns, so it runs only after super.onCreate.
 */
package com.velravik.video.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.dialog.ToastUtil2;
import com.app.owon.wholeallyVideo.c.TimeBucketSelection;
import com.app.owon.wholeallyVideo.constants.AppConstants;
import com.velravik.sdk.dynamic.DynamicService;
import com.velravik.sdk.dynamic.GetMergedDevMsgResponse;
import com.velravik.sdk.dynamic.MergedDevMsg;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.video.adapter.DanalemsgListAdapter;
import com.velravik.video.adapter.VelravikSDRecordListAdapter;
import com.wholeally.qysdk.QYTimeIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import owon.sdk.entity.ResponseBean;
import owon.sdk.util.PreferenceStore;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Playback menu of one camera (extra "deviceid"): its records (start--end) and its alarm
 * messages (motion or sound) of the last days, from the video cloud. A tapped row is marked.
 */
public class VelravikPlaybackActivity extends WizardActionBarActivity {
    /**
     * The alarm window: seven days in milliseconds, 604,800,000, counted back from the moment the
     * messages tab is opened.
     */
    private static final long MSG_DAYS_MS = 7L * 24 * 3600 * 1000;

    private String mDeviceId;
    private ListView mListView;
    private TextView mEmptyView;
    private TextView mRecordTab;
    private TextView mMsgTab;
    /**
     * Both lists are refilled in place and never replaced, because the adapters were built with
     * these exact instances.
     */
    private final ArrayList<TimeBucketSelection> mRecords = new ArrayList<TimeBucketSelection>();
    private final ArrayList<TimeBucketSelection> mMessages = new ArrayList<TimeBucketSelection>();
    private VelravikSDRecordListAdapter mRecordAdapter;
    private DanalemsgListAdapter mMsgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate, so it is already set whatever the base class does
        // while building the screen.
        mDeviceId = getIntent().getStringExtra("deviceid");
        // A missing "deviceid" extra falls back to "DeviceId"; if both are absent the id stays
        // null and the record filter works against the prefix "null_".
        if (mDeviceId == null) {
            // an alarm notification's "velravik.video.pushmsg" names the camera under "DeviceId"
            mDeviceId = getIntent().getStringExtra("DeviceId");
        }
        super.onCreate(savedInstanceState);
        setLeftImageButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The records tab is the one shown on first open.
        showRecords();
    }

    @Override
    public View setMainContainer() {
        View view = LayoutInflater.from(this).inflate(R.layout.velravik_playback_layout, null);
        setActionBarTitle(getString(R.string.velravik_playback_title));
        mListView = (ListView) view.findViewById(R.id.playback_list);
        mEmptyView = (TextView) view.findViewById(R.id.playback_empty);
        mRecordTab = (TextView) view.findViewById(R.id.playback_record_tab);
        mMsgTab = (TextView) view.findViewById(R.id.playback_msg_tab);
        // The empty text view takes the list's place whenever the current adapter has no rows, on
        // either tab.
        mListView.setEmptyView(mEmptyView);
        mRecordAdapter = new VelravikSDRecordListAdapter(this, mRecords);
        mMsgAdapter = new DanalemsgListAdapter(this, mMessages);
        mRecordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecords();
            }
        });
        mMsgTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessages();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list to mark is chosen by the adapter's identity, and position indexes it
                // directly because the list view has no header rows.
                ArrayList<TimeBucketSelection> list = mListView.getAdapter() == mRecordAdapter ? mRecords : mMessages;
                // Single selection: every row's check flag is rewritten, so with four rows a tap
                // on position 2 leaves only index 2 checked.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(i == position);
                }
                ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
            }
        });
        return view;
    }

    /** The camera tab's records of this camera: files named <deviceid>_<start ms>.mp4, ended when last written. */
    private void showRecords() {
        mRecordTab.setSelected(true);
        mMsgTab.setSelected(false);
        // Cleared on every visit, so switching tabs back and forth doesn't stack duplicate rows.
        mRecords.clear();
        // Records are kept per login user, so the folder path includes the stored user name.
        String user = new PreferenceStore(this, "owon_info").getLoginUser();
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.APP_DIR_NAME
                + File.separator + user + File.separator + AppConstants.VELRAVIK_SCREENSHOT_DIR);
        // File.listFiles returns null when the folder doesn't exist or can't be read, and then the
        // tab stays empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Only this camera's files match; the trailing underscore keeps id "cam1" from
                // matching files of "cam12".
                if (!name.startsWith(mDeviceId + "_") || !name.endsWith(".mp4")) {
                    continue;
                }
                try {
                    // Strips the "<id>_" prefix and the 4-character ".mp4" suffix, so
                    // "cam1_12345.mp4" yields 12345; a non-numeric or empty middle throws and the
                    // file is skipped.
                    long start = Long.parseLong(name.substring(mDeviceId.length() + 1, name.length() - 4));
                    // The end is the file's last write time, clamped so it is never before the
                    // start.
                    long end = Math.max(start, file.lastModified());
                    TimeBucketSelection item = new TimeBucketSelection();
                    // Both bounds are divided by 1000 and truncated, so a start of 12345 ms
                    // becomes 12.
                    item.setTimeBucket(new QYTimeIndex.TimeBucket(start / 1000, end / 1000));
                    mRecords.add(item);
                } catch (NumberFormatException e) {
                    // not a record of this screen
                }
            }
        }
        // Newest first, by start in descending order; Long.compare avoids the overflow a
        // subtraction could hit.
        Collections.sort(mRecords, new Comparator<TimeBucketSelection>() {
            @Override
            public int compare(TimeBucketSelection a, TimeBucketSelection b) {
                return Long.compare(b.getTimeBucket().getStart(), a.getTimeBucket().getStart());
            }
        });
        // Setting the adapter here both switches the tab and redraws the freshly filled list.
        mListView.setAdapter(mRecordAdapter);
    }

    /** Alarm messages: the start is the alarm time in ms; an end of 0 marks motion, else sound. */
    private void showMessages() {
        mRecordTab.setSelected(false);
        mMsgTab.setSelected(true);
        // The adapter is switched at once, so the list shows the previous contents of mMessages,
        // or the empty view, until the response arrives.
        mListView.setAdapter(mMsgAdapter);
        // The dialog is closed in both the success and the error callbacks.
        showMyDialog();
        long now = System.currentTimeMillis();
        // The query covers the last seven days up to now; it runs on the io scheduler, and results
        // come back on the main thread so the callbacks may touch views.
        DynamicService.getService().getMergedDevMsg(1, mDeviceId, now - MSG_DAYS_MS, now, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetMergedDevMsgResponse>() {
                    @Override
                    public void call(GetMergedDevMsgResponse response) {
                        disMissMyDialog();
                        // Each response replaces the whole list, and a null message list leaves it
                        // empty.
                        mMessages.clear();
                        if (response.getMsgs() != null) {
                            for (MergedDevMsg msg : response.getMsgs()) {
                                TimeBucketSelection item = new TimeBucketSelection();
                                // Unlike records, the create time goes in unchanged, and the end
                                // encodes the type: 0 for MOTION_DETECT and 1 for every other
                                // type.
                                item.setTimeBucket(new QYTimeIndex.TimeBucket(msg.getCreateTime(),
                                        msg.getMsgType() == PushMsgType.MOTION_DETECT ? 0 : 1));
                                mMessages.add(item);
                            }
                        }
                        // The adapter is already attached, so a notify is enough to redraw.
                        mMsgAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        disMissMyDialog();
                        // String.valueOf turns a null error message into the text "null".
                        ToastUtil2.show(VelravikPlaybackActivity.this, String.valueOf(throwable.getMessage()));
                    }
                });
    }

    /**
     * This screen takes no action on base-class messages.
     */
    @Override
    public void getMessage(ResponseBean msg) {
    }
}
