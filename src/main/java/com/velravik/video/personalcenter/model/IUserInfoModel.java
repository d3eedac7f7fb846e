/*
 * Declares the model call that fetches a given account's user info as an RxJava Observable.
 */
package com.velravik.video.personalcenter.model;

import com.velravik.sdk.platform.result.v5.userinfo.UserInfoResult;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface IUserInfoModel extends IBaseModel{
   Observable<UserInfoResult> getUserInfo(String account);
}
