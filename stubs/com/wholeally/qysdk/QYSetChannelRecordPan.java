// Stand-in for the wholeally camera SDK (com.wholeally.qysdk), a vendor device SDK that no registry
// serves: a channel's weekly recording plan as the camera stores it. Day 0 is Sunday; each day has
// a fixed number of time slots written as "H:M" strings in the camera's time.
package com.wholeally.qysdk;

public class QYSetChannelRecordPan {
    /** Time slots a camera keeps per day. */
    public static final int SLOTS_PER_DAY = 8;

    private long channelID;
    private int cloud;
    private int curindex;
    private int curstream;
    private int enable;
    private int recStreamscnt;
    private final PlanDay[] days = new PlanDay[7];

    public QYSetChannelRecordPan() {
        for (int i = 0; i < days.length; i++) {
            days[i] = new PlanDay();
        }
    }

    public PlanDay[] getDays() {
        return days;
    }

    public long getChannelID() {
        return channelID;
    }

    public void setChannelID(long channelID) {
        this.channelID = channelID;
    }

    public int getCloud() {
        return cloud;
    }

    public void setCloud(int cloud) {
        this.cloud = cloud;
    }

    public int getCurindex() {
        return curindex;
    }

    public void setCurindex(int curindex) {
        this.curindex = curindex;
    }

    public int getCurstream() {
        return curstream;
    }

    public void setCurstream(int curstream) {
        this.curstream = curstream;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getRecStreamscnt() {
        return recStreamscnt;
    }

    public void setRecStreamscnt(int recStreamscnt) {
        this.recStreamscnt = recStreamscnt;
    }

    /** A copy that shares nothing with this plan, as a camera keeps its own. */
    QYSetChannelRecordPan copy() {
        QYSetChannelRecordPan c = new QYSetChannelRecordPan();
        c.channelID = channelID;
        c.cloud = cloud;
        c.curindex = curindex;
        c.curstream = curstream;
        c.enable = enable;
        c.recStreamscnt = recStreamscnt;
        for (int i = 0; i < days.length; i++) {
            c.days[i].setPlanTimeCount(days[i].getPlanTimeCount());
            for (int j = 0; j < SLOTS_PER_DAY; j++) {
                c.days[i].getTimes()[j].setStart(days[i].getTimes()[j].start);
                c.days[i].getTimes()[j].setEnd(days[i].getTimes()[j].end);
            }
        }
        return c;
    }

    public static class PlanDay {
        private int planTimeCount;
        private final PlanTime[] times = new PlanTime[SLOTS_PER_DAY];

        public PlanDay() {
            for (int i = 0; i < times.length; i++) {
                times[i] = new PlanTime();
            }
        }

        public int getPlanTimeCount() {
            return planTimeCount;
        }

        public void setPlanTimeCount(int planTimeCount) {
            this.planTimeCount = planTimeCount;
        }

        public PlanTime[] getTimes() {
            return times;
        }
    }

    public static class PlanTime {
        public String start;
        public String end;

        public void setStart(String start) {
            this.start = start;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }
}
