package com.velravik.video.device.presenter;

import com.velravik.player.window.ScreenType;

/**
 * Live video of one camera in a player: connect, play, sound, record, snapshot.
 */
public interface IVideoPresenter {
    void initPlay(int width, float ratio, ScreenType screenType);

    void resize(int width, float ratio);

    void setData(String deviceId);

    void prepare();

    void startVideo();

    void release();

    /** A snapshot into the camera tab's snapshot folder. */
    void capture();

    void capture(String path);

    /** Sound on when off, off when on. */
    void clickAudio();

    /** Starts a record when none runs, else stops it. */
    void clickRecord();
}
