package com.velravik.sdk.http.okhttp.intercept.log;

import android.text.TextUtils;

import b.b.a_2;

import com.velravik.sdk.VelravikSDKConfig;
import com.velravik.sdk.utils.LogUtil;
import com.google.a.g;
import com.google.a.q;
import com.google.a.v;

public class DefaultHttpLogInterceptor implements HttpLogInterceptorInterface {
    @Override
    public a_2 getHttpLogInterceptor() {
        a_2 httpLogInterceptor = new a_2(new a_2.b_2() {
            @Override
            public void log(String message) {
                message = formatJsonStr(message);
                if (!TextUtils.isEmpty(message)) {
                    LogUtil.i("okHttp", message);
                }
            }
        });
        switch (VelravikSDKConfig.SDK_STATE) {
            case DEBUG:
                httpLogInterceptor.a(a_2.a_3.BODY);
                break;
            case RELEASE:
                httpLogInterceptor.a(a_2.a_3.NONE);
                break;
            default:
                httpLogInterceptor.a(a_2.a_3.BASIC);
                break;
        }
        return httpLogInterceptor;
    }

    private String formatJsonStr(String message) {
        try {
            message = new g().f().g().i().a(new q().a(message));
        } catch (v ignored) {
            // 非JSON内容时保持原样
        }
        return message;
    }
}
