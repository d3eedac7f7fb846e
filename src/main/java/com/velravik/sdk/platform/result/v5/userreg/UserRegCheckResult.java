/*
 * Reply to createAccount; it has only the inherited code and msg.
 */
package com.velravik.sdk.platform.result.v5.userreg;

import com.velravik.sdk.platform.result.BasePlatformResult;

public class UserRegCheckResult extends BasePlatformResult {
}
