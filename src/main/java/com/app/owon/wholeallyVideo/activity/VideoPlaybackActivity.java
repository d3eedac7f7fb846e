/*
 * Serves as the entry screen of video playback. It takes a channel number from its starting intent
 * and the shared session from SessionHolder, shows two entries, and opens either the photo list or
 * the video list for that channel.
 */
package com.app.owon.wholeallyVideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.app.CVMOREHOME.R;
import com.app.owon.base.WizardActionBarActivity;
import com.app.owon.danalevideo.SessionHolder;
import com.app.owon.wholeallyVideo.constants.AppConstants;
import com.wholeally.qysdk.QYSession;
import com.wholeally.qysdk.QYView;

import owon.sdk.entity.ResponseBean;
import owon.sdk.util.PreferenceStore;

public class VideoPlaybackActivity extends WizardActionBarActivity implements View.OnClickListener{

	private View mMainView;
    private Context mContext;

    private long mCurrentChannelNo;
    private QYView qyViewWatch;
    /**
     * Public and static, so other classes can read the session last copied here in onCreate.
     */
    public static QYSession mSession;
    private PreferenceStore mSharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mContext = this;
        // The caller must supply a Long under "channelID"; a missing extra yields null, and
        // unboxing it throws NullPointerException.
        mCurrentChannelNo = (Long) getIntent().getSerializableExtra("channelID");
        mSession = SessionHolder.session;
        initView();
        initEvent();
        mSharePreferenceUtil = new PreferenceStore(mContext, AppConstants.PREF_NAME);
    }

	@Override
	protected void onResume() {
		super.onResume();
        int cur = getRequestedOrientation();
        // 1 is the portrait orientation constant, so every resume forces the screen back to
        // portrait.
        if (cur != 1) {
            setRequestedOrientation(1);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	//初始化view
	public void initView()
	{
		findViewById(R.id.video_playback_photo).setOnClickListener(this);
		findViewById(R.id.video_playback_video).setOnClickListener(this);
    }

	//初始化事件
	public void initEvent()
	{
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.left_iv:
				finish();
				break;
			case R.id.video_playback_photo:
				Intent intent0= new Intent(VideoPlaybackActivity.this, VideoPlaybackPhotoActivity.class);
				Bundle bundle0= new Bundle();
				intent0.putExtras(bundle0);
				startActivity(intent0);
				break;
			case R.id.video_playback_video:
				Intent intent1= new Intent(VideoPlaybackActivity.this, VideoPlaybackVideoActivity.class);
				Bundle bundle1= new Bundle();
				// The video screen gets the channel under the same key this activity read it from;
				// the photo screen needs none, so its bundle stays empty.
				bundle1.putLong("channelID", mCurrentChannelNo);
				intent1.putExtras(bundle1);
				startActivity(intent1);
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
		// Inflated with no parent; the action bar title is set while the container is built.
		mMainView = LayoutInflater.from(getContext()).inflate(R.layout.z_video_playback_layout, null);
        setActionBarTitle(getString(R.string.text_video_title));
		return mMainView;
	}
}
