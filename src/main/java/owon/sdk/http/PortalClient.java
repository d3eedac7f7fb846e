package owon.sdk.http;

import android.content.Context;
import android.content.res.Resources;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class PortalClient {
	private static com.c.a.a.a_2 client = new com.c.a.a.a_2();
	private static StringEntity body = null;

    public static void get(String url, com.c.a.a.c responseHandler) {
    	client.b(url, responseHandler);
    }
    public static void getSecure(Context context, String url, com.c.a.a.c responseHandler) {
    	client = new com.c.a.a.a_2();
    	client.a(createSsl(context));
    	client.b(url, responseHandler);
    }
	public static void postJson(Context context, String url, String body,
			com.c.a.a.c responseHandler) {		
		PortalClient.body = new StringEntity(body, "UTF-8");
		client.a(createSsl(context));
		client.a(context, getAbsoluteUrl(url), PortalClient.body, "application/json", responseHandler);
	}

	public static void putJson(Context context, String url, String body,
			com.c.a.a.c responseHandler) {			
		PortalClient.body = new StringEntity(body, "UTF-8");		
		client.a(createSsl(context));
		client.b(context, getAbsoluteUrl(url), PortalClient.body, "application/json", responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return "https://portal.vendor.example:443/" + relativeUrl;
	}
	
	private static SSLSocketFactory createSsl(Context context) {
		SSLContext ctx = null;
		SSLSocketFactory sslSocketFactory = null;
		
	    try {  
	        ctx = SSLContext.getInstance("TLS");	        
	        ctx.init( null, null, null );  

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
	    return sslSocketFactory;
	}
}
