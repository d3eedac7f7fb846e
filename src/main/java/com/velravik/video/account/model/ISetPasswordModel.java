/*
 * Model contract for the last step of two flows. Each takes an account name, the verification code
 * it received and a new password: one creates the account, the other resets a forgotten password.
 */
package com.velravik.video.account.model;

import com.velravik.sdk.platform.result.v5.userreg.UserForgetPwdCheckResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegCheckResult;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface ISetPasswordModel extends IBaseModel {
    Observable<UserRegCheckResult> createAccount(String username, String verifyCode, String password, String phoneCode);

    Observable<UserForgetPwdCheckResult> forgotPwdResetAccount(String username, String verifyCode, String password, String phoneCode);
}
