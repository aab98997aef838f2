/*
 * Builds native express requests and, as their view builder, turns each response item into a
 * NativeExpress57ADView before handing the collected list to the listener.
 */
package com.yf.ads.ad.factory;

import android.app.Activity;

import com.yf.ads.ad.loader.NativeExpressRequest;
import com.yf.ads.ad.nativ.ADSize;
import com.yf.ads.ad.nativ.NativeExpress57ADListener;
import com.yf.ads.ad.nativ.NativeExpress57ADView;
import com.yf.ads.ad.nativ.NativeExpressViewBuilder;
import com.yf.ads.comm.base.BaseMarker;
import com.yf.ads.comm.model.AdResponse;

import java.util.ArrayList;

public class NativeExpressFactory implements NativeExpressViewBuilder {

    public BaseMarker createNativeExpress(Activity activity, NativeExpress57ADListener adListener, String appId, String placeId, ADSize adSize, int autoClick, int count){
        NativeExpressRequest nativeExpressRequest = new NativeExpressRequest(activity, adListener, appId, placeId, adSize, autoClick, count);
        nativeExpressRequest.setCallback(this);
        return nativeExpressRequest;
    }

    @Override
    public void buildViews(final Activity activity, final NativeExpress57ADListener adListener, AdResponse value, ADSize adSize) {
        ArrayList<NativeExpress57ADView> adItemViews = new ArrayList<>();
        // The loop never adds to adItemViews itself. The shared list goes into every view's
        // constructor along with the response meta, so what onADLoaded receives depends on those
        // constructors.
        for (int i = 0; i < value.getItems().size(); i++) {
            new NativeExpress57ADView(activity, adSize, value.getItems().get(i), adListener, adItemViews, value.getMeta());
        }
        // With a null listener the views are still built, just not reported.
        if (null != adListener) {
            adListener.onADLoaded(adItemViews);
        }
    }
}
