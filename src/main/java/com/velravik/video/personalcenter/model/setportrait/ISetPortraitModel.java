/*
 * Declares the model call that uploads a new account portrait, passed as one string, and returns
 * the platform result as an Observable.
 */
package com.velravik.video.personalcenter.model.setportrait;

import com.velravik.sdk.platform.result.v5.userinfo.SetAccountPortraitResult;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface ISetPortraitModel extends IBaseModel{
    Observable<SetAccountPortraitResult> setPortrait(String portraitBase64);
}
