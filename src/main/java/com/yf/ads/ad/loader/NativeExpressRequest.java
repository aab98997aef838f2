/*
 * Loads native express ads through BaseMarker and passes the whole response, the listener and the
 * requested size to the view builder, which makes the views. When there is no ad, the listener
 * gets an AdError with NO_AD and the message "no ad".
 */
package com.yf.ads.ad.loader;

import android.app.Activity;

import com.yf.ads.ad.nativ.ADSize;
import com.yf.ads.ad.nativ.AdError;
import com.yf.ads.ad.nativ.NativeExpress57ADListener;
import com.yf.ads.ad.nativ.NativeExpressViewBuilder;
import com.yf.ads.comm.base.BaseMarker;
import com.yf.ads.comm.model.AdResponse;

/**
 * Loads up to count native express ads of a placement and hands them to its view builder.
 */
public class NativeExpressRequest extends BaseMarker {

    private final NativeExpress57ADListener listener;
    private final ADSize adSize;
    private NativeExpressViewBuilder callback;

    public NativeExpressRequest(Activity activity, NativeExpress57ADListener listener, String appId, String placeId, ADSize adSize, int autoClick, int count) {
        // The count caps how many ads the server is asked for, and a timeOut of 0 sets no time
        // bound.
        super(activity, "native", appId, placeId, count, 0);
        this.listener = listener;
        this.adSize = adSize;
    }

    /**
     * Set this before the response arrives, because onLoaded calls the builder without a null
     * check.
     */
    public void setCallback(NativeExpressViewBuilder callback) {
        this.callback = callback;
    }

    @Override
    protected void onLoaded(AdResponse response) {
        callback.buildViews(activity, listener, response, adSize);
    }

    @Override
    protected void onNoAD() {
        if (listener != null) {
            listener.onNoAD(new AdError(NO_AD, "no ad"));
        }
    }
}
