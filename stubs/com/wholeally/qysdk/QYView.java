// Stand-in for the wholeally camera SDK (com.wholeally.qysdk), a vendor device SDK that no registry
// serves: a replay connection to one channel. It answers segment queries from the channel's
// segments and plays a segment by reporting the replay position once a second on the main thread;
// it decodes and draws nothing on the canvas it is given.
package com.wholeally.qysdk;

import android.view.SurfaceHolder;

import java.util.Collections;
import java.util.Comparator;

public class QYView {

    public interface OnStartConnect {
        void on(int result);
    }

    public interface OnCtrlReplayTimeV2 {
        void on(int result);
    }

    public interface OnGetStoreFileIndexV2 {
        void on(int result, QYTimeIndex index);
    }

    private final QYSession session;
    private final QYSession.Channel channel;
    private boolean connected;
    private QYViewDelegate delegate;
    private SurfaceHolder canvas;
    /** Replay position and end, in milliseconds. */
    private long positionMs;
    private long endMs;

    private final Runnable tick = new Runnable() {
        public void run() {
            if (delegate != null) {
                delegate.onReplayTimeChange(positionMs);
            }
            positionMs += 1000;
            if (positionMs <= endMs) {
                session.postDelayed(this, 1000);
            }
        }
    };

    QYView(QYSession session, QYSession.Channel channel) {
        this.session = session;
        this.channel = channel;
    }

    public void StartConnect(final OnStartConnect cb) {
        connected = true;
        session.post(new Runnable() {
            public void run() {
                cb.on(0);
            }
        });
    }

    public void SetEventDelegate(QYViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void SetCanvas(SurfaceHolder holder) {
        this.canvas = holder;
    }

    /** The channel's segments that overlap the range, cut to it, in time order. */
    public void GetStoreFileIndexV2(QYTimeStamp range, final OnGetStoreFileIndexV2 cb) {
        final QYTimeIndex index = new QYTimeIndex();
        if (connected) {
            synchronized (session) {
                for (QYTimeIndex.TimeBucket b : channel.records) {
                    if (b.getEnd() >= range.getStartTimeStamp() && b.getStart() <= range.getEndTimeStamp()) {
                        index.getTimes().add(new QYTimeIndex.TimeBucket(Math.max(b.getStart(), range.getStartTimeStamp()),
                                Math.min(b.getEnd(), range.getEndTimeStamp())));
                    }
                }
            }
            Collections.sort(index.getTimes(), new Comparator<QYTimeIndex.TimeBucket>() {
                public int compare(QYTimeIndex.TimeBucket a, QYTimeIndex.TimeBucket b) {
                    return Long.compare(a.getStart(), b.getStart());
                }
            });
        }
        final int result = connected ? 0 : -1;
        session.post(new Runnable() {
            public void run() {
                cb.on(result, index);
            }
        });
    }

    /** flag 1 plays from the range's start (which must lie in a segment) to its end; flag 0 pauses. */
    public void CtrlReplayTimeV2(QYStroeTime time, int flag, final OnCtrlReplayTimeV2 cb) {
        int result = -1;
        if (connected) {
            session.cancel(tick);
            if (flag == 0) {
                result = 0;
            } else {
                synchronized (session) {
                    for (QYTimeIndex.TimeBucket b : channel.records) {
                        if (b.getStart() <= time.getStartTimeStamp() && time.getStartTimeStamp() < b.getEnd()) {
                            positionMs = time.getStartTimeStamp() * 1000L;
                            endMs = Math.min(b.getEnd(), Math.max(time.getEndTimeStamp(), time.getStartTimeStamp())) * 1000L;
                            result = 0;
                            break;
                        }
                    }
                }
            }
        }
        final int r = result;
        session.post(new Runnable() {
            public void run() {
                cb.on(r);
            }
        });
        if (r >= 0 && flag != 0) {
            session.post(tick);
        }
    }

    public void Relase() {
        connected = false;
        session.cancel(tick);
        delegate = null;
        canvas = null;
    }
}
