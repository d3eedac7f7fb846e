/*
 * Bean of a user's cloud token and the expiry time the platform reports for it; nothing here
 * checks that expiry.
 */
package com.velravik.sdk.platform.entity.cloud;

public class UserCloudToken {
    private String token;
    private long expire_time;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

}
