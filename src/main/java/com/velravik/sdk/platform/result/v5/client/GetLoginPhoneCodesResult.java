/*
 * Reply to AccountService.getLoginPhoneCodes, fetched on the token-less client path; beyond code
 * and msg it holds a CountryCode list that is null until set.
 */
package com.velravik.sdk.platform.result.v5.client;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.BasePlatformResult;
import java.util.List;

public class GetLoginPhoneCodesResult extends BasePlatformResult {
    private List<CountryCode> countryCodes;

    public List<CountryCode> getCountryCodes() {
        return countryCodes;
    }

    public void setCountryCodes(List<CountryCode> countryCodes) {
        this.countryCodes = countryCodes;
    }

}
