/*
 * Model contract for asking the platform to send a password-reset code to an account of a given
 * user type and phone code.
 */
package com.velravik.video.account.model;

import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.result.v5.userreg.UserForgetPwdResult;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface IForgotModel extends IBaseModel {
    Observable<UserForgetPwdResult> sendForgotPwdCode(String account, UserType userType, String phoneCode);
}
