/*
 * Reply to sendVerifyCode; it has only the inherited code and msg.
 */
package com.velravik.sdk.platform.result.v5.userreg;

import com.velravik.sdk.platform.result.BasePlatformResult;

public class UserRegResult extends BasePlatformResult {
}
