/*
 * Bean of one agreement, described by a version, a title and a URL.
 */
package com.velravik.sdk.platform.entity.v5;

public class AgreementInfo {
    private String version;
    private String url;
    private String title;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
