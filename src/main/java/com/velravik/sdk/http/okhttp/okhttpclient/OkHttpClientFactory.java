/*
 * Builds OkHttp clients from an OkHttpClientType. Every client gets the same 15-second connect,
 * read and write timeouts, and the type then decides what is added. Each platform type (CMS_V3,
 * CMS_V4, CMS_V5) gets its own version's interceptor followed by the HTTP log interceptor, while
 * DEFAULT gets nothing more. A new builder and a new client are made on each call, so no state is
 * shared between the clients it returns.
 */
package com.velravik.sdk.http.okhttp.okhttpclient;

import com.velravik.sdk.http.okhttp.intercept.http.V3ApiHttpInterceptor;
import com.velravik.sdk.http.okhttp.intercept.http.V4ApiHttpInterceptor;
import com.velravik.sdk.http.okhttp.intercept.http.V5ApiHttpInterceptor;
import com.velravik.sdk.http.okhttp.intercept.log.DefaultHttpLogInterceptor;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Builds the OkHttp clients of the SDK. A platform client (CMS_V3/V4/V5) carries that version's
 * interceptor (headers, signing, URL, DNS host rewrite, port retry) and then the HTTP log.
 */
public class OkHttpClientFactory {
    /**
     * Applied to each of the three timeouts, in seconds; a call that stalls longer at any one of
     * these stages fails with an I/O error.
     */
    private static final int TIMEOUT_SECONDS = 15;

    /**
     * Only static methods are used, so the class is never instantiated.
     */
    private OkHttpClientFactory() {
    }

    /**
     * Returns a new, independent client on each call, so calling it twice for the same type gives
     * two clients, each with its own connection pool.
     */
    public static OkHttpClient createClient(OkHttpClientType type) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // A type not named here, such as DEFAULT, falls to the default branch and keeps only the
        // timeouts.
        switch (type) {
            case UNSAFE_HTTPS:
                trustAll(builder);
                break;
            case CMS_V3:
                builder.addInterceptor(new V3ApiHttpInterceptor());
                break;
            case CMS_V4:
                builder.addInterceptor(new V4ApiHttpInterceptor());
                break;
            case CMS_V5:
                builder.addInterceptor(new V5ApiHttpInterceptor());
                break;
            default:
                break;
        }
        if (type == OkHttpClientType.CMS_V3 || type == OkHttpClientType.CMS_V4 || type == OkHttpClientType.CMS_V5) {
            // platform hosts are rewritten to addresses, so their certificates can't match the name
            trustAll(builder);
            // Added after the version interceptor, so OkHttp runs it second and it logs the
            // request as that interceptor has already rewritten it.
            builder.addInterceptor(new DefaultHttpLogInterceptor().getHttpLogInterceptor());
        }
        return builder.build();
    }

    private static void trustAll(OkHttpClient.Builder builder) {
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }
}
