/*
 * Builds JSON request bodies as strings. Each build method makes a fresh JSONObject, puts its
 * arguments under fixed keys, often alongside a fixed code, type or command value, and returns
 * toString(); nothing is sent from here. The results fit HttpUtil.postJson, which takes its body
 * as a String. Since JSONObject.put with a null value removes the key, a null String argument is
 * left out of the body rather than sent as null.
 */
package com.app.owon.wholeallyVideo.d;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
    byte[] stxBytes = {0x02};
    byte[] etxBytes = {0x03};
    String stx = new String(stxBytes);
    String etx = new String(etxBytes);
    int ttlSeconds = 24 * 60 * 60;
    com.d.a.c client = new com.d.a.c();

    /**
     * Takes no input: the AppID and code 1100 are constants, so every call returns the same
     * string.
     */
    public String buildAppIdRequest() throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("AppID", "wholeally.net");
        jsonOb.put("code", 1100);
        return jsonOb.toString();
    }

    /**
     * code 1101 tags this request; destNo is sent as a JSON string under deviceId even when it is
     * all digits.
     */
    public String buildDeviceRequest(String destNo) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("deviceId", destNo);
        jsonOb.put("code", 1101);
        return jsonOb.toString();
    }

    /**
     * Example: ("d1", "home", "pw", 3) yields ssid "home", key "pw", encryptType 3, deviceId "d1"
     * and code 1102; the Wi-Fi password is carried as plain text under "key".
     */
    public String buildWifiConfigRequest(String deviceId, String ssid, String wifiPassword, int encryptType) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("ssid", ssid);
        jsonOb.put("key", wifiPassword);
        jsonOb.put("encryptType", encryptType);
        jsonOb.put("deviceId", deviceId);
        jsonOb.put("code", 1102);
        return jsonOb.toString();
    }

    /**
     * Produces the same single-key body as buildAccountQueryRequest.
     */
    public String buildAccountRequest(String destNo) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("account", destNo);
        return jsonOb.toString();
    }

    /**
     * type is the int 2 on every login, and the password goes into the body as given.
     */
    public String buildLoginRequest(String account, String password) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("account", account);
        jsonOb.put("password", password);
        jsonOb.put("type", 2);
        return jsonOb.toString();
    }

    /**
     * device_type_id is sent as a JSON string, not a number.
     */
    public String buildAddDeviceRequest(String account, String device_serial, String device_type_id) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("account", account);
        jsonOb.put("device_serial", device_serial);
        jsonOb.put("device_type_id", device_type_id);
        return jsonOb.toString();
    }

    public String buildAccountQueryRequest(String account) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("account", account);
        return jsonOb.toString();
    }

    /**
     * osd is 1 on every call; chanelNumber is a long and serializes as a JSON number, e.g. 3
     * becomes "chan_no":3.
     */
    public String buildChannelNameRequest(String account, String device_serial, String name, long chanelNumber) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("account", account);
        jsonOb.put("device_serial", device_serial);
        jsonOb.put("chan_no", chanelNumber);
        jsonOb.put("name", name);
        jsonOb.put("osd", 1);
        return jsonOb.toString();
    }
    /**
     * Returns "{}" and, unlike the other builders, declares no JSONException.
     */
    public String buildEmptyRequest() {
        JSONObject jsonOb = new JSONObject();
        return jsonOb.toString();
    }
    /**
     * No range check: a zero or negative page_num or page_size is sent as given.
     */
    public String buildDeviceListRequest(String account, int page_num, int page_size) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("account", account);
        jsonOb.put("page_num", page_num);
        jsonOb.put("page_size", page_size);
        return jsonOb.toString();
    }

    /**
     * Same fields as buildChannelNameRequest minus name and osd.
     */
    public String buildChannelRequest(String account, String device_serial, long chanelNumber) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("account", account);
        jsonOb.put("device_serial", device_serial);
        jsonOb.put("chan_no", chanelNumber);
        return jsonOb.toString();
    }

    /**
     * For the same arguments this and buildDeviceStatusRequest produce identical bodies.
     */
    public String buildDeviceSerialRequest(String account, String device_serial) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("account", account);
        jsonOb.put("device_serial", device_serial);
        return jsonOb.toString();
    }

    public String buildDeviceStatusRequest(String account, String device_serial) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("account", account);
        jsonOb.put("device_serial", device_serial);
        return jsonOb.toString();
    }

    /**
     * Carries only the serial, with no account.
     */
    public String buildSerialRequest(String device_serial) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("device_serial", device_serial);
        return jsonOb.toString();
    }

    /**
     * The encode value is a fixed constant shared with buildGetAccountRequest; the credentials sit
     * in a nested "argument" object, giving
     * {"type":"server","command":"validate_account","encode":…,"argument":{"username":…,"pwd":…}}.
     */
    public String buildValidateAccountRequest(String account, String pwd) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("type", "server");
        jsonOb.put("command", "validate_account");
        jsonOb.put("encode", "ODcyOGFmNGM4ZDRhNGUyYWFiODQ3OGQyM2E3N2QwNzU0YWY4OTQxMTk0ZDY0ZWUzYTY3Y2U2YTAzYjA0NmNmZmY5ZDE3ZjNhNDJjZTRkOWZhNWU3YjdjY2Y5OGZlZjllNzRmZDllN2FlODI5NDUzMmExZTFiNGM0MDA5YWQxZDIzYWMyZjA5MTY5ZmY0MmE4OTdlOWRmM2Q2NTExMTIzNA");
        JSONObject jsonObChild = new JSONObject();
        jsonObChild.put("username", account);
        jsonObChild.put("pwd", pwd);
        jsonOb.put("argument", jsonObChild);
        return jsonOb.toString();
    }


    /**
     * Same envelope as buildValidateAccountRequest, with command get_account and only mac inside
     * argument.
     */
    public String buildGetAccountRequest(String mac) throws JSONException {
        JSONObject jsonOb = new JSONObject();
        jsonOb.put("type", "server");
        jsonOb.put("command", "get_account");
        jsonOb.put("encode", "ODcyOGFmNGM4ZDRhNGUyYWFiODQ3OGQyM2E3N2QwNzU0YWY4OTQxMTk0ZDY0ZWUzYTY3Y2U2YTAzYjA0NmNmZmY5ZDE3ZjNhNDJjZTRkOWZhNWU3YjdjY2Y5OGZlZjllNzRmZDllN2FlODI5NDUzMmExZTFiNGM0MDA5YWQxZDIzYWMyZjA5MTY5ZmY0MmE4OTdlOWRmM2Q2NTExMTIzNA");
        JSONObject jsonObChild = new JSONObject();
        jsonObChild.put("mac", mac);
        jsonOb.put("argument", jsonObChild);
        return jsonOb.toString();
    }
}
