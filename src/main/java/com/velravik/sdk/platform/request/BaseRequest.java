package com.velravik.sdk.platform.request;

/**
 * Fields every platform request body carries: the command, the caller's sequence number and the
 * client time (the API timing report reads "cmd" and "dana_time").
 */
public class BaseRequest {
    private String cmd;
    private int seq_id;
    private long dana_time = System.currentTimeMillis();

    public BaseRequest(String cmd, int seqId) {
        this.cmd = cmd;
        this.seq_id = seqId;
    }

    public String getCmd() {
        return cmd;
    }

    public int getSeq_id() {
        return seq_id;
    }

    public long getDana_time() {
        return dana_time;
    }
}
