/*
 * Reply to CloudService.getDevCloudInfos, adding to code and msg a list of DevCloudInfo entries
 * that is null until set.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.entity.cloud.DevCloudInfo;
import com.velravik.sdk.platform.result.BasePlatformResult;
import java.util.List;

public class GetDevCloudInfoResult extends BasePlatformResult {
    private List<DevCloudInfo> cloudInfos;

    public List<DevCloudInfo> getCloudInfos() {
        return cloudInfos;
    }

    public void setCloudInfos(List<DevCloudInfo> cloudInfos) {
        this.cloudInfos = cloudInfos;
    }

}
