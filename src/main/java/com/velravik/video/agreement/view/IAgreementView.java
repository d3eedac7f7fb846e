/*
 * Callbacks a screen gets while loading the user agreement, checking whether it must be confirmed,
 * and accepting or rejecting it.
 */
package com.velravik.video.agreement.view;

import com.velravik.sdk.platform.entity.v5.AgreementInfo;

public interface IAgreementView {
    void onGetAgreementInfoSuccess(AgreementInfo agreementInfo);

    void onGetAgreementInfoFailed();

    void onNeedConfirmAgreement(boolean needConfirm, AgreementInfo agreementInfo);

    void onAcceptAgreement();

    void onRejectAgreement();
}
