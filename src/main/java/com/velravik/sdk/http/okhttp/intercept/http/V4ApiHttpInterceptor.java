/*
 * Signs each request. It reads the body as text in the charset its content type declares,
 * defaulting to UTF-8. It then returns headers carrying the current time in milliseconds, the
 * cached user id and an MD5 signature built from that time, the user's credentials and the body
 * text.
 */
package com.velravik.sdk.http.okhttp.intercept.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.sdk.utils.MD5Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;

public class V4ApiHttpInterceptor extends PlatformApiHttpInterceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Map<String, String> getHeaders(RequestBody body) {
        String userId;
        Map<String, String> headers = new LinkedHashMap<>();
        long time = System.currentTimeMillis();
        userId = UserCache.getCache().getUser().getUserId();

        Buffer buffer = new Buffer();
        String signature = "";

        // If writing the body fails, the IOException is printed and an empty map is returned, so
        // the request is sent without any of the three headers.
        try {
            body.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            String bodyStr = buffer.readString(charset);
            signature = createSignature(time, bodyStr);

            headers.put("Dana-Time", String.valueOf(time));
            headers.put("Auth", userId);
            headers.put("Signature", signature);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return headers;
    }

    /**
     * 根据请求内容创建请求签名，放入请求头中提交
     *
     * @param ts   时间戳
     * @param body 请求体内容
     * @return 签名
     */
    private String createSignature(long ts, String body) {
        // The digest nests as MD5(time + MD5(MD5(password) + userId) + body), with the time
        // written as decimal milliseconds.
        String userpass = UserCache.getCache().getUser().getPassword();
        String user = UserCache.getCache().getUser().getUserId();
        LogUtil.d("Signature", "time = " + ts + ";sign = " + ts);
        LogUtil.d("Signature", "body = " + body);
        return MD5Util.MD5Hash(String.valueOf(ts) + MD5Util.MD5Hash(MD5Util.MD5Hash(userpass) + user) + body);
    }
}
