/*
 * Reply to acceptUserAgreement, carrying only the inherited code and msg.
 */
package com.velravik.sdk.platform.result.v5.userinfo;

import com.velravik.sdk.platform.result.BasePlatformResult;

public class AcceptUserAgreementResult extends BasePlatformResult {
}
