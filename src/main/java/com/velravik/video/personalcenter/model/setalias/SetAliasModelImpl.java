/*
 * Sets the alias by forwarding it unchanged to the platform AccountService and returning that
 * service's Observable to the presenter.
 */
package com.velravik.video.personalcenter.model.setalias;

import com.velravik.sdk.platform.result.v5.userinfo.SetAccountAliasResult;
import com.velravik.sdk.platform.service.v5.AccountService;

import rx.Observable;

public class SetAliasModelImpl implements ISetAliasModel{
    @Override
    public Observable<SetAccountAliasResult> setAlias(String alias) {
        return AccountService.getService().setAccountAlias(1, alias);
    }
}
