package com.yf.ad;

import android.app.Activity;

import com.yf.ads.ad.factory.InterstitialFactory;
import com.yf.ads.ad.interstitial.Interstitial57ADListener;
import com.yf.ads.comm.base.BaseMarker;

/**
 * The app's interstitial ad: loads the app's placement through InterstitialFactory and shows the ad
 * over the activity as soon as it is received.
 */
public class IntersititialAD {

    public static final String APP_ID = "gallery";
    public static final String PLACEMENT_ID = "gallery-interstitial";

    private BaseMarker marker;

    public void test(Activity activity) {
        marker = new InterstitialFactory().createInterstitial(activity, APP_ID, PLACEMENT_ID, new Interstitial57ADListener() {
            @Override
            public void onADReceive() {
                marker.show();
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onNoAD(int code) {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADClosed() {
            }
        });
    }
}
