package com.velravik.sdk.http.okhttp.intercept.http;

import okhttp3.Interceptor;

/**
 * 基于OkHttp的拦截器基类
 */

public abstract class AbstractHttpInterceptor implements Interceptor{

}
