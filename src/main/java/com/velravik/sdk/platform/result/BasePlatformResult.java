package com.velravik.sdk.platform.result;

/**
 * Envelope of every platform reply: code 0 is success, any other code becomes a PlatformApiError.
 */
public class BasePlatformResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
