package com.velravik.sdk.device.service;

/**
 * Reply of the camera to a command: ret_code 0 is success.
 */
public class BaseCmdResponse {
    private int ret_code;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

}
