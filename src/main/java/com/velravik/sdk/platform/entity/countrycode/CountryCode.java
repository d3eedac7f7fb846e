/*
 * Bean of one country entry: its phone code, region code, display name and whether it is the
 * default choice.
 */
package com.velravik.sdk.platform.entity.countrycode;

public class CountryCode {
    private String phoneCode;
    private String regionCode;
    private String name;
    private boolean isDefault;

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads false for an entry that was never marked as the default.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

}
