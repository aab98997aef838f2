package com.yf.ads.ad.util;

import android.text.TextUtils;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Whether s is the address of a web page: http or https, and not an APK file, which is a
     * download.
     */
    public static boolean isUrl(String s) {
        return s != null && s.matches("(?i)https?://\\S+") && !s.toLowerCase(Locale.ROOT).endsWith(".apk");
    }
}
