/*
 * Reads single fields from JSON object text with org.json, and turns JSON array text into a List
 * with Gson. Each method returns a fixed fallback instead of throwing.
 */
package com.belnotec.helpplatform.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * 从接口返回的JSON文本里取字段；字段不存在或JSON不合法时不抛异常
 */
public class JsonUtils {

    /** 取整数字段，取不到时返回-1 */
    public static int getJsonInt(String json, String key) {
        try {
            // A stored value of -1 looks the same as a missing key.
            return new JSONObject(json).optInt(key, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /** 取字段的文本（对象、数组字段返回其JSON文本），取不到或为null时返回空串 */
    public static String getJsonStr(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            // isNull is checked first because optString would turn a JSON null into the text
            // "null".
            return object.isNull(key) ? "" : object.optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /** JSON数组文本转成List，不合法时返回null */
    public static List<?> fromJsonList(String json) {
        try {
            // With a raw List type, Gson returns its default element types, such as Double for
            // numbers and maps for objects.
            return new Gson().fromJson(json, List.class);
        } catch (Exception e) {
            return null;
        }
    }
}
