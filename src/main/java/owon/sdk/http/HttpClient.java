/*
 * Sends synchronous HTTP POST requests and returns the response body as text, using one shared
 * instance and its ConnectionHelper. The helper's prepare hook runs after the headers are set, and
 * afterConnect runs after connect. The body is read through readResponse only on status 200. Other
 * statuses and I/O failures yield an empty string, and a null URL yields null.
 */
package owon.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this client and
     * its ConnectionHelper.
     */
    private static final HttpClient instance = new HttpClient();
    private ConnectionHelper connectionHelper = new ConnectionHelper();

    private HttpClient() {

    }

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * http post
     *
     * @param url
     *            URL
     * @param params
     *            map
     * @param encoding
     *            encoding
     * @param json
     *            body, built from params when null
     * @return String
     */
    public String post(URL url, Map<String, String> params, String encoding, String json) {
        if (url == null)
            return null;
        StringBuffer sb = new StringBuffer();
        try {
            String temp = json;
            if (temp == null) {
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Only values are URL-encoded with the given encoding; keys go in as they
                        // are. For params a="x y" and b="1" the body becomes a=x+y&b=1, in the
                        // map's iteration order.
                        sb.append(entry.getKey()).append("=")
                                .append(URLEncoder.encode(entry.getValue(), encoding)).append("&");
                    }
                    // Drops the trailing '&' after the last pair; this only runs when at least one
                    // pair was appended.
                    sb.deleteCharAt(sb.length() - 1);
                }
                temp = sb.toString();
            }
            System.out.println("请求-->>" + temp);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(3000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            // getBytes uses the platform default charset, not the encoding argument, and
            // Content-Length is this byte count.
            byte[] bytes = temp.getBytes();
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            // Headers and the prepare hook must come before getOutputStream, because opening the
            // output stream starts the request.
            connectionHelper.prepare(httpURLConnection);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(bytes, 0, bytes.length);
            outputStream.close();
            httpURLConnection.connect();
            connectionHelper.afterConnect(httpURLConnection);
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                System.out.println("网络返回-->" + responseCode);
                String result = readResponse(httpURLConnection.getInputStream(), encoding);
                httpURLConnection.disconnect();
                return result;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the stream to its end in 1 KB chunks, decodes all bytes at once with the given
     * encoding, and closes the stream in every case. A null stream or a read error gives an empty
     * string.
     */
    private String readResponse(InputStream inputStream, String encoding) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bs = new byte[1024];
        if (inputStream != null) {
            try {
                int len = -1;
                while ((len = inputStream.read(bs)) != -1) {
                    baos.write(bs, 0, len);
                }
                return new String(baos.toByteArray(), encoding);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

}
