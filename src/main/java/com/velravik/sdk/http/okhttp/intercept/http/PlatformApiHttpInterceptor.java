/*
 * Runs every platform API call through a shared path. It refuses to send while offline, adds
 * headers that a subclass computes from the body, and lets the subclass rewrite the URL. Once DNS
 * resolution has succeeded, it swaps the host for the resolved IP and retries on a probed port
 * when the call fails. Subclasses supply getHeaders and may override supplementUrl. The only
 * shared state is the per-instance flag that checkDnsParsed uses to alternate between falling back
 * and re-parsing after DNS failures.
 */
package com.velravik.sdk.http.okhttp.intercept.http;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.velravik.analysis.google.AnalysisUtil;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.sdk.netport.NetPortManager;
import com.velravik.sdk.netstate.util.NetStateBaseUtil;
import com.velravik.sdk.netstate.util.NetStateDetailUtil;
import com.velravik.sdk.throwable.NetworkDisconnectedError;
import com.velravik.sdk.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 定义与平台服务器交互的基本操作，具体服务器端版本暂时分为v3,v4,v5三个版本
 */

public abstract class PlatformApiHttpInterceptor extends AbstractHttpInterceptor {
    /**
     * When true, the next DNS failure seen by checkDnsParsed falls back to the original request.
     * It is read and written only under synchronized(this).
     */
    private boolean mCurrentUrl = true;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // An offline request never reaches the chain: receivers are told by local broadcast, and
        // the call fails with NetworkDisconnectedError.
        if (!NetStateBaseUtil.isConnected()) {
            sendNetworkDisconnectedBroadCast();
            throw new NetworkDisconnectedError();
        }

        Request originRequest = chain.request();
        Request request = addHeader(originRequest, getHeaders(originRequest.body()));
        request = supplementUrl(request);
        Response response = null;
        try {
            // Only after a successful DNS parse does the request go to a resolved IP and take the
            // port-retry path; otherwise it is sent as built.
            if (checkDnsParsed()){
                response = getRetryPortResponse(chain, convertRequest(request));
            }else {
                response = chain.proceed(request);
            }
            // A null response means the first attempt threw and no other port was found, so it
            // becomes an IOException naming the host.
            if (response == null) {
                throw new IOException("no port of " + request.url().host() + " answered");
            }
        } catch (IOException e) {
            e.printStackTrace();
            AnalysisUtil.reportExceptionResult(request, null);
            throw e;
        }
        return response;
    }

    /**
     * Blocks the calling thread until DnsManager reaches state 2, polling every 5 ms while the
     * state is 1. For state 3 with the flag true, the call clears the flag and returns false; the
     * next call that sees state 3 sets the flag, starts a new parse and keeps waiting. Any other
     * state starts a parse. An interrupt restores the interrupt flag and returns false.
     */
    private boolean checkDnsParsed() {
        // 解析状态：1 解析中，2 解析成功，3 解析失败
        while (DnsManager.getInstance().getParseState() != 2) {
            if (DnsManager.getInstance().getParseState() == 1) {
                try {
                    TimeUnit.MILLISECONDS.sleep(5);//5ms阻塞时间
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            } else if (DnsManager.getInstance().getParseState() == 3) {
                synchronized (this) {
                    if (mCurrentUrl){
                        mCurrentUrl = false;
                        return false;//首次解析失败时直接使用原请求
                    }else {
                        mCurrentUrl = true;
                        DnsManager.getInstance().parse();//再次失败时重新解析
                    }
                }
            } else {
                synchronized (this) {
                    mCurrentUrl = true;
                }
                DnsManager.getInstance().parse();//尚未解析时发起解析
            }
        }
        return true;
    }

    /**
     * Sends once. A non-2xx response or an IOException starts a synchronous port probe keyed by
     * the request and the current network id. For example, a 503 followed by probed port 8443
     * resends the same URL on port 8443 and returns that result, with its exceptions propagating.
     * A probe result of -1 returns the first response, which is null if the first attempt threw.
     */
    private Response getRetryPortResponse(Interceptor.Chain chain, Request request) throws IOException {
        Response response = null;
        boolean needDetectPort = false;
        try {
            response = chain.proceed(request);
            if (!response.isSuccessful()){
                needDetectPort = true;
            }
        } catch (IOException e) {
            needDetectPort =true;
            e.printStackTrace();
        }
        if (needDetectPort){
            LogUtil.e("netport", request);
            String netId = NetStateDetailUtil.getCurrentNetId();
            int port = NetPortManager.get()
                    .newTask(request, netId)
                    .syncExecute();
            if (port != -1){

                HttpUrl newUrl = request.url().newBuilder().port(port).build();
                Request newRequest = request.newBuilder().url(newUrl).build();
                response = chain.proceed(newRequest);
                return response;
            }
        }
        return response;
    }

    /**
     * Returns the headers to add for this body; null or an empty map adds none.
     */
    public abstract Map<String, String> getHeaders(RequestBody body);

    /**
     * 供子类可能重写的方法，用于补充url。
     * 不同服务器版本对应的url的协议可能是不一样的。或者是要向之后添加内容
     */
    public Request supplementUrl(Request request){
        return request;
    }

    /**
     * Replaces the host with its mapped IP only when the host is a key in the DNS result. A host
     * that is already a mapped IP, or that is not in the map, leaves the request unchanged.
     */
    private Request convertRequest(Request request){
        String currentHost = request.url().host();
        Map<String, String> dnsMappings = DnsManager.getInstance().getDnsResult();
        if (dnsMappings.keySet().contains(currentHost)){
            String ip = dnsMappings.get(currentHost);
            HttpUrl newRequest = request.url().newBuilder().host(ip).build();
            return request.newBuilder().url(newRequest).build();
        }else if (dnsMappings.values().contains(currentHost)){
            return request;
        }else {
            return request;
        }
    }

    /**
     * addHeader appends, so a header already present under the same name is kept and the new value
     * is added beside it.
     */
    private Request addHeader(Request request, Map<String, String> headers) {
        if (null == headers || headers.size() == 0) {
            return request;
        }
        Request.Builder builder = request.newBuilder();

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    private void sendNetworkDisconnectedBroadCast() {
        Intent intent = new Intent("com.velravik.video.network_disconnected");
        LocalBroadcastManager.getInstance(Velravik.get().getBuilder().getContext()).sendBroadcast(intent);
    }
}
