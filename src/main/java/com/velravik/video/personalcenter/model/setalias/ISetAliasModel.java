/*
 * Declares the model call that sets the account alias, returning the platform result as an
 * Observable.
 */
package com.velravik.video.personalcenter.model.setalias;

import com.velravik.sdk.platform.result.v5.userinfo.SetAccountAliasResult;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

public interface ISetAliasModel extends IBaseModel{
    Observable<SetAccountAliasResult> setAlias(String alias);
}
