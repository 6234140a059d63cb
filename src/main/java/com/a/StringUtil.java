/*
 * Small helpers: a null-or-empty test, and a flattening of a JSON object's top level into a
 * HashMap whose values stay JSONObject, JSONArray, String, number, Boolean or JSONObject.NULL.
 */
package com.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * String and JSON helpers.
 */
public class StringUtil {
    /**
     * true for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * The top-level values of a JSON object, each keeping its JSON type.
     */
    public static Map<String, Object> toMap(String json) throws JSONException {
        // Malformed JSON, or a top-level array, throws JSONException.
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
