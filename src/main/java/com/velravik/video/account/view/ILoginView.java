/*
 * View contract for the login screen: country display, loading state, the login result and the
 * current country.
 */
package com.velravik.video.account.view;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;

public interface ILoginView {
    void hideIllegalLayout();

    void hideCountry();

    void showCountryCode();

    void showCountryFlag();

    void showloading();

    void hideloading();

    void notifyloginResult(String result);

    void noyifyCurrentCountryCode(CountryCode code);
}
