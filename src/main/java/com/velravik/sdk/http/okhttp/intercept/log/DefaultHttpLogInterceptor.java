/*
 * Builds the OkHttp logging interceptor. Each logged line is pretty-printed when it parses as JSON
 * and is written at info level under the okHttp tag. The detail level follows the SDK build state.
 */
package com.velravik.sdk.http.okhttp.intercept.log;

import android.text.TextUtils;

import okhttp3.logging.HttpLoggingInterceptor;

import com.velravik.sdk.VelravikSDKConfig;
import com.velravik.sdk.utils.LogUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class DefaultHttpLogInterceptor implements HttpLogInterceptorInterface {
    @Override
    public HttpLoggingInterceptor getHttpLogInterceptor() {
        HttpLoggingInterceptor httpLogInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                message = formatJsonStr(message);
                if (!TextUtils.isEmpty(message)) {
                    LogUtil.i("okHttp", message);
                }
            }
        });
        // DEBUG logs headers and bodies, RELEASE logs nothing, and any other state logs only the
        // request and response lines.
        switch (VelravikSDKConfig.SDK_STATE) {
            case DEBUG:
                httpLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                break;
            case RELEASE:
                httpLogInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                break;
            default:
                httpLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
                break;
        }
        return httpLogInterceptor;
    }

    /**
     * Builds a new Gson per line. HTML escaping is off, so characters such as < and = inside JSON
     * strings appear as sent. Text that raises JsonSyntaxException is returned unchanged.
     */
    private String formatJsonStr(String message) {
        try {
            message = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(new JsonParser().parse(message));
        } catch (JsonSyntaxException ignored) {
            // 非JSON内容时保持原样
        }
        return message;
    }
}
