/*
 * Reply to setAccountPortrait. Besides code and msg it returns photoUrl, which the service hands
 * back without caching it.
 */
package com.velravik.sdk.platform.result.v5.userinfo;

import com.velravik.sdk.platform.result.BasePlatformResult;

public class SetAccountPortraitResult extends BasePlatformResult {
    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}
