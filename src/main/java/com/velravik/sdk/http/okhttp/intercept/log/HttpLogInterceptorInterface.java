package com.velravik.sdk.http.okhttp.intercept.log;

import b.b.a_2;

public interface HttpLogInterceptorInterface {
    a_2 getHttpLogInterceptor();
}
