package com.fenrotia.adlib.net;

public class ApiUrls {
    /** Setting (system property) that points the library at an ad server. */
    private static final String AD_INFO_URL_SETTING = "fenrotia.adinfo.url";

    public static String getAdInfoUrl() {
        return System.getProperty(AD_INFO_URL_SETTING, "http://127.0.0.1:8080/fenrotia/adinfo");
    }
}
