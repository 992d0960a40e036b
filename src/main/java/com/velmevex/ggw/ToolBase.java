/*
 * Converts bridge message JSON into a map of its top-level keys, keeping the org.json value types;
 * parse errors are printed and leave the map empty instead of being thrown.
 */
package com.velmevex.ggw;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ToolBase {
    //桥接消息(JSON对象)转为Map;消息队列(JSON数组)取第一条
    public static Map<String, Object> getMap(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            Object value = new JSONTokener(json).nextValue();
            // E.g. [{"handlerName":"upload"},{"handlerName":"x"}] gives {handlerName=upload}; an
            // empty array or a non-object value throws here.
            JSONObject message = value instanceof JSONArray ? ((JSONArray) value).getJSONObject(0) : new JSONObject(json);
            for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, message.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
