/*
 * Opens one TCP connection to a device on its own thread, optionally performs a handshake, and
 * reports the outcome to listeners. The constructor stores host, port 11500, handshake code and
 * session, then starts the thread. run connects, calls performHandshake only when the code is
 * 1198, and always closes the socket when it ends. Frames on the wire are bytes wrapped in 0x02
 * and 0x03: readFrame extracts one, parseResponse reads its sequence, and onResponse passes it to
 * the SocketSubject singleton. Connection failures arrive as a ResponseBean whose sequence is
 * 40005.
 */
package owon.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import owon.sdk.entity.RequestBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.util.PreferenceStore;
import owon.sdk.util.SocketSubject;
import owon.sdk.util.TagUtils;

public class ServerClient extends Thread implements MessageHandler {
    private static final String TAG = "ServerClient";
    private Handler handler;
    private int port;
    private int handshakeCode;
    private String host;
    private Socket socket;
    private BufferedInputStream inputStream;
    private DataOutputStream outputStream;
    /**
     * Scratch space for readFrame; its 1024-byte length caps a frame, start and end bytes
     * included.
     */
    private byte[] frameBuffer;
    private String accountId;
    private String accountToken;
    private String sessionKey;
    /**
     * Set by performHandshake to the request it sends.
     */
    private RequestBean pendingRequest;
    private com.d.a.c signer;
    private Context context;


    public ServerClient(Context act, String deviceIP, String session, int handShakeCode) {
        setHost(deviceIP);
        setPort(11500);
        this.setHandshakeCode(handShakeCode);
        this.setSessionKey(session);
        this.setContext(act);
        this.signer = new com.d.a.c();
        frameBuffer = new byte[1024];
        // start() comes last so the new thread sees host, port, session, context and the signer
        // field already set.
        this.start();
    }

