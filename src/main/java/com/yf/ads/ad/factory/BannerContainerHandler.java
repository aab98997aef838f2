/*
 * Builds banner requests and, as their container listener, wires the loaded ad items into a
 * pager-based banner layout. createBanner hands this object to the BannerRequest, which later
 * calls bannerContainer with the items. That method binds the adapter and installs page-change and
 * click listeners on the UI thread. Page selections can send a "show" tracker and accepted taps a
 * "click" tracker, both indexed by pager position into the same items list.
 */
package com.yf.ads.ad.factory;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.yf.ads.ad.banner.Banner57ADListener;
import com.yf.ads.ad.banner.Banner57ContainerListener;
import com.yf.ads.ad.banner2.BannerImageAdapter;
import com.yf.ads.ad.banner2.BannerLayout;
import com.yf.ads.ad.banner2.BannerPagerAdapter;
import com.yf.ads.ad.loader.BannerRequest;
import com.yf.ads.ad.util.ActivityChecker;
import com.yf.ads.ad.util.AdClickChecker;
import com.yf.ads.ad.util.ApkDownloader;
import com.yf.ads.ad.util.ClickThrottle;
import com.yf.ads.ad.util.StringUtils;
import com.yf.ads.ad.util.ViewUtil;
import com.yf.ads.comm.base.BaseMarker;
import com.yf.ads.comm.base.WebViewActivity;
import com.yf.ads.comm.click.ClickTracker;
import com.yf.ads.comm.model.AdItem;

import java.util.List;

public class BannerContainerHandler implements Banner57ContainerListener {

    public BaseMarker createBanner(Activity activity, int adNumbers, String appId, String placeId, Banner57ADListener adListener, BannerLayout bannerLayout, BannerImageAdapter bannerImageAdapter){
        BannerRequest bannerRequest = new BannerRequest(activity, adNumbers, appId, placeId, adListener, bannerLayout, bannerImageAdapter);
        // Registering this handler lets the request call back into bannerContainer below.
        bannerRequest.setContainerListener(this);
        return bannerRequest;
    }

    @Override
    public void bannerContainer(final Activity activity, final List<AdItem> items, final Banner57ADListener listener, final BannerLayout bannerLayout, final BannerImageAdapter imageAdapter) {
        // Everything here touches views, which Android allows only on the UI thread, so it is
        // posted there whatever thread delivered the items.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener != null){
                    listener.onADGetDataSucceed();
                }
                bannerLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(final int position) {
                        //先判断Activity存不存活 和 ViewPager可见和Banner可见
                        try {
                            // The frame checked is bannerLayout's grandparent, cast to
                            // FrameLayout. The activity must be alive and that frame shown and on
                            // screen before an exposure counts. The check runs on every selection,
                            // so swiping back to a page sends another show tracker.
                            if (ActivityChecker.isActivityAlive(activity) && ((FrameLayout) bannerLayout.getParent().getParent()).getVisibility() == View.VISIBLE && ViewUtil.isVisibleOnScreen(((FrameLayout) bannerLayout.getParent().getParent()))) {
                                new ClickTracker(activity, items.get(position).getMaterial().getId(), items.get(position).getPlacementId(), items.get(position).getRequestId(), "show");
                                if (listener != null) {
                                    listener.onADExposure();
                                }
                            }
                        } catch (NullPointerException e) {
                            // If bannerLayout or its parent has no parent, getParent() returns
                            // null and the exception lands here; the listener then gets onNoAD(-5)
                            // instead of an exposure.
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onNoAD(-5);
                            }
                        }
                    }
                });
                // The adapter receives the items before it is attached. Positions index items
                // directly, so every position passed to the listeners must be below items.size().
                imageAdapter.setItemCount(items);
                bannerLayout.setAdapter(imageAdapter).setItemClickListener(new BannerPagerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Taps that come too fast, or that AdClickChecker rejects for this
                        // activity, are dropped; only accepted taps are tracked and reported.
                        if (!ClickThrottle.isFastClick() && AdClickChecker.canClick(activity)) {
                            new ClickTracker(activity, items.get(position).getMaterial().getId(), items.get(position).getPlacementId(), items.get(position).getRequestId(), "click");
                            // A click URL that passes StringUtils.isUrl opens in WebViewActivity
                            // through the "url" extra. Anything else goes to ApkDownloader with
                            // the item's app and package names.
                            if (StringUtils.isUrl(items.get(position).getClickUrl())) {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("url", items.get(position).getClickUrl());
                                activity.startActivity(intent);
                            } else {
                                ApkDownloader.download(items.get(position).getClickUrl(), activity, items.get(position).getAppName(), items.get(position).getPackageName());
                            }
                            if (listener != null) {
                                listener.onADClicked();
                            }
                        }
                    }
                });
                imageAdapter.getRealPosition();
            }
        });
    }
}
