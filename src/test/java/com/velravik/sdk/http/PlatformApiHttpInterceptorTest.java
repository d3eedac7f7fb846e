/*
 * Exercises the platform HTTP interceptors through real calls to the test server. setUp starts the
 * SDK with an empty user cache, starts the server and waits for the DNS, so the platform host can
 * be swapped for the server's address. The V5 test chains register, login and two token calls
 * through the account service and counts what reached the server. The V4 test adds a network
 * interceptor to capture the request as rewritten and recomputes its signature. The offline test
 * clears the active network and checks that the call fails and that a broadcast tells the app.
 */
package com.velravik.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientFactory;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientType;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.result.v5.userinfo.UserInfoResult;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.throwable.NetworkDisconnectedError;
import com.velravik.sdk.utils.MD5Util;
import com.velravik.stub.VideoCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * The platform interceptors. V5 fills client id and token into the URL, every version swaps
 * the platform host for the address the DNS gave and retries on another port; V4 signs the body.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiHttpInterceptorTest {
    private VideoCloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new Velravik.Builder(app).build();
        // Drops any cached user from an earlier test, so the login state and token come only from
        // this test's calls.
        UserCache.getCache().release();
        server = new VideoCloudServer().start();
        server.pointApp(app);
        DnsManager.getInstance().parse();
        long end = System.currentTimeMillis() + 15000;
        while (DnsManager.getInstance().getParseState() != DnsManager.DNS_SUCCESS && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void v5CallsReachCloudThroughDnsAddressAndOtherPort() {
        AccountService account = Velravik.get().getAccountServiceV5();
        // The verify code is produced by the server and read back with lastCode, so createAccount
        // can use it.
        account.sendVerifyCode(1, "ann@example.com", "1", "US", "cvmorehome-core").toBlocking().first();
        String code = server.lastCode("ann@example.com");
        account.createAccount(1, "ann@example.com", code, "secret1", "1").toBlocking().first();

        UserLoginResult login = account.login(1, "ann@example.com", "secret1").toBlocking().first();
        // Login must have stored the session: the cached user is logged in and holds the token the
        // reply returned.
        assertTrue(UserCache.getCache().getUser().isLogin());
        assertEquals(login.getToken(), UserCache.getCache().getUser().getToken());

        // needs the token in the URL; the host video-cms.example only resolves through the DNS
        account.setAccountAlias(1, "Ann").toBlocking().first();
        UserInfoResult info = account.getUserInfo(1, "ann@example.com").toBlocking().first();
        assertEquals("Ann", info.getUserInfo().getAlias());
        // Five calls went to /v5/user: send code, create, login, set alias and get user info.
        assertEquals(5, server.hits("/v5/user"));
    }

    @Test
    public void v4SignsBodyWithTimeAndPassword() throws Exception {
        // Saves a session whose "pw" and "42" are the values the Auth header and the signature
        // below must use.
        AccountService.saveAccount("tok", "bob", "pw", "42", true, 1);
        final List<Request> sent = new ArrayList<>();
        // A network interceptor added here runs after every interceptor the factory set up, so
        // sent holds the request as they rewrote it, with the swapped host and the signing
        // headers.
        OkHttpClient client = OkHttpClientFactory.createClient(OkHttpClientType.CMS_V4).newBuilder()
                .addNetworkInterceptor(chain -> {
                    sent.add(chain.request());
                    return chain.proceed(chain.request());
                }).build();
        String body = "{\"cmd\":\"user_device_list\"}";
        // The URL names the platform host. The request reaches the server only because the
        // interceptor puts the DNS address and server port in its place.
        Response response = client.newCall(new Request.Builder().url("http://video-cms.example/query")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute();
        // Closing the response frees its connection. Its body is not needed, only the captured
        // request.
        response.close();

        Request request = sent.get(0);
        assertEquals(server.getAddress(), request.url().host());
        assertEquals(VideoCloudServer.PORT, request.url().port());
        String time = request.header("Dana-Time");
        assertEquals("42", request.header("Auth"));
        // The signature is recomputed as the MD5 of three parts joined in order: the sent time
        // header, then the MD5 of MD5("pw") followed by "42", then the raw body.
        assertEquals(MD5Util.MD5Hash(time + MD5Util.MD5Hash(MD5Util.MD5Hash("pw") + "42") + body), request.header("Signature"));
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        // The signed body goes out unchanged.
        assertEquals(body, buffer.readUtf8());
    }

    @Test
    public void offlineCallFailsAndTellsTheApp() {
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("com.velravik.video.network_disconnected"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device looks offline to any code that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            Velravik.get().getAccountServiceV5().getUserAgreement(1, "en").toBlocking().first();
            fail("an offline call must fail");
        } catch (NetworkDisconnectedError expected) {
            // the interceptor refused before any request went out
        }
        // Idling delivers the network-disconnected broadcast queued on the main looper, so the
        // count below sees it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(0, server.hits("/v5/user"));
    }
}
