/*
 * Lists .png screenshots stored for the logged-in user on external storage in a pull-to-refresh
 * grid. A normal tap opens a file in an external image viewer. Once the action-bar button switches
 * to edit mode, taps toggle a check flag on each PhotoItem, and the delete button, shown only
 * while something is checked, removes the checked files after a confirmation dialog. The list
 * mPath is shared with PhotoListAdapter, and each mode change or deletion rescans the folder
 * through initDate, which resets all checks. onCreate must set pathBase before initEvent, which
 * ends by loading the list from it.
 */
package com.app.owon.wholeallyVideo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.adapter.PhotoListAdapter;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.wholeallyVideo.constants.AppConstants;
import com.app.owon.wholeallyVideo.c.PhotoItem;
import com.app.owon.widget.MessageDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.util.ArrayList;

import owon.sdk.entity.ResponseBean;
import owon.sdk.util.PermissionsActivity;
import owon.sdk.util.PermissionsChecker;
import owon.sdk.util.PreferenceStore;

public class VideoPlaybackPhotoActivity extends WizardActionBarActivity implements View.OnClickListener{

	private View mMainView;
	private static Context mContext;
	private PreferenceStore mSharePreferenceUtil;
	private MessageDialog dialog;
	private PullToRefreshGridView mPullToRefreshGridView;
	private PhotoListAdapter mListAdapter;
	private ArrayList<PhotoItem> mPath;
	private static GridView mListView;
	private static final int REQUEST_CODE = 0; // 请求码
	private TextView mEdit;
	private static TextView mDeleteBtn;
	private boolean isDelete = false;
	private PermissionsChecker mPermissionsChecker;
	private String pathBase;
	/**
	 * Checked only on API 23 and up; if any is missing, PermissionsActivity is started under
	 * REQUEST_CODE and its result arrives in onActivityResult.
	 */
	static final String[] PERMISSIONS = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setActionBarRightButton(getResources().getString(R.string.text_edit), this);
		mContext = this;
		mSharePreferenceUtil = new PreferenceStore(mContext, AppConstants.PREF_NAME);
		mPermissionsChecker = new PermissionsChecker(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
				startPermissionsActivity();
			}
		}
		// The folder scanned for screenshots, ending in a separator: external root, APP_DIR_NAME,
		// the login user from preferences, then SCREENSHOT_DIR, e.g.
		// <root>/<APP_DIR_NAME>/user1/screenshot/.
		pathBase = Environment.getExternalStorageDirectory() + File.separator+ AppConstants.APP_DIR_NAME+ File.separator + mSharePreferenceUtil.getLoginUser() + File.separator + AppConstants.SCREENSHOT_DIR + File.separator;
        initView();
        initEvent();
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    protected void onPause() {
        super.onPause();
    }

	//初始化view
	public void initView()
	{
		mEdit = (TextView)findViewById(R.id.right_tv);
		mEdit.setOnClickListener(this);
        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.temperature_scrollView);
		mDeleteBtn = (TextView)findViewById(R.id.delete_btn);
        mDeleteBtn.setOnClickListener(this);
		// Stays hidden until showDeleteBtn finds a checked item.
		mDeleteBtn.setVisibility(View.GONE);
	}

	//初始化事件
	public void initEvent()
	{
		// 初始化下拉加载区域
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Ends the pull gesture at once; the list is not reloaded here.
				mPullToRefreshGridView.onRefreshComplete();
			}
		});

		mListView = mPullToRefreshGridView.getRefreshableView();
		// 设置item 点击事件
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {

				// In edit mode the tap flips the item's check flag and swaps the checkbox image on
				// the tapped row's holder, then hands the list back to the adapter and updates the
				// delete button.
				if(isDelete){
					PhotoListAdapter.PhotoViewHolder holder=(PhotoListAdapter.PhotoViewHolder) arg1.getTag();
					if(mPath!=null){

						if(!mPath.get(arg2).getCheck()){
							mPath.get(arg2).setCheck(true);
							holder.checkBox.setBackgroundResource(R.drawable.log_device_list_checkbox_select);
						}else{
							mPath.get(arg2).setCheck(false);
							holder.checkBox.setBackgroundResource(R.drawable.log_device_list_checkbox_no_select);
						}

					}
					mListAdapter.setPictures(mPath);
					showDeleteBtn(mPath);

				}else{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
						StrictMode.setVmPolicy(builder.build());
					}
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					File file = new File(mPath.get(arg2).getPath());
					intent.setDataAndType(Uri.fromFile(file), "image/*");
					mContext.startActivity(intent);
				}
			}
		});

		initDate();
    }


	/**
	 * 获取本地数据
	 */
	private void initDate() {
		// Old items are cleared before the rescan; searchPhotoFile returns null when the folder
		// cannot be listed, and then the edit button keeps its previous enabled state.
		if(mPath!=null&&mPath.size()>0){
			mPath.clear();
		}
		mPath=searchPhotoFile();

		if(mPath!=null){
			if(mPath.size()==0){
				mEdit.setEnabled(false);
			}else{
				mEdit.setEnabled(true);
			}
		}

		// The adapter is created on the first load only; later loads replace its list and refresh
		// the grid.
		if (mListAdapter == null) {
			mListAdapter = new PhotoListAdapter(mContext, mPath,isDelete);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.setPictures(mPath);
			mListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.left_iv:
				finish();
				break;
			case R.id.right_tv:
				// Toggling edit mode always rescans, so every item comes back unchecked; leaving
				// edit mode also hides the delete button.
				if(isDelete){
					isDelete=false;
					mEdit.setText(R.string.text_edit);
					mDeleteBtn.setVisibility(View.GONE);
				}else{
					isDelete=true;
					mEdit.setText(R.string.text_cancel);
				}
				mListAdapter.setEditMode(isDelete);
				initDate();
				break;
			case R.id.delete_btn:
				showComfirmDialog();
				break;
		}
	}

	@Override
	public void getMessage(ResponseBean msg) {

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	@Override
	public View setMainContainer() {
		mMainView = LayoutInflater.from(getContext()).inflate(R.layout.z_video_playback_photo_layout, null);
        setActionBarTitle(getString(R.string.text_video_playback_photo));
		return mMainView;
	}

	/**
	 * 刷新删除按钮
	 * @param path
	 */
	public static void showDeleteBtn(ArrayList<PhotoItem> path){

		// Shows the button at the first checked item and returns; an empty list or one with no
		// checks hides it.
		for(int i=0;i<path.size();i++){
			if(path.get(i).getCheck()){
				mDeleteBtn.setVisibility(View.VISIBLE);
				return;
			}
		}
		mDeleteBtn.setVisibility(View.GONE);
	}

	// 根据目录文件名获取子文件名
	private ArrayList<PhotoItem> searchPhotoFile() {
		File baseFile = new File(pathBase);
		File[] nFiles = baseFile.listFiles();
		if (nFiles!=null){
			ArrayList<PhotoItem> mMessageList=new ArrayList<PhotoItem>();
			for (int i = 0; i < nFiles.length; i++) {
				// A case-sensitive substring test on the full path, so shot.png.bak matches and
				// SHOT.PNG does not; subfolders are not searched.
				if (nFiles[i].getPath().contains(".png")) {
					PhotoItem photo=new PhotoItem();
					photo.setPath(nFiles[i].getPath());
					photo.setName(nFiles[i].getName());
					photo.setCheck(false);
					mMessageList.add(photo);
				}
			}
			// An empty list means the folder was listed but held no match; null means listFiles
			// failed, for example because the folder does not exist.
			return mMessageList;
		}else{
			return null;
		}
	}

	public void openFile(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// Get URI and MIME type of file
		Uri uri = Uri.fromFile(f);
		String type = "image/*";
		// Set the data and type.
		intent.setDataAndType(uri, type);
		startActivity(intent);
	}

	// matches the file extension to a MIME type
	public String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		// get the file extension.
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		// Check the list below and get the required extension.
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else {
			type = "*";
		}
		type += "/*";
		return type;
	}

	@Override
	public boolean deleteFile(String pathn) {
		// Takes a full path rather than a name in app storage, and returns false without deleting
		// when the path is not an existing regular file.
		boolean result = false;
		String path = pathn;
		File f = new File(path);
		if (f.isFile() && f.exists()) {
			return f.delete();
		} else {
			return result;
		}
	}


	private void showComfirmDialog() {
		// Any earlier dialog is dismissed first so only one is on screen.
		dialogDismiss();
		dialog = new MessageDialog(mContext);
		dialog.showSingleLine(mContext, mContext.getString(R.string.video_delete_photo));
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
			}
		});
		dialog.setDefineListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes from the adapter's list without checking each result, then rescans; the
				// new items start unchecked, so showDeleteBtn hides the button.
				mPath=mListAdapter.getPictures();
				for(int i=0;i<mPath.size();i++){
					if(mPath.get(i).getCheck()){
						deleteFile(mPath.get(i).getPath());
					}
				}
				initDate();
				showDeleteBtn(mPath);
				dialogDismiss();
			}
		});
		dialog.show();
	}

	private void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}


	private void startPermissionsActivity() {
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the permission screen closes this screen; any other result for this
		// request reloads the list.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			finish();
		} else if (requestCode == REQUEST_CODE) {
			initDate();
		}

	}

}
