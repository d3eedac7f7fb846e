/*
 * Reply to CloudService.getCloudSecurityTokens. Besides code and msg it holds the list of
 * CloudSecurityToken entries, which is null until the setter runs.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.entity.cloud.CloudSecurityToken;
import com.velravik.sdk.platform.result.BasePlatformResult;
import java.util.List;

public class GetCloudSecurityTokensResult extends BasePlatformResult {
    private List<CloudSecurityToken> cloudSecurityTokens;

    public List<CloudSecurityToken> getCloudSecurityTokens() {
        return cloudSecurityTokens;
    }

    public void setCloudSecurityTokens(List<CloudSecurityToken> cloudSecurityTokens) {
        this.cloudSecurityTokens = cloudSecurityTokens;
    }

}
