/*
 * Reply to getUserAgreement, fetched on the token-less path: code and msg plus one AgreementInfo,
 * which is null until set.
 */
package com.velravik.sdk.platform.result.v5.userreg;

import com.velravik.sdk.platform.entity.v5.AgreementInfo;
import com.velravik.sdk.platform.result.BasePlatformResult;

public class GetUserAgreementResult extends BasePlatformResult {
    private AgreementInfo agreementInfo;

    public AgreementInfo getAgreementInfo() {
        return agreementInfo;
    }

    public void setAgreementInfo(AgreementInfo agreementInfo) {
        this.agreementInfo = agreementInfo;
    }

}
