/*
 * Carries server cookies across HttpURLConnection requests. prepare must run before a connection
 * is opened, to copy the stored cookies into its request headers; afterConnect must run once the
 * response headers are in, to store the cookies they set.
 */
package owon.sdk.http;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Keeps the HTTP session of HttpClient's requests: the cookies a server sets are sent back on the
 * next request.
 */
public class ConnectionHelper {
    /**
     * Static, so every ConnectionHelper instance shares one cookie store.
     */
    private static final CookieManager cookies = new CookieManager();

    public void prepare(HttpURLConnection connection) {
        try {
            Map<String, List<String>> headers = cookies.get(connection.getURL().toURI(),
                    connection.getRequestProperties());
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                for (String value : e.getValue()) {
                    // addRequestProperty appends rather than replaces, so headers already set on
                    // the connection are kept.
                    connection.addRequestProperty(e.getKey(), value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void afterConnect(HttpURLConnection connection) {
        try {
            // Needs the response, so calling this before the connection has its headers gives no
            // cookies to store.
            cookies.put(connection.getURL().toURI(), connection.getHeaderFields());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
