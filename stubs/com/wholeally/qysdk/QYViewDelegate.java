// Stand-in for the wholeally camera SDK (com.wholeally.qysdk), a vendor device SDK that no registry
// serves: events of a live or replay view, delivered on the main thread.
package com.wholeally.qysdk;

public interface QYViewDelegate {
    void onDisConnect(QYDisconnectReason reason);

    void onVideoSizeChange(int width, int height);

    void onVolumeChange(double volume);

    void onRecordStatus(QYRecordStatus status);

    /** The position of a replay, in epoch milliseconds. */
    void onReplayTimeChange(long timeMs);
}
