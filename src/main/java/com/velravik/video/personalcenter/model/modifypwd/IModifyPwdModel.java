/*
 * Declares the model call that submits a new password and yields the platform's result as an
 * Observable.
 */
package com.velravik.video.personalcenter.model.modifypwd;

import com.velravik.sdk.platform.result.v5.userinfo.ModifyPasswordResult;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface IModifyPwdModel extends IBaseModel{
    Observable<ModifyPasswordResult> modifyPwd(String password);
}
