/*
 * Stores and reads values in one private preferences file, choosing the typed editor or getter
 * from the runtime class of the value or the default. Named keys for the user id, the float
 * button's side and its unread flag sit on top of the generic put and get.
 */
package com.rallabex.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，按值的类型存取
 */
public class SpUtil {
    private static final String FILE_NAME = "wan_sdk_sp";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FLOAT_LEFT = "float_position_left";
    private static final String KEY_FLOAT_MSG = "float_msg";

    private static SharedPreferences getSp() {
        return AppUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，值为null时删除
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        // Null removes the key, so setUserId(null) clears the stored id.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as a string, e.g. a Double 1.5 becomes "1.5", and can only
            // be read back with a String default.
            editor.putString(key, value.toString());
        }
        // apply writes to disk asynchronously, but the next get already sees the new value.
        editor.apply();
    }

    /**
     * 按默认值的类型读取数据
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        // The default's type decides the getter, so reading a key saved under another type, such
        // as an Integer default for a saved String, makes SharedPreferences throw
        // ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default reads the key as a string and returns null when the key is absent.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }

    public static void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public static String getUserId() {
        return (String) get(KEY_USER_ID, "");
    }

    /**
     * @param left 浮标是否停靠在左侧
     */
    public static void setFloatPosition(boolean left) {
        put(KEY_FLOAT_LEFT, left);
    }

    public static boolean getFloatPosition() {
        // Defaults to true, so the float button starts on the left until a side is saved.
        return (Boolean) get(KEY_FLOAT_LEFT, true);
    }

    /**
     * 浮标是否有未读消息
     */
    public static boolean hasFloatMsg() {
        return (Boolean) get(KEY_FLOAT_MSG, false);
    }
}
