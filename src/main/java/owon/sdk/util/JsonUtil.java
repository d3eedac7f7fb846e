/*
 * Static wrappers over fastjson's JSON class for object-to-text, text-to-object and text-to-list
 * conversion. fromMap converts a map by serializing it to JSON text and then parsing that text
 * into the target class.
 */
package owon.sdk.util;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

public class JsonUtil {
    public static final String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static final <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static final <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static final <T> T fromMap(Map<?, ?> map, Class<T> clazz) {
        String json = toJson(map);
        return fromJson(json, clazz);
    }
}
