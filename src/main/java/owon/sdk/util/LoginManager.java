/*
 * Runs a gateway login as a state machine whose steps are posted as codes to a Handler and run
 * later on that handler's thread. login() posts state 1; checkNetwork then picks local state 2 or
 * cloud state 3, and loginLocal or loginCloud starts the connection through the shared
 * AppConstants.deviceManager. Replies arrive through onResponse and onStatusChanged, from the
 * constructor's SocketSubject registration until destroy(). Login results are saved to a
 * PreferenceStore and, like progress codes 101–107 and errors 40001–40999, forwarded to the
 * MessageListener. A timeout (40006) in states 1 or 2 falls back to the cloud step.
 */
package owon.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import com.cloud.record.ChangeListener;
import owon.sdk.config.AppConstants;
import owon.sdk.entity.LoginBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.entity.z_GetTimezoneFormSegX3Bean;
import owon.sdk.entity.z_PhoneQueryRegisterFormServerBean;
import owon.sdk.net.DeviceManager;
import owon.sdk.net.ServerClient;

public class LoginManager implements SocketListener {

    static final String TAG = "LoginManager";
    /**
     * 进行连接网络
     */
    public static final int MSG_CHECK_NETWORK = 101;
    /**
     * 进行连接本地网关
     */
    public static final int MSG_LOGIN_LOCAL = 102;
    /**
     * 进行连接云端网关
     */
    public static final int MSG_LOGIN_CLOUD = 103;
    /**
     * 进行连接局域网络
     */
    public static final int MSG_LOCAL_CONNECT = 104;
    /**
     * 进行获取设备的MAC地址
     */
    public static final int MSG_PARSE_MAC = 105;

    /**
     * MAC地址发生了改变
     */
    public static final int MSG_MAC_CHANGED = 106;

    /**
     * 软件版本已经更新
     */
    public static final int MSG_VERSION_CHANGED = 107;


    int mode = 2;

    // mode=1 直连WIFI

    // mode=2 wifi连接网络

    private int loginState;//用于登录失败后，重新登录

    private int pending;

    /**
     * The MAC passed to the local and cloud connects. checkNetwork fills it from stored login
     * info, and it is empty until then.
     */
    private String deviceMac;
    /**
     * Set by login(). A successful login in mode 2 saves it together with the password and the
     * gateway MAC.
     */
    private String account;
    private String password;
    /**
     * Read from the current Wi-Fi in checkNetwork, or on a successful login while ssid is still
     * null. Neither field is ever cleared, so later logins reuse them.
     */
    private String ssid;
    private String bssid;

    /**
     * 0 after login(), 1 for direct connections, 2 for local and 3 for cloud. A successful reply
     * stores it as the login mode unless the SSID matched.
     */
    private int loginType;
    private Context context;

    /**
     * Latest parsed replies. The handler reads them when it delivers 1017, 1198 and 1025, so each
     * holds whatever onResponse stored last.
     */
    private LoginBean loginBean;
    private z_PhoneQueryRegisterFormServerBean registerBean;
    private z_GetTimezoneFormSegX3Bean timezoneBean;
    PreferenceStore storage;
    private ChangeListener httpClient;
    private MessageListener listener;

    private static final int MILLIS_PER_HOUR = 3600 * 1000;

