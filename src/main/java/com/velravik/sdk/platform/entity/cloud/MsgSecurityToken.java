/*
 * Bean of signed URLs for one alarm message's clips. Like CloudSecurityToken, it holds a shared
 * url_prefix and url_suffix with one SignInfo per clip, but it has no offset.
 */
package com.velravik.sdk.platform.entity.cloud;

import java.util.List;

/**
 * Signed URLs of the clips of one alarm message.
 */
public class MsgSecurityToken {
    private String url_prefix;
    private String url_suffix;
    /**
     * Each entry's name and sign, combined with the shared prefix and suffix, give one clip URL.
     */
    private List<SignInfo> sign_info;

    public String getUrl_prefix() {
        return url_prefix;
    }

    public void setUrl_prefix(String url_prefix) {
        this.url_prefix = url_prefix;
    }

    public String getUrl_suffix() {
        return url_suffix;
    }

    public void setUrl_suffix(String url_suffix) {
        this.url_suffix = url_suffix;
    }

    public List<SignInfo> getSign_info() {
        return sign_info;
    }

    public void setSign_info(List<SignInfo> sign_info) {
        this.sign_info = sign_info;
    }

}
