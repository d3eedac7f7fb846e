package com.velravik.player.listener;

/**
 * Stand-in (stubs/): what the player reports about its streams.
 */
public interface OnPlayerStateListener {
    void onVideoState(String dataSource, MediaState state);

    void onAudioState(MediaState state);

    void onRecordState(MediaState state, String path, String msg);

    void onCaptureState(MediaState state, String path);
}
