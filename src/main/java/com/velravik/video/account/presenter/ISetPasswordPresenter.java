/*
 * Presenter contract that creates the account once a password has been chosen.
 */
package com.velravik.video.account.presenter;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.video.base.mvp.IBasePresenter;

public interface ISetPasswordPresenter extends IBasePresenter {
    void createAccount(String username, String verifyCode, String password, CountryCode mCountryCode, int sourcetype);
}
