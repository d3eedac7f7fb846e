/*
 * V3 requests pass through the base interceptor with no extra headers and unchanged URLs.
 */
package com.velravik.sdk.http.okhttp.intercept.http;

import okhttp3.RequestBody;

import java.util.Map;

public class V3ApiHttpInterceptor extends PlatformApiHttpInterceptor {
    @Override
    public Map<String, String> getHeaders(RequestBody body) {
        return null;
    }
}
