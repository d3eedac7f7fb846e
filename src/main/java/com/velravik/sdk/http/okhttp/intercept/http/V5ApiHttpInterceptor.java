package com.velravik.sdk.http.okhttp.intercept.http;

import b.ac;
import b.ad;
import b.v;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.utils.MetaDataUtil;

import java.util.Map;

public class V5ApiHttpInterceptor extends PlatformApiHttpInterceptor {
    private final String DEFAULT_TOKEN = "0.notoken";

    @Override
    public ac supplementUrl(ac request) {
        ac newRequest;
        v url = request.a();
        String uri;
        if (url.a().toString().contains(DEFAULT_TOKEN)) {
            uri = url.a().toString().replace("%1s", MetaDataUtil.getClientId(Velravik.get().getBuilder().getContext()));
            newRequest = request.f().a(uri).d();
            return newRequest;
        }

        uri = url.a().toString().replace("%1s", MetaDataUtil.getClientId(Velravik.get().getBuilder().getContext()));
        if (UserCache.getCache().getUser().isLogin()) {
            uri += UserCache.getCache().getUser().getToken();
            newRequest = request.f().a(uri).d();
            return newRequest;
        }
        return request;
    }

    @Override
    public Map<String, String> getHeaders(ad body) {
        return null;
    }
}
