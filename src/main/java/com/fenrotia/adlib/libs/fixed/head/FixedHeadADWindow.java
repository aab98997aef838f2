/*
 * Displays a rotating banner popup pinned to the top of an activity and reports each impression
 * and click to the ad's own link URL. createAndShow makes a fresh window the static sInstance,
 * which either hands back to the manager when the first item has no image or posts buildView after
 * the configured delay. buildView lays out the image and a close button, shows the popup and sends
 * message 0 to slideHandler, which drives showAdAt: load an image, restart the blink, queue the
 * next slide, send a show report. The shown flag, handlers and sInstance are static, so slide
 * messages reach the newest window.
 */
package com.fenrotia.adlib.libs.fixed.head;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fenrotia.adlib.R;
import com.fenrotia.adlib.net.http.HttpClient2;
import com.fenrotia.adlib.net.http.callback.ResponseCallback;
import com.fenrotia.adlib.admin.AdManager;
import com.fenrotia.adlib.util.AdConstants;
import com.fenrotia.adlib.util.DeviceUtil;
import com.fenrotia.adlib.util.Logger;
import com.fenrotia.adlib.util.Prefs;
import com.fenrotia.adlib.util.ScreenUtil;
import com.fenrotia.adlib.util.codec.ParamSigner;
import com.fenrotia.adlib.util.codec.KeyEncoder;
import com.fenrotia.adlib.libs.fixed.AnimationHelper;
import com.fenrotia.adlib.libs.fixed.FixedADSettings;
import com.fenrotia.adlib.libs.fixed.OnFixedADListener;
import com.fenrotia.adlib.model.AdInfoDataModel;
import com.fenrotia.adlib.model.ShowADModel;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

public class FixedHeadADWindow extends PopupWindow {

