package com.velravik.sdk.cloud.download;

/**
 * A byte range [begin, end] of a cloud object, both ends included.
 */
public class Range {
    private final long begin;
    private final long end;

    public Range(long begin, long end) {
        this.begin = begin;
        this.end = end;
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return "Range[" + begin + "-" + end + "]";
    }
}
