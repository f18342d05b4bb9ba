/*
 * Every read and write resolves its file through prefs, so null and the default file's name reach
 * the same preferences. The typed getters pair with put, which decides how each value type is
 * stored. Writes use apply, so the in-memory values change at once while the disk write happens
 * later. getInt and the object, list and map readers read only the default file.
 */
package com.caltezo.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.core.app.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Shared preferences of the application context, by key. A file name of null means the app's
 * default preferences; objects are kept as JSON.
 */
public final class SPUtils {

    private SPUtils() {
    }

    private static SharedPreferences prefs(String fileName) {
        Context context = AppContextHolder.getContext();
        // The package name plus "_preferences" is the name Android gives the default shared
        // preferences, so these values are the same ones read through the default preferences.
        return SpUtils.getPreferences(context, fileName != null ? fileName : context.getPackageName() + "_preferences");
    }

    public static String getString(String key, String defaultValue) {
        return getString(key, defaultValue, null);
    }

    public static String getString(String key, String defaultValue, String fileName) {
        return prefs(fileName).getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue, null);
    }

    public static boolean getBoolean(String key, boolean defaultValue, String fileName) {
        return prefs(fileName).getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs(null).getInt(key, defaultValue);
    }

    public static double getDouble(String key, double defaultValue, String fileName) {
        String value = prefs(fileName).getString(key, null);
        // Reads a Double that put stored as text; stored text that is not a number makes
        // parseDouble throw.
        return value != null ? Double.parseDouble(value) : defaultValue;
    }

    public static void put(String key, Object value) {
        put(key, value, null);
    }

    /** Stores a String, Boolean, Integer, Long or Float as such, a Double as its text, anything else as JSON. */
    public static void put(String key, Object value, String fileName) {
        SharedPreferences.Editor editor = prefs(fileName).edit();
        if (value == null) {
            // A null value deletes the key instead of storing anything.
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // SharedPreferences has no double type, so the value is kept as its text for getDouble
            // to parse back.
            editor.putString(key, value.toString());
        } else {
            // Any other object, list or map becomes JSON text, the form getObject, getArrayList
            // and getHashMap read back.
            editor.putString(key, JSON.toJSONString(value));
        }
        editor.apply();
    }

    public static void remove(String key) {
        prefs(null).edit().remove(key).apply();
    }

    public static void clear(String fileName) {
        prefs(fileName).edit().clear().apply();
    }

    /** The object stored as JSON under the key, or null. */
    public static <T> T getObject(String key, Class<T> type) {
        String json = getString(key, null);
        // An empty stored string counts as no value and gives null.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, type);
    }

    public static <T> ArrayList<T> getArrayList(String key, Class<T> type) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<T> list = JSON.parseArray(json, type);
        // The parsed List is copied so that the declared ArrayList type is returned.
        return list != null ? new ArrayList<>(list) : null;
    }

    public static <T> LinkedList<T> getLinkedList(String key, Class<T> type) {
        ArrayList<T> list = getArrayList(key, type);
        return list != null ? new LinkedList<>(list) : null;
    }

    public static <V> HashMap<String, V> getHashMap(String key, Class<V> valueType) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object = JSON.parseObject(json);
        HashMap<String, V> map = new HashMap<>();
        for (String name : object.keySet()) {
            // Each entry's JSON value is converted to valueType on its own.
            map.put(name, object.getObject(name, valueType));
        }
        return map;
    }
}
