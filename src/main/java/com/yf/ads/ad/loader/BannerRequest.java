/*
 * Loads banner ads through BaseMarker, whose constructor starts the server request and later calls
 * onLoaded or onNoAD on the main thread. A loaded response's items go to the container listener
 * together with the listener, layout and image adapter. When there is no ad, the listener gets
 * NO_AD.
 */
package com.yf.ads.ad.loader;

import android.app.Activity;

import com.yf.ads.ad.banner.Banner57ADListener;
import com.yf.ads.ad.banner.Banner57ContainerListener;
import com.yf.ads.ad.banner2.BannerImageAdapter;
import com.yf.ads.ad.banner2.BannerLayout;
import com.yf.ads.comm.base.BaseMarker;
import com.yf.ads.comm.model.AdResponse;

/**
 * Loads up to adNumbers banner ads for a placement and hands them to its container listener.
 */
public class BannerRequest extends BaseMarker {

    private final Banner57ADListener listener;
    private final BannerLayout bannerLayout;
    private final BannerImageAdapter imageAdapter;
    private Banner57ContainerListener containerListener;

    public BannerRequest(Activity activity, int adNumbers, String appId, String placeId, Banner57ADListener listener, BannerLayout bannerLayout, BannerImageAdapter imageAdapter) {
        // The count is adNumbers, and a timeOut of 0 leaves the server call without a time bound.
        super(activity, "banner", appId, placeId, adNumbers, 0);
        this.listener = listener;
        this.bannerLayout = bannerLayout;
        this.imageAdapter = imageAdapter;
    }

    /**
     * Set this right after construction, because onLoaded calls the container listener without a
     * null check and the response can arrive at any time after the constructor returns.
     */
    public void setContainerListener(Banner57ContainerListener containerListener) {
        this.containerListener = containerListener;
    }

    @Override
    protected void onLoaded(AdResponse response) {
        containerListener.bannerContainer(activity, response.getItems(), listener, bannerLayout, imageAdapter);
    }

    @Override
    protected void onNoAD() {
        if (listener != null) {
            listener.onNoAD(NO_AD);
        }
    }
}
