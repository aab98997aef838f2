package com.yf.ads.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdClickChecker {

    /**
     * Whether an ad may be shown or clicked now: only with a connected network, which its image, its
     * landing page and its reports need.
     */
    public static boolean canClick(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
