/*
 * Reads and writes single values in the private "lz_config" shared preferences. Each method uses
 * its Context only to open the file on first use and keeps the SharedPreferences object in a
 * static field, so later calls reuse it whatever context they pass. Getters return defValue when
 * the key is missing. A key stored with a different type makes the getter throw
 * ClassCastException.
 */
package com.brinovio.vrPano.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于偏好数据的加载和保存
 *
 */
public class PrefsUtil {

    /**
     * Set by whichever method runs first, then shared by all of them.
     */
    private static SharedPreferences prefs;

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("lz_config", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("lz_config", Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("lz_config", Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("lz_config", Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("lz_config", Context.MODE_PRIVATE);
        }
        // commit writes to disk synchronously and blocks until it is done. Each put opens its own
        // editor, so saving several values means several separate writes.
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("lz_config", Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("lz_config", Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("lz_config", Context.MODE_PRIVATE);
        }
        // Putting a null value removes the key, so a later getString returns defValue.
        prefs.edit().putString(key, value).commit();
    }
}
