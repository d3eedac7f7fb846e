/*
 * Loads the current account's alias and photo URL for a personal-center view. The presenter builds
 * its own model, subscribes to that model's Observable, and passes the two values to the view on
 * the Android main thread.
 */
package com.velravik.video.personalcenter.presenter;

import com.velravik.sdk.platform.result.v5.userinfo.UserInfoResult;
import com.velravik.video.personalcenter.model.UserInfoModelImpl;
import com.velravik.video.personalcenter.view.IPersonalView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PersonalPresenterImpl implements IPersonalPresenter {

    private IPersonalView personalView;
    private UserInfoModelImpl userInfoModel;

    public PersonalPresenterImpl(IPersonalView personalView){
        this.personalView = personalView;
        userInfoModel = new UserInfoModelImpl();
    }

    @Override
    public void getUserInfo(String account) {
        // observeOn only moves delivery to the main thread; the thread the request runs on is
        // decided by the service's Observable. The subscription is not kept, so each call starts a
        // new request that this class cannot cancel.
        userInfoModel.getUserInfo(account).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserInfoResult>() {
            @Override
            public void call(UserInfoResult userInfoResult) {
                if (null != personalView) {
                    personalView.notifyGetUserInfoState(userInfoResult.getUserInfo().getAlias(),userInfoResult.getUserInfo().getPhotoUrl());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // errors are ignored
            }
        });
    }
}
