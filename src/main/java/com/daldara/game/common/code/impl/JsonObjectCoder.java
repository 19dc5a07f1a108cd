/*
 * Parses JSON text into plain Java values. Objects become HashMaps and arrays become ArrayLists,
 * converted recursively, and JSON null becomes Java null. If parsing fails, the caller's fallback
 * is returned unchanged.
 */
package com.daldara.game.common.code.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 文本 -> Map / List / 值
 */
public class JsonObjectCoder {

    public Object decode(String text, Object fallback) {
        try {
            return convert(new JSONTokener(text).nextValue());
        } catch (JSONException | NullPointerException e) {
            return fallback;
        }
    }

    private Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(obj.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(convert(array.get(i)));
            return list;
        }
        // Strings, numbers and booleans pass through as org.json returns them. For example,
        // {"a":[1,null]} becomes {a=[1, null]}.
        return value == JSONObject.NULL ? null : value;
    }
}
