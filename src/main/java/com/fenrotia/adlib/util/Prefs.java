/*
 * Wraps one private preferences file for the ad library. Each typed getter and putter checks the
 * context first, and the put overloads route to the typed putters by the value's static type.
 */
package com.fenrotia.adlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's values, in one private preferences file. With no context (a window's callbacks
 * that arrive after its activity is gone), a getter gives its default and a put stores nothing.
 */
public class Prefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fenrotia_adlib", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        // A stored value of another type makes SharedPreferences throw ClassCastException, so read
        // a key with the same type it was put with.
        return context == null ? defValue : prefs(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context == null ? defValue : prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return context == null ? defValue : prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return context == null ? defValue : prefs(context).getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            // apply updates the in-memory values at once and writes the file in the background, so
            // a read right after sees the new value.
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            prefs(context).edit().putBoolean(key, value).apply();
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            prefs(context).edit().putInt(key, value).apply();
        }
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null) {
            prefs(context).edit().putLong(key, value).apply();
        }
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * Chosen by the argument's static type: put(ctx, k, 5) stores an int that must be read with
     * getInt, while put(ctx, k, 5L) stores a long for getLong.
     */
    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value);
    }
}
