/*
 * Model contract for asking the platform to send a verification code. The code type is a string.
 */
package com.velravik.video.account.model;

import com.velravik.sdk.platform.result.v5.userreg.UserRegResult;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface ISendVerifyCodeModel extends IBaseModel {
    Observable<UserRegResult> sendVerifyCode(String account, String phoneCode, String regionCode, String codeType);
}
