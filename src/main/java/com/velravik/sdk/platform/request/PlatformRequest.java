package com.velravik.sdk.platform.request;

import java.util.LinkedHashMap;

/**
 * A platform request body built field by field: cmd, seq_id, dana_time and the command's own fields.
 */
public class PlatformRequest extends LinkedHashMap<String, Object> {
    public PlatformRequest(String cmd, int seqId) {
        put("cmd", cmd);
        put("seq_id", seqId);
        put("dana_time", System.currentTimeMillis());
    }

    public PlatformRequest with(String key, Object value) {
        put(key, value);
        return this;
    }
}
