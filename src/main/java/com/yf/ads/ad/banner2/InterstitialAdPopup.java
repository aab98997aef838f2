/*
 * Shows a list of ads as a full-screen popup holding a centered auto-scrolling image banner, with
 * a close icon at its top right and an ad label at its bottom right. The constructor builds the
 * views, sizes the banner from the first ad's image and sets the window options, then init loads
 * the icons and wires the banner. Each selected page records a show event and reports an exposure,
 * and each tapped page records a click and opens a web page or starts an APK download. The close
 * icon dismisses the popup, and auto-play starts at the end of init.
 */
package com.yf.ads.ad.banner2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yf.ads.ad.interstitial.Interstitial57ADListener;
import com.yf.ads.ad.util.ActivityChecker;
import com.yf.ads.ad.util.AdClickChecker;
import com.yf.ads.ad.util.ApkDownloader;
import com.yf.ads.ad.util.ClickThrottle;
import com.yf.ads.ad.util.DensityUtil;
import com.yf.ads.ad.util.MResourceUtils;
import com.yf.ads.ad.util.StringUtils;
import com.yf.ads.ad.util.ViewUtil;
import com.yf.ads.comm.base.BasePopup;
import com.yf.ads.comm.base.WebViewActivity;
import com.yf.ads.comm.click.ClickTracker;
import com.yf.ads.comm.model.AdItem;

import java.util.List;

/**
 * 插屏广告轮播popup
 *
 */

public class InterstitialAdPopup extends BasePopup {

    private Context context;
    private AutoBannerLayout bannerLayout;
    private BannerImageAdapter adapter;
    private ImageView closeButton,adLabel;
    private Interstitial57ADListener adListener;
    private List<AdItem> adItems;

    /**
     * The list must hold at least one item, its first image's width and height must be integer
     * strings, and ctx must be an Activity, since the listeners cast it.
     */
    public InterstitialAdPopup(Context ctx,List<AdItem> adItems,Interstitial57ADListener adListener,boolean showOverlay){
        super(ctx);

        this.context = ctx;
        this.adItems = adItems;
        this.adListener = adListener;
        // The outer layout fills the popup so the optional mask covers the screen, while the inner
        // one wraps the banner and icons and is centered in it.
        FrameLayout globalContainer = new FrameLayout(ctx);
        globalContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout container = new FrameLayout(ctx);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);

        bannerLayout = new AutoBannerLayout(ctx);
        adapter = new BannerImageAdapter(ctx);
        bannerLayout.setInterval(5*1000);
        closeButton = new ImageView(ctx);
        adLabel = new ImageView(ctx);

        // A 2 dp padding inside the 15 dp box leaves the icon about 11 dp wide.
        closeButton.setPadding(DensityUtil.dip2px(ctx,2),DensityUtil.dip2px(ctx,2),DensityUtil.dip2px(ctx,2),DensityUtil.dip2px(ctx,2));

        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(ctx,15),DensityUtil.dip2px(ctx,15));
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.setMargins(0,DensityUtil.dip2px(context,2),DensityUtil.dip2px(context,2),0);

        closeParams.gravity = Gravity.RIGHT;
        labelParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        closeButton.setLayoutParams(closeParams);
        adLabel.setLayoutParams(labelParams);

        globalContainer.addView(container);
        container.addView(bannerLayout);
        container.addView(closeButton);
        container.addView(adLabel);

        // The cast holds because addView gave the banner default FrameLayout params, so this must
        // follow container.addView(bannerLayout).
        FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams)bannerLayout.getLayoutParams();

        // The image size is used as raw pixels, with no dp conversion.
        bannerParams.width = Integer.valueOf(adItems.get(0).getImageInfo().getWidth());
        bannerParams.height = Integer.valueOf(adItems.get(0).getImageInfo().getHeight());
        bannerParams.gravity = Gravity.CENTER;
        bannerLayout.setLayoutParams(bannerParams);
        setContentView(globalContainer);
        setFocusable(true);
        setAnimationStyle(0);
        setTouchDismissEnabled(false);
        setOutsideTouchable(false);
        if(showOverlay){
            // Half-transparent black behind the banner.
            setMaskColor(Color.parseColor("#80000000"));
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        init();

    }

    private void init(){
        closeButton.setImageBitmap(MResourceUtils.getImageFromAssetsFile(context,"ads_icon_back.png"));
        adLabel.setImageBitmap(MResourceUtils.getImageFromAssetsFile(context,"ads_icon_advertisement.png"));

        bannerLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try{
                    // The show event is sent only while the Activity is alive and the banner is
                    // actually on screen, but the exposure callback fires on every selection. The
                    // position is already an item index, because AutoBannerLayout wraps it.
                    if(ActivityChecker.isActivityAlive((Activity) context)){
                        if(bannerLayout.getVisibility() == View.VISIBLE && ViewUtil.isVisibleOnScreen(bannerLayout)){
                            new ClickTracker((Activity)context,adItems.get(position).getImageInfo().getCreativeId(),adItems.get(position).getSlotId(),adItems.get(position).getAdId(),"show");
                        }
                    }
                    if(adListener != null){
                        adListener.onADExposure();
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                    if(adListener != null){
                        adListener.onNoAD(-5);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The count has to be set first: setAdapter reads itemCount to pick the start page, and
        // the adapter wraps positions by it.
        adapter.setItemCount(adItems);

        // setAdapter must run before setItemClickListener, which stores the listener on the
        // adapter; the chain then starts the 5-second auto-play.
        bannerLayout.setAdapter(adapter).setItemClickListener(new BannerPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap is handled only when it isn't too soon after the last one and
                // AdClickChecker allows it.
                boolean isQuickClick = ClickThrottle.isQuickClick();
                if(!isQuickClick){

                    if(AdClickChecker.canClick(context)){
                        new ClickTracker((Activity)context,adItems.get(position).getImageInfo().getCreativeId(),adItems.get(position).getSlotId(),adItems.get(position).getAdId(),"click");
                        // An item with an empty download URL opens its link in WebViewActivity;
                        // otherwise its APK is downloaded under its app and package name.
                        if(StringUtils.isEmpty(adItems.get(position).getDownloadUrl())){
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", adItems.get(position).getLinkUrl());
                            context.startActivity(intent);
                        }else{
                            ApkDownloader.download(adItems.get(position).getDownloadUrl(),context,adItems.get(position).getAppName(),adItems.get(position).getPackageName());
                        }
                        if(adListener != null){
                            adListener.onADClicked();
                        }
                    }

                }
            }
        }).startAutoPlay();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View view) {
                // The popup is dismissed before onADClosed is called.
                dismiss();
                if(adListener != null){
                    adListener.onADClosed();
                }
            }
        });




    }



}
