/*
 * Changes the password by passing the new one directly to the platform AccountService and
 * returning its Observable without checking or transforming anything.
 */
package com.velravik.video.personalcenter.model.modifypwd;

import com.velravik.sdk.platform.result.v5.userinfo.ModifyPasswordResult;
import com.velravik.sdk.platform.service.v5.AccountService;

import rx.Observable;

public class ModifyPwdModelImpl implements IModifyPwdModel{
    @Override
    public Observable<ModifyPasswordResult> modifyPwd(String password) {
        return AccountService.getService().modifyPassword(1, password);
    }
}