    /**
     * Static, so it reflects the last window built or finished rather than this one; close() only
     * dismisses while it is true.
     */
    private static boolean shown = false;
    /**
     * Ticks down once a second and finishShow runs at zero; starting from Integer.MAX_VALUE that
     * is 2147483647 ticks, so the popup effectively stays until it is closed.
     */
    private Integer countdown = Integer.MAX_VALUE;
    /**
     * Handlers built with no looper bind to the thread that first loads this class. They are
     * shared by all windows, so removeCallbacksAndMessages(null) on slideHandler clears slides
     * queued by any window.
     */
    private static Handler timerHandler = new Handler();
    /**
     * Each message's what is the index to show, routed to the current sInstance rather than to the
     * window that sent it; with no instance the message is dropped. The call runs after normal
     * dispatch of the message.
     */
    private static Handler slideHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (sInstance != null) {
                sInstance.showAdAt(msg.what);
            }
        }
    };
    private FixedADSettings settings = null;
    private OnFixedADListener listener = null;
    private FixedHeadADManager manager;
    /**
     * Public so the manager can drop it when the activity is destroyed.
     */
    public Activity activity = null;
    private AdInfoDataModel adInfo = null;
    private List<AdInfoDataModel.AdInfoModel> adItems;
    /**
     * Index of the ad on screen; the click path adds one, and showAdAt wraps a value equal to the
     * list size back to 0.
     */
    private int currentIndex = 0;

    /**
     * Keeps the activity for layout, Picasso and prefs; nothing is laid out or shown until
     * buildView runs.
     */
    public FixedHeadADWindow(Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Decrements and reposts itself every 1000 ms until countdown reaches zero, then finishes the
     * show.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown == 0) {
                finishShow(false);
            } else {
                setCountdown(countdown = countdown - 1);
                timerHandler.postDelayed(FixedHeadADWindow.this.countdownTask, 1000);
            }
        }
    };
    /**
     * The window actually on screen; createAndShow replaces it, and slide messages, click
     * callbacks and report errors all go through it.
     */
    private static FixedHeadADWindow sInstance = null;

    /**
     * Created in buildView; showAdAt and the blink use them, so they stay null until the delayed
     * show runs.
     */
    FrameLayout container;
    ImageView adImage;
    private ImageView closeButton;

    Handler animHandler = new Handler();

    /**
     * The delayed buildView posted by checkAndShow. close() removes it, so a window closed before
     * the delay ends is never shown.
     */
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            buildView();
        }
    };

    /**
     * repeatCount 3 plays the animation four times, then the task reposts itself every 5000 ms.
     * showAdAt removes it before reposting so only one chain runs, and closing removes it.
     */
    Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator animator = AnimationHelper.createAnimator(container);
            animator.setRepeatCount(3);
            animator.start();
            animHandler.postDelayed(blinkTask, 5000);
        }
    };
    /**
     * Message 1 reveals the close button after the delay set in buildView; any other what is
     * ignored.
     */
    private Handler closeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    closeButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Expects buildView to have set adItems and adImage. With three items, position 3 shows index
     * 0 and queues index 1, while position 2 shows index 2 and queues 0. With one item nothing is
     * queued, so the image stays until the window is closed or clicked.
     */
    private void showAdAt(final int position) {
        if (adItems != null) {
            final int index;
            if (position == adItems.size()) {
                index = 0;
            } else {
                index = position;
            }

            animHandler.removeCallbacks(blinkTask);
            Picasso.with(activity)
                    .load(adItems.get(index).imgurl)
                    .into(adImage);
            animHandler.postDelayed(blinkTask, 1000);
            if (adItems.size() > 1) {
                int next = index + 1;
                if (next == adItems.size()) {
                    next = 0;
                }
                Message message = new Message();
                message.what = next;
                if (slideHandler != null) {
                    // show_time is in seconds: 5 gives a 5000 ms delay. It replaces any slide
                    // already queued, so one chain runs.
                    slideHandler.removeCallbacksAndMessages(null);
                    slideHandler.sendMessageDelayed(message, adInfo.show_time * 1000);
                }
            }
            // The tag carries the index to the click handler, and clickable is restored here after
            // a click disabled it.
            currentIndex = index;
            adImage.setTag(index);
            adImage.setClickable(true);
            // Values saved by the previous report are sent back; defaults on first use are "0", 0
            // and 0L.
            String showed_queue = Prefs.getString(activity, KeyEncoder.encode(AdConstants.showedQueueKey()), "0");
            int jfnum = Prefs.getInt(activity, KeyEncoder.encode(AdConstants.jfnumKey()), 0);
            long cookie_expire = Prefs.getLong(activity, KeyEncoder.encode(AdConstants.showCookieExpireKey()), 0L);
            // The show report is signed like the ad request, sorted map signed first and sign
            // added afterwards, and goes to the item's link_url.
            Map<String, String> showParams = new TreeMap<String, String>();
            showParams.put(AdConstants.appIdParam(), AdManager.getInstance().getAppId());
            showParams.put(AdConstants.adIdParam(), adItems.get(index).id);
            showParams.put(AdConstants.actionParam(), AdConstants.showAction());
            showParams.put(AdConstants.jfnumParam(), String.valueOf(jfnum));
            showParams.put(AdConstants.deviceParam(), DeviceUtil.getDeviceId(activity));
            showParams.put(AdConstants.expireParam(), String.valueOf(cookie_expire));
            showParams.put(AdConstants.showedQueueParam(), showed_queue);

            HttpClient2.getInstance().newRequest(adItems.get(index).link_url)
                    .params(showParams)
                    .param(AdConstants.signParam(), ParamSigner.sign(showParams))
                    .responseType(ShowADModel.class)
                    .build()
                    .enqueue(new ResponseCallback() {

                @Override
                public void onSuccess(String info, int statusCode,
                                      boolean isFromCache, Object response) {
                    if (response != null) {
                        ShowADModel showADModel = (ShowADModel) response;
                        if (showADModel.ok == 1) {
                            // Only ok equal to 1 updates the saved values that the next report
                            // sends back.
                            Prefs.put(activity, KeyEncoder.encode(AdConstants.jfnumKey()), showADModel.jfnum);// 积分值
                            Prefs.put(activity, KeyEncoder.encode(AdConstants.showedQueueKey()), showADModel.showed_queue);
                            Prefs.put(activity, KeyEncoder.encode(AdConstants.showCookieExpireKey()), showADModel.cookie_expire);
                        }
                    }
                }

                @Override
                public void onComplete(int code, boolean isFromCache) {
                }

                @Override
                public void onError(String body, Call call, Exception error,
                                    int statusCode, boolean isFromCache) {

                    // Reports to the listener of sInstance, the current window, preferring the
                    // exception message and otherwise the response body; if that throws, the
                    // generic failure message is sent instead.
                    if (sInstance.listener != null) {
                        try {
                            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                sInstance.listener.onShowFailed(error.getMessage());
                            } else {
                                sInstance.listener.onShowFailed(body);
                            }
                        } catch (Exception e) {
                            sInstance.listener.onShowFailed(AdConstants.requestFailedMessage());
                        }
                    }

                    Logger.log(AdConstants.logTag(), AdConstants.requestFailedMessage(),
                            Log.ERROR);
                }
            });
            // Called right after the report is queued, before any reply, so it fires even when the
            // report later fails.
            if (listener != null) {
                listener.onShowSuccess();
            }
        }
    }

    private void setCountdown(Integer countdown) {
        this.countdown = countdown;
    }

    /**
     * The window this is called on is not set up; a separate new window becomes sInstance and is
     * returned, and the manager keeps that one. adInfoDataModel must hold at least one item,
     * because checkAndShow reads item 0.
     */
    public FixedHeadADWindow createAndShow(Activity context, AdInfoDataModel adInfoDataModel,
                                           FixedADSettings settings, OnFixedADListener listener,
                                           FixedHeadADManager manager) {
        sInstance = new FixedHeadADWindow(context);
        sInstance.settings = settings;
        sInstance.listener = listener;
        sInstance.adInfo = adInfoDataModel;
        sInstance.manager = manager;
        sInstance.checkAndShow();
        return sInstance;
    }

    private void checkAndShow() {
        // An empty image URL on the first item aborts this window: it is closed and the manager
        // runs its slot selection again.
        if (TextUtils.isEmpty(adInfo.adinfo.get(0).imgurl)) {
            if (manager != null) {
                close();
                manager.showHeadFixedAD(activity, settings, listener);
            }
        } else {
            if (settings != null) {
                // The delay comes from settings; posting showTask lets close() cancel a show that
                // has not happened yet.
                timerHandler.postDelayed(showTask, settings.getDelayedShowFixedTime());
            } else {
                buildView();
            }
        }
    }

    /**
     * Runs on sInstance after the delay, and the views are created here and nowhere else. Message
     * 0 is handled after this method returns, once adImage exists, and starts the slide chain at
     * the first item.
     */
    private void buildView() {
        adImage = new ImageView(activity);

        adItems = adInfo.adinfo;
        if (slideHandler != null) {
            slideHandler.sendEmptyMessage(0);
        }

        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        adImage.setBackgroundColor(activity.getResources().getColor(
                android.R.color.white));

        container = new FrameLayout(activity);
        // Height keeps a 640 by 100 ratio to screen width: a 1080 px screen gives 1080 * 100 / 640
        // = 168 px, integer division dropping the fraction.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(activity) * 100 / 640);
        layoutParams.setMargins(0, 80, 0, 50);
        container.addView(adImage, layoutParams);

        closeButton = new ImageView(activity);
        closeButton.setId(R.id.ivClose);
        closeButton.setImageResource(R.mipmap.ic_tmclose);

        FrameLayout.LayoutParams lpButton = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpButton.gravity = Gravity.RIGHT;
        closeButton.setLayoutParams(lpButton);
        // Margins go on the params object already attached, so they still apply when the button is
        // added.
        lpButton.setMargins(0, 80, 0, 10);
        container.addView(closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FixedHeadADWindow.this.close();
            }
        });

        closeButton.setVisibility(View.INVISIBLE);
        // show_closebtn_time is in seconds; a value of 3 reveals the button after 3000 ms through
        // closeHandler.
        closeHandler.sendEmptyMessageDelayed(1, adInfo.show_closebtn_time * 1000);

        setContentView(container);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent background so only the banner and close button are visible.
        this.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));

        adImage.setClickable(true);
        adImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener of sInstance hears of the click before the report is sent, whatever
                // the report's outcome.
                if (sInstance.listener != null) {
                    sInstance.listener.onFixedClicked();
                }
                // Blocks further clicks on this image while the click report is in flight. showAdAt
                // makes it clickable again for the next ad.
                adImage.setClickable(false);
                try {
                    // The tag set by showAdAt picks which item the click is for; any exception
                    // while building or sending the report is swallowed below, and the image stays
                    // unclickable.
                    final int index = (int) adImage.getTag();

                    String showed_queue = Prefs.getString(activity, KeyEncoder.encode(AdConstants.showedQueueKey()), "0");
                    int jfnum = Prefs.getInt(activity, KeyEncoder.encode(AdConstants.jfnumKey()), 0);
                    long cookie_expire = Prefs.getLong(activity, KeyEncoder.encode(AdConstants.showCookieExpireKey()), 0L);
                    Map<String, String> showParams = new TreeMap<String, String>();
                    showParams.put(AdConstants.appIdParam(), AdManager.getInstance().getAppId());
                    showParams.put(AdConstants.adIdParam(), adItems.get(index).id);
                    showParams.put(AdConstants.actionParam(), AdConstants.clickAction());
                    showParams.put(AdConstants.jfnumParam(), String.valueOf(jfnum));
                    showParams.put(AdConstants.deviceParam(), DeviceUtil.getDeviceId(activity));
                    showParams.put(AdConstants.expireParam(), String.valueOf(cookie_expire));
                    showParams.put(AdConstants.showedQueueParam(), showed_queue);

                    HttpClient2.getInstance().newRequest(adItems.get(index).link_url)
                            .params(showParams)
                            .param(AdConstants.signParam(), ParamSigner.sign(showParams))
                            .responseType(ShowADModel.class)
                            .build()
                            .enqueue(new ResponseCallback() {

                        @Override
                        public void onSuccess(String info, int statusCode,
                                              boolean isFromCache, Object response) {

                            if (response != null) {
                                ShowADModel showADModel = (ShowADModel) response;
                                if (showADModel.ok == 1) {
                                    // The item is read by the captured index, not currentIndex,
                                    // because the slides may have moved on while the report was in
                                    // flight.
                                    AdInfoDataModel.AdInfoModel model = adItems.get(index);
                                    Prefs.put(activity, KeyEncoder.encode(AdConstants.jfnumKey()), showADModel.jfnum);// 积分值
                                    Prefs.put(activity, KeyEncoder.encode(AdConstants.showedQueueKey()), showADModel.showed_queue);
                                    Prefs.put(activity, KeyEncoder.encode(AdConstants.showCookieExpireKey()), showADModel.cookie_expire);

                                    Intent intent = new Intent();
                                    // Only a successful report opens the target, through the
                                    // action from AdConstants with target_url as data.
                                    intent.setAction(AdConstants.viewAction());
                                    intent.setData(Uri.parse(model.target_url));
                                    activity.startActivity(intent);
                                    if (sInstance != null) {
                                        // After 500 ms the banner moves on: with several items it
                                        // advances one, wrapping in showAdAt, so index 2 of 3
                                        // becomes 3 and shows item 0; with a single item the
                                        // window closes and the manager shows the next list.
                                        adImage.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (adItems != null && adItems.size() > 1) {
                                                    currentIndex = currentIndex + 1;
                                                    sInstance.showAdAt(currentIndex);
                                                } else {
                                                    if (manager != null) {
                                                        close();
                                                        manager.showHeadFixedAD(activity, settings, listener);
                                                    }
                                                }
                                            }
                                        }, 500);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onComplete(int code, boolean isFromCache) {
                        }

                        @Override
                        public void onError(String body, Call call, Exception error,
                                            int statusCode, boolean isFromCache) {
                            // A failed click report is only logged; the image stays unclickable
                            // until the next showAdAt restores it.
                            Logger.log(AdConstants.logTag(), AdConstants.requestFailedMessage(),
                                    Log.ERROR);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        if (activity != null) {
            // Anchored to the decor view at the top edge with no offset, so the popup spans the
            // top of the activity.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        }
        // The blink starts 1000 ms after showing, and the countdown's first tick comes 1000 ms
        // later as well.
        animHandler.postDelayed(blinkTask, 1000);
        shown = true;
        sInstance.setCountdown(countdown);
        timerHandler.postDelayed(countdownTask, 1000);
    }

    /**
     * Notifies the listener and stops the countdown, the slides and the blink. Unlike close(), it
     * does not reset countdown or currentIndex.
     */
    private void finishShow(boolean delayed) {
        if (listener != null) {
            listener.onFixedClosed();
        }
        shown = false;
        timerHandler.removeCallbacks(countdownTask);
        slideHandler.removeCallbacksAndMessages(null);
        animHandler.removeCallbacks(blinkTask);
        dismiss();
    }

    /**
     * Dismisses only while the static shown flag is true and resets countdown and index for reuse.
     * The close button is hidden, and a pending show and the blink are removed, in every case.
     */
    public void close() {
        timerHandler.removeCallbacks(showTask);
        animHandler.removeCallbacks(blinkTask);
        if (shown) {
            if (timerHandler != null) {
                // Reset so a reused window starts its countdown and rotation from the beginning.
                countdown = Integer.MAX_VALUE;
                currentIndex = 0;
                timerHandler.removeCallbacks(countdownTask);
                slideHandler.removeCallbacksAndMessages(null);
                dismiss();
                if (listener != null) {
                    listener.onFixedClosed();
                }
            }
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
        }
    }
}
