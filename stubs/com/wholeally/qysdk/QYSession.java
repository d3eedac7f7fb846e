// Stand-in for the wholeally camera SDK (com.wholeally.qysdk), a vendor device SDK (native decoders,
// the vendor's relay service) that no registry serves. A plain stand-in that lets the project's code
// run: a logged-in session to the account's cameras. It keeps each channel's record plan, clock
// settings and SD-card segments in memory and answers every call asynchronously on the main thread,
// as the SDK does. Result codes: >= 0 success, -1 no such channel (numbers are positive) or not
// connected. addRecord is the camera's side: a segment that a channel recorded.
package com.wholeally.qysdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class QYSession {

    static final class Channel {
        QYSetChannelRecordPan plan = new QYSetChannelRecordPan();
        final List<QYTimeIndex.TimeBucket> records = new ArrayList<QYTimeIndex.TimeBucket>();
        /** Minutes east of UTC of the camera's clock. */
        int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        int cityZone;
        int dst;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Long, Channel> channels = new HashMap<Long, Channel>();

    public interface OnCreateView {
        void on(int result, QYView view);
    }

    public interface OnGetStoreFileListDayIndex {
        void on(int result, QYDaysIndex index);
    }

    public interface OnQueryDevRunStatusInfo {
        void on(int result, QYDevRunStatusInfo info);
    }

    public interface OnSetAreraTiemInfo {
        void on(int result);
    }

    public interface OnQueryChannelRecordPlan {
        void on(int result, QYSetChannelRecordPan plan);
    }

    public interface OnSetChannelRecordPlan {
        void on(int result);
    }

    /** The camera side: a segment the channel recorded on its SD card, in epoch seconds. */
    public synchronized void addRecord(long channelId, long start, long end) {
        channel(channelId).records.add(new QYTimeIndex.TimeBucket(start, end));
    }

    /** Channel numbers are positive; a channel starts with an empty plan and SD card. */
    synchronized Channel channel(long channelId) {
        if (channelId <= 0) {
            return null;
        }
        if (!channels.containsKey(channelId)) {
            channels.put(channelId, new Channel());
        }
        return channels.get(channelId);
    }

    void post(Runnable r) {
        main.post(r);
    }

    void postDelayed(Runnable r, long ms) {
        main.postDelayed(r, ms);
    }

    void cancel(Runnable r) {
        main.removeCallbacks(r);
    }

    public void CreateRePlayHandle(long channelId, int stream, final OnCreateView cb) {
        final Channel c = channel(channelId);
        post(new Runnable() {
            public void run() {
                if (c == null) {
                    cb.on(-1, null);
                } else {
                    cb.on(0, new QYView(QYSession.this, c));
                }
            }
        });
    }

    /** The days of the month (1-12) on which the channel holds a segment, in the camera's time. */
    public void GetStoreFileListDayIndex(long channelId, final int year, final int month, int type,
                                         final OnGetStoreFileListDayIndex cb) {
        final Channel c = channel(channelId);
        final QYDaysIndex index = new QYDaysIndex();
        if (c != null) {
            boolean[] seen = new boolean[32];
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            synchronized (this) {
                for (QYTimeIndex.TimeBucket b : c.records) {
                    // every day that the segment touches
                    for (long t = b.getStart(); t <= b.getEnd(); t += 86400) {
                        markDay(cal, t, c.timeZone, year, month, seen);
                    }
                    markDay(cal, b.getEnd(), c.timeZone, year, month, seen);
                }
            }
            for (int d = 1; d < seen.length; d++) {
                if (seen[d]) {
                    QYDaysIndex.Day day = new QYDaysIndex.Day();
                    day.setYear(year);
                    day.setMonth(month);
                    day.setDay(d);
                    index.getDays().add(day);
                }
            }
        }
        post(new Runnable() {
            public void run() {
                cb.on(c == null ? -1 : 0, index);
            }
        });
    }

    private static void markDay(Calendar cal, long sec, int zoneMinutes, int year, int month, boolean[] seen) {
        cal.setTimeInMillis((sec + zoneMinutes * 60L) * 1000L);
        if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) + 1 == month) {
            seen[cal.get(Calendar.DAY_OF_MONTH)] = true;
        }
    }

    public void QueryDevRunStatusInfo(long channelId, final OnQueryDevRunStatusInfo cb) {
        final Channel c = channel(channelId);
        post(new Runnable() {
            public void run() {
                if (c == null) {
                    cb.on(-1, null);
                } else {
                    cb.on(0, new QYDevRunStatusInfo(c.timeZone, c.cityZone, c.dst));
                }
            }
        });
    }

    public void SetAreraTiemInfo(long channelId, int timeZone, int cityZone, int dst, final OnSetAreraTiemInfo cb) {
        final Channel c = channel(channelId);
        if (c != null) {
            synchronized (this) {
                c.timeZone = timeZone;
                c.cityZone = cityZone;
                c.dst = dst;
            }
        }
        post(new Runnable() {
            public void run() {
                cb.on(c == null ? -1 : 0);
            }
        });
    }

    public void QueryChannelRecordPlan(long channelId, final OnQueryChannelRecordPlan cb) {
        final Channel c = channel(channelId);
        final QYSetChannelRecordPan plan;
        synchronized (this) {
            plan = c == null ? null : c.plan.copy();
        }
        post(new Runnable() {
            public void run() {
                cb.on(c == null ? -1 : 0, plan);
            }
        });
    }

    public void SetChannelRecordPlan(long channelId, QYSetChannelRecordPan plan, final OnSetChannelRecordPlan cb) {
        final Channel c = channel(channelId);
        if (c != null) {
            synchronized (this) {
                c.plan = plan.copy();
            }
        }
        post(new Runnable() {
            public void run() {
                cb.on(c == null ? -1 : 0);
            }
        });
    }
}
