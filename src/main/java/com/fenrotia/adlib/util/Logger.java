package com.fenrotia.adlib.util;

import android.util.Log;

public class Logger {
    /** priority is one of Log's levels, such as Log.ERROR. */
    public static void log(String tag, String msg, int priority) {
        Log.println(priority, tag, msg);
    }
}
