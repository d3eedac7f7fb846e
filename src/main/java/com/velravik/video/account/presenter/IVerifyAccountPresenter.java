/*
 * Presenter contract for the account-name step. It checks the account's type and whether it is
 * valid, sends the verification code, and looks up the current country code.
 */
package com.velravik.video.account.presenter;

import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.video.base.mvp.IBasePresenter;

public interface IVerifyAccountPresenter extends IBasePresenter {
    void verifyAccountType(String account);

    void verifyAccountLegal(String account, int sendCodeType, CountryCode countryCode, String regsitType);

    void sendVerifycode(String account, UserType accType, CountryCode mCountryCode, int mSendCodeType, String regType);

    void getCurrentCountryCode();
}
