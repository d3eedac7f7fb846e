/*
 * Completes v5 URLs: every literal %1s in the request URL is replaced by the app's client id, and
 * for a logged-in user the session token is appended to the end.
 */
package com.velravik.sdk.http.okhttp.intercept.http;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.utils.MetaDataUtil;

import java.util.Map;

public class V5ApiHttpInterceptor extends PlatformApiHttpInterceptor {
    private final String DEFAULT_TOKEN = "0.notoken";

    @Override
    public Request supplementUrl(Request request) {
        Request newRequest;
        HttpUrl url = request.url();
        String uri;
        // A URL that already carries the default token 0.notoken gets only the client id, with no
        // user token appended.
        if (url.url().toString().contains(DEFAULT_TOKEN)) {
            uri = url.url().toString().replace("%1s", MetaDataUtil.getClientId(Velravik.get().getBuilder().getContext()));
            newRequest = request.newBuilder().url(uri).build();
            return newRequest;
        }

        uri = url.url().toString().replace("%1s", MetaDataUtil.getClientId(Velravik.get().getBuilder().getContext()));
        // Appending works because the declared paths end with an empty token= parameter;
        // logged-out users leave it empty.
        if (UserCache.getCache().getUser().isLogin()) {
            uri += UserCache.getCache().getUser().getToken();
            newRequest = request.newBuilder().url(uri).build();
            return newRequest;
        }
        return request.newBuilder().url(uri).build();
    }

    @Override
    public Map<String, String> getHeaders(RequestBody body) {
        return null;
    }
}
