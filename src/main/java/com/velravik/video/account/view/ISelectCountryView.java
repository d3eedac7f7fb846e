/*
 * View contract that receives the login or registration country-code list for display.
 */
package com.velravik.video.account.view;

import com.velravik.sdk.platform.result.v5.client.GetLoginPhoneCodesResult;
import com.velravik.sdk.platform.result.v5.client.GetRegPhoneCodesResult;

public interface ISelectCountryView {
    void showLoginCountryCodeList(GetLoginPhoneCodesResult result);

    void showRegCountryCodeList(GetRegPhoneCodesResult result);
}
