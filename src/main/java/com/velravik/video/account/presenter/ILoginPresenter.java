/*
 * Presenter contract for the login screen: checking the account type, logging in, and finding the
 * current country code.
 */
package com.velravik.video.account.presenter;

import com.velravik.video.base.mvp.IBasePresenter;

public interface ILoginPresenter extends IBasePresenter {
    void verifyAccountType(String account);

    void login(String account, String pwd);

    void getCurrentCountryCode();
}
