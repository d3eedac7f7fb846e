package com.velravik.sdk.http.okhttp.intercept.http;

import b.w;

/**
 * 基于OkHttp的拦截器基类
 */

public abstract class AbstractHttpInterceptor implements w{

}
