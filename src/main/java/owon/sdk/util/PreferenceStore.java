/*
 * Persists app settings and login state in one private Android SharedPreferences file picked by
 * name, with one key per setting. Every setter writes through the single Editor taken in the
 * constructor and commits straight away, so the value is stored when the setter returns. Getters
 * read the live preferences and fall back to a per-key default. Login history is kept as a string
 * set of "account,ip,deviceName" entries, which addLoginInfo extends and findLoginInfo searches.
 * Several methods near the end are aliases that read or write the same keys as earlier methods.
 */
package owon.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Not a singleton: open and the constructor each build a new instance with its own Editor, but
 * instances opened with the same name read and write the same stored keys.
 */
public class PreferenceStore {

    private SharedPreferences mSharePreference;
    /**
     * Reused by every setter; because each setter commits right after its put, no edit is left
     * pending from one call to the next.
     */
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context, String name) {
        // MODE_PRIVATE limits the preference file to this app.
        mSharePreference = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        editor = mSharePreference.edit();
    }

    public static PreferenceStore open(Context context, String name) {
        return new PreferenceStore(context, name);
    }

    public void setPassword(String value) {
        editor.putString("passwd", value);
        // commit writes synchronously and returns a success flag that is discarded; every setter
        // below follows this put-then-commit pattern, so setters do disk I/O on the calling
        // thread.
        editor.commit();
    }

    public String getPassword() {
        // Returns the empty string, not null, when no password was ever saved.
        return mSharePreference.getString("passwd", "");
    }

    public void setLoginMode(int value) {
        editor.putInt("loginMode", value);
        editor.commit();
    }

    public int getLoginMode() {
        return mSharePreference.getInt("loginMode", 0);
    }

    public void setRemember(boolean isRemember) {
        editor.putBoolean("isRemember", isRemember);
        editor.commit();
    }

    public boolean isRemember() {
        return mSharePreference.getBoolean("isRemember", false);
    }

    public void setUserName(String value) {
        editor.putString("userName", value);
        editor.commit();
    }

    public String getUserName() {
        return mSharePreference.getString("userName", "");
    }

    public void setStart(boolean isStart) {
        editor.putBoolean("isStart", isStart);
        editor.commit();
    }

    public boolean isStart() {
        return mSharePreference.getBoolean("isStart", false);
    }

    public void setConnectServer(boolean value) {
        editor.putBoolean("connectServer", value);
        editor.commit();
    }

    public boolean isConnectServer() {
        return mSharePreference.getBoolean("connectServer", false);
    }

    public void setFirst(boolean isFirst) {
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }

    public boolean isFirst() {
        // Defaults to true, so a fresh install reads as first until setFirst(false) has been
        // called once.
        return mSharePreference.getBoolean("isFirst", true);
    }

    public void setSession(String value) {
        editor.putString("session", value);
        editor.commit();
    }

    public String getSession() {
        // Unlike most string getters here, this one defaults to null, so callers must check for
        // null before using the session.
        return mSharePreference.getString("session", null);
    }

    public void setActivate(boolean isActivate) {
        editor.putBoolean("activate", isActivate);
        editor.commit();
    }

    public boolean isActivate() {
        return mSharePreference.getBoolean("activate", false);
    }

    public void setDeviceType(int value) {
        editor.putInt("deviceType", value);
        editor.commit();
    }

    public int getDeviceType() {
        return mSharePreference.getInt("deviceType", 0);
    }

    public void setMac(String mac) {
        editor.putString("mac", mac);
        editor.commit();
    }

    public String getMac() {
        return mSharePreference.getString("mac", "");
    }

    public void setVersion(String version) {
        editor.putString("version", version);
        editor.commit();
    }

    public String getVersion() {
        return mSharePreference.getString("version", "");
    }

    public void setUsageIndex(int value) {
        editor.putInt("usageIndex", value);
        editor.commit();
    }

    public int getUsageIndex() {
        return mSharePreference.getInt("usageIndex", 0);
    }

    public void setCompareIndex(int value) {
        editor.putInt("compareIndex", value);
        editor.commit();
    }

    public int getCompareIndex() {
        return mSharePreference.getInt("compareIndex", 0);
    }

    public void setHistoryIndex(int value) {
        editor.putInt("historyIndex", value);
        editor.commit();
    }

    public int getHistoryIndex() {
        return mSharePreference.getInt("historyIndex", 0);
    }

    public void setLoginFlag(boolean value) {
        editor.putBoolean("loginFlag", value);
        editor.commit();
    }

    public boolean isLoginFlag() {
        return mSharePreference.getBoolean("loginFlag", false);
    }

    public void setTimeSend(boolean isTimeSend) {
        editor.putBoolean("isTimeSend", isTimeSend);
        editor.commit();
    }

    public boolean isTimeSend() {
        return mSharePreference.getBoolean("isTimeSend", false);
    }

    public void setSendtime(long value) {
        editor.putLong("sendtime", value);
        editor.commit();
    }

    public long getSendtime() {
        return mSharePreference.getLong("sendtime", 0);
    }

    public void setPriceType(int value) {
        editor.putInt("priceType", value);
        editor.commit();
    }

    public int getPriceType() {
        // The price type defaults to 1 rather than 0 when never set.
        return mSharePreference.getInt("priceType", 1);
    }

    /**
     * The caller-chosen key shares the file with the fixed keys in this class, so passing
     * "priceType" here would overwrite that setting.
     */
    public void setIntByKey(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntByKey(String key) {
        // Any key not yet written reads as 3, including keys that setIntByKey has never touched.
        return mSharePreference.getInt(key, 3);
    }

    public void setTempUnit(boolean value) {
        editor.putBoolean("tempUnit", value);
        editor.commit();
    }

    public boolean isTempUnit() {
        return mSharePreference.getBoolean("tempUnit", true);
    }

    public void setPrompt(boolean isPrompt) {
        editor.putBoolean("prompt", isPrompt);
        editor.commit();
    }

    public boolean isPrompt() {
        return mSharePreference.getBoolean("prompt", true);
    }

    public void setIp(String ip) {
        editor.putString("ip", ip);
        editor.commit();
    }

    public String getIp() {
        return mSharePreference.getString("ip", "");
    }

    public void setLoginServer(String ip) {
        editor.putString("loginserver", ip);
        editor.commit();
    }

    public String getLoginServer() {
        // Falls back to a built-in host name when no login server has been saved.
        return mSharePreference.getString("loginserver", "connect.example");
    }

    public void setFirstOpen(int index) {
        editor.putInt("firstopen", index);
        editor.commit();
    }

    public int getFirstOpen() {
        // Reads as -1 until setFirstOpen stores an index.
        return mSharePreference.getInt("firstopen", -1);
    }

    public void setLoginUser(String name) {
        editor.putString("loginuser", name);
        editor.commit();
    }

    public String getLoginUser() {
        return mSharePreference.getString("loginuser", "");
    }

    public void setLoginPass(String pass) {
        editor.putString("loginpass", pass);
        editor.commit();
    }

    public String getLoginPass() {
        return mSharePreference.getString("loginpass", "");
    }

    public void setLoginWifi(String wifi) {
        editor.putString("loginwifi", wifi);
        editor.commit();
    }

    public String getLoginWifi() {
        return mSharePreference.getString("loginwifi", "");
    }

    public void setPushLogin(boolean isLogin) {
        editor.putBoolean("pushLogin", isLogin);
        editor.commit();
    }

    public boolean isPushLogin() {
        return mSharePreference.getBoolean("pushLogin", false);
    }

    public void setArmingFlag(String flag) {
        editor.putString("armingFlag", flag);
        editor.commit();
    }

    public String getArmingFlag() {
        // An unset arming flag reads as the string "Disarmed".
        return mSharePreference.getString("armingFlag", "Disarmed");
    }

    public void setSirenOptionFlag(int flag) {
        editor.putInt("sirenOptionFlag", flag);
        editor.commit();
    }

    public int getSirenOptionFlag() {
        return mSharePreference.getInt("sirenOptionFlag", 0);
    }

    public void setSirenIEEE(String ieee) {
        editor.putString("sirenIEEE", ieee);
        editor.commit();
    }

    public String getSirenIEEE() {
        return mSharePreference.getString("sirenIEEE", "");
    }

    public void setSirenEP(int ep) {
        editor.putInt("sirenEP", ep);
        editor.commit();
    }

    public int getSirenEP() {
        return mSharePreference.getInt("sirenEP", 0);
    }

    /**
     * Replaces the whole login-history set; addLoginInfo builds the new set and passes it here.
     */
    public void setLoginInfo(Set<String> info) {
        // The key is removed and committed before the new set is put, so the following put writes
        // the set to a key that is absent rather than rewriting an existing set in place.
        editor.remove("loginInfo");
        editor.commit();

        editor.putStringSet("loginInfo", info);
        editor.commit();
    }

    public Set<String> getLoginInfo() {
        // Returns null, not an empty set, when no history has been stored.
        return mSharePreference.getStringSet("loginInfo", null);
    }

    public String getMutiplier() {
        // The multiplier, divisor and both formatting values are stored as strings, and each
        // defaults to "0" rather than to the empty string.
        return mSharePreference.getString("mutiplier", "0");
    }

    public void setMutiplier(String value) {
        editor.putString("mutiplier", value);
        editor.commit();
    }

    public String getDivisor() {
        return mSharePreference.getString("divisor", "0");
    }

    public void setDivisor(String value) {
        editor.putString("divisor", value);
        editor.commit();
    }

    public String getDemandFormatting() {
        return mSharePreference.getString("demandFormatting", "0");
    }

    public void setDemandFormatting(String value) {
        editor.putString("demandFormatting", value);
        editor.commit();
    }

    public String getSummationFormatting() {
        return mSharePreference.getString("summationFormatting", "0");
    }

    public void setSummationFormatting(String value) {
        editor.putString("summationFormatting", value);
        editor.commit();
    }

    public int getFragmentSelect() {
        // Both fragment selections default to 7 when never set.
        return mSharePreference.getInt("fragmentSelect", 7);
    }

    public void setFragmentSelect(int value) {
        editor.putInt("fragmentSelect", value);
        editor.commit();
    }

    public int getFragmentBufSelect() {
        return mSharePreference.getInt("fragmentBufSelect", 7);
    }

    public void setFragmentBufSelect(int value) {
        editor.putInt("fragmentBufSelect", value);
        editor.commit();
    }

    public float getTimezone() {
        // The timezone is stored as a float and defaults to 0.
        return mSharePreference.getFloat("timezone", 0);
    }

    public void setTimezone(float value) {
        editor.putFloat("timezone", value);
        editor.commit();
    }

    public boolean isDst() {
        return mSharePreference.getBoolean("dst", false);
    }

    public void setDst(boolean isDst) {
        editor.putBoolean("dst", isDst);
        editor.commit();
    }

    public String getArea() {
        return mSharePreference.getString("area", "");
    }

    public void setArea(String area) {
        editor.putString("area", area);
        editor.commit();
    }

    public String getDevModel() {
        return mSharePreference.getString("devModel", "");
    }

    public void setDevModel(String devModel) {
        editor.putString("devModel", devModel);
        editor.commit();
    }

    public long getLsutc() {
        // The four stored times below (lsutc, leutc, asutc, aeutc) are longs that default to 0.
        return mSharePreference.getLong("lsutc", 0);
    }

    public void setLsutc(long time) {
        editor.putLong("lsutc", time);
        editor.commit();
    }

    public long getLeutc() {
        return mSharePreference.getLong("leutc", 0);
    }

    public void setLeutc(long time) {
        editor.putLong("leutc", time);
        editor.commit();
    }

    public int getLogstatus() {
        // The log status defaults to 1, while the time flag next to it defaults to 0.
        return mSharePreference.getInt("logstatus", 1);
    }

    public void setLogstatus(int value) {
        editor.putInt("logstatus", value);
        editor.commit();
    }

    public int getLogtimeflag() {
        return mSharePreference.getInt("logtimeflag", 0);
    }

    public void setLogtimeflag(int value) {
        editor.putInt("logtimeflag", value);
        editor.commit();
    }

    public long getAsutc() {
        return mSharePreference.getLong("asutc", 0);
    }

    public void setAsutc(long time) {
        editor.putLong("asutc", time);
        editor.commit();
    }

    public long getAeutc() {
        return mSharePreference.getLong("aeutc", 0);
    }

    public void setAeutc(long time) {
        editor.putLong("aeutc", time);
        editor.commit();
    }

    public int getActiontimeflag() {
        return mSharePreference.getInt("actiontimeflag", 0);
    }

    public void setActiontimeflag(int value) {
        editor.putInt("actiontimeflag", value);
        editor.commit();
    }

    public int getAction() {
        return mSharePreference.getInt("action", 0);
    }

    public void setAction(int value) {
        editor.putInt("action", value);
        editor.commit();
    }

    public int getActionstatus() {
        // The action status defaults to 1, unlike action and actiontimeflag, which default to 0.
        return mSharePreference.getInt("actionstatus", 1);
    }

    public void setActionstatus(int value) {
        editor.putInt("actionstatus", value);
        editor.commit();
    }

    public long getUpdatetime() {
        return mSharePreference.getLong("updatetime", 0);
    }

    public void setUpdatetime(long time) {
        editor.putLong("updatetime", time);
        editor.commit();
    }

    public long getVersioncode() {
        // The version code defaults to 1000 when none is stored.
        return mSharePreference.getLong("versioncode", 1000);
    }

    /**
     * Takes an int but stores it with putLong, so the key holds a long and must be read back with
     * getLong; SharedPreferences does not convert types, and reading it with getInt throws
     * ClassCastException.
     */
    public void setVersioncode(int value) {
        editor.putLong("versioncode", value);
        editor.commit();
    }

    /**
     * Adds an "account,ip,deviceName" entry unless an entry with the same account and ip already
     * exists, ignoring case. The device name is not compared. For example, with {"Admin,gw1,Hub"}
     * stored, addLoginInfo("GW1", "Gate", "admin") finds a match and leaves "Hub" in place.
     */
    public void addLoginInfo(String ip, String deviceName, String account) {

        // This is the set returned by the preferences, and the entry is added to it directly
        // before it is written back.
        Set<String> value = getLoginInfo();
        // An account or device name that contains a comma splits into more than three parts, so
        // later scans in this class skip that entry.
        String info = account + "," + ip + "," + deviceName;
        if (value != null && value.size() != 0) {
            String[] strings = value.toArray(new String[value.size()]);
            boolean flag = false;//重复的标志位，false为不重复
            for (String string : strings) {
                // Each entry is trimmed and split on commas; any entry that does not give exactly
                // three fields takes no part in the duplicate check.
                String[] info_s = string.trim().split(",");
                if (info_s != null && info_s.length == 3) {
                    // The match is on account and ip only. When a match is found, the loop breaks
                    // with flag set to true and no entry is added.
                    if (account.equalsIgnoreCase(info_s[0]) && ip.equalsIgnoreCase(info_s[1])) {
                        flag = true;
                        break;
                    } else {
                        // This branch is reached only while flag is still false, because a match
                        // breaks out of the loop.
                        flag = false;
                    }
                }
            }
            if (!flag) {
                value.add(info);
            }
        } else {
            // Covers both the no-history case (null) and the empty-set case, starting a fresh set
            // that holds only the new entry.
            value = new HashSet<String>();
            value.add(info);
        }
        // Both branches leave value non-null, so the set is written back even when the entry was a
        // duplicate and nothing changed.
        if (value != null) {
            setLoginInfo(value);
        }
    }

    /**
     * Returns the fields {account, ip, deviceName} of the first entry whose ip matches the given
     * ip, ignoring case, or null if there is no such entry or no history. If several accounts
     * share an ip, the result depends on the set's iteration order.
     */
    public String[] findLoginInfo(String ip) {
        Set<String> value = getLoginInfo();
        if (value != null && value.size() != 0) {
            // Iterates over an array copy of the stored set, not over the set itself.
            String[] strings = value.toArray(new String[value.size()]);
            for (String string : strings) {
                String[] info_s = string.trim().split(",");
                if (info_s != null && info_s.length == 3) {
                    if (ip.equalsIgnoreCase(info_s[1])) {
                        return info_s;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public void setWholeallyAuth(String value) {
        editor.putString("wholeallyAuth", value);
        editor.commit();
    }

    public String getWholeallyAuth() {
        return mSharePreference.getString("wholeallyAuth", "");
    }

    public int getWindow() {
        return mSharePreference.getInt("window", 0);
    }

    public void setWindow(int num) {
        editor.putInt("window", num);
        editor.commit();
    }

    public long getChannelNum() {
        // The channel number defaults to -1 when never set.
        return mSharePreference.getLong("channelNum", -1);
    }

    public void setChannelNum(long num) {
        editor.putLong("channelNum", num);
        editor.commit();
    }

    public void setSerial(String serial) {
        editor.putString("serial", serial);
        editor.commit();
    }

    public String getSerial() {
        return mSharePreference.getString("serial", "");
    }

    public void setVol(boolean vol) {
        editor.putBoolean("vol", vol);
        editor.commit();
    }

    public boolean isVol() {
        // The volume flag defaults to true.
        return mSharePreference.getBoolean("vol", true);
    }

    public void setRecordYear(int year) {
        editor.putInt("recordYear", year);
        editor.commit();
    }

    public int getRecordYear() {
        // Record year, month and day each read as 65535 until set.
        return mSharePreference.getInt("recordYear", 65535);
    }

    public void setRecordMonth(int month) {
        editor.putInt("recordMonth", month);
        editor.commit();
    }

    public int getRecordMonth() {
        return mSharePreference.getInt("recordMonth", 65535);
    }

    public void setRecordDay(int day) {
        editor.putInt("recordDay", day);
        editor.commit();
    }

    public int getRecordDay() {
        return mSharePreference.getInt("recordDay", 65535);
    }

    public void setAccountFlag(boolean isAccount) {
        editor.putBoolean("accountFlag", isAccount);
        editor.commit();
    }

    public boolean isAccountFlag() {
        return mSharePreference.getBoolean("accountFlag", false);
    }

    public void setEnergyyear(int energyyear) {
        editor.putInt("energyyear", energyyear);
        editor.commit();
    }

    public int getEnergyyear() {
        // The energy year also reads as 65535 until set.
        return mSharePreference.getInt("energyyear", 65535);
    }

    public void setEnergyyearmonth(Set<String> value) {
        // Unlike setLoginInfo, this writes the set without first removing the key.
        editor.putStringSet("energyyearmonth", value);
        editor.commit();
    }

    public Set<String> getEnergyyearmonth() {
        // Both energy sets return null, not an empty set, when never stored.
        return mSharePreference.getStringSet("energyyearmonth", null);
    }

    public void setEnergyyearmonthday(Set<String> value) {
        editor.putStringSet("energyyearmonthday", value);
        editor.commit();
    }

    public Set<String> getEnergyyearmonthday() {
        return mSharePreference.getStringSet("energyyearmonthday", null);
    }

    public void setToken(String token) {
        editor.putString("token", token);
        editor.commit();
    }

    public String getToken() {
        return mSharePreference.getString("token", "");
    }

    public void setPhonetoken(String token) {
        editor.putString("phonetoken", token);
        editor.commit();
    }

    public String getPhonetoken() {
        return mSharePreference.getString("phonetoken", "");
    }

    public void setVelravikAccount(String ip, String account) {
        // The key is the ip followed directly by the suffix, so each ip keeps its own account; for
        // example, ip "gw1" uses key "gw1velravik_account", and a null ip gives
        // "nullvelravik_account".
        editor.putString(ip + "velravik_account", account);
        editor.commit();
    }

    public String getVelravikAccount(String ip) {
        // Returns the empty string when nothing was stored for this ip.
        return mSharePreference.getString(ip + "velravik_account", "");
    }

    public void setVelravikPassword(String ip, String password) {
        editor.putString(ip + "velravik_password", password);
        editor.commit();
    }

    public String getVelravikPassword(String ip) {
        return mSharePreference.getString(ip + "velravik_password", "");
    }

    /**
     * The address to use for a host or address the code names (the gateway's access point, the
     * cloud hosts, the multicast group): preference "host:" + name, by default the name itself.
     */
    public String getHost(String host) {
        return mSharePreference.getString("host:" + host, host);
    }

    public String getAccount() {
        // Reads the "loginuser" key, not the "userName" key behind getUserName.
        return getLoginUser();
    }

    public String getServerIp() {
        // Reads the same "ip" key as getIp.
        return getIp();
    }

    public int getServerPort() {
        // The server port defaults to 11500 when the "serverPort" key is absent.
        return mSharePreference.getInt("serverPort", 11500);
    }

    /** Whether the launcher may log in by itself with the saved login info (key loginFlag). */
    public void setAutoLogin(boolean value) {
        setLoginFlag(value);
    }

    public boolean isAutoLogin() {
        return isLoginFlag();
    }

    public int getUserType() {
        // The user type defaults to 0.
        return mSharePreference.getInt("userType", 0);
    }

    public void setLoginState(int value) {
        editor.putInt("loginState", value);
        editor.commit();
    }

    public String getTimezoneArea() {
        // These aliases share the "area", "dst" and "timezone" keys, so a value written under
        // either name is seen by both.
        return getArea();
    }

    public void setTimezoneArea(String area) {
        setArea(area);
    }

    public boolean isDaylightTime() {
        return isDst();
    }

    public void setDaylightTime(boolean dst) {
        setDst(dst);
    }

    public void setTimezoneOffset(float offset) {
        // Writes the float "timezone" key that getTimezone reads.
        setTimezone(offset);
    }
}
