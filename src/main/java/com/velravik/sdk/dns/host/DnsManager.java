/*
 * Resolves service host names to IP addresses by posting to a DNS query endpoint, trying a main
 * host first and then fallback hosts. A single shared instance is used: parse() runs init(), which
 * rebuilds the HTTP client and the host URLs, and then execute(), which runs one RxJava chain on
 * the io scheduler. The chain reports its outcome only through exceptions: a
 * DnsParseSuccessException carries the result and a DnsParseFailedException marks total failure.
 * The onError handler turns these into parseSucceed or parseFailed. parseSucceed stores the map in
 * host2Ip, updates parseState and notifies the registered DnsResultCallback listeners, and the
 * getters read host2Ip afterwards.
 */
package com.velravik.sdk.dns.host;

import android.support.annotation.NonNull;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.velravik.analysis.google.AnalysisCenter;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.config.ConfigParseHelper;
import com.velravik.sdk.config.DanaConfigVerifyError;
import com.velravik.sdk.dns.DnsParseResult;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientFactory;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientType;
import com.velravik.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class DnsManager {
    private static final String TAG = "NewDnsManager";

    /**
     * volatile is required by the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile DnsManager manager;
    /**
     * Three fallback URLs, all built on the same IP address: https on 443, http on 80, then http
     * on 8080. They are tried in that order.
     */
    private List<String> alertnativeHosts;
    private String mainHost;
    private ExecutorService executor;
    private OkHttpClient okHttpClient;
    /**
     * Created lazily on the first addDnsResultCallback call. Copy-on-write lets
     * notifyAllDnsResultCallback iterate while other threads add or remove callbacks.
     */
    private CopyOnWriteArrayList<DnsResultCallback> mCallbackList;

    public static final int DNS_IDLE = 0;
    public static final int DNS_PARSING = 1;
    public static final int DNS_SUCCESS = 2;
    public static final int DNS_FAILED = 3;
    /**
     * Holds one of the DNS_* values. execute() checks for DNS_PARSING so that a second run does
     * not start while one is in progress.
     */
    private int parseState = DNS_IDLE;
    /**
     * Counts the requests sent in the current run. It is reset to 0 in the error and completion
     * handlers.
     */
    private int parseTime = 0;
    /**
     * Stays null until a run succeeds. init() clears it, so each new parse() can store a fresh
     * map.
     */
    private volatile Map<String, String> host2Ip;
    private static final String API_APPEND = "/query";
    private static final String PROTOCOL_HTTPS = "https://";
    private static final String PROTOCOL_HTTP = "http://";
    private static final String PORT_443 = ":443";
    private static final String PORT_80 = ":80";
    private static final String PORT_8080 = ":8080";

    private DnsManager() {

    }

    public static DnsManager getInstance() {
        if (manager == null) {
            synchronized (DnsManager.class) {
                if (manager == null) manager = new DnsManager();
            }
        }
        return manager;
    }

    /**
     * init must run first, because execute reads mainHost, alertnativeHosts and okHttpClient.
     */
    public void parse() {
        init();
        execute();
    }



    private void init() {
        host2Ip = null;
        initHost();
        // newBuilder starts from the factory client's settings, so the added interceptor is the
        // only difference from the factory client.
        okHttpClient = OkHttpClientFactory.createClient(OkHttpClientType.UNSAFE_HTTPS);
        okHttpClient = okHttpClient.newBuilder().addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        })).build();
    }

    /**
     * Builds the main DNS host and the IP-based fallback hosts.
     */
    private void initHost() {
        try {
            mainHost = PROTOCOL_HTTPS + ConfigParseHelper.getInstance().getMainDnsAddr(Velravik.get().getBuilder().getContext())
                    + PORT_443 + API_APPEND;
            // The list is replaced on each call, so fallbacks from an earlier run are never added
            // twice.
            alertnativeHosts = new ArrayList<>();
            alertnativeHosts.add(PROTOCOL_HTTPS + ConfigParseHelper.getInstance().getMainDnsAddrIp(Velravik.get().getBuilder().getContext(), "en") + PORT_443 + API_APPEND);
            alertnativeHosts.add(PROTOCOL_HTTP + ConfigParseHelper.getInstance().getMainDnsAddrIp(Velravik.get().getBuilder().getContext(), "en") + PORT_80 + API_APPEND);
            alertnativeHosts.add(PROTOCOL_HTTP + ConfigParseHelper.getInstance().getMainDnsAddrIp(Velravik.get().getBuilder().getContext(), "en") + PORT_8080 + API_APPEND);

        } catch (DanaConfigVerifyError danaConfigVerifyError) {
            danaConfigVerifyError.printStackTrace();
        }
    }


    private void execute() {
        // A call made while a run is active simply returns; it is not queued.
        if (parseState == DNS_PARSING) return;

        // Captured here so the failure branch can report the elapsed time.
        final long startTime = System.currentTimeMillis();

        parseState = DNS_PARSING;
        // The main host is parsed first. A success is raised as an error, so it skips every later
        // stage and goes straight to onError.
        Observable.just(mainHost)
                .map(new Func1<String, DnsParseResult>() {
                    @Override
                    public DnsParseResult call(String hostUri) {
                        parseTime++;
                        final DnsParseTask task = new DnsParseTask(okHttpClient, hostUri);
                        return task.parse();
                    }
                })
                .flatMap(new Func1<DnsParseResult, Observable<String>>() {
                    @Override
                    public Observable<String> call(DnsParseResult result) {
                        // A null result means the main request failed: a null host or client, an
                        // IOException, or a non-2xx reply.
                        if (result == null) {
                            // main host failed, try the fallback hosts
                            return Observable.from(alertnativeHosts);
                        } else {
                            return Observable.error(new DnsParseSuccessException("main dns parse success!", result));
                        }
                    }
                })
                .map(new Func1<String, DnsParseResult>() {
                    // Each fallback URL is parsed in sequence on the same io thread, in list
                    // order.
                    @Override
                    public DnsParseResult call(String hostUri) {
                        parseTime++;
                        final DnsParseTask task = new DnsParseTask(okHttpClient, hostUri);
                        return task.parse();
                    }
                })
                .firstOrDefault(null, new Func1<DnsParseResult, Boolean>() {
                    @Override
                    public Boolean call(DnsParseResult result) {
                        if (result != null) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .flatMap(new Func1<DnsParseResult, Observable<String>>() {
                    @Override
                    public Observable<String> call(DnsParseResult result) {
                        // Both branches end in an error, so the outcome reaches onError in either
                        // case.
                        if (result == null) {
                            return Observable.error(new DnsParseFailedException("Dns Parse Failed!"));

                        } else {
                            return Observable.error(new DnsParseSuccessException("alert dns parse success!", result));
                        }
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        LogUtil.i("dnsParse","next o = " + o);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.i("dnsParse","throwable :" + throwable.getMessage());
                        if (throwable instanceof DnsParseFailedException) {
                            long dnsParseTime = System.currentTimeMillis() - startTime;
                            // Reports the elapsed milliseconds with code -1001, then marks the run
                            // as failed.
                            AnalysisCenter.reportInterfaceTime("dns_parse",
                                    -1001, "dnsParse failed", dnsParseTime);
                            LogUtil.i("dnsParse","DnsParseFailedException ");
                            parseFailed("parse failed");
                            LogUtil.i("dnsParse","DnsParseFailedException end");

                        } else if (throwable instanceof DnsParseSuccessException) {
                            DnsParseSuccessException e = (DnsParseSuccessException) throwable;
                            // A result that carries no map counts as a failure.
                            if (e.getResult().getDnsResult() == null) {
                                parseFailed("parse failed");
                            } else {
                                parseSucceed(e.getResult().getDnsResult());
                            }
                        } else {
                            // Any other throwable, such as a runtime exception thrown inside a
                            // stage, is also recorded as a failure, using its string form.
                            parseFailed(String.valueOf(throwable));
                        }
                        parseTime = 0;
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        parseTime = 0;
                        LogUtil.d("dnsParse","complate");
                    }
                });
    }

    /**
     * Synchronized so that only the first success is stored; later calls are ignored until init
     * clears host2Ip. Each alias key added here gets the IP stored under the matching configured
     * address, or null if that address is absent. The caller's map is modified in place. If the
     * config throws, the aliases added so far stay and the map is still stored.
     */
    public synchronized void parseSucceed(@NonNull Map<String, String> map) {
        if (host2Ip != null) {
            LogUtil.i(TAG, " DnsParse Successed and give up results ");
        } else {
            LogUtil.i(TAG, " DnsParse success, result :" + map);
            try {
                map.put("video-cms.ictun.com", map.get(ConfigParseHelper.getInstance().getAppApiAddr(Velravik.get().getBuilder().getContext())));
                map.put("video-policy.ictun.com", map.get(ConfigParseHelper.getInstance().getAppPolicyAddr(Velravik.get().getBuilder().getContext())));
                map.put("app-conn-policy.ictun.com", map.get(ConfigParseHelper.getInstance().getAppPolicyAddr(Velravik.get().getBuilder().getContext())));
                map.put("app-blob.ictun.com", map.get(ConfigParseHelper.getInstance().getAppBlobAddr(Velravik.get().getBuilder().getContext())));
                map.put("", map.get(ConfigParseHelper.getInstance().getFaceRecAddr(Velravik.get().getBuilder().getContext())));
            } catch (DanaConfigVerifyError danaConfigVerifyError) {
                danaConfigVerifyError.printStackTrace();
            }
            // Stored before notifying, so a callback that calls getDnsResult already sees the map.
            host2Ip = map;
            parseState = DNS_SUCCESS;
            // notify all the dns callback
            notifyAllDnsResultCallback(map);
        }
    }

    /**
     * Only changes the state. host2Ip is left as it is and no callback is notified.
     */
    public synchronized void parseFailed(String failedCase) {
        LogUtil.i(TAG, " DnsParse failed :" + failedCase);
        parseState = DNS_FAILED;
    }

    /**
     * Returns null until a run succeeds; after init, it is null again until the next success.
     */
    public Map<String, String> getDnsResult() {
        return host2Ip;
    }

    public int getParseState() {
        return parseState;
    }


    public interface DnsResultCallback {
        void onResult(Map<String, String> resultMap);
    }

    /**
     * Null is ignored. Duplicates are kept, so a callback added twice is notified twice.
     */
    public synchronized void addDnsResultCallback(DnsResultCallback callback) {
        if (callback == null) return;
        if (mCallbackList == null) mCallbackList = new CopyOnWriteArrayList<>();
        mCallbackList.add(callback);
    }

    public synchronized void removeDnsResultCallback(DnsResultCallback callback) {
        if (callback == null) return;
        if (mCallbackList != null) mCallbackList.remove(callback);
    }

    /**
     * Iterates over a snapshot of the list, so a callback may remove itself during onResult
     * without affecting this loop.
     */
    public void notifyAllDnsResultCallback(Map<String,String> resultMap) {
        if (mCallbackList != null) {
            for (DnsResultCallback callback : mCallbackList) {
                callback.onResult(resultMap);
            }
        }
    }


    /**
     * Returns the empty string before any success. After a success it may be null, if parseSucceed
     * found no IP for the matching configured address.
     */
    public String getVelravikHostAddr() {
        if (host2Ip != null) {
            return host2Ip.get("video-cms.ictun.com");
        }
        return "";
    }
    /**
     * Same rules as getVelravikHostAddr, for the blob alias key.
     */
    public String getBlobAddr() {
        if (host2Ip != null) {
            return host2Ip.get("app-blob.ictun.com");
        }
        return "";
    }
}
