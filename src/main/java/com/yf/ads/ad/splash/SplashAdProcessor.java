package com.yf.ads.ad.splash;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.yf.ads.comm.model.AdResponse;

/**
 * Called by a SplashAdLoader with the response it loaded: without a skip view, or with one.
 */
public interface SplashAdProcessor {

    void showSplashImage(Activity activity, AdResponse response, Splash57ADListener listener, FrameLayout flAd);

    void showSplashWithView(Activity activity, AdResponse response, Splash57ADListener listener, FrameLayout flAd, View v);
}
