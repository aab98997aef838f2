/*
 * Reads the display width from the context's current display metrics.
 */
package com.fenrotia.adlib.util;

import android.content.Context;

public class ScreenUtil {
    /** In pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
