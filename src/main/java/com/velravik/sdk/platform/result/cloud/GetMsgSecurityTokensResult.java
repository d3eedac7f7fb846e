/*
 * Reply to CloudService.getMsgSecurityTokens, adding to code and msg the list of MsgSecurityToken
 * entries for the requested alarm message, null until set.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.entity.cloud.MsgSecurityToken;
import com.velravik.sdk.platform.result.BasePlatformResult;
import java.util.List;

public class GetMsgSecurityTokensResult extends BasePlatformResult {
    private List<MsgSecurityToken> msgSecurityTokens;

    public List<MsgSecurityToken> getMsgSecurityTokens() {
        return msgSecurityTokens;
    }

    public void setMsgSecurityTokens(List<MsgSecurityToken> msgSecurityTokens) {
        this.msgSecurityTokens = msgSecurityTokens;
    }

}
