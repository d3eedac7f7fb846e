/*
 * Sends account creation and forgotten-password reset to the platform account service. Both take
 * the account, the verification code, the new password and the phone code, plus a fixed leading
 * argument of 1.
 */
package com.velravik.video.account.model;

import com.velravik.sdk.platform.result.v5.userreg.UserForgetPwdCheckResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegCheckResult;
import com.velravik.sdk.platform.service.v5.AccountService;

import rx.Observable;

public class SetPasswordModelImpl implements ISetPasswordModel {
    @Override
    public Observable<UserRegCheckResult> createAccount(String username, String verifyCode, String password, String phoneCode) {
        return AccountService.getService().createAccount(1, username, verifyCode, password, phoneCode);
    }

    @Override
    public Observable<UserForgetPwdCheckResult> forgotPwdResetAccount(String username, String verifyCode, String password, String phoneCode) {
        return AccountService.getService().forgotPwdResetAccount(1, username, verifyCode, password, phoneCode);
    }
}
