/*
 * Sends one blocking POST of a JSON DnsParseRequest(0) to a single URL and wraps a successful JSON
 * reply in a DnsParseResult. A null client or URL, an IOException or a non-2xx status all return
 * null, which DnsManager treats as a reason to try the next host.
 */
package com.velravik.sdk.dns.host;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.velravik.sdk.dns.DnsParseRequest;
import com.velravik.sdk.dns.DnsParseResponse;
import com.velravik.sdk.dns.DnsParseResult;
import com.velravik.sdk.utils.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;

public class DnsParseTask  {
    private String mHost;
    private final OkHttpClient mOkHttpClient;

    public DnsParseTask(OkHttpClient client, String host) {
        mOkHttpClient = client;
        mHost = host;
    }

    public DnsParseResult parse() {
        // DnsManager can pass a null host when reading the config failed in initHost.
        if (mOkHttpClient == null || mHost == null) {
            LogUtil.i("dnsParse","mOkHttpClient || host is null");
            return null;
        }
        LogUtil.i("dnsParse","into parse\uff0c host = " + mHost);
        Gson gson = new Gson();

        String parseJson = gson.toJson(new DnsParseRequest(0));
        LogUtil.i("dnsParse","parseJson = " + parseJson);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), parseJson);
        Request request = new Request.Builder().url(mHost).post(requestBody).build();
        Call call = mOkHttpClient.newCall(request);
        Response response = null;
        try {
            // execute() blocks the calling thread until the reply arrives; DnsManager calls it on
            // an io scheduler thread.
            response = call.execute();
            LogUtil.i("dnsParse","res code  = " + response.code());
            if(response.isSuccessful()){
                String jsonResult = response.body().string();
                LogUtil.i("dnsParse","dns parse host = " + mHost + "; dns parse result = " + jsonResult);
                // A malformed body makes Gson throw an unchecked exception that is not caught
                // here. In DnsManager it reaches the generic failure branch.
                DnsParseResponse result = gson.fromJson(jsonResult, DnsParseResponse.class);
                DnsParseResult dnsParseResult = new DnsParseResult(result);
                return dnsParseResult;
            }else{
                LogUtil.i("dnsParse","dns parse failed, host = " + mHost);
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i("dnsParse","dns parse failed IOException, host = " + mHost + "; e : " + e.getMessage());
        }finally {
            // The reply is closed on every path, including after a successful body read, so the
            // connection is released.
            if (response != null) {
                response.close();
            }
        }
        return null;
    }
}
