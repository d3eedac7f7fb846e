/*
 * Bean of a user's profile: the account name, the alias and the URL of the profile photo.
 */
package com.velravik.sdk.platform.entity.v5;

public class UserInfo {
    private String account;
    private String alias;
    private String photoUrl;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}
