/*
 * Supplies a configured HttpLoggingInterceptor; DefaultHttpLogInterceptor sets its level from the
 * SDK state.
 */
package com.velravik.sdk.http.okhttp.intercept.log;

import okhttp3.logging.HttpLoggingInterceptor;

public interface HttpLogInterceptorInterface {
    HttpLoggingInterceptor getHttpLogInterceptor();
}
