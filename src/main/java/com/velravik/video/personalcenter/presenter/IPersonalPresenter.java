/*
 * Contract for loading a user's profile by account name.
 */
package com.velravik.video.personalcenter.presenter;

import com.velravik.video.base.mvp.IBasePresenter;

public interface IPersonalPresenter extends IBasePresenter {
    void getUserInfo(String account);
}
