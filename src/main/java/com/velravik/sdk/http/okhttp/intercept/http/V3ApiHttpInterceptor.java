package com.velravik.sdk.http.okhttp.intercept.http;

import b.ad;

import java.util.Map;

public class V3ApiHttpInterceptor extends PlatformApiHttpInterceptor {
    @Override
    public Map<String, String> getHeaders(ad body) {
        return null;
    }
}
