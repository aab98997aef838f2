package com.fenrotia.adlib.admin;

import android.content.Context;

/**
 * Holds the app's credentials for the ad library. The app id is read under two names, getAppId()
 * and getAppKey(); the secret only signs requests.
 */
public class AdManager {
    private static AdManager instance = null;
    private String appId;
    private String appSecret;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Keeps the id and secret for every later request; the context and the debug flag are not kept.
     */
    public void init(Context context, String appId, String appSecret, boolean debug) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
