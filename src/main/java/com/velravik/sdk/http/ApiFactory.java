/*
 * Builds and caches one Retrofit implementation per interface class, choosing the base URL from
 * @Host and the OkHttp client type from @ApiVersion. Later calls for the same class return the
 * cached instance.
 */
package com.velravik.sdk.http;

import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientFactory;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * Makes the Retrofit implementation of a platform interface: its @Host gives the base URL and its
 * @ApiVersion the OkHttp client (see {@link OkHttpClientFactory}). Calls run on the io scheduler.
 */
public class ApiFactory {
    /**
     * Shared by all threads; keyed by the interface class.
     */
    private static final Map<Class<?>, Object> APIS = new ConcurrentHashMap<>();

    private ApiFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> api) {
        // Two threads that both miss here each build an implementation, and the later put replaces
        // the earlier one in the map.
        Object impl = APIS.get(api);
        if (impl == null) {
            Host host = api.getAnnotation(Host.class);
            ApiVersion version = api.getAnnotation(ApiVersion.class);
            // Without @ApiVersion the client type defaults to CMS_V5.
            OkHttpClientType type = OkHttpClientType.CMS_V5;
            if (version != null) {
                // Maps by constant name: an ApiVersion value named X selects OkHttpClientType.X,
                // and valueOf throws IllegalArgumentException if there is no such constant.
                type = OkHttpClientType.valueOf(version.value().name());
            }
            impl = new Retrofit.Builder()
                    .baseUrl("http://" + (host == null ? "localhost" : host.value()) + "/")
                    .client(OkHttpClientFactory.createClient(type))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(api);
            APIS.put(api, impl);
        }
        return (T) impl;
    }
}
