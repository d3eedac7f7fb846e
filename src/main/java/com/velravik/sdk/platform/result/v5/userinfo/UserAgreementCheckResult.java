/*
 * Reply to userAgreementCheck, holding the AgreementInfo together with the acceptAgreement flag,
 * in addition to code and msg.
 */
package com.velravik.sdk.platform.result.v5.userinfo;

import com.velravik.sdk.platform.entity.v5.AgreementInfo;
import com.velravik.sdk.platform.result.BasePlatformResult;

public class UserAgreementCheckResult extends BasePlatformResult {
    private AgreementInfo agreementInfo;
    /**
     * This field is a primitive, so it reads false until it is set. Its getter is named
     * getAcceptAgreement, not isAcceptAgreement.
     */
    private boolean acceptAgreement;

    public AgreementInfo getAgreementInfo() {
        return agreementInfo;
    }

    public void setAgreementInfo(AgreementInfo agreementInfo) {
        this.agreementInfo = agreementInfo;
    }

    public boolean getAcceptAgreement() {
        return acceptAgreement;
    }

    public void setAcceptAgreement(boolean acceptAgreement) {
        this.acceptAgreement = acceptAgreement;
    }

}
