package com.d.a;

import com.cloud.record.ChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The request/reply codec under its short name: a(frame) is ChangeListener's frame-to-map parse,
 * S(mac) builds the framed handshake request (sequence 1198, "is this gateway registered on the
 * server") that ServerClient sends as is.
 */
public class c extends ChangeListener {

    public Map<String, Object> a(String frame) {
        return toMap(frame);
    }

    public String S(String mac) throws JSONException {
        JSONObject argument = new JSONObject();
        argument.put("mac", mac);
        JSONObject request = new JSONObject();
        request.put("type", "server");
        request.put("command", "queryRegister");
        request.put("sequence", 1198);
        request.put("argument", argument);
        return "\u0002" + request.toString() + "\u0003";
    }
}
