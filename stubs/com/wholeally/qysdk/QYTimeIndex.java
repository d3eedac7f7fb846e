// Stand-in for the wholeally camera SDK (com.wholeally.qysdk), a vendor device SDK that no registry
// serves: the recorded segments that a camera answers for a time range.
package com.wholeally.qysdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QYTimeIndex implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<TimeBucket> times = new ArrayList<TimeBucket>();

    public int getNum() {
        return times.size();
    }

    public List<TimeBucket> getTimes() {
        return times;
    }

    /** One recorded segment; start and end are epoch seconds. */
    public static class TimeBucket implements Serializable {
        private static final long serialVersionUID = 1L;
        private long start;
        private long end;

        public TimeBucket() {
        }

        public TimeBucket(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }
    }
}
