/*
 * Loads one splash ad through BaseMarker, with timeOut bounding both the connection and the read
 * in milliseconds. On a response, onLoaded picks the processor method by whether a skip view was
 * given: showSplashImage without one, showSplashWithView with it. When there is no ad, including
 * when the request times out, the listener gets NO_AD.
 */
package com.yf.ads.ad.loader;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.yf.ads.ad.splash.Splash57ADListener;
import com.yf.ads.ad.splash.SplashAdProcessor;
import com.yf.ads.comm.base.BaseMarker;
import com.yf.ads.comm.model.AdResponse;

/**
 * Loads the splash ad of a placement, waiting at most timeOut milliseconds, and hands it to its
 * processor for the container, with the skip view when there is one.
 */
public class SplashAdLoader extends BaseMarker {

    private final FrameLayout container;
    private final View skipView;
    private final Splash57ADListener listener;
    private SplashAdProcessor processor;

    public SplashAdLoader(Activity activity, FrameLayout container, View skipView, String appId, String placementId, Splash57ADListener listener, int timeOut) {
        // A count of 1 asks for a single ad, since a splash shows one.
        super(activity, "splash", appId, placementId, 1, timeOut);
        this.container = container;
        this.skipView = skipView;
        this.listener = listener;
    }

    public SplashAdLoader(Activity activity, FrameLayout container, String appId, String placementId, Splash57ADListener listener, int timeOut) {
        // Passes a null skip view, which makes onLoaded choose showSplashImage.
        this(activity, container, null, appId, placementId, listener, timeOut);
    }

    /**
     * Set this before the response arrives, because onLoaded calls the processor without a null
     * check.
     */
    public void setSplashAdHandler(SplashAdProcessor processor) {
        this.processor = processor;
    }

    @Override
    protected void onLoaded(AdResponse response) {
        if (skipView == null) {
            processor.showSplashImage(activity, response, listener, container);
        } else {
            processor.showSplashWithView(activity, response, listener, container, skipView);
        }
    }

    @Override
    protected void onNoAD() {
        if (listener != null) {
            listener.onNoAD(NO_AD);
        }
    }
}
