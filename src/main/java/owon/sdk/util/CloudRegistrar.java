/*
 * Drives a cloud account registration as a chain of numbered steps, and can also start a local
 * session. Each step is posted as a Handler message. Codes 1 to 5 trigger the next action, codes
 * 301 to 305 and 40001 to 40999 go to the MessageListener as progress or error codes, and other
 * codes hand a parsed reply bean to the listener. Server replies arrive through onResponse, keyed
 * by sequence number, and post the following step. A registration therefore runs checkNetwork,
 * queryCloudAddress, sendRegister, queryAccount and saveAndFinish in that order, each later step
 * waiting for a reply.
 */
package owon.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.TimeZone;

import com.app.owon.dialog.TimeUtils;
import owon.sdk.config.AppConstants;
import owon.sdk.entity.BaseBean;
import owon.sdk.entity.LoginBean;
import owon.sdk.entity.NetworkQueryRegisterDeviceInfoBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.z_GetTimezoneFormSegX3Bean;
import owon.sdk.entity.z_PhoneQueryRegisterFormServerBean;
import owon.sdk.net.CloudClient;

public class CloudRegistrar implements SocketListener, ConnectListener {
    private Context context;
    private LoginBean loginBean;
    private com.d.a.c requestClient;
    private MessageListener listener;
    /**
     * Progress codes 301 to 305 reach the listener with no data, and the handler tests them as one
     * contiguous range.
     */
    public static final int STEP_CONNECTING = 301;
    public static final int STEP_CONNECTED = 302;
    public static final int STEP_QUERYING = 303;
    public static final int STEP_AUTHENTICATING = 304;
    public static final int STEP_LOGOUT = 305;
    /**
     * Posted right after step 4, so the listener also gets the device info bean whose credentials
     * were just saved.
     */
    public static final int STEP_DEVICE_INFO = 399;
    /**
     * Registration credentials are set by startRegister, then replaced by the values in the 1196
     * reply before saveAndFinish stores them.
     */
    private String username;
    private String password;
    private PreferenceStore preferences;
    /**
     * Filled from SessionReader after a successful 1017 login, and stored by saveAndFinish as the
     * login wifi value.
     */
    private String sessionId;
    private NetworkQueryRegisterDeviceInfoBean deviceInfoBean;
    private BaseBean baseBean;
    private z_PhoneQueryRegisterFormServerBean registerFormBean;
    private z_GetTimezoneFormSegX3Bean timezoneBean;
    public CloudRegistrar(Context context, MessageListener listener) {
        // Keeps the application context, so the registrar and the device manager do not hold on to
        // the caller's context.
        this.context = context.getApplicationContext();
        preferences = new PreferenceStore(this.context, "owon_info");
        // Every new registrar starts logged out, and saveAndFinish sets the flag back to true.
        preferences.setLoginFlag(false);
        // Registers for socket replies, which then arrive in onResponse.
        SocketSubject.getInstance().addListener(this);
        requestClient = new com.d.a.c();
        AppConstants.deviceManager.setContext(this.context);
        this.listener = listener;
    }

