/*
 * Pairs one QYTimeIndex.TimeBucket from the qysdk library with a checked flag, so a list of
 * buckets can record which entries are selected; check starts false and timeBucket starts null
 * until set.
 */
package com.app.owon.wholeallyVideo.c;

import com.wholeally.qysdk.QYTimeIndex;

import java.io.Serializable;

public class TimeBucketSelection implements Serializable {
    private static final long serialVersionUID = 1L;
    private QYTimeIndex.TimeBucket timeBucket;
    private boolean check;

    public QYTimeIndex.TimeBucket getTimeBucket() {
        return timeBucket;
    }

    public void setTimeBucket(QYTimeIndex.TimeBucket timeBucket) {
        this.timeBucket = timeBucket;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }


}
