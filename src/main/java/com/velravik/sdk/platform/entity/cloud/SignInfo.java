package com.velravik.sdk.platform.entity.cloud;

/**
 * One signed object of the cloud storage: its name and the signature appended to its URL.
 */
public class SignInfo {
    private int ret_code;
    private String name;
    private String sign;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
