package com.velravik.sdk.http.okhttp.okhttpclient;

public enum OkHttpClientType {
    /** Plain client (object storage downloads). */
    DEFAULT,
    /** Accepts any certificate and host name: the DNS servers are reached by address. */
    UNSAFE_HTTPS,
    CMS_V3,
    CMS_V4,
    CMS_V5
}
