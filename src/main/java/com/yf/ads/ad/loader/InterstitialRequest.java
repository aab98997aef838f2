/*
 * Loads interstitial ads through BaseMarker. On a response, onLoaded builds an InterstitialAdPopup
 * from the items into BaseMarker's popup field, so that show, pause and resume act on it. Only
 * then does it tell the callback to cache the ad for placeId. When there is no ad, the listener
 * gets NO_AD.
 */
package com.yf.ads.ad.loader;

import android.app.Activity;

import com.yf.ads.ad.banner2.InterstitialAdPopup;
import com.yf.ads.ad.interstitial.InterstitialAdCallback;
import com.yf.ads.ad.interstitial.Interstitial57ADListener;
import com.yf.ads.comm.base.BaseMarker;
import com.yf.ads.comm.model.AdResponse;

/**
 * Loads the interstitial ads of a placement into a masked InterstitialAdPopup, which show() then
 * shows, and tells its callback.
 */
public class InterstitialRequest extends BaseMarker {

    private final String placeId;
    private final Interstitial57ADListener listener;
    private InterstitialAdCallback callback;

    public InterstitialRequest(Activity activity, String appId, String placeId, Interstitial57ADListener listener) {
        // A count of 0 asks the server for all ads, and a timeOut of 0 sets no time bound.
        super(activity, "interstitial", appId, placeId, 0, 0);
        this.placeId = placeId;
        this.listener = listener;
    }

    /**
     * Set this before the response arrives, because onLoaded calls the callback without a null
     * check.
     */
    public void setCallback(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onLoaded(AdResponse response) {
        popup = new InterstitialAdPopup(activity, response.getItems(), listener, true);
        callback.cacheAd(activity, placeId, listener);
    }

    @Override
    protected void onNoAD() {
        if (listener != null) {
            listener.onNoAD(NO_AD);
        }
    }
}
