/*
 * Declares factory methods that build banner, interstitial and native express ads from an
 * activity, an app id and a placement id. Each returns a different callback type: an event sink
 * for banners, a lifecycle for interstitials and a position listener for native ads.
 */
package com.yf.ads.ad.factory;

import android.app.Activity;

import com.yf.ads.ad.banner.Banner57ADListener;
import com.yf.ads.ad.banner2.BannerImageAdapter;
import com.yf.ads.ad.banner2.BannerLayout;
import com.yf.ads.ad.interstitial.Interstitial57ADListener;
import com.yf.ads.ad.nativ.ADSize;
import com.yf.ads.ad.nativ.NativeExpress57ADListener;

public interface AdCreator {
    AdEventSink createBanner(Activity activity, int adNumbers, String appId, String placementId, Banner57ADListener listener, BannerLayout bannerLayout, BannerImageAdapter bannerImageAdapter);
    //Interstitial
    AdLifecycle createInterstitial(Activity activity, String appId, String placementId, Interstitial57ADListener listener);
    AdPositionListener createNativeExpress(Activity activity, String appId, String placementId, ADSize adSize, int adNumbers, NativeExpress57ADListener listener);

}
