package com.yf.ads.ad.interstitial;

import android.app.Activity;

/**
 * Called by an InterstitialRequest once its ad is loaded.
 */
public interface InterstitialAdCallback {

    void cacheAd(Activity activity, String placeId, Interstitial57ADListener adListener);
}
