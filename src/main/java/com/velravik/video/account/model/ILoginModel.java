/*
 * Model contract for logging in with an account name and a password.
 */
package com.velravik.video.account.model;

import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface ILoginModel extends IBaseModel {
    Observable<UserLoginResult> login(String account, String pwd);
}
