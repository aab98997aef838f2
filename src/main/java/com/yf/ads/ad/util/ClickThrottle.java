package com.yf.ads.ad.util;

import android.os.SystemClock;

public class ClickThrottle {

    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime = -MIN_INTERVAL;

    /**
     * Whether this click comes less than a second after the last one that counted; a click that
     * counts starts the next second.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (now >= lastClickTime && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** The same rule as isFastClick. */
    public static boolean isQuickClick() {
        return isFastClick();
    }
}
