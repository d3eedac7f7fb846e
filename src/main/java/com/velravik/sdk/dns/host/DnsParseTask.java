package com.velravik.sdk.dns.host;

import b.ac;
import b.ad;
import b.ae;
import b.e;
import b.x;
import b.z;

import com.velravik.sdk.dns.DnsParseRequest;
import com.velravik.sdk.dns.DnsParseResponse;
import com.velravik.sdk.dns.DnsParseResult;
import com.velravik.sdk.utils.LogUtil;
import com.google.a.f;

import java.io.IOException;

public class DnsParseTask  {
    private String mHost;
    private final z mOkHttpClient;

    public DnsParseTask(z client, String host) {
        mOkHttpClient = client;
        mHost = host;
    }

    public DnsParseResult parse() {
        if (mOkHttpClient == null || mHost == null) {
            LogUtil.i("dnsParse","mOkHttpClient || host is null");
            return null;
        }
        LogUtil.i("dnsParse","into parse\uff0c host = " + mHost);
        f gson = new f();

        String parseJson = gson.b(new DnsParseRequest(0));
        LogUtil.i("dnsParse","parseJson = " + parseJson);
        ad requestBody = ad.create(x.b("application/json"), parseJson);
        ac request = new ac.a_2().a(mHost).a(requestBody).d();
        e call = mOkHttpClient.a(request);
        ae response = null;
        try {
            response = call.b();
            LogUtil.i("dnsParse","res code  = " + response.c());
            if(response.d()){
                String jsonResult = response.h().string();
                LogUtil.i("dnsParse","dns parse host = " + mHost + "; dns parse result = " + jsonResult);
                DnsParseResponse result = gson.a(jsonResult, DnsParseResponse.class);
                DnsParseResult dnsParseResult = new DnsParseResult(result);
                return dnsParseResult;
            }else{
                LogUtil.i("dnsParse","dns parse failed, host = " + mHost);
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i("dnsParse","dns parse failed IOException, host = " + mHost + "; e : " + e.getMessage());
        }finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }
}
