/*
 * Gets user info by passing the account straight to the platform AccountService and returning its
 * Observable unchanged, so subscribing is left to the caller.
 */
package com.velravik.video.personalcenter.model;

import com.velravik.sdk.platform.result.v5.userinfo.UserInfoResult;
import com.velravik.sdk.platform.service.v5.AccountService;

import rx.Observable;

public class UserInfoModelImpl implements IUserInfoModel{
    @Override
    public Observable<UserInfoResult> getUserInfo(String account) {
        return AccountService.getService().getUserInfo(1, account);
    }
}
