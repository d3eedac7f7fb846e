/*
 * Shows one video channel's recording schedule as a list and lets the user add, edit or delete
 * entries. getChannelScheduleList asks the shared session for the channel's record plan and turns
 * each day's intervals into items with a one-bit week mask. compareDate merges items with equal
 * times into one multi-day mask, and subpackageTime shifts them by the stored area's UTC offset,
 * splitting any that cross midnight. The handler then hands mVideoScheduleList to the adapter.
 * onDelete goes the other way: scheduleFormatWholeally packs the items into a seven-day plan,
 * setVideoSchedule sends it, and a successful write triggers a fresh query.
 */
package com.app.owon.wholeallyVideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.adapter.ScheduleListAdapter;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.danalevideo.SessionHolder;
import com.app.owon.dialog.TimeUtils;
import com.app.owon.wholeallyVideo.c.ScheduleItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wholeally.qysdk.QYSession;
import com.wholeally.qysdk.QYSetChannelRecordPan;

import java.util.ArrayList;

import owon.sdk.entity.BaseBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.util.PreferenceStore;

/**
 * @Description 视频定时页面activity
 *
 */
public class VideoScheduleListActivity extends WizardActionBarActivity implements View.OnClickListener {
	/**
	 * Session taken from SessionHolder in onCreate; every query and write in this screen goes
	 * through it.
	 */
	private static QYSession mSession;
	public static final String DEVICEID = "VideoScheduleList";
	private TextView mEdit;
	public ListView editListView;
	private ScheduleListAdapter mVideoScheduleListAdapter;
	/**
	 * True in normal mode, when the right button reads "delete" and row taps open the editor;
	 * false while the list is in delete mode.
	 */
	private boolean isDelete = true;
	private long mCurrentChannelNo;//当前的通道号
	/**
	 * Holds the converted, merged schedule shown in the list; getChannelScheduleList may replace
	 * it with a new list, so the adapter is re-fed through setSchedules.
	 */
	private ArrayList<ScheduleItem> mVideoScheduleList;//视频录像定时数据
	private PullToRefreshListView mPullToRefreshListView;
	private TextView title_tv;
	private Context mContext;
	private PreferenceStore mSharePreferenceUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getResources().getString(R.string.edit_x3_list), false);
        setActionBarRightButton(getResources().getString(R.string.text_delete), this);
        mSession = SessionHolder.session;
        // The launching intent must carry a Long under "channelID"; unboxing a missing extra
        // throws NullPointerException.
        mCurrentChannelNo = (Long) getIntent().getSerializableExtra("channelID");
        mVideoScheduleList = new ArrayList<ScheduleItem>();
        mContext = getContext();
        mSharePreferenceUtil = new PreferenceStore(mContext, "owon_info");
        findView();
        initView();
        // The loading dialog is dismissed on the query's failure path, on an empty result, or when
        // the handler refreshes the list.
        showMyDialog();
        getChannelScheduleList();
    }
    @Override
    protected void onResume() {
    	// Runs after onCreate and again whenever the activity returns to the front, such as after
    	// the settings screen closes, so the list is refetched each time.
    	getChannelScheduleList();
    	super.onResume();
    }
    /**
	 * 初始化控件
	 */
	private void findView(){
		mEdit = (TextView)findViewById(R.id.right_tv);
		mEdit.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		// Footer row appended below the schedule rows; tapping it opens the settings screen with
		// flag 0 and the current list.
		final View plusLayout = LayoutInflater.from(this).inflate(R.layout.plus_layout, null);
		plusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(VideoScheduleListActivity.this, VideoScheduleSettingActivity.class);
				intent.putExtra("flag",0);
				intent.putExtra("channelNo", mCurrentChannelNo);
				Bundle bundle = new Bundle();
				bundle.putSerializable("planList", mVideoScheduleList);
				intent.putExtras(bundle);
				intent.putExtras(bundle);
				startActivityForResult(intent,0);
			}
		});
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		mPullToRefreshListView.setSystemUiVisibility(0);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull-to-refresh header with the current date and time before
				// re-querying; onRefreshComplete in the query callback ends the animation.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getChannelScheduleList();
			}
		});
		editListView = mPullToRefreshListView.getRefreshableView();
		editListView.addFooterView(plusLayout);
		editListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Rows open the editor only outside delete mode.
				if(isDelete){
					Intent intent = new Intent(VideoScheduleListActivity.this, VideoScheduleSettingActivity.class);
					intent.putExtra("flag",1);
					// Subtracts one so that the list row position becomes an index into
					// mVideoScheduleList, assuming a single row before the schedule rows.
					intent.putExtra("position", position-1);
					intent.putExtra("channelNo", mCurrentChannelNo);
					Bundle bundle = new Bundle();
					bundle.putSerializable("planList", mVideoScheduleList);
					intent.putExtras(bundle);
					startActivityForResult(intent,0);
				}
			}
		});
	}
	
	private void initView(){
		// No adapter is set until the first VIDEO_EDIT_REFLASH_UI message creates one.
		editListView.setAdapter(null);
		title_tv.setText(getResources().getString(R.string.video_schedule));
	}
    @Override
	public View setMainContainer() {
		return getLayoutInflater().inflate(R.layout.z_video_schedule_list_layout_content, null);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
    /**
     * 删除或取消按钮点击事件，切换列表的删除模式
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// Flips between normal and delete mode and relabels the button to match (delete ↔
			// cancel).
			if(isDelete){
				isDelete = false;
			    mEdit.setText(R.string.text_cancel);
			}else{
				isDelete = true;
				mEdit.setText(R.string.text_delete);
			}
			// Redraws the rows through the handler so the adapter picks up the new edit mode.
			mHandler.sendEmptyMessage(VIDEO_EDIT_REFLASH_UI);
			break;
		default:
			break;
		}
	}
	private static final int VIDEO_EDIT_REFLASH_UI = 40024;
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case VIDEO_EDIT_REFLASH_UI:
				disMissMyDialog();
				// The adapter is created lazily on the first refresh; later refreshes update its
				// mode and data in place.
				if(null == mVideoScheduleListAdapter){
					mVideoScheduleListAdapter = new ScheduleListAdapter(getContext(), mVideoScheduleList,isDelete);
					editListView.setAdapter(mVideoScheduleListAdapter);
				}else{
			        mVideoScheduleListAdapter.setEditMode(isDelete);
			        mVideoScheduleListAdapter.setSchedules(mVideoScheduleList);
			        mVideoScheduleListAdapter.notifyDataSetChanged();
			    } 
				break;
			// Ends the pull-to-refresh animation.
			case 40016:
				mPullToRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 时间字符串(时:分)转化为整形数据(时*100+分)
	 * @param time
	 * @return
	 */
	private int timeStringToInt(String time){
        int index;
        // Expects "H:M" with a colon, such as "8:30" giving 830; without a colon the substring
        // call throws, and non-digits throw NumberFormatException.
        index=time.indexOf(":");
        int hour=Integer.valueOf(time.substring(0, index));
        int min=Integer.valueOf(time.substring(index+1, time.length()));
        int num=hour*100+min;
        return num;
    }

	/**
	 * Loads the channel's record plan asynchronously and rebuilds mVideoScheduleList from it in
	 * the callback.
	 */
	private void getChannelScheduleList(){
		mSession.QueryChannelRecordPlan(mCurrentChannelNo, new QYSession.OnQueryChannelRecordPlan() {
			
			@Override
			public void on(int result, QYSetChannelRecordPan sessetPlan) {
				mPullToRefreshListView.onRefreshComplete();
				if(result >= 0){
					// The old entries are cleared first, so an empty plan leaves the same list
					// object empty and the refresh shows no rows.
					if(null != mVideoScheduleList)
						mVideoScheduleList.clear();
					ArrayList<ScheduleItem> AllSchedules = new ArrayList<ScheduleItem>();
					for(int i = 0;i < sessetPlan.getDays().length;i ++){
						for(int j = 0;j <sessetPlan.getDays()[i].getPlanTimeCount();j ++ ){
							ScheduleItem schedule = new ScheduleItem();
							// Day index i becomes week bit 1<<i, so each raw item carries exactly
							// one day bit.
							schedule.setSchedule_week(1 << i);
							schedule.setSchedule_startTime(timeStringToInt(sessetPlan.getDays()[i].getTimes()[j].start));
							schedule.setSchedule_endTime(timeStringToInt(sessetPlan.getDays()[i].getTimes()[j].end));
							AllSchedules.add(schedule);
						}
					}

					// Only a non-empty result goes through merging and time-zone conversion; an
					// empty one just closes the dialog here.
					if(AllSchedules.size() != 0)
						mVideoScheduleList = compareDate(AllSchedules);
					else{
						disMissMyDialog();
					}
					
					// The adapter is updated through mHandler rather than directly from this
					// callback.
					mHandler.sendEmptyMessage(VIDEO_EDIT_REFLASH_UI);
				}else {
        	  		disMissMyDialog();
				}
			}
		});
	}
	
	/**
	 * 提取数据的共同点，将相同时间的数据中的周数据合并为一个数据
	 * @param AllSchedules
	 * @return
	 */
	 private ArrayList<ScheduleItem> compareDate(ArrayList<ScheduleItem> AllSchedules){
		 // Builds one entry per distinct start/end pair. For example, Mon 800–1000 (week 1) and
		 // Wed 800–1000 (week 4) become a single entry with week 5, kept in first-seen order.
		 ArrayList<ScheduleItem> listSize = new ArrayList<ScheduleItem>();
		 for(int i = 0;i < AllSchedules.size();i ++ ){
			 int j = 0;
			 boolean flag = false;
			 int pos = 0xffff;
			 // Inner scan exists only to find a matching row; j==i always matches, so the listSize
			 // lookup below runs at least once for every i.
			 for (j=0; j < AllSchedules.size(); j ++) {
				if( AllSchedules.get(i).getSchedule_startTime() == AllSchedules.get(j).getSchedule_startTime()
					 && AllSchedules.get(i).getSchedule_endTime() == AllSchedules.get(j).getSchedule_endTime() ){
					 for (int k = 0; k < listSize.size(); k++) {
						if( AllSchedules.get(i).getSchedule_startTime() == listSize.get(k).getSchedule_startTime()
								 && AllSchedules.get(i).getSchedule_endTime() == listSize.get(k).getSchedule_endTime() ){
							 flag = true;
							 pos = k;
							 break;
						 }
					}
					// If a merged entry with these times already exists, its days are extended and
					// the scan stops; otherwise flag stays false and a new entry is added below.
					if(pos != 0xffff){
						boolean exist = compareWeekIsExist(listSize.get(pos).getSchedule_week(),AllSchedules.get(i).getSchedule_week());
						 if(!exist){
							 // Each raw week value has a single bit, so adding it when not yet
							 // present is the same as OR-ing it in.
							 int schedule_week = listSize.get(pos).getSchedule_week() + AllSchedules.get(i).getSchedule_week();
							 listSize.get(pos).setSchedule_week(schedule_week);
						 }
						break;
					}
				 }
				    
			 }
			 if (!flag) {
				 ScheduleItem scheduleItem1 = new ScheduleItem();
				 scheduleItem1.setSchedule_week(AllSchedules.get(i).getSchedule_week());
				 scheduleItem1.setSchedule_startTime(AllSchedules.get(i).getSchedule_startTime());
	             scheduleItem1.setSchedule_endTime(AllSchedules.get(i).getSchedule_endTime());
	             listSize.add(scheduleItem1);
			 }
		 }
		 
		// Converts the merged entries to local time before they are shown.
		return subpackageTime(listSize);
	 }

	 /**
	  *	判断一个数的二进制数里面的数是否在另一个数里面已经存在
	  * @param numberFrist，numberSecond
	  * @return boolean(存在为true，不存在为false)
	  */
	private boolean compareWeekIsExist(int numberFrist,int numberSecond){
		boolean existMark = false;
		// True when every bit of numberSecond is already set in numberFrist; for example, 5 and 4
		// gives true, and 5 and 2 gives false.
		if((numberFrist & numberSecond) == numberSecond){
			existMark = true;
		}
		return existMark;
	}
	 
	//重新拆分时间的方法
		private ArrayList<ScheduleItem> subpackageTime(ArrayList<ScheduleItem> listSize) {
			ArrayList<ScheduleItem> listAll = new ArrayList<ScheduleItem>();
			// The offset is added to the hour fields, so it is used as a whole number of hours.
			int zoneDiffTime = (int) TimeUtils.getUtcOffset(mSharePreferenceUtil.getArea());
			for (int i = 0; i < listSize.size(); i++) {
				boolean flagStart = false;
				boolean flagEnd = false;
				// Times are packed as hour*100+minute, so 1830 splits into hour 18 and minute 30.
				int start_hour = listSize.get(i).getSchedule_startTime() / 100;
				int start_min = listSize.get(i).getSchedule_startTime()
						% 100;

				int end_hour = listSize.get(i).getSchedule_endTime() / 100;
				int end_min = listSize.get(i).getSchedule_endTime() % 100;

				int schedule_week = listSize.get(i).getSchedule_week();

				// Positive offset: any hour that reaches 24 wraps to the next day. For example,
				// offset 8 turns 2000–2300 into 0400–0700, and both ends wrap.
				if (zoneDiffTime >= 0) {
					start_hour += zoneDiffTime;
					if (start_hour >= 24) {
						start_hour -= 24;
						flagStart = true;
					}
					end_hour += zoneDiffTime;
					if (end_hour >= 24) {
						end_hour -= 24;
						flagEnd = true;
					}

					// Neither end wrapped: same days, shifted hours.
					if (flagStart == false && flagEnd == false) {
						ScheduleItem scheduleItem = new ScheduleItem();
						scheduleItem.setSchedule_startTime(
								start_hour * 100 + start_min);
						scheduleItem.setSchedule_endTime(end_hour * 100
								+ end_min);
						scheduleItem.setSchedule_week(schedule_week);
						listAll.add(scheduleItem);
					} else if (flagStart == false && flagEnd == true) {
						// Only the end wrapped, so the interval is split. With offset 8, 1000–1800
						// gives 1800–2400 on the original days and 0000–0200 on the following
						// days.
						ScheduleItem scheduleItem_1 = new ScheduleItem();
						scheduleItem_1.setSchedule_startTime(
								start_hour * 100 + start_min);
						scheduleItem_1
								.setSchedule_endTime(24 * 100 + 00);
						scheduleItem_1.setSchedule_week(schedule_week);
						listAll.add(scheduleItem_1);

						ScheduleItem scheduleItem_2 = new ScheduleItem();
						scheduleItem_2.setSchedule_startTime(0);
						int endTime = end_hour * 100 + end_min;
						scheduleItem_2.setSchedule_endTime(endTime);
						scheduleItem_2
								.setSchedule_week(onSetWeekSelect(
										schedule_week, false));
						// 如果endTime为0,不存入
						if (endTime != 0) {
							listAll.add(scheduleItem_2);
						}
					} else if (flagStart == true && flagEnd == true) {
						// Both ends wrapped: the whole interval moves to the following day of each
						// selected day.
						ScheduleItem scheduleItem = new ScheduleItem();
						scheduleItem.setSchedule_startTime(
								start_hour * 100 + start_min);
						scheduleItem.setSchedule_endTime(end_hour * 100
								+ end_min);
						scheduleItem
								.setSchedule_week(onSetWeekSelect(
										schedule_week, false));
						listAll.add(scheduleItem);
					}
				} else {

					// Negative offset: an hour smaller than the offset wraps back into the
					// previous day. With offset -5, hour 3 becomes 22 and is flagged; hour 5
					// becomes 0 and is not flagged.
					if ((Math.abs(zoneDiffTime) - start_hour) > 0) {
						start_hour = 24 - (Math.abs(zoneDiffTime) - start_hour);
						flagStart = true;
					} else {
						start_hour -= Math.abs(zoneDiffTime);
					}

					if ((Math.abs(zoneDiffTime) - end_hour) > 0) {
						end_hour = 24 - (Math.abs(zoneDiffTime) - end_hour);
						flagEnd = true;
					} else {
						end_hour -= Math.abs(zoneDiffTime);
					}

					// Neither end wrapped: same days, shifted hours.
					if (flagStart == false && flagEnd == false) {
						ScheduleItem scheduleItem = new ScheduleItem();
						scheduleItem.setSchedule_startTime(
								start_hour * 100 + start_min);
						scheduleItem.setSchedule_endTime(end_hour * 100
								+ end_min);
						scheduleItem.setSchedule_week(schedule_week);
						listAll.add(scheduleItem);
					} else if (flagStart == true && flagEnd == false) {
						// Only the start wrapped: the first half runs to 2400 on the previous
						// days, and the rest from 0000 stays on the original days unless it ends
						// at 0000.
						ScheduleItem scheduleItem_1 = new ScheduleItem();
						scheduleItem_1.setSchedule_startTime(
								start_hour * 100 + start_min);
						scheduleItem_1
								.setSchedule_endTime(24 * 100 + 00);
						scheduleItem_1
								.setSchedule_week(onSetWeekSelect(
										schedule_week, true));
						listAll.add(scheduleItem_1);

						ScheduleItem scheduleItem_2 = new ScheduleItem();
						scheduleItem_2.setSchedule_startTime(0);
						int endTime = end_hour * 100 + end_min;
						scheduleItem_2.setSchedule_endTime(endTime);
						scheduleItem_2.setSchedule_week(schedule_week);
						if (endTime != 0) {
							listAll.add(scheduleItem_2);
						}
					} else if (flagStart == true && flagEnd == true) {
						// Both ends wrapped: the whole interval moves to the previous day of each
						// selected day.
						ScheduleItem scheduleItem = new ScheduleItem();
						scheduleItem.setSchedule_startTime(
								start_hour * 100 + start_min);
						scheduleItem.setSchedule_endTime(end_hour * 100
								+ end_min);
						scheduleItem
								.setSchedule_week(onSetWeekSelect(
										schedule_week, true));
						listAll.add(scheduleItem);
					}

				}

			}
			return listAll;
		}

		/**
		 * Rotates day bits 0–6 by one position cyclically: option false moves each day forward
		 * (bit 6 wraps to bit 0), true moves it back (bit 0 wraps to bit 6). Bit 7 is kept as is,
		 * and higher bits are dropped. For example, 3 gives 6 with false and 65 with true.
		 */
		public int onSetWeekSelect(int schedule_week, boolean option) {
			int weekAdding = 0;
			if ((Integer.valueOf(schedule_week & (1 << 7)) == 128)) {
				weekAdding += 1 << 7;
			}
			if ((Integer.valueOf(schedule_week & (1 << 6)) == 64)) {
				if (option) {
					weekAdding += 1 << 5;
				} else
					weekAdding += 1;
			}
			if ((Integer.valueOf(schedule_week & (1 << 5)) == 32)) {
				if (option) {
					weekAdding += 1 << 4;
				} else
					weekAdding += 1 << 6;
			}
			if ((Integer.valueOf(schedule_week & (1 << 4)) == 16)) {
				if (option) {
					weekAdding += 1 << 3;
				} else
					weekAdding += 1 << 5;
			}
			if ((Integer.valueOf(schedule_week & (1 << 3)) == 8)) {
				if (option) {
					weekAdding += 1 << 2;
				} else
					weekAdding += 1 << 4;
			}
			if ((Integer.valueOf(schedule_week & (1 << 2)) == 4)) {
				if (option) {
					weekAdding += 1 << 1;
				} else
					weekAdding += 1 << 3;
			}
			if ((Integer.valueOf(schedule_week & (1 << 1)) == 2)) {
				if (option) {
					weekAdding += 1;
				} else
					weekAdding += 1 << 2;
			}
			if ((Integer.valueOf(schedule_week & (1 << 0)) == 1)) {
				if (option) {
					weekAdding += 1 << 6;
				} else
					weekAdding += 1 << 1;
			}
			return weekAdding;
		}
	/**
	 * Index of the entry most recently removed by onDelete.
	 */
	private int deletePosition = -1;
	/**
	 * Removes entry pos from the given list, converts the remainder with the settings screen's
	 * subpackageTime for the stored area, and writes the result to the device.
	 */
	public void onDelete(int pos, ArrayList<ScheduleItem> selectSchedules) {
		deletePosition = pos;
		// Removal is by index; a pos outside the list throws IndexOutOfBoundsException.
		selectSchedules.remove(deletePosition);
		showMyDialog();
		ArrayList<ScheduleItem> scheduleItem = VideoScheduleSettingActivity.subpackageTime(selectSchedules, mSharePreferenceUtil.getArea());
		scheduleFormatWholeally(scheduleItem);
	}
	private void scheduleFormatWholeally(
			ArrayList<ScheduleItem> scheduleItem) {
		// Plan header values are fixed constants; only the channel and the day slots vary.
		QYSetChannelRecordPan sessetPlan = new QYSetChannelRecordPan();
		sessetPlan.setChannelID(mCurrentChannelNo);
		sessetPlan.setCloud(0);
		sessetPlan.setCurindex(1);
		sessetPlan.setCurstream(50);
		sessetPlan.setEnable(1);
		sessetPlan.setRecStreamscnt(5);
		
		// Per-day slot counters for days 0–6; each selected day takes the next free slot in its
		// getTimes() array.
		int podemon = 0;
		int poTue = 0;
		int poWed = 0;
		int poThur = 0;
		int poFri = 0;
		int poSta = 0;
		int poSun = 0;
		for(int i = 0;i < scheduleItem.size();i ++){
			String start_time = "";
			String end_time = "";
			// Formats hour and minute as "H:M" with no zero padding, such as 905 giving "9:5", the
			// form timeStringToInt parses back.
			start_time = scheduleItem.get(i).getSchedule_startTime() / 100 + ":"
					+ (scheduleItem.get(i).getSchedule_startTime()
							- (scheduleItem.get(i).getSchedule_startTime() / 100) * 100);
			end_time = scheduleItem.get(i).getSchedule_endTime() / 100 + ":"
					+ (scheduleItem.get(i).getSchedule_endTime()
							- (scheduleItem.get(i).getSchedule_endTime() / 100) * 100);
			
			// Each of bits 0–6 adds this interval to that day; bit 7 is not written to the plan.
			if((scheduleItem.get(i).getSchedule_week() & (1 << 0)) == (1 << 0)){
				sessetPlan.getDays()[0].setPlanTimeCount(++podemon);
				sessetPlan.getDays()[0].getTimes()[podemon - 1].setStart(start_time);
				sessetPlan.getDays()[0].getTimes()[podemon - 1].setEnd(end_time);
			}
			if((scheduleItem.get(i).getSchedule_week() & (1 << 1)) == (1 << 1)){
				sessetPlan.getDays()[1].setPlanTimeCount(++poTue);
				sessetPlan.getDays()[1].getTimes()[poTue - 1].setStart(start_time);
				sessetPlan.getDays()[1].getTimes()[poTue - 1].setEnd(end_time);
			}
			
			if((scheduleItem.get(i).getSchedule_week() & (1 << 2)) == (1 << 2)){
				sessetPlan.getDays()[2].setPlanTimeCount(++poWed);
				sessetPlan.getDays()[2].getTimes()[poWed - 1].setStart(start_time);
				sessetPlan.getDays()[2].getTimes()[poWed - 1].setEnd(end_time);
			}
			
			if((scheduleItem.get(i).getSchedule_week() & (1 << 3)) == (1 << 3)){
				sessetPlan.getDays()[3].setPlanTimeCount(++poThur);
				sessetPlan.getDays()[3].getTimes()[poThur - 1].setStart(start_time);
				sessetPlan.getDays()[3].getTimes()[poThur - 1].setEnd(end_time);
			}
			if((scheduleItem.get(i).getSchedule_week() & (1 << 4)) == (1 << 4)){
				sessetPlan.getDays()[4].setPlanTimeCount(++poFri);
				sessetPlan.getDays()[4].getTimes()[poFri - 1].setStart(start_time);
				sessetPlan.getDays()[4].getTimes()[poFri - 1].setEnd(end_time);
			}
			if((scheduleItem.get(i).getSchedule_week() & (1 << 5)) == (1 << 5)){
				sessetPlan.getDays()[5].setPlanTimeCount(++poSta);
				sessetPlan.getDays()[5].getTimes()[poSta - 1].setStart(start_time);
				sessetPlan.getDays()[5].getTimes()[poSta - 1].setEnd(end_time);
			}
			
			if((scheduleItem.get(i).getSchedule_week() & (1 << 6)) == (1 << 6)){
				sessetPlan.getDays()[6].setPlanTimeCount(++poSun);
				sessetPlan.getDays()[6].getTimes()[poSun - 1].setStart(start_time);
				sessetPlan.getDays()[6].getTimes()[poSun - 1].setEnd(end_time);
			}
		}
		// Sends the assembled plan; the result is handled asynchronously.
		setVideoSchedule(sessetPlan);
	}
	
	private void setVideoSchedule(QYSetChannelRecordPan sessetPlan){
		// Either result closes the dialog; only a successful write reloads the list so that it
		// shows what the device now stores.
		mSession.SetChannelRecordPlan(mCurrentChannelNo, sessetPlan, new QYSession.OnSetChannelRecordPlan() {
			
			@Override
			public void on(int result) {
				if(result >=0){
					disMissMyDialog();
					getChannelScheduleList();
				}else{
					disMissMyDialog();
				}
					
			}
		});
	}

	/**
	 * Left empty; this screen uses no responses from this callback.
	 */
	@Override
	public void getMessage(ResponseBean responseMessage) {
		
	}

	@Override
	public void getMessage(int setAction, BaseBean baseMessage) {
		super.getMessage(setAction, baseMessage);
	}
}
