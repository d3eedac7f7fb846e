/*
 * Base for sliding-menu activities: each instance is registered with AppManager, gets a custom
 * font and listens for broadcasts. Messages with action "com.owon.message" go to doError when
 * their sequence is between 40001 and 40999, and otherwise to the abstract
 * getMessage(ResponseBean); network changes show a reconnect dialog when the new network type
 * conflicts with the manager's mode. The MessageListener callback also handles timezone replies
 * with opcode 50010 or 1025 and stores area, DST flag and offset in the "owon_info" preferences.
 * The receiver registered in onCreate is unregistered in onDestroy, which also removes the
 * activity from AppManager.
 */
package com.app.owon.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.app.CVMOREHOME.R;
import com.app.owon.dialog.FontUtil;
import com.app.owon.widget.AppManager;
import com.app.owon.widget.LoadingDialog;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import owon.sdk.config.AppConstants;
import owon.sdk.entity.BaseBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.z_GetTimezoneFormSegX3Bean;
import owon.sdk.util.MessageListener;
import owon.sdk.util.PreferenceStore;

/* 共用部分:
 * 继承SlidingFragmentActivity类,可以使用滑动Fragment构建一个全新界面,可替换
 */
public abstract class BaseFragmentActivity extends SlidingFragmentActivity implements MessageListener {
	static private final String TAG = "BaseFragmentActivity";
	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3600000.
	 */
	private static final int HOURS_1=60*60 * 1000;//ms

	private PreferenceStore sharePreferenceUtil = null;
	public	LoadingDialog mDialogUtil;

	/**
	 * Registered without a handler, so it runs on the main thread and can show dialogs directly;
	 * intents with any other action, including "com.owon.socket", reach neither branch.
	 */
	private BroadcastReceiver MsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.owon.message".equals(action)) {
				ResponseBean msg = (ResponseBean) intent.getSerializableExtra("message");
				if (msg == null) {
					return;
				}
				// The bean's sequence number serves as the opcode that decides between the error
				// path and normal delivery.
				int command = msg.getSequence();

