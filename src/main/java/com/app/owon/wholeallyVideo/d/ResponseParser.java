/*
 * Turns JSON response strings into maps keyed by field name. Each method reads the top-level value
 * with JSONTokener and casts it to JSONObject, so text whose top level is an array or a scalar
 * throws ClassCastException, and malformed text throws JSONException. Missing scalar fields fall
 * back to the optString and optInt defaults instead of failing.
 */
package com.app.owon.wholeallyVideo.d;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseParser {
    /**
     * A missing or non-numeric code becomes 0; a missing deviceId takes optString's default.
     */
    public Map<String,Object> parseDeviceInfo(String responseStr) throws JSONException {
        Map<String,Object> map= new HashMap<String,Object>();
        JSONObject jsonParser = (JSONObject)new JSONTokener(responseStr).nextValue();
        map.put("deviceId",jsonParser.optString("deviceId"));
        map.put("code",jsonParser.optInt("code"));
        return map;
    }
    /**
     * Unlike the other parsers, a missing wifiList throws JSONException. The three arrays are
     * parallel: index i of ssid, encryptType and signal describe the same network, and "length" is
     * their common size, e.g. two networks give length 2.
     */
    public Map<String,Object> parseWifiList(String responseStr) throws JSONException {
        Map<String,Object> map= new HashMap<String,Object>();
        JSONObject jsonParser = (JSONObject)new JSONTokener(responseStr).nextValue();
        JSONArray jsonArray = jsonParser.getJSONArray("wifiList");
        map.put("length",jsonArray.length());
        String[] ssid = new String[jsonArray.length()];
        int[] encryptType = new int[jsonArray.length()];
        int[] signal = new int[jsonArray.length()];


        for (int i = 0; i < jsonArray.length(); i++) {
            // An element that is not an object throws JSONException from getJSONObject.
            JSONObject jsObject = (JSONObject)jsonArray.getJSONObject(i);
            ssid[i] = jsObject.optString("ssid");
            encryptType[i] = jsObject.optInt("encryptType");
            signal[i] = jsObject.optInt("signal");
        }
        map.put("ssid",ssid);
        map.put("encryptType",encryptType);
        map.put("signal",signal);
        return map;
    }
     /**
      * Only ret is read; a missing or non-numeric ret becomes 0.
      */
     public Map<String,Object> parseResult(String responseStr) throws JSONException {
        Map<String,Object> map= new HashMap<String,Object>();
        JSONObject jsonParser = (JSONObject)new JSONTokener(responseStr).nextValue();
        map.put("ret",jsonParser.optInt("ret"));
        return map;
    }

}
