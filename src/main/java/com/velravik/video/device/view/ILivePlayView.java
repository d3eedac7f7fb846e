package com.velravik.video.device.view;

import com.velravik.player.listener.MediaState;

/**
 * A screen that shows live video: it is told each state of the picture, the sound, a record, a
 * snapshot and the talk-back.
 */
public interface ILivePlayView {
    void showVideoState(String videoId, MediaState state);

    void showAudioState(MediaState audioState);

    void showRecordState(MediaState recordState, String videoPath, String msg);

    void showCaptureState(MediaState captureState, String videoPath);

    void showTalkState(MediaState state);
}
