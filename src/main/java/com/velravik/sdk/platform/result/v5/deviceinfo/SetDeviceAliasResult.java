/*
 * Reply to setDeviceAlias; it has only the inherited code and msg.
 */
package com.velravik.sdk.platform.result.v5.deviceinfo;

import com.velravik.sdk.platform.result.BasePlatformResult;

public class SetDeviceAliasResult extends BasePlatformResult {
}
