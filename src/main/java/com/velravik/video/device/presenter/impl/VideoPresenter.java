/*
 * Connects one camera's SPlayer to an ILivePlayView. Each IVideoPresenter call goes straight to
 * the player. The presenter also registers itself as the player's state listener and forwards each
 * video, audio, record and capture state to the matching view method. Snapshots and recordings are
 * written to timestamped files under the logged-in user's screenshot folder, built by mediaPath.
 */
package com.velravik.video.device.presenter.impl;

import android.os.Environment;

import com.app.owon.wholeallyVideo.constants.AppConstants;
import com.app.owon.widget.AppManager;
import com.velravik.player.SPlayer;
import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnPlayerStateListener;
import com.velravik.player.window.ScreenType;
import com.velravik.video.device.constant.VideoDataType;
import com.velravik.video.device.presenter.IVideoPresenter;
import com.velravik.video.device.view.ILivePlayView;

import java.io.File;

import owon.sdk.util.PreferenceStore;

/**
 * Drives a player for one camera and hands its states on to the screen.
 */
public class VideoPresenter implements IVideoPresenter, OnPlayerStateListener {
    private final ILivePlayView view;
    private final VideoDataType dataType;
    private final SPlayer player;
    private String deviceId;

    public VideoPresenter(ILivePlayView view, VideoDataType dataType, SPlayer player) {
        this.view = view;
        this.dataType = dataType;
        this.player = player;
        // Registered in the constructor, so states from the first player call onward reach the
        // view.
        player.setOnPlayerStateListener(this);
    }

    @Override
    public void initPlay(int width, float ratio, ScreenType screenType) {
        player.init(width, ratio, screenType);
    }

    @Override
    public void resize(int width, float ratio) {
        player.resize(width, ratio);
    }

    @Override
    public void setData(String deviceId) {
        // The id is kept for file names; setData must run before capture or clickRecord, or the
        // names start with "null".
        this.deviceId = deviceId;
        player.setDataSource(deviceId);
    }

    @Override
    public void prepare() {
        player.prepare();
    }

    @Override
    public void startVideo() {
        player.start();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void capture() {
        // Without a path, the snapshot is saved as a .png under the user's screenshot folder.
        capture(mediaPath(".png"));
    }

    @Override
    public void capture(String path) {
        player.capture(path);
    }

    @Override
    public void clickAudio() {
        // The toggle reads the player's current audio state rather than keeping its own flag, so
        // it cannot fall out of step with the player.
        player.setAudio(!player.isAudioOn());
    }

    @Override
    public void clickRecord() {
        // Toggles on the player's recording state; each new recording gets a fresh .mp4 path.
        if (player.isRecording()) {
            player.stopRecord();
        } else {
            player.startRecord(mediaPath(".mp4"));
        }
    }

    /**
     * Builds external storage / APP_DIR_NAME / user / VELRAVIK_SCREENSHOT_DIR / deviceId_millis
     * plus the extension, for example ".../cam1_123456.png"; snapshots and recordings share this
     * folder.
     */
    private String mediaPath(String extension) {
        // The user folder name is the login user stored in the "owon_info" preferences.
        String user = new PreferenceStore(AppManager.getContext(), "owon_info").getLoginUser();
        return Environment.getExternalStorageDirectory() + File.separator + AppConstants.APP_DIR_NAME
                + File.separator + user + File.separator + AppConstants.VELRAVIK_SCREENSHOT_DIR
                + File.separator + deviceId + "_" + System.currentTimeMillis() + extension;
    }

    /**
     * Player callbacks pass through unchanged; the player's data source reaches the view as its
     * videoId.
     */
    @Override
    public void onVideoState(String dataSource, MediaState state) {
        view.showVideoState(dataSource, state);
    }

    @Override
    public void onAudioState(MediaState state) {
        view.showAudioState(state);
    }

    @Override
    public void onRecordState(MediaState state, String path, String msg) {
        view.showRecordState(state, path, msg);
    }

    @Override
    public void onCaptureState(MediaState state, String path) {
        view.showCaptureState(state, path);
    }
}
