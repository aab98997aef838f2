package com.yf.ads.ad.banner;

import android.app.Activity;

import com.yf.ads.ad.banner2.BannerImageAdapter;
import com.yf.ads.ad.banner2.BannerLayout;
import com.yf.ads.comm.model.AdItem;

import java.util.List;

/**
 * Called by a BannerRequest with the items it loaded.
 */
public interface Banner57ContainerListener {

    void bannerContainer(Activity activity, List<AdItem> items, Banner57ADListener listener, BannerLayout bannerLayout, BannerImageAdapter imageAdapter);
}
