/*
 * Builds interstitial requests and acts as their callback. When a request calls cacheAd, the
 * placement id is stored under one fixed key and the listener is told the ad was received.
 */
package com.yf.ads.ad.factory;

import android.app.Activity;

import com.yf.ads.ad.interstitial.Interstitial57ADListener;
import com.yf.ads.ad.interstitial.InterstitialAdCallback;
import com.yf.ads.ad.loader.InterstitialRequest;
import com.yf.ads.ad.util.SPUtils;
import com.yf.ads.comm.base.BaseMarker;

public class InterstitialFactory implements InterstitialAdCallback {

    public BaseMarker createInterstitial(Activity activity, String appId, String placeId, Interstitial57ADListener adListener){
        InterstitialRequest interstitialRequest = new InterstitialRequest(activity, appId, placeId, adListener);
        interstitialRequest.setCallback(this);
        return interstitialRequest;
    }

    @Override
    public void cacheAd(Activity activity, String placeId, Interstitial57ADListener adListener) {
        SPUtils.put(activity, "Intersititial57AD", placeId);
        // adListener is called without a null check, so callers must pass one.
        adListener.onADReceive();
    }
}
