package com.velravik.player.listener;

/**
 * Stand-in (stubs/) for the vendor player's state of a video, audio, record or capture stream.
 * Callers read some states by position, so the order is part of the type: 0 idle, 3 started,
 * 8 and 9 the two failures.
 */
public enum MediaState {
    IDLE, PREPARING, PREPARED, STARTED, RUNNING, PAUSED, STOPPING, STOPPED, START_FAIL, STOP_FAIL
}
