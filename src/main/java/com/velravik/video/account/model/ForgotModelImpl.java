/*
 * Passes the forgot-password code request straight to the platform account service, with a fixed
 * leading argument of 1. The Observable is returned with no scheduling or error handling added.
 */
package com.velravik.video.account.model;

import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.result.v5.userreg.UserForgetPwdResult;
import com.velravik.sdk.platform.service.v5.AccountService;

import rx.Observable;

public class ForgotModelImpl implements IForgotModel {
    @Override
    public Observable<UserForgetPwdResult> sendForgotPwdCode(String account, UserType userType, String phoneCode) {
        return AccountService.getService().sendForgotPwdCode(1, account, userType, phoneCode);
    }
}
