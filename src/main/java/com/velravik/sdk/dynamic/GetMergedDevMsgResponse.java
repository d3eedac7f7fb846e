/*
 * Reply to get_merged_dev_msg: the platform result plus a list of MergedDevMsg, null until set.
 */
package com.velravik.sdk.dynamic;

import com.velravik.sdk.platform.result.BasePlatformResult;
import java.util.List;

public class GetMergedDevMsgResponse extends BasePlatformResult {
    private List<MergedDevMsg> msgs;

    public List<MergedDevMsg> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<MergedDevMsg> msgs) {
        this.msgs = msgs;
    }

}
