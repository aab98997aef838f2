/*
 * Creates splash ad loaders and, as their processor, renders the first item of a loaded response
 * into a frame. The frame holds the loaded image with an ad label at the bottom right. A click
 * handler tracks the tap and then opens the click URL or downloads an app. A countdown ticks the
 * listener and ends with onADDismissed. Both show methods read only items.get(0).
 */
package com.yf.ads.ad.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yf.ads.ad.loader.SplashAdLoader;
import com.yf.ads.ad.splash.Splash57ADListener;
import com.yf.ads.ad.splash.SplashAdProcessor;
import com.yf.ads.ad.util.AdClickChecker;
import com.yf.ads.ad.util.ApkDownloader;
import com.yf.ads.ad.util.ClickThrottle;
import com.yf.ads.ad.util.DensityUtil;
import com.yf.ads.ad.util.MResourceUtils;
import com.yf.ads.ad.util.StringUtils;
import com.yf.ads.comm.base.BaseMarker;
import com.yf.ads.comm.base.WebViewActivity;
import com.yf.ads.comm.click.ClickTracker;
import com.yf.ads.comm.model.AdItem;
import com.yf.ads.comm.model.AdResponse;

import java.util.List;

/**
 * Builds splash ad views. The exposed flag is shared by both show methods and reset by each, so
 * each splash sends at most one "show" tracker.
 */
public class SplashAdHandler implements SplashAdProcessor {

    /**
     * Set only by showSplashWithView, and filled with the bitmap from its load callback.
     */
    private ImageView splashImage;
    /**
     * True once a "show" tracker has gone out for the current splash; the tick checks it, so later
     * ticks under 2000 ms send nothing more.
     */
    private boolean exposed = false;
    /**
     * Assigned only in showSplashWithView so that v's click can cancel that timer;
     * showSplashImage's timer is not stored here.
     */
    private CountDownTimer countDownTimer;

    /**
     * Both overloads return the loader with this handler attached; this one also passes v, which
     * only showSplashWithView takes.
     */
    public BaseMarker createSplash(Activity activity, FrameLayout flSp, View v, String appId, String placementId, Splash57ADListener listener, int timeOut) {
        SplashAdLoader splashAdLoader = new SplashAdLoader(activity, flSp, v, appId, placementId, listener, timeOut);
        splashAdLoader.setSplashAdHandler(this);
        return splashAdLoader;
    }

    public BaseMarker createSplash(Activity activity, FrameLayout flAd, String appId, String placementId, Splash57ADListener listener, int timeOut) {
        SplashAdLoader splashAdLoader = new SplashAdLoader(activity, flAd, appId, placementId, listener, timeOut);
        splashAdLoader.setSplashAdHandler(this);
        return splashAdLoader;
    }


