/*
 * Uploads the portrait by handing the given string directly to the platform AccountService and
 * returning its Observable, with no encoding or size checks done here.
 */
package com.velravik.video.personalcenter.model.setportrait;

import com.velravik.sdk.platform.result.v5.userinfo.SetAccountPortraitResult;
import com.velravik.sdk.platform.service.v5.AccountService;

import rx.Observable;

public class SetPortraitModelImpl implements ISetPortraitModel{
    @Override
    public Observable<SetAccountPortraitResult> setPortrait(String portraitBase64) {
        return AccountService.getService().setAccountPortrait(1, portraitBase64);
    }
}
