/*
 * Writes string values to the SDK's private SharedPreferences file, and apply() saves them in the
 * background.
 */
package com.yf.ads.ad.util;

import android.content.Context;

public class SPUtils {

    /** The SDK's SharedPreferences file. */
    public static final String FILE_NAME = "yf_ads";

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
