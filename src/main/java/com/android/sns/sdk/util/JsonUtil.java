package com.android.sns.sdk.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * The array's items as strings, or null without an array.
     */
    public static ArrayList<String> getStringList(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each item is added in its string form, keeping the array's order and length.
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * The nested object under key, or null when there is none or it is empty.
     */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        JSONObject obj = json != null ? json.optJSONObject(key) : null;
        // An empty object is treated like a missing one, so callers need only a null check.
        return obj != null && obj.length() > 0 ? obj : null;
    }

    /**
     * An object of keys[i] to values[i], or null when the two don't pair up.
     */
    public static JSONObject createNewJson(String[] keys, String[] values) {
        // Null or unequal arrays give null rather than a partial object.
        if (keys == null || values == null || keys.length != values.length) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                // A repeated key keeps its last value.
                json.put(keys[i], values[i]);
            }
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
