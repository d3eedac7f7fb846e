/*
 * Sends asynchronous HTTP requests through one static AsyncHttpClient shared by all callers. get
 * uses the current client as it is. getSecure replaces it with a new client carrying a fresh TLS
 * socket factory, and later calls use that replacement. postJson and putJson first install a new
 * socket factory on the current client, then send a UTF-8 JSON body to the URL built by
 * getAbsoluteUrl.
 */
package owon.sdk.http;

import android.content.Context;
import android.content.res.Resources;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import owon.sdk.util.PreferenceStore;

public class PortalClient {
	private static com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
	/**
	 * Holds the body of the latest postJson or putJson call; each call overwrites it.
	 */
	private static StringEntity body = null;

    public static void get(String url, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
    	client.get(url, responseHandler);
    }
    /**
     * Only delegates to getSecure and does no setup of its own.
     */
    public static void initAndGet(Context context, String url, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
    	getSecure(context, url, responseHandler);
    }
    public static void getSecure(Context context, String url, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
    	client = new com.loopj.android.http.AsyncHttpClient();
    	client.setSSLSocketFactory(createSsl(context));
    	client.get(url, responseHandler);
    }
	public static void postJson(Context context, String url, String body,
			com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {		
		PortalClient.body = new StringEntity(body, "UTF-8");
		client.setSSLSocketFactory(createSsl(context));
		client.post(context, getAbsoluteUrl(context, url), PortalClient.body, "application/json", responseHandler);
	}

	public static void putJson(Context context, String url, String body,
			com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {			
		PortalClient.body = new StringEntity(body, "UTF-8");		
		client.setSSLSocketFactory(createSsl(context));
		client.put(context, getAbsoluteUrl(context, url), PortalClient.body, "application/json", responseHandler);
	}

	/** The portal's base URL is a setting: owon_info "host:" + the code's base, by default the code's base. */
	private static String getAbsoluteUrl(Context context, String relativeUrl) {
		return new PreferenceStore(context, "owon_info").getHost("https://portal.vendor.example:443/") + relativeUrl;
	}
	
	private static SSLSocketFactory createSsl(Context context) {
		SSLContext ctx = null;
		SSLSocketFactory sslSocketFactory = null;
		
	    try {  
	        ctx = SSLContext.getInstance("TLS");	        
	        // Null arguments make the context use the default key managers, trust managers and
	        // random source.
	        ctx.init( null, null, null );  

	        // The SNI property set next is JVM-wide and is set only when the context initialises
	        // without an exception.
	        sslSocketFactory = new SSLSocketFactory(ctx);  
	        // disable the SNI extension
	        System.setProperty("jsse.enableSNIExtension", "false");

	    } catch (NoSuchAlgorithmException e){
	        e.printStackTrace();
	    } catch (Resources.NotFoundException e) {
	        e.printStackTrace();
	    } catch (KeyManagementException e) {
	        e.printStackTrace();
	    }
	    // If any step above threw, the exception was printed and null is returned instead of a
	    // factory.
	    return sslSocketFactory;
	}
}
