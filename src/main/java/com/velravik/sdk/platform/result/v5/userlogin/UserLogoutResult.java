/*
 * Reply to logout; once it passes the checker, UserCache is released.
 */
package com.velravik.sdk.platform.result.v5.userlogin;

import com.velravik.sdk.platform.result.BasePlatformResult;

public class UserLogoutResult extends BasePlatformResult {
}
