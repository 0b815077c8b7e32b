/*
 * Converts between JSON text and Java values, using Gson to bind whole objects and org.json for
 * single keys, arrays and maps. Each reader parses the full string on every call and catches parse
 * errors. On failure it returns a fallback: null for objects and lists, "" for strings, -1 for
 * ints, 0 for doubles and false for booleans. The writers turn string lists and maps back into
 * JSON text.
 */
package com.rallabex.sdk.base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 * 用于字符串与json之间的转换
 */
public class JsonUtils {
    /**
     * json格式转为实体类
     * 注意json里面的key，与实体类里面的字段名需要一样
     * 如果不一样，则实体类中的字段可以用@SerializedName注解表示
     *
     * @param strJson   json字符串
     * @param classType 实体类类型
     * @return 通过json转换后的实体类，无法解析时为null
     */
    public static <T> T jsonToClass(String strJson, Class<T> classType) {
        // A new Gson is built per call. Only JsonSyntaxException is caught, so other runtime
        // exceptions from Gson propagate to the caller.
        Gson gson = new Gson();
        try {
            return gson.fromJson(strJson, classType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取单个string值
     *
     * @param jsonInfo  json字符串
     * @param stringKey 键
     * @return 对应的值，失败时为空字符串
     */
    public static String getStringValue(String jsonInfo, String stringKey) {
        // Null or empty input returns "" without parsing.
        if (TextUtils.isEmpty(jsonInfo)) {
            return "";
        } else {
            String returnStringValue = "";

            try {
                JSONObject jsonObject = new JSONObject(jsonInfo);
                // getString throws for a missing key, which leaves "". Non-string values are
                // turned into their text, so for example 5 becomes "5".
                returnStringValue = jsonObject.getString(stringKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return returnStringValue;
        }
    }

    public static int getIntValue(String jsonInfo, String intKey) {
        // -1 is the fallback, so a stored -1 looks the same as a failure.
        int returnIntValue = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            // getInt also accepts numeric strings and drops any fraction, so for example 3.7 gives
            // 3.
            returnIntValue = jsonObject.getInt(intKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnIntValue;
    }

    public static double getDoubleValue(String jsonInfo, String key) {
        // 0 is returned when parsing fails or the key is missing or not numeric.
        double returnValue = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            returnValue = jsonObject.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public static boolean getBooleanValue(String jsonInfo, String key) {
        boolean returnBooleanValue = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            // Accepts true and false, or the strings "true" and "false" in any letter case;
            // anything else leaves false.
            returnBooleanValue = jsonObject.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnBooleanValue;
    }

    /**
     * jsonArray 转成 List<String>，空数组返回null
     * @param jsonArray jsonArray
     * @return string list
     */
    public static List<String> jsonArrayToStringList(String jsonArray) {
        try {
            JSONArray jsonArrays = new JSONArray(jsonArray);
            List<String> arrayList = null;
            // An empty array yields null rather than an empty list, the same as a parse failure,
            // so callers check for null.
            if (jsonArrays.length() != 0) {
                arrayList = new ArrayList<>();
                for (int i = 0; i < jsonArrays.length(); i++) {
                    // Non-string elements are turned into their text form.
                    arrayList.add(jsonArrays.getString(i));
                }
            }
            return arrayList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * string list转成jsonArray
     * @param strList string list
     * @return json array string
     */
    public static String stringListToJsonString(List<String> strList){
        // A null list gives "" rather than "[]".
        if (strList == null){
            return "";
        }else{
            JSONArray jsonArray = new JSONArray(strList);
            return jsonArray.toString();
        }
    }

    /**
     * map转成json
     * @param map map
     * @return json string
     */
    public static String mapToJsonString(Map map){
        // Each map entry becomes a member of the object; keys are expected to be strings.
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }
}
