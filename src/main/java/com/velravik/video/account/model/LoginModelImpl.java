/*
 * Hands the login request to the platform account service with a fixed leading argument of 1, and
 * returns its Observable as is.
 */
package com.velravik.video.account.model;

import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.platform.service.v5.AccountService;

import rx.Observable;

public class LoginModelImpl implements ILoginModel {
    @Override
    public Observable<UserLoginResult> login(String account, String pwd) {
        return AccountService.getService().login(1, account, pwd);
    }
}
