/*
 * Hands the verification-code request to the platform account service unchanged, adding only the
 * fixed leading argument 1.
 */
package com.velravik.video.account.model;

import com.velravik.sdk.platform.result.v5.userreg.UserRegResult;
import com.velravik.sdk.platform.service.v5.AccountService;

import rx.Observable;

public class SendVerifycodeModelImpl implements ISendVerifyCodeModel {
    @Override
    public Observable<UserRegResult> sendVerifyCode(String account, String phoneCode, String regionCode, String codeType) {
        return AccountService.getService().sendVerifyCode(1, account, phoneCode, regionCode, codeType);
    }
}