				if (command >=40001 && command <=40999) {
					doError(command);
				} else {
					getMessage(msg);
				}
			}  else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isAvailable()) {
					String name = networkInfo.getTypeName();
					Log.d(TAG, "CONNECTIVITY_ACTION:yes:" + name);
					if (AppConstants.deviceManager == null) {
						return;
					}
					// In isVol mode only a MOBILE network marks the server as disconnected and
					// asks for a reconnect; otherwise only a WIFI network shows the reconnect
					// dialog, and any other network type does nothing.
					if (AppConstants.deviceManager.isVol()) {
						//手机网络
						if (name.equalsIgnoreCase("MOBILE")){
							AppConstants.deviceManager.setConnectServer(false);
							Log.d(TAG, "but name mobile");
							disMissMyDialog();
							showMyDialog(R.string.msg_reconnect);
						} 
					} else {
						//wifi网络
						if (name.equalsIgnoreCase("WIFI")) {
							Log.d(TAG, "but name WIFI");
							disMissMyDialog();
							showMyDialog(R.string.msg_reconnect);
						}
					}

				}
				else {
					Log.d(TAG, "CONNECTIVITY_ACTION:no:");
				}
			}


		}
	};


	public abstract void getMessage(ResponseBean msg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Added so that AppManager.finishAllActivity, as used by close, can finish this activity;
		// it is removed again in onDestroy.
		AppManager.getInstance().addActivity(this);

		FontUtil.applyFont((ViewGroup) getWindow().getDecorView(), this, "fonts/Kelson Sans Regular.ttf");

		sharePreferenceUtil = new PreferenceStore(getContext(), "owon_info");
		registerBroadcast();
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.owon.message");
		filter.addAction("com.owon.socket");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// On API 33 and later the receiver is registered as not exported, so only this app's
		// broadcasts reach it; older versions use the plain registration.
		if (Build.VERSION.SDK_INT >= 33) registerReceiver(MsgReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else registerReceiver(MsgReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerBroadcast in onCreate; unregistering first stops late broadcasts from
		// reaching an activity that is being destroyed.
		unregisterReceiver(MsgReceiver);
		System.out.println("注销BaseFragmentActivity...");
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}


	public static void close() {
		AppManager.getInstance().finishAllActivity();
	}

	//处理错误
	public void doError(int err) {
		// Maps each known error code to its string resource, for example 40005 to error_connect;
		// codes not listed here skip the lookup.
		switch (err) {
			case 40001:
				getString(R.string.error_loc);
				break;
			case 40002:
				getString(R.string.error_remote);
				break;
			case 40003:
				getString(R.string.error_para);
				break;
			case 40004:
				getString(R.string.error_send);
				break;
			case 40005:
				getString(R.string.error_connect);
				break;
			case 40006:
				getString(R.string.error_find);
				break;
			case 40018:
				getString(R.string.permisson_deny);
				break;
			case 40019:
				getString(R.string.auto_config_err7);
				break;
		}
		if (!isRunningForeground()) {
			Log.e(TAG, "---> 2222222222222222222222222");
			return;
		}
	}


	/**
	 * Finds this app's process by package name and reports it as in the foreground unless its
	 * importance is IMPORTANCE_BACKGROUND; a process that is not in the list counts as background.
	 */
	public boolean isRunningForeground() {
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
		// 枚举进程
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
			if (appProcessInfo.processName.equals(this.getPackageName())) {
				if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcessInfo.processName);
					return false;
				} else {
					Log.i("前台", appProcessInfo.processName);
					return true;
				}
			}
		}
		return false;
	}
	
	/** 
	 * 获取当前Activity名称 
	 * @param context 
	 * @return Activity的Name 
	 */  
	public String getTopActivityName(Context context){  
		ActivityManager activityManager =(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
		// Asks for at most one task and reads the top activity of the first entry; null is
		// returned only when the list is null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);  

		if(runningTaskInfos!=null){  
			ComponentName f=runningTaskInfos.get(0).topActivity;  
			return f.getClassName();  
		}else{  
			return null;  
		}  
	}  

	public String getPackageName(Context context){  
		return context.getPackageName();  
	}  

	/**
	 * 提示对话框
	 */
	public void showMyDialog(){

		// Each showMyDialog variant dismisses the current dialog before replacing mDialogUtil, so
		// at most one dialog is tracked at a time.
		disMissMyDialog();
		mDialogUtil = new LoadingDialog(getContext(), R.string.loading);
		mDialogUtil.show();
	}

	public void showMyDialog(int msg){

		disMissMyDialog();
		mDialogUtil = new LoadingDialog(getContext(), msg);
		mDialogUtil.show();
	}

	public void showMyDialog(String waitMsg){

		disMissMyDialog();
		mDialogUtil = new LoadingDialog(getContext(), waitMsg);
		mDialogUtil.show();
	}

	public void showMyDialog(int waitMsg,int sucMsg) {

		disMissMyDialog();
		mDialogUtil = new LoadingDialog(getContext(), waitMsg,sucMsg);
		mDialogUtil.show();
	}

	public void showMyDialog(String waitMsg,int delay) {

		disMissMyDialog();
		mDialogUtil = new LoadingDialog(getContext(), waitMsg,delay);
		mDialogUtil.show();
	}
	public void showMyDialog5s() {

		disMissMyDialog();
		mDialogUtil = new LoadingDialog(getContext());
		mDialogUtil.show();
	}

	public void disMissMyDialog(){
		if (mDialogUtil != null && mDialogUtil.isShowing()) {
			mDialogUtil.dismissLoading();
		}
	}


	@Override
	public void getMessage(int opcode,BaseBean msg) {
		//错误信息
		if(msg ==null && (opcode >=40001 && opcode <=40999)){
			// A 40021 timeout finishes the activity and returns without going through doError.
			if(opcode == 40021){
				//超时
				finish();
				return;
			}else{
				doError(opcode);
			}

		}
		//更新时区
		if (opcode == 50010
				|| opcode == 1025){
			// The cast assumes both opcodes carry a timezone bean; a null bean or missing
			// preferences end the handling here.
			z_GetTimezoneFormSegX3Bean data=(z_GetTimezoneFormSegX3Bean) msg;
			if (data == null || sharePreferenceUtil == null) {
				return;
			}
			Log.e("memeda","memeda timezone "+data.getArea());
			if (data.isResult()) {
				String country = data.getArea();
				boolean time_able = false;
				float countryTimezones = 0.0f;
				TimeZone timezone = TimeZone.getTimeZone(country);
				// True when the named zone is observing daylight saving time at this moment.
				time_able = timezone.inDaylightTime(new Date());// 到时区信息是否支持夏令时
				countryTimezones = subTimezone(country);
				// An empty area returns here, after the lookups above, and leaves the preferences
				// unchanged.
				if(country.equals("")){
					return;
				}
				boolean dst=data.isDst();

				// The offset from subTimezone already includes any DST now in effect, so it is
				// corrected to match the device's flag. Example: Europe/Berlin in summer gives 2.0
				// with time_able true; if dst is false, 1.0 is stored.
				if (time_able && !dst) {
					countryTimezones = countryTimezones - 1.f;
				} else if (!time_able && dst) {
					countryTimezones = countryTimezones + 1.f;
				}
				sharePreferenceUtil.setDst(time_able);
				sharePreferenceUtil.setArea(country);
				sharePreferenceUtil.setTimezone(countryTimezones);
			}
		}
	}
	/**
	 * Converts the zone's current offset, DST included, to fractional hours. Example: -16200000 ms
	 * gives ms = 16200000, h = 4 and m = 30, so the result is -4.0 - 0.5 = -4.5; +5:45 gives 5.75.
	 */
	private float subTimezone(String country) {
		float countryTimezones = 0.0f;
		TimeZone cal = TimeZone.getTimeZone(country);
		int offset = cal.getOffset(Calendar.getInstance().getTimeInMillis());
		int ms = Math.abs(offset);
		int h = ms / 3600000;
		int m = ms / 60000 % 60;
		if(offset<0){
			countryTimezones = Float.valueOf("-"+String.valueOf(h)+".0");
			countryTimezones = countryTimezones - ((float)(m/60.0));
		}else{
			countryTimezones = Float.valueOf(String.valueOf(h)+".0");
			countryTimezones = countryTimezones + ((float)(m/60.0));
		}
		return countryTimezones;
	}


	/**
	 * Dialogs and preferences in this class get their Context here; subclasses may override it.
	 */
	protected Context getContext(){
		return this;
	}

}
