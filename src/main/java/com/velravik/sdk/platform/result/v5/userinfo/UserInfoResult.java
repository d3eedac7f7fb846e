/*
 * Reply to getUserInfo: code and msg plus a UserInfo object, which is returned to the caller
 * without touching UserCache.
 */
package com.velravik.sdk.platform.result.v5.userinfo;

import com.velravik.sdk.platform.entity.v5.UserInfo;
import com.velravik.sdk.platform.result.BasePlatformResult;

public class UserInfoResult extends BasePlatformResult {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
