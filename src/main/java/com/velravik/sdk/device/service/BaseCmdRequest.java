package com.velravik.sdk.device.service;

/**
 * A command to one channel of a camera.
 */
public class BaseCmdRequest {
    private int ch_no;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

}