    @Override
    public void run() {
        try {
            socket = new Socket();
            // With a Context, the host name is passed through PreferenceStore.getHost with the
            // constructor's host as its argument; without one, the host is used as given.
            SocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(context == null ? host : new PreferenceStore(context, "owon_info").getHost(host)), port);
            // Connect gives up after 3 seconds; each later read blocks at most 35 seconds before
            // throwing SocketTimeoutException.
            socket.connect(socketAddress, 3000);
            socket.setSoTimeout(35000);
            inputStream = new BufferedInputStream(socket.getInputStream());
            outputStream = new DataOutputStream(socket.getOutputStream());

            if ((getHandshakeCode() == 1198)) {
                performHandshake();
            }
        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            Log.e(TAG, "Connect Timeout");
            notifyError(40005);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
            Log.e(TAG, "Connect UnknownHostException");
            notifyError(40005);
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.e(TAG, "Connect IOException");
            notifyError(40005);
        } finally {
            // Runs on success too, so the connection is closed as soon as the handshake, or the
            // connect alone, finishes.
            closeSocket();
        }
    }

    /**
     * Reads one byte at a time and returns the frame as text with its 0x02 and 0x03 bytes kept, or
     * null at end of stream. For bytes 41 02 7B 7D 03, the leading 41 is skipped and the result is
     * the four characters 02 { } 03.
     */
    public String readFrame() throws IOException {
        clearBuffer();
        int dataCount = 0;
        boolean hasStart = false;
        while (true) {
            if (inputStream == null) {
                continue;
            }
            int readbt = inputStream.read();
            if (readbt == -1) {
                return null;
            }
            // Bytes before the first 0x02 are discarded without being stored.
            if (!hasStart && readbt == 2) {
                frameBuffer[dataCount++] = (byte) readbt;
                hasStart = true;
                continue;
            }
            if (hasStart) {
                // A frame that fills all 1024 slots is dropped whole, even if the next byte is
                // 0x03, and scanning waits for a new 0x02.
                if (dataCount >= frameBuffer.length) {
                    clearBuffer();
                    dataCount = 0;
                    hasStart = false;
                    continue;
                }
                if (readbt == 3) {
                    frameBuffer[dataCount++] = (byte) readbt;
                    if (dataCount <= 0) {
                        return null;
                    }

                    byte[] buffers = new byte[dataCount];
                    System.arraycopy(frameBuffer, 0, buffers, 0, buffers.length);
                    String tag = new String(buffers).toString();
                    Log.e(TAG, "Recv Frame:" + tag);
                    return tag;
                }
                // Further 0x02 bytes inside a frame are ignored rather than restarting it.
                if (readbt == 2) {
                    continue;
                } else {
                    frameBuffer[dataCount++] = (byte) readbt;
                }
            }
        }
    }

    public void clearBuffer() {
        for (int i = 0; i < frameBuffer.length; i++) {
            frameBuffer[i] = 0;
        }
    }

    /**
     * Sends a request with sequence 1198 whose text is signer.S applied to the session key, then
     * waits for one reply frame and dispatches it. A read failure is reported as 40005; a
     * JSONException is only printed.
     */
    public void performHandshake() {
        try {
            pendingRequest = new RequestBean();
            pendingRequest.setSequence(1198);
            String signStr = signer.S(getSessionKey());
            pendingRequest.setRequest(signStr);
            sendRequest(pendingRequest);
            String s = readFrame();
            if (s != null) {
                parseResponse(s);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
            notifyError(40005);
        }
    }

    /**
     * send a json framed with 0x02 and 0x03
     */
    public void sendJson(String request) {
        Log.e(TAG, "Send json:" + request);
        byte[] bs = encodeFrame(request);
        sendBytes(bs);
    }

    /**
     * send a bytes
     *
     * @param bs bytes
     */
    public void sendBytes(byte[] bs) {
        // On a write error the whole connection is closed, so later sends return early at the null
        // check.
        try {
            if (outputStream == null) {
                Log.e(TAG, "send:m_OutputStream is null");
                return;
            }
            outputStream.write(bs, 0, bs.length);
            outputStream.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
            closeSocket();
        }
    }

    /**
     * encode json into a frame, add 0x02 and 0x03
     */
    public byte[] encodeJson(JSONObject o) {
        // Builds an array of body length plus two bytes: 0x02, the JSON text in the platform
        // default charset, then 0x03. For {} the result is 02 7B 7D 03.
        String json = o.toString();
        byte[] body = json.getBytes();
        byte[] data = new byte[body.length + 2];
        data[0] = (byte) 2;
        System.arraycopy(body, 0, data, 1, body.length);
        data[body.length + 1] = (byte) 3;

        return data;
    }

    /**
     * Same layout as encodeJson, applied to a ready string.
     */
    public byte[] encodeFrame(String json) {
        byte[] body = json.getBytes();
        byte[] data = new byte[body.length + 2];
        data[0] = (byte) 2;
        System.arraycopy(body, 0, data, 1, body.length);
        data[body.length + 1] = (byte) 3;

        return data;
    }

    /**
     * Skips silently when the stream is not open or the request text is null; write errors are
     * only printed and leave the socket open.
     */
    public void sendRequest(RequestBean r) {
        try {
            if (outputStream == null) {
                return;
            }
            if (r.getRequest() == null) {
                return;
            }
            Log.e(TAG, "Send:" + r.getRequest());
            // The request text is written as is, in the platform default charset, without the 0x02
            // and 0x03 bytes that sendJson adds.
            outputStream.write(r.getRequest().getBytes());
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes output, input, then socket, nulling each field, so a repeated call finds nothing left
     * to close.
     */
    public void closeSocket() {
        Log.e(TAG, "closeSocket");
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    //getters and setters below
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public BufferedInputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(BufferedInputStream inputStream) {
        this.inputStream = inputStream;
    }

    public DataOutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(DataOutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public byte[] getFrameBuffer() {
        return frameBuffer;
    }

    public void setFrameBuffer(byte[] frameBuffer) {
        this.frameBuffer = frameBuffer;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }


    public RequestBean getPendingRequest() {
        return pendingRequest;
    }

    public void setPendingRequest(RequestBean pendingRequest) {
        this.pendingRequest = pendingRequest;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getHandshakeCode() {
        return handshakeCode;
    }

    public void setHandshakeCode(int handcode) {
        this.handshakeCode = handcode;
    }

    @Override
    public void onResponse(ResponseBean r) {
        Log.e(TAG, "Notice UI:" + r.getSequence());
        // Every response, error codes included, goes to the SocketSubject singleton.
        SocketSubject.getInstance().dispatchResponse(r);
    }

    /**
     *
     * @param content received frame
     */
    public void parseResponse(String content){
        ResponseBean r = new ResponseBean();
        try {
            // The sequence is read from the text TagUtils.getString returns, but the ResponseBean
            // keeps the raw frame as its content.
            String json = TagUtils.getString(content);
            JSONObject root = new JSONObject(json);
            int sequence = 0;
            // A missing or JSON-null sequence leaves it at 0.
            if (!root.isNull("sequence")) {
                sequence = root.getInt("sequence");
            }

            r.setSequence(sequence);
            r.setContent(content);
            onResponse(r);
        } catch (Exception e) {
            // Any parse failure is printed and no response is dispatched.
            e.printStackTrace();
        }
    }

    /**
     * reports an error code as a response
     */
    public void notifyError(int errorCode) {
        // Only the sequence carries the error code; content stays unset.
        ResponseBean r = new ResponseBean();
        r.setSequence(errorCode);
        onResponse(r);
    }

    @Override
    public boolean handleRequest(RequestBean request) {
        return false;
    }
}
