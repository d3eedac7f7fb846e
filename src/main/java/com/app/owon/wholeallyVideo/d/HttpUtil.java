/*
 * Sends HTTP requests through one AsyncHttpClient shared by every caller in the process. get
 * passes its URL straight through, while postJson swaps the base address for the host stored in
 * preferences, installs a newly built TLS socket factory on the shared client, and posts the JSON
 * body with a fixed set of Accept, Content-Type and Authorization headers. Because the client, the
 * header array and the body entity are all static, settings made by one call stay on the client
 * for later ones, get included.
 */
package com.app.owon.wholeallyVideo.d;

import android.content.Context;

import com.app.owon.wholeallyVideo.constants.AppConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import owon.sdk.util.PreferenceStore;

public class HttpUtil {

    /**
     * Static and shared: the socket factory set in postJson stays on this client for every later
     * request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Holds the body built by the most recent postJson call.
     */
    private static StringEntity se = null;
    // JSON post 请求的头部
    private static Header h1 = new BasicHeader("Accept", "application/json");
    private static Header h2 = new BasicHeader("Content-Type", "application/json");
    private static Header h3 = new BasicHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN");

    /**
     * The same three headers go out with every JSON post.
     */
    private static Header[] hs = new Header[3];

    static {
        hs[0] = h1;
        hs[1] = h2;
        hs[2] = h3;
    }

    /**
     * No host rewrite, headers or socket factory change happen here; the URL is used as given.
     */
    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }

    /**
     * Example: a url of BASE_URL + "/login" is posted to storedHost + "/login"; replace swaps
     * every occurrence of BASE_URL, and a url without it is left unchanged.
     */
    public static void postJson(Context content, String url, String json, AsyncHttpResponseHandler responseHandler) {
        // The cloud's address is a setting (owon_info "host:" + BASE_URL), by default the code's host.
        url = url.replace(AppConstants.BASE_URL, new PreferenceStore(content, AppConstants.PREF_NAME).getHost(AppConstants.BASE_URL));
        // The body is encoded as UTF-8 whatever the platform's default charset is.
        se = new StringEntity(json, "UTF-8");
        // A new factory is built on each post rather than once.
        SSLSocketFactory sslFactory = createTlsSocketFactory();
        client.setSSLSocketFactory(sslFactory);
        client.post(content, url, hs, se, "application/json", responseHandler);
    }

    /**
     * Returns null when TLS is unavailable or the context fails to initialise, after printing the
     * stack trace.
     */
    private static SSLSocketFactory createTlsSocketFactory() {
        SSLSocketFactory sf = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // system default trust managers and hostname verification
            sslContext.init(null, null, null);
            sf = new SSLSocketFactory(sslContext);
            // System.setProperty is process-wide, so this setting applies to every later TLS
            // connection in the JVM, not just this client.
            System.setProperty("jsse.enableSNIExtension", "false");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sf;
    }

}
