/*
 * Holds the user agreement and the acceptance flag in memory through one lazily created instance;
 * nothing here is written to disk, so both are lost with the process.
 */
package com.velravik.video.agreement;

import com.velravik.sdk.platform.entity.v5.AgreementInfo;

public class AgreementCache {

    private static volatile AgreementCache mInstance;
    /**
     * Filled by AgreementPresenter after each agreement-state check; null until then.
     */
    private AgreementInfo mAgreementInfo;
    /**
     * Starts false until setAcceptAgreementInfo is called.
     */
    private boolean mAcceptAgreementInfo;

    private AgreementCache() {
    }

    public static AgreementCache getInstance() {
        if (mInstance == null) {
            synchronized (AgreementCache.class) {
                if (mInstance == null) {
                    mInstance = new AgreementCache();
                }
            }
        }
        return mInstance;
    }

    /*************************** public method **************************************/
    public AgreementInfo getAgreementInfo() {
        return mAgreementInfo;
    }

    public void setAgreementInfo(AgreementInfo mAgreementInfo) {
        this.mAgreementInfo = mAgreementInfo;
    }

    public void setAcceptAgreementInfo(boolean acceptAgreementInfo) {
        mAcceptAgreementInfo = acceptAgreementInfo;
    }

    public boolean isAcceptAgreement() {
        return mAcceptAgreementInfo;
    }

}
