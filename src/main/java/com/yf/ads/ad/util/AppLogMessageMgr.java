package com.yf.ads.ad.util;

import android.util.Log;

/**
 * Log messages of the ad library
 *
 */
public class AppLogMessageMgr {
    private static final String TAG = "yf-ads";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
