/*
 * Reply shared by verifyUserName and checkVerifyCode. Its exist field is a primitive, so it reads
 * false until set.
 */
package com.velravik.sdk.platform.result.v5.userreg;

import com.velravik.sdk.platform.result.BasePlatformResult;

public class VerifyUserNameResult extends BasePlatformResult {
    private boolean exist;

    public boolean getExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

}
