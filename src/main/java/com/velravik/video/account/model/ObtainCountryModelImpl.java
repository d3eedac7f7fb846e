/*
 * Fetches the country phone-code lists from the platform account service, one for login and one
 * for registration. Each request carries the current system language.
 */
package com.velravik.video.account.model;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.result.v5.client.GetLoginPhoneCodesResult;
import com.velravik.sdk.platform.result.v5.client.GetRegPhoneCodesResult;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.utils.LanguageUtil;
import com.velravik.video.base.mvp.IBaseModel;

import rx.Observable;

/** The country codes offered at login and at registration; the current country is the default of the login list. */
public class ObtainCountryModelImpl implements IBaseModel {
    /**
     * The language is read again on every request, from the context the SDK was built with, so a
     * language change applies to the next request.
     */
    private String lang() {
        return LanguageUtil.getCurrentSystemLanguage(Velravik.get().getBuilder().getContext());
    }

    /**
     * Makes no request of its own. It returns the same call as the login list.
     */
    public Observable<GetLoginPhoneCodesResult> obtainCurrentCountry() {
        return obtainLoginCountryCodelist();
    }

    public Observable<GetLoginPhoneCodesResult> obtainLoginCountryCodelist() {
        return AccountService.getService().getLoginPhoneCodes(1, lang());
    }

    public Observable<GetRegPhoneCodesResult> obtainRegCountryCodelist() {
        return AccountService.getService().getRegPhoneCodes(1, lang());
    }
}