    public MessageListener getListener() {
        return listener;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(ResponseBean bean) {
        try {
            int sequence = bean.getSequence();
            // Sequence numbers at or below zero are ignored, and positive ones select which
            // request the reply answers.
            if (sequence <= 0) {
                return;
            }
            String content = bean.getContent();
            // Every case below parses its bean from this one Map.
            Map<String, Object> key = requestClient.a(content);
            switch (sequence) {
                // A true result posts step 2, which calls sendRegister, and a false result leaves
                // the chain stopped.
                case 1193:
                    if (JsonUtil.fromMap(key, BaseBean.class).isResult()) {
                        step = 2;
                        postStep(step);
                    }
                    break;
                case 1196:
                    // On success the account credentials in this reply overwrite the entered ones,
                    // step 4 saves them and 399 hands the bean to the listener. A failure reports
                    // error 40999.
                    deviceInfoBean = JsonUtil.fromMap(key,
                            NetworkQueryRegisterDeviceInfoBean.class);
                    if (deviceInfoBean.isResult()) {
                        username = deviceInfoBean.getUsername();
                        password = deviceInfoBean.getPassword();
                        step = 4;
                        postStep(step);
                        postStep(STEP_DEVICE_INFO);
                    } else {
                        postStep(40999);
                    }
                    break;
                case 1017:
                    // A successful login switches the device manager out of local mode and stores
                    // the fixed default credentials with the session and device details. It then
                    // notifies the listener through message 1017 and caches the session id for
                    // saveAndFinish.
                    loginBean = JsonUtil.fromMap(key, LoginBean.class);
                    if (loginBean.isResult()) {
                        AppConstants.deviceManager.setLocalMode(false);
                        AppConstants.deviceManager.setLocalLogin(false);
                        preferences.setUserName("defaultuser");
                        preferences.setPassword("DEFAULT_PASSWORD_PLACEHOLDER");
                        preferences.setSession(loginBean.getSession());
                        preferences.setDeviceType(loginBean.getDeviceType());
                        preferences.setVersion(loginBean.getVersion());
                        preferences.setMac(loginBean.getMac());
                        preferences.setArea(loginBean.getArea());
                        preferences.setTimezone(loginBean.getTimezone());
                        preferences.setDst(loginBean.isDst());
                        postStep(sequence);
                        SessionReader reader = new SessionReader(context);
                        sessionId = reader.readSession();
                    }
                    break;
                case 1191:
                    // Forwarded whatever the result, so the listener must check the bean itself.
                    baseBean = JsonUtil.fromMap(key, BaseBean.class);
                    postStep(1191);
                    break;

                case 1198:
                    registerFormBean = JsonUtil.fromMap(key,
                            z_PhoneQueryRegisterFormServerBean.class);
                    // Only a successful reply reaches the listener, and a failed one posts
                    // nothing.
                    if (registerFormBean.isResult()) {
                        postStep(1198);
                    }
                    break;
                case 1195:
                    // reply to the account registration request
                    BaseBean bean2 = JsonUtil.fromMap(key, BaseBean.class);
                    if (bean2.isResult()) {
                        step = 3;
                        postStep(step);
                    } else {
                        // Failures are told apart by their description text, compared ignoring
                        // case. An existing username reports 40013, an already registered device
                        // posts step 5 to disconnect, and no cloud link reports 40011. Any other
                        // text posts nothing.
                        if ("username had been reg".equalsIgnoreCase(bean2
                                .getDescription())) {
                            postStep(40013);
                        } else if ("X3 had been reg".equalsIgnoreCase(bean2
                                .getDescription())) {
                            step = 5;
                            postStep(step);
                            return;
                        } else if ("can not connect to cloud".equalsIgnoreCase(bean2
                                .getDescription())) {
                            postStep(40011);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a local-mode connection with the given connect password. The stored username and
     * password are used unless both are empty strings, in which case the fixed default pair is
     * used, with the stored MAC either way.
     */
    public void startSession(String password) {
        AppConstants.deviceManager.setLocalMode(true);
        AppConstants.deviceManager.setLocalLogin(true);
        AppConstants.deviceManager.setConnectPassword(password);
        if (preferences.getUserName().equals("") && preferences.getPassword().equals("")) {
            AppConstants.deviceManager.setLoginInfo("defaultuser", "DEFAULT_PASSWORD_PLACEHOLDER", preferences.getMac(), false);
        } else {
            AppConstants.deviceManager.setLoginInfo(preferences.getUserName(), preferences.getPassword(), preferences.getMac(), false);
        }
        AppConstants.deviceManager.connect();
    }

    /**
     * Marks registration as running and starts the chain at checkNetwork. The credentials are read
     * later, by sendRegister.
     */
    public void startRegister(String username, String password) {
        AppConstants.deviceManager.setRegistering(true);
        checkNetwork();
        this.username = username;
        this.password = password;
    }

    public void checkNetwork() {
        postStep(STEP_CONNECTING);
        // Probes the cloud port with a plain TCP connect on a worker thread, because Android
        // forbids network calls on the main thread. The socket is closed in the finally block
        // whether or not the connect worked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isConnect = false;
                Socket socket = null;
                try {
                    socket = new Socket();
                    InetAddress address = InetAddress.getByName(preferences.getHost("connect.cloud.example"));
                    SocketAddress socketAddress = new InetSocketAddress(address, 11500);
                    // Waits at most 3000 ms. A timeout, an unresolved host or any other I/O error
                    // reports 40007 and ends the chain.
                    socket.connect(socketAddress, 3000);
                    isConnect = true;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(40007);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(40007);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(40007);
                } finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only a completed connect posts step 1, which calls queryCloudAddress.
                if (isConnect) {
                    step = 1;
                    handler.sendEmptyMessage(step);
                }
            }
        }).start();
    }

    /**
     * Messages are queued, so the step runs later on the handler's thread in posting order, even
     * when posted from a worker thread.
     */
    public void postStep(int step) {
        handler.sendEmptyMessage(step);
    }

    public void queryCloudAddress() {
        postStep(STEP_QUERYING);
        // Resolves the host off the handler thread and asks CloudClient to connect. If resolution
        // fails it still calls connectServer, with an empty IP.
        new Thread() {
            @Override
            public void run() {
                try {
                    InetAddress address = InetAddress.getByName(preferences.getHost("connect.cloud.example"));
                    String ip = address.getHostAddress();
                    CloudClient.getInstance()
                            .connectServer("connect.cloud.example", ip, String.valueOf(11500),
                                    String.valueOf(11522));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    CloudClient.getInstance()
                            .connectServer("connect.cloud.example",
                                    "", String.valueOf(11500),
                                    String.valueOf(11522));
                }
            }
        }.start();
    }

    /**
     * Step 2 sends the stored credentials, and the 1195 reply decides the next step.
     */
    public void sendRegister() {
        postStep(STEP_QUERYING);
        CloudClient.getInstance().register(username, password);
    }

    /**
     * Step 3, whose 1196 reply carries the account data that step 4 saves.
     */
    public void queryAccount() {
        postStep(STEP_AUTHENTICATING);
        CloudClient.getInstance().queryRegisterDeviceInfo(2);
    }

    /**
     * Step 4 ends the chain. It clears the registering flag and persists the login as mode 3 with
     * the session id and device MAC. It then sends the phone's default time zone to the cloud as a
     * UTC offset plus its ID.
     */
    public void saveAndFinish() {
        AppConstants.deviceManager.setRegistering(false);
        preferences.setLoginFlag(true);
        preferences.setLoginUser(username);
        preferences.setLoginPass(password);
        preferences.setLoginMode(3);
        preferences.setLoginWifi(sessionId);
        preferences.setMac(AppConstants.deviceManager.getMac());
        preferences.addLoginInfo(username, password, AppConstants.deviceManager.getMac());

        TimeZone timeZone = TimeZone.getDefault();
        CloudClient.getInstance().setTimezone(TimeUtils.getUtcOffset(timeZone.getID()), false, timeZone.getID());
    }

    /**
     * Step 5, reached when the device is already registered, reports logout to the listener and
     * then disconnects.
     */
    public void stopCloud() {
        postStep(STEP_LOGOUT);
        CloudClient.getInstance().disconnect();
    }

    /**
     * Last step number set by the chain, written by both the probe thread and onResponse.
     */
    private int step = 0;
    /**
     * Created with no Looper argument, so it runs messages on the thread that built this
     * registrar.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Without a listener every message is dropped, including steps 1 to 5, so the chain
            // stops.
            if (listener == null) {
                return;
            }
            // Error and progress codes carry no data and are forwarded unchanged. For example, a
            // failed probe sends 40007, which ends here.
            if (msg.what >= 40001 && msg.what <= 40999) {
                listener.getMessage(msg.what, null);
                return;
            }
            if (msg.what >= STEP_CONNECTING && msg.what <= STEP_LOGOUT) {
                listener.getMessage(msg.what, null);
                return;
            }
            Log.e("debuglog", "memeda mstep=" + msg.what);
            // Steps 1 to 5 run the next action. Reply codes pass the bean that onResponse stored
            // before it queued the message.
            switch (msg.what) {
                case 1:
                    queryCloudAddress();
                    break;
                case 2:
                    sendRegister();
                    break;
                case 3:
                    queryAccount();
                    break;
                case 4:
                    saveAndFinish();
                    break;
                case 5:
                    stopCloud();
                    break;

                case STEP_DEVICE_INFO:
                    listener.getMessage(STEP_DEVICE_INFO, deviceInfoBean);
                    break;
                case 1017:
                    listener.getMessage(1017, loginBean);
                    break;
                case 1191:
                    listener.getMessage(1191, baseBean);
                    break;
                case 1023:
                    listener.getMessage(1023, timezoneBean);
                    break;
                case 1198:
                    listener.getMessage(1198, registerFormBean);
                    break;
            }
        }
    };

    /**
     * Status changes take no part in the registration chain.
     */
    @Override
    public void onStatusChanged(int connect_status) {
    }

    @Override
    public void connect(boolean connect, int id) {
    }
}
