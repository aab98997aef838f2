package com.yf.ads.ad.util;

import android.app.Activity;

public class ActivityChecker {

    /** Whether the activity is still usable for ads: neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
