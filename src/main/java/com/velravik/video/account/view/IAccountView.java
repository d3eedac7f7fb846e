/*
 * View contract driven by the account-step presenter. It toggles the country and error areas,
 * shows or hides progress while a code is sent, and receives the send result and the current
 * country.
 */
package com.velravik.video.account.view;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.video.account.presenter.VerifyAccountPresenterImpl;

/** The account-name step of registration and password reset. */
public interface IAccountView {
    void hideIllegalLayout();

    void hideCountry();

    void showCountryCode();

    void showCountryFlag();

    void notifyIllegalAccount(VerifyAccountPresenterImpl.IllegalType illegalType);

    void showSendVerifycodeProgressBar();

    void hideSendVerifycodeProgressBar();

    void sendVerifycodeResult(String result);

    void noyifyCurrentCountryCode(CountryCode code);
}
