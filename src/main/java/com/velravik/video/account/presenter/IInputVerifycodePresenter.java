/*
 * Presenter contract for the verification-code step: it counts down before a resend is allowed,
 * and it checks the code the user entered.
 */
package com.velravik.video.account.presenter;

import com.velravik.sdk.platform.constant.user.VerifyType;
import com.velravik.video.base.mvp.IBasePresenter;

public interface IInputVerifycodePresenter extends IBasePresenter {
    void countDownResend();

    void checkVerifyCode(String account, String verifyCode, VerifyType verifyType, String regionCode);
}
