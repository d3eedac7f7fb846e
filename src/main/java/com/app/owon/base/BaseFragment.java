/*
 * Base for fragments that work with the shared device manager held in AppConstants: on creation it
 * points that manager at the host activity, it keeps one loading dialog at a time, and it turns
 * error opcodes from 40001 to 40999 into toasts. A subclass sets the public presenter field, and
 * the lifecycle and hidden-state callbacks pause and resume it, so it runs only while the fragment
 * is visible. Error code 40021 instead clears the login state, opens the login screen and finishes
 * the current activity.
 */
package com.app.owon.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.app.CVMOREHOME.R;
import com.app.owon.dialog.ToastUtil2;
import com.app.owon.login.AutoLoginActivity;
import com.app.owon.widget.AppManager;
import com.app.owon.widget.LoadingDialog;

import java.util.List;

import owon.sdk.config.AppConstants;
import owon.sdk.entity.BaseBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.util.MessageListener;
import owon.sdk.util.Presenter;
import owon.sdk.util.PreferenceStore;

/* 共用部分
 * 
 */
public abstract class BaseFragment extends Fragment implements MessageListener {
	static private final String TAG = "BaseFragment";

	/**
	 * Created in onCreate, so checkRun2, which runs from onStart and onPause, depends on onCreate
	 * having run first and would throw a NullPointerException if called before it.
	 */
	private PreferenceStore sharePreferenceUtil = null;	//用于存储全局变量
	public LoadingDialog loadingDialog;

