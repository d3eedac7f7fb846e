/*
 * Platform reply wrapping one GetMergedDevMsgAbstractResult. DynamicService unwraps it through
 * getResult after the PlatformApiError check, so a null result becomes a null entry in the emitted
 * list.
 */
package com.velravik.sdk.dynamic;

import com.velravik.sdk.platform.result.BasePlatformResult;

public class GetMergedDevMsgAbstractResponse extends BasePlatformResult {
    private GetMergedDevMsgAbstractResult result;

    public GetMergedDevMsgAbstractResult getResult() {
        return result;
    }

    public void setResult(GetMergedDevMsgAbstractResult result) {
        this.result = result;
    }

}