    public MessageListener getListener() {
        return listener;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    // Message 消息从这里向监听者分发&执行
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what >= 40001 && msg.what <= 40999) {// 如果是错误消息，不 需要执行任何动作，直接分发给监听者即可
                if (listener != null) {
                    listener.getMessage(msg.what, null);
                }
                return;
            }
            //否则将逻辑分发给监听者
            if (msg.what >= MSG_CHECK_NETWORK && msg.what <= MSG_VERSION_CHANGED) {
                if (listener != null) {
                    listener.getMessage(msg.what, null);
                }
                return;
            }
            // 1–3 are the login steps, posted as loginState values. Codes that match no case, such
            // as 8 or 11, are dropped.
            switch (msg.what) {
                case 1:
                    checkNetwork();
                    break;
                case 2:
                    loginLocal();
                    break;
                case 3:
                    loginCloud();
                    break;

                // Beans reach the listener only after onResponse has stored them and posted their
                // code.
                case 1017://登录
                    if (listener != null){
                        listener.getMessage(msg.what, loginBean);
                    }
                    break;
                case 1198://查询是否注册至服务器
                    if (listener != null){
                        listener.getMessage(msg.what, registerBean);
                    }
                    break;
                case 1025://查询时区
                    if (listener != null){
                        listener.getMessage(msg.what, timezoneBean);
                    }
                    break;
            }
        }
    };

    /**
     * Keeps the application context rather than the caller's. It creates the shared deviceManager
     * on first use and points it at this context on every construction, then registers for socket
     * events; destroy() undoes the registration.
     */
    public LoginManager(Context context, MessageListener listener) {
        this.context = context.getApplicationContext();
        httpClient = new ChangeListener();
        this.listener = listener;
        if (AppConstants.deviceManager == null) {
            AppConstants.deviceManager = new DeviceManager();
        }
        AppConstants.deviceManager.setContext(this.context);

        pending = 0;
        deviceMac = "";
        loginType = 0;

        storage = new PreferenceStore(this.context, "owon_info");

        SocketSubject.getInstance().addListener(this);
    }

    @Override
    public void onResponse(ResponseBean data) {

        try {

            int flag = data.getSequence();// sdk 自定义的序列号，一般是指令代码
            // Sequences of 0 or below are ignored.
            if (flag <= 0) {
                return;
            }

            String content = data.getContent();// json

            Map<String, Object> map = httpClient.toMap(content);// 将json 转成Map
            switch (flag) {
                case 1198://查询是否注册至服务器
                    registerBean = JsonUtil.fromMap(map, z_PhoneQueryRegisterFormServerBean.class);
                    // A false register result is reported as error 40022 instead of 1198.
                    if (registerBean.isResult()) {
                        sendMessage(flag);
                    } else {// false
                        sendMessage(40022);
                    }
                    break;
                case 1025:
                    timezoneBean = JsonUtil.fromMap(map, z_GetTimezoneFormSegX3Bean.class);
                    // A failed timezone query posts nothing at all.
                    if (timezoneBean.isResult()) {
                        sendMessage(flag);
                    }
                    break;
                case 1017:
                    loginBean = JsonUtil.fromMap(map, LoginBean.class);
                    if (loginBean.isResult()) {
                        AppConstants.deviceManager.setLoading(false);
                        // MAC and version changes are checked against the previously stored values
                        // before those values are overwritten below. With nothing stored yet, no
                        // change is reported.
                        if (storage.getMac() != null
                                && !loginBean.getMac().equals(
                                storage.getMac())) {
                            sendMessage(MSG_MAC_CHANGED);
                        }
                        if (storage.getVersion() != null
                                && !loginBean.getVersion().equals(
                                storage.getVersion())) {
                            //版本发生了升级
                            sendMessage(MSG_VERSION_CHANGED);
                        }
                        storage.setSession(loginBean.getSession());
                        storage.setDeviceType(loginBean.getDeviceType());
                        storage.setVersion(loginBean.getVersion());
                        storage.setMac(loginBean.getMac());
                        storage.setArea(loginBean.getArea());
                        // The timezone is stored as signed decimal hours for the area at the
                        // current moment.
                        storage.setTimezone(getTimezoneOffset(loginBean.getArea()));
                        storage.setDst(loginBean.isDst());
                        storage.setDevModel(loginBean.getDevModel());

                        // ssid is still null if checkNetwork never read Wi-Fi info, for example
                        // after loginDefault, so the current Wi-Fi is read here.
                        if (ssid == null) {
                            WifiManager wifi = (WifiManager) context
                                    .getSystemService(Context.WIFI_SERVICE);
                            WifiInfo info = wifi.getConnectionInfo();
                            bssid = info.getBSSID();
                            ssid = info.getSSID();
                        }
                        // On a network whose SSID contains either name, login mode 1 is stored no
                        // matter what loginType was.
                        if (ssid.contains("Owon_X3") || ssid.contains("ZB_GW")) {
                            storage.setLoginMode(1);
                        } else {
                            storage.setLoginMode(loginType);
                        }

                        // The BSSID is remembered only for a local login that used stored info
                        // (state 2). Cloud and direct logins clear it.
                        if (loginState == 2 && bssid != null) {

                            storage.setLoginWifi(bssid);
                        } else {
                            storage.setLoginWifi("");
                        }

                        // Credentials are stored only for account logins (mode 2). Direct
                        // connections use fixed credentials and leave the store alone.
                        if (mode == 2) {

                            storage.addLoginInfo(account, password,loginBean
                                    .getMac());
                        }
                        Log.e("alex memeda", "rev content login");
                        sendMessage(flag);

                    } else {// false
                        String des = loginBean.getDescription();

                        // Descriptions are matched whole and case-insensitively. Any other text
                        // ends as 40999, and so does a null description, through the exception
                        // handler.
                        if (des.equalsIgnoreCase("login failed")) {
                            sendMessage(40014);
                        } else if (des.equalsIgnoreCase("Gateway disconnected from the Cloud Server")) {
                            sendMessage(40015);
                        } else if (des.equalsIgnoreCase("login failed, max users" +
                                " online")){
                            sendMessage(40019);
                        } else {
                            sendMessage(40999);
                        }

                    }
                    break;
                default:
                    if (flag >= 40001 && flag <= 40999) {// ServerClient reports its errors as responses
                        sendMessage(flag);
                    }
                    break;
            }

        } catch (Exception ex) {
            // Any failure while parsing or storing clears the loading flag and reports 40999.
            ex.printStackTrace();
            AppConstants.deviceManager.setLoading(false);
            sendMessage(40999);
        }

    }

    @Override
    public void onStatusChanged(int flag) {
        // The flag is always forwarded first, and only 40006 also changes the state.
        Log.e("alex", "memeda error:" + flag);
        sendMessage(flag);
        switch (flag) {
            case 40001:
            case 40002:
            case 40003:
            case 40004:
            case 40005:
                break;
            case 40006:
                // Only states 1 and 2 fall back to the cloud. At 3 a second timeout is just
                // reported, and direct states 8 and 11 are also at or above 3.
                if (loginState < 3) {
                    // 超时，直接尝试连接云端
                    loginState = 3;
                    sendMessage(loginState);
                }
                break;
            case 40014:
                break;
            case 40019:
                break;
        }

    }

    /**
     * Starts an account login. Step 1 is posted rather than run, so checkNetwork executes later on
     * the handler thread.
     */
    public void login(String name, String password) {
        mode = 2;
        this.account = name;
        this.password = password;
        AppConstants.deviceManager.setReset(true);
        loginState = 1;
        loginType = 0;
        AppConstants.deviceManager.setLoading(true);
        sendMessage(loginState);// 先验证网络

    }

    /**
     * Mode 1 reruns loginDefault even if the last direct login came from loginLocalWith. Mode 2
     * reposts the current state and resumes at the step last reached, for example 3 after a
     * timeout fallback.
     */
    public void retry() {
        switch (mode) {
            case 1:
                loginDefault();
                break;
            case 2:
                sendMessage(loginState);
                break;
        }
    }

    /**
     * Every code, whether a step or an event, goes through the handler queue, so the caller never
     * runs listener code inline.
     */
    public void sendMessage(int flag) {
        handler.sendEmptyMessage(flag);
    }

    // 先执行1 验证网络
    public void checkNetwork() {

        // Progress code 101 is queued before the next step, so the listener sees it first.
        sendMessage(MSG_CHECK_NETWORK);
        ConnectivityManager connectivity = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network it reports 40001 and leaves loginState unchanged, so retry() in
        // mode 2 repeats this check.
        if (info == null) {
            onStatusChanged(40001);
            return;
        } else {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                loginState = 3;
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                // 判断是否已经配置信息
                WifiManager wifi = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                bssid = wifiInfo.getBSSID();
                ssid = wifiInfo.getSSID();
                // A three-element entry means a past login for this account, and its first element
                // is used as the gateway MAC.
                String[] infos = storage.findLoginInfo(account);// 根据当前账号尝试获取历史登录信息
                // 找到了信息
                if (infos != null && infos.length == 3) {

                    loginState = 2;
                    deviceMac = infos[0];
                    Log.e("memeda", "memeda name=" + account + " mac=" + deviceMac);
                } else {
                    loginState = 3;// 没有历史信息，使用云端登录
                }

            } else {
                // Other network types try the local login with whatever deviceMac already holds,
                // which is empty at first.
                loginState = 2;// 本地尝试登录
            }

            sendMessage(loginState);
        }
    }

    // 执行2 本地连接
    public void loginLocal() {
        sendMessage(MSG_LOGIN_LOCAL);
        loginType = 2;
        AppConstants.deviceManager.connect("", deviceMac, account, password, false,
                true);
    }

    // 执行3 使用Server 连接
    public void loginCloud() {
        sendMessage(MSG_LOGIN_CLOUD);
        loginType = 3;
        AppConstants.deviceManager.connect("connect.gateway.example", deviceMac,
                account, password, true, false);
    }

    /**
     * Direct connection to a fixed LAN address with fixed credentials. Mode 1 keeps onResponse
     * from saving credentials and makes retry() call this method again.
     */
    public void loginDefault() {
        mode = 1;
        AppConstants.deviceManager.setReset(true);
        loginState = 8;// 表示直连局域网
        loginType = 1;
        AppConstants.deviceManager.setLoading(true);
        AppConstants.deviceManager.connect("192.168.1.1", "", "default_user", "YOUR_DEFAULT_PASSWORD",
                false, false);
        sendMessage(MSG_LOCAL_CONNECT);
    }

    /**
     * Same as loginDefault, but with a host and MAC chosen by the caller.
     */
    public void loginLocalWith(String host, String mac) {
        mode = 1;
        AppConstants.deviceManager.setReset(true);
        loginState = 8;// 表示直连局域网
        loginType = 1;
        AppConstants.deviceManager.setLoading(true);
        AppConstants.deviceManager
                .connect(host, mac, "default_user", "YOUR_DEFAULT_PASSWORD", false, false);
        sendMessage(MSG_LOCAL_CONNECT);
    }

    /**
     * Extracts a 16-character gateway MAC from a scanned code and asks the server about it. Any
     * malformed input reports 40017.
     */
    public void connectDevice(String code) {

        if (code == null) {
            sendMessage(40017);
            return;
        }
        String mac = "";
        if (code.indexOf("INC:") >= 0) {
            String[] infos = code.split("INC:");
            // split drops trailing empty strings, so text that ends with the marker gives one part
            // and is rejected.
            if (infos == null || infos.length != 2) {
                sendMessage(40017);
                return;
            }
            mac = infos[0];

        } else if (code.indexOf("INT:") >= 0) {
            String[] infos = code.split("INT:");
            if (infos == null || infos.length != 2) {
                sendMessage(40017);
                return;
            }
            mac = infos[0];
        }else
        {
            mac =code;
        }

        if (mac == null || mac.equals("")) {
            sendMessage(40017);
            return;

        }

        // "MAC: 0123456789ABCDEF INC:1" keeps the part before INC:, and trimming plus removing
        // MAC: and the spaces leaves 16 characters.
        mac = mac.trim().replaceAll("MAC:", "").replaceAll(" ", "");

        if (mac == null || mac.length() != 16) {

            sendMessage(40017);
            return;
        }
        // 请求服务器获取设备mac
        loginState = 11;
        // This progress call goes to the listener directly on the caller's thread, not through the
        // handler.
        listener.getMessage(MSG_PARSE_MAC, null);
        // 1198 is the code onResponse handles as the register query.
        new ServerClient(this.context, "connect.gateway.example", mac, 1198);
    }

    public int getLoginType() {
        return loginType;
    }

    public int getPending() {
        return pending;
    }

    public String getBssid() {
        return bssid;
    }

    public int getLoginState() {
        return loginState;
    }

    /**
     * Undoes the constructor's SocketSubject registration.
     */
    public void destroy() {
        SocketSubject.getInstance().removeListener(this);
    }

    /**
     * Returns the area's offset from UTC in signed decimal hours, including any daylight saving in
     * effect now. For example, −2:30 gives hour 2, minute 30 and −2.5, and +5:45 gives 5.75. An
     * unknown area ID falls back to GMT in TimeZone.getTimeZone, which gives 0.
     */
    private float getTimezoneOffset(String area) {
        float result = 0;
        TimeZone timeZone = TimeZone.getTimeZone(area);
        long now = Calendar.getInstance().getTimeInMillis();
        int offset = timeZone.getOffset(now);
        int absOffset = Math.abs(offset);
        int hour = absOffset / (MILLIS_PER_HOUR);
        int minute = (absOffset / (1000 * 60)) % 60;
        if (offset < 0) {
            result = Float.valueOf("-" + String.valueOf(hour) + ".0") - (float) (minute / 60.0);
        } else {
            result = Float.valueOf(String.valueOf(hour) + ".0") + (float) (minute / 60.0);
        }
        return result;
    }
}