	public Presenter presenter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppConstants.deviceManager != null) AppConstants.deviceManager.setContext(getActivity());

		sharePreferenceUtil = new PreferenceStore(getActivity(), "owon_info");
		// The fragment object is kept across activity re-creation, so presenter and loadingDialog
		// keep their values.
		setRetainInstance(true);//记录返回页面状态

	}

	@Override
	public void onStart() {
		// Checks the device manager's run state on every start, before super.onStart; onPause does
		// the same before super.onPause.
		checkRun2();
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("memeda","hidden resume "+getClass().toString());
		// presenter stays null when a subclass never assigns it, so every use of it in this class
		// is null-guarded.
		if(presenter!=null) {
			presenter.resume();
		}
	}


	@Override
	public void onPause() {
		checkRun2();
		super.onPause();
	}


	@Override
	public void onStop() {

		super.onStop();
	}


	@Override
	public void onDestroy() {
		// Closes any loading dialog still showing, so it does not outlive the fragment.
		dismissDialog();
		System.out.println("注销base...");
		super.onDestroy();
	}

	/**
	 * 回到自动登录页面
	 */
	public void logoutToAutoLogin() {
		//CLIENT处理
		if (AppConstants.deviceManager != null) {
			// The manager is marked logged out before its logout call, and the auto-login
			// preference is cleared, so the login screen does not sign straight back in.
			AppConstants.deviceManager.setLoggedIn(false);
			AppConstants.deviceManager.logout();
		}

		if (sharePreferenceUtil != null) sharePreferenceUtil.setAutoLogin(false);
		Intent intent2 = new Intent(getActivity(),AutoLoginActivity.class);
		Bundle bundle = new Bundle();
		// An "auto" value of 0 asks AutoLoginActivity for a manual login rather than an automatic
		// one.
		bundle.putInt("auto",0);	//手动登录跳转
		intent2.putExtras(bundle);
		startActivity(intent2);
		getActivity().finish();
	}

	/**
	 * 注销所有页面
	 */
	public void finishAllActivities() {
		AppManager.getInstance().finishAllActivity();
	}


	/**
	 * 关闭连接
	 */
	public void closeSocket(){
		Log.e(TAG,"closeSocket");
		if(AppConstants.deviceManager!=null) {
			AppConstants.deviceManager.closeSocket();
		}
	}

	/**
	 * When flag is true, the run state is checked first and the flag is then passed to the
	 * manager; when it is false, the flag is only passed on.
	 */
	public void setScreenFlag2(boolean flag){
		Log.e(TAG,"setScreenFlag():start");
		if (flag){
			//CLIENT处理
			checkRun2();
		}
		if(AppConstants.deviceManager!=null) {
			AppConstants.deviceManager.setScreenFlag(flag);
		}

	}

	public void checkRun2() {
		Log.e(TAG,"checkRun():start");
		// rv stays false when there is no device manager; the outcome is only written to the log,
		// and nothing is returned or stored.
		boolean rv=false;
		if(AppConstants.deviceManager!=null) {
			Log.e(TAG,"checkRun():CLIENT ok");
			rv = AppConstants.deviceManager.checkRun();
		}
		Log.e(TAG,"checkRun():rv :"+rv);
		sharePreferenceUtil.getAccount();
		sharePreferenceUtil.getPassword();
		sharePreferenceUtil.getServerIp();
		sharePreferenceUtil.getServerPort();
		sharePreferenceUtil.isDst();
		if (rv){
			Log.e(TAG, "checkRun():setPara");
		}
	}

	//处理错误
	public void showError2(int err) {
		// getString and toasts need an attached activity, so a detached fragment ignores the
		// error.
		if(getActivity()==null)return;
		String errMsg = "";
		// Example: 40005 maps to error_connect and is shown as a toast; 40014 and codes not listed
		// leave errMsg empty, so no toast appears; 40021 logs out and shows nothing.
		switch (err) {
			case 40001:
				errMsg = getString(R.string.error_loc);
				break;
			case 40002:
				errMsg = getString(R.string.error_remote);
				break;
			case 40003:
				errMsg = getString(R.string.error_para);
				break;
			case 40004:
				errMsg = getString(R.string.error_send);
				break;
			case 40005:
				errMsg = getString(R.string.error_connect);
				break;
			case 40006:
				errMsg = getString(R.string.error_find);
				break;
			case 40018://权限不足
				errMsg = getString(R.string.permisson_deny);
				break;
			case 40019:
				errMsg = getString(R.string.auto_config_err7);
				break;
			case 40021:
				logoutToAutoLogin();
				break;
			case 40014:
				break;
		}
		// This check comes after the switch, so a 40021 logout still happens while the app is in
		// the background; only the toast is skipped.
		if (!isRunningForeground()) {
			Log.e(TAG,"---> 33333333333333333333333333");
			return;
		}
		if(!errMsg.equals("")) ToastUtil2.show(getActivity(),errMsg);
	}




	/**
	 * Finds the entry for this app's own process by package name and returns true unless its
	 * importance is IMPORTANCE_BACKGROUND; it returns false when the process is not in the list.
	 */
	public boolean isRunningForeground() {
		ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
		// 枚举进程
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
			if (appProcessInfo.processName.equals(getActivity().getPackageName())) {
				return appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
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
		// Asks for at most one task; the first entry's top activity gives the class name, and null
		// is returned only when the list itself is null.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

		if(runningTaskInfos!=null){
			ComponentName f=runningTaskInfos.get(0).topActivity;
			return f.getClassName();
		}else{
			return null;
		}
	}

	public String getAppPackageName(Context context){
		return context.getPackageName();
	}

	public void showLoadingDialog() {
		// Each show method dismisses the current dialog before replacing the field, so this
		// fragment tracks at most one dialog at a time.
		dismissDialog();
		loadingDialog = new LoadingDialog(getActivity(), R.string.loading);
		loadingDialog.show();
	}

	public void showDialog(int msg) {
		dismissDialog();
		loadingDialog = new LoadingDialog(getActivity(), msg);
		loadingDialog.show();
	}

	public void showDialog(String waitMsg) {
		dismissDialog();
		loadingDialog = new LoadingDialog(getActivity(), waitMsg);
		loadingDialog.show();
	}

	public void showDialog(int waitMsg, int sucMsg) {
		dismissDialog();
		loadingDialog = new LoadingDialog(getActivity(), waitMsg,sucMsg);
		loadingDialog.show();

	}

	public void showDialog(String sMsg, int delaytime) {
		dismissDialog();
		loadingDialog = new LoadingDialog(getActivity(), sMsg, delaytime);
		loadingDialog.show();
	}

	public void showDialog(String sMsg, int delaytime, Handler handler, boolean flag) {
		dismissDialog();
		loadingDialog = new LoadingDialog(getActivity(), sMsg, delaytime,handler,flag);
		loadingDialog.show();

	}

	public void showDialog5s() {
		dismissDialog();
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.show();
	}

	public void dismissDialog(){
		// Does nothing when no dialog has been created or the current one is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismissLoading();
		}
	}


	@Override
	public void getMessage(int opcode,BaseBean msg) {
		if(getActivity()==null) return;
		//错误信息
		if(msg ==null && (opcode >=40001 && opcode <=40999)){
			showError2(opcode);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The presenter is paused when the view is torn down; onResume resumes it again.
		if(presenter!=null) presenter.pause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing or hiding a fragment does not call onPause or onResume, so this pause and resume
		// keeps the presenter in step with its visibility.
		if(hidden) {
			Log.e("memeda","hidden"+getClass().toString()+" "+hidden);
			if(presenter!=null) presenter.pause();
		} else if(presenter!=null) {
			presenter.resume();
		}

	}

	/**
	 * Abstract callback for subclasses; this class never calls it.
	 */
	public abstract void onMessageReceived(ResponseBean msg);

}
