/*
 * Wraps one private SharedPreferences file named by NAME. Strings and booleans are stored
 * directly. Any object is turned into bytes by Java serialization, Base64-encoded and stored
 * through saveString. getObject reverses these steps, and callers must cast the result. Writes use
 * apply, so a later read in the same process sees the new value at once while the disk write
 * happens in the background.
 */
package com.belnotec.helpplatform.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences存取；对象（Serializable）序列化后以Base64字符串保存
 */
public class SPUtils {

    private static final String NAME = "helpplatform";

    /**
     * Every helper goes through this, so all keys share the one file named NAME.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    /**
     * The object and everything it references must be Serializable. Otherwise writeObject throws,
     * the error is only logged, and the earlier value under the key stays.
     */
    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // Base64 turns the bytes into text so they fit a String preference. Decoding uses the
            // same DEFAULT flag.
            saveString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            LogUtil.e("SPUtils", "saveObject " + key + " " + e);
        }
    }

    /** 没有保存过或读不出时返回null */
    public static Object getObject(Context context, String key) {
        // A null default separates a missing key from any stored text.
        String str = getString(context, key, null);
        if (str == null) {
            return null;
        }
        try {
            // Bad Base64, or a class that can't be read back, throws. The error is logged and
            // becomes null, which callers can't tell apart from a missing key.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            LogUtil.e("SPUtils", "getObject " + key + " " + e);
            return null;
        }
    }
}
