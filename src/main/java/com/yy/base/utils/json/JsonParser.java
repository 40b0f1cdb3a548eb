package com.yy.base.utils.json;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/** JSON conversion: objects to and from JSON text through Gson, and org.json objects. */
public final class JsonParser {
    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseJsonObject(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** The text as a JSONObject; null or empty text gives an empty object. */
    public static JSONObject obtainJSONObject(String json) throws JSONException {
        return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
    }
}
