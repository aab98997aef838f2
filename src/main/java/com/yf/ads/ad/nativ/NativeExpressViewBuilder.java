package com.yf.ads.ad.nativ;

import android.app.Activity;

import com.yf.ads.comm.model.AdResponse;

/**
 * Called by a NativeExpressRequest with the response it loaded.
 */
public interface NativeExpressViewBuilder {

    void buildViews(Activity activity, NativeExpress57ADListener adListener, AdResponse value, ADSize adSize);
}
