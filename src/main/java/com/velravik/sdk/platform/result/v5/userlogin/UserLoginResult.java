/*
 * Reply to login. The service saves token, userId and is_perfect into UserCache through
 * saveAccount. The account field is not read there; the caller's argument is stored instead.
 */
package com.velravik.sdk.platform.result.v5.userlogin;

import com.velravik.sdk.platform.result.BasePlatformResult;

public class UserLoginResult extends BasePlatformResult {
    private String token;
    private String userId;
    private String account;
    /**
     * A primitive int, so it is 0 until set; saveAccount stores it unchanged as the User's
     * isPerfect.
     */
    private int is_perfect;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getIs_perfect() {
        return is_perfect;
    }

    public void setIs_perfect(int is_perfect) {
        this.is_perfect = is_perfect;
    }

}
