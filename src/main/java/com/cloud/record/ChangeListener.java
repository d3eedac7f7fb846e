package com.cloud.record;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns a received frame (0x02 JSON 0x03, the tags optional) into a map of its fields, for
 * JsonUtil.fromMap. Nested objects become maps and arrays lists. The fields of a "response"
 * object are also copied to the top level (where that key is not already there), so a bean
 * reads its fields from replies that put them either at the top or under "response".
 */
public class ChangeListener {

    /** Like parse, but returns an empty map when the text is not a JSON object. */
    public Map<String, Object> toMap(String frame) {
        try {
            return parse(frame);
        } catch (JSONException e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    public Map<String, Object> parse(String frame) throws JSONException {
        if (frame == null) {
            throw new JSONException("null frame");
        }
        int start = frame.indexOf('\u0002');
        String json = start >= 0 ? frame.substring(start + 1) : frame;
        int end = json.lastIndexOf('\u0003');
        if (end >= 0) {
            json = json.substring(0, end);
        }
        Map<String, Object> map = toMap(new JSONObject(json.trim()));
        Object response = map.get("response");
        if (response instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) response).entrySet()) {
                String key = String.valueOf(e.getKey());
                if (!map.containsKey(key)) {
                    map.put(key, e.getValue());
                }
            }
        }
        return map;
    }

    private static Map<String, Object> toMap(JSONObject o) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, convert(o.get(key)));
        }
        return map;
    }

    private static Object convert(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            return toMap((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(convert(a.get(i)));
            }
            return list;
        }
        if (v == JSONObject.NULL) {
            return null;
        }
        return v;
    }
}