    @Override
    public void showSplashImage(final Activity activity, final AdResponse response, final Splash57ADListener listener, final FrameLayout flAd) {

        final List<AdItem> items = response.getItems();
        response.getMeta();
        // Reset before the new timer starts, so a later splash shown by this same handler can
        // track its own impression.
        exposed = false;

        // The frame takes the click and is wired before the image loads. It uses items.get(0), so
        // an empty item list throws on the first accepted tap.
        flAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here onADClicked fires before navigation, the reverse of the banner order.
                if (!ClickThrottle.isFastClick() && AdClickChecker.canClick(activity)) {
                    new ClickTracker(activity, items.get(0).getMaterial().getId(), items.get(0).getPlacementId(), items.get(0).getRequestId(), "click");
                    if (null != listener) {
                        listener.onADClicked();
                    }
                    if (StringUtils.isUrl(items.get(0).getClickUrl())) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", items.get(0).getClickUrl());
                        activity.startActivity(intent);
                    } else {
                        ApkDownloader.download(items.get(0).getClickUrl(), activity, items.get(0).getAppName(), items.get(0).getPackageName());
                    }
                }
            }
        });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If AdClickChecker rejects the activity at this point, nothing is added and this
                // method produces no further listener calls.
                if (AdClickChecker.canClick(activity)) {
                    ImageView splashView = new ImageView(activity);
                    splashView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    ImageView adLabel = new ImageView(activity);
                    FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    adLabel.setLayoutParams(labelParams);
                    adLabel.setImageBitmap(MResourceUtils.getImageFromAssetsFile(activity, "ads_icon_advertisement.jpg"));

                    // Width and height are strings parsed with Integer.valueOf, so non-numeric
                    // sizes throw before anything is shown. For example, "720" and "1280" give a
                    // 720x1280 decode target.
                    int wide = Integer.valueOf(items.get(0).getMaterial().getWidth());
                    int high = Integer.valueOf(items.get(0).getMaterial().getHeight());
                    ImageSize imageSize = new ImageSize(wide, high);
                    // loadImage returns before the bitmap arrives. The callback fills splashView,
                    // which is already attached below, and only then starts the timer. A failed
                    // load therefore leaves an empty frame and never dismisses.
                    ImageLoader.getInstance().loadImage(items.get(0).getMaterial().getImageUrl(),  imageSize, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            splashView.setImageBitmap(loadedImage);

                            if (null != listener) {
                                listener.onADPresent();
                            }

                            // Counts down displayDuration ms with a tick about every 30 ms. With
                            // 5000, the ticks report falling remaining times, and the first one at
                            // 2000 or less sends the show tracker. A duration of 2000 or less
                            // tracks on the first tick.
                            new CountDownTimer(items.get(0).getDisplayDuration(), 30) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if (millisUntilFinished > 0 && null != listener) {
                                        listener.onADTick(millisUntilFinished);
                                    }
                                    // report the impression once, in the last two seconds
                                    if (millisUntilFinished <= 2000 && !exposed) {
                                        new ClickTracker(activity, items.get(0).getMaterial().getId(), items.get(0).getPlacementId(), items.get(0).getRequestId(), "show");
                                        exposed = true;
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // Ticks report only positive remaining time, so onFinish sends
                                    // a final onADTick(0) and then dismisses. With a null listener
                                    // the timer ends silently.
                                    if (null != listener) {
                                        listener.onADTick(0);
                                        listener.onADDismissed();
                                    }
                                }
                            }.start();
                        }
                    });

                    // Clearing the frame leaves only this image and the label; the label is added
                    // last, so it draws over the image.
                    flAd.removeAllViews();
                    flAd.addView(splashView);
                    flAd.addView(adLabel);
                }
            }
        });
    }

    @Override
    public void showSplashWithView(final Activity activity, final AdResponse response, final Splash57ADListener listener, final FrameLayout flAd, final View v) {

        final List<AdItem> items = response.getItems();
        response.getMeta();
        exposed = false;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping v cancels a running countdown, so onADDismissed does not fire again when
                // it would have ended. It does not track.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
                // Dismissal is reported whether or not a timer was running, so a tap before the
                // image loads also dismisses.
                if (null != listener) {
                    listener.onADDismissed();
                }
            }
        });

        flAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isFastClick() && AdClickChecker.canClick(activity)) {
                    new ClickTracker(activity, items.get(0).getMaterial().getId(), items.get(0).getPlacementId(), items.get(0).getRequestId(), "click");
                    if (null != listener) {
                        listener.onADClicked();
                    }
                    if (StringUtils.isUrl(items.get(0).getClickUrl())) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", items.get(0).getClickUrl());
                        activity.startActivity(intent);
                    } else {
                        ApkDownloader.download(items.get(0).getClickUrl(), activity, items.get(0).getAppName(), items.get(0).getPackageName());
                    }
                }
            }
        });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AdClickChecker.canClick(activity)) {
                    // The load callback reads this field when the bitmap arrives, so the bitmap
                    // goes to whichever view the field holds at that moment.
                    splashImage = new ImageView(activity);

                    ImageView adLabel = new ImageView(activity);
                    FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    adLabel.setLayoutParams(labelParams);
                    adLabel.setImageBitmap(MResourceUtils.getImageFromAssetsFile(activity, "ads_icon_advertisement.png"));

                    // No ImageSize is passed here, so the library chooses the decode size; the
                    // view's own size is set below.
                    ImageLoader.getInstance().loadImage(items.get(0).getMaterial().getImageUrl(),  new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            splashImage.setImageBitmap(loadedImage);

                            if (null != listener) {
                                listener.onADPresent();
                            }

                            // Uses the same countdown and one-time show tracking as
                            // showSplashImage, but is kept in countDownTimer so that v's click can
                            // cancel it.
                            countDownTimer = new CountDownTimer(items.get(0).getDisplayDuration(), 30) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if (millisUntilFinished > 0 && null != listener) {
                                        listener.onADTick(millisUntilFinished);
                                    }
                                    // report the impression once, in the last two seconds
                                    if (millisUntilFinished <= 2000 && !exposed) {
                                        new ClickTracker(activity, items.get(0).getMaterial().getId(), items.get(0).getPlacementId(), items.get(0).getRequestId(), "show");
                                        exposed = true;
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    if (null != listener) {
                                        listener.onADTick(0);
                                        listener.onADDismissed();
                                    }
                                }
                            }.start();
                        }
                    });

                    flAd.removeAllViews();
                    flAd.addView(splashImage);
                    flAd.addView(adLabel);
                    // full screen width, 9:16 portrait height
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) splashImage.getLayoutParams();
                    int screenWidth = DensityUtil.getScreenWidth(activity);
                    layoutParams.width = screenWidth;
                    // With a 1080 px screen width this is 1080 * 16 / 9 = 1920 px; the int cast
                    // truncates any fraction.
                    layoutParams.height = (int) (screenWidth * 16D / 9D);
                    splashImage.setLayoutParams(layoutParams);
                }
            }
        });
    }
}
