/*
 * Displays a full-width ad strip at the bottom of an activity's window as a popup, rotating
 * through the ads of one reply and reporting each display and click to the ad's link URL. create
 * builds a new popup, makes it the shared static instance and schedules displayAd after the
 * configured delay. displayAd builds the image, close button and timers and queues page 0.
 * showPage loads one ad's image, sends the show report and queues the next page on the static
 * message handler, which acts on whatever instance holds at that moment. A click sends a report,
 * opens the target, then advances or asks the manager for another reply.
 */
package com.fenrotia.adlib.libs.fixed.foot;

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
import com.fenrotia.adlib.admin.AdManager;
import com.fenrotia.adlib.libs.fixed.AnimationHelper;
import com.fenrotia.adlib.libs.fixed.FixedADSettings;
import com.fenrotia.adlib.libs.fixed.OnFixedADListener;
import com.fenrotia.adlib.model.AdInfoDataModel;
import com.fenrotia.adlib.model.ShowADModel;
import com.fenrotia.adlib.net.http.HttpClient2;
import com.fenrotia.adlib.net.http.callback.ResponseCallback;
import com.fenrotia.adlib.util.AdConstants;
import com.fenrotia.adlib.util.DeviceUtil;
import com.fenrotia.adlib.util.Logger;
import com.fenrotia.adlib.util.Prefs;
import com.fenrotia.adlib.util.ScreenUtil;
import com.fenrotia.adlib.util.codec.KeyEncoder;
import com.fenrotia.adlib.util.codec.ParamSigner;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

public class FootADPopup extends PopupWindow {
    /**
     * Each create call sets this to the popup it builds; the static handler, the click handler and
     * the show-report callbacks act on whichever popup this holds when they run.
     */
    private static FootADPopup instance = null;
    /**
     * Shared by all popups: displayAd sets it, only closeAd clears it, and dismissAd acts only
     * while it is set.
     */
    private static boolean visible = false;
    /**
     * Static, so the countdown and show tasks of every popup share one queue; removeCallbacks with
     * a task removes only that popup's runnable, since each popup has its own task objects.
     */
    private static Handler timerHandler = new Handler();
    /**
     * Every dispatched message, including the empty message 0 from displayAd, turns instance to
     * the page given by msg.what. Calling removeCallbacksAndMessages(null) on it cancels a pending
     * page turn no matter which popup queued it.
     */
    private static Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (instance != null ) {
                instance.showPage(msg.what);
            }
        }
    };

    /**
     * countdownTask lowers this once per second and closes the ad at 0; starting from
     * Integer.MAX_VALUE that takes 2147483647 one-second ticks.
     */
    private Integer countdown = Integer.MAX_VALUE;
    FrameLayout container;
    ImageView adImage;
    private FixedFootADManager manager;
    private List<AdInfoDataModel.AdInfoModel> adInfos;
    private FixedADSettings settings = null;
    private OnFixedADListener listener = null;
    public Activity activity = null;
    private AdInfoDataModel dataModel = null;
    private int index = 0;

    private ImageView closeButton;

    public FootADPopup(Activity context) {
        super(context);
        this.activity = context;
    }

    private void setCountdown(Integer countdown) {
        this.countdown = countdown;
    }

    /**
     * Each tick lowers countdown by one and re-posts itself after 1000 ms; at 0 it calls closeAd
     * instead of re-posting.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown == 0) {
                closeAd(false);
            }
            else {
                setCountdown(countdown);
                setCountdown(countdown - 1);
                timerHandler.postDelayed(countdownTask, 1000);
            }
        }
    };

    /**
     * The popup this is called on serves only as a factory: a new popup is built for the given
     * activity, made the shared instance and returned. adInfo.adinfo must hold at least one entry,
     * since scheduleShow reads its first element; the manager checks this before calling.
     */
    public FootADPopup create(Activity activity, AdInfoDataModel adInfo, FixedADSettings settings, OnFixedADListener listener, FixedFootADManager manager) {
        instance = new FootADPopup(activity);
        instance.settings = settings;
        instance.listener = listener;
        instance.dataModel = adInfo;
        instance.manager = manager;

        instance.scheduleShow();
        return instance;
    }

    /**
     * An empty first image URL skips this reply: the popup is dismissed and the manager is asked
     * to show again from its caches, and with no manager the popup stays unshown. With settings
     * present the display waits getDelayedShowFixedTime milliseconds; without settings it happens
     * at once.
     */
    private void scheduleShow() {
        if (!TextUtils.isEmpty(dataModel.adinfo.get(0).imgurl)) {
            if (settings != null) {
                timerHandler.postDelayed(showTask, settings.getDelayedShowFixedTime());
            } else {
                displayAd();
            }
        }
        else {
            if (manager != null) {
                dismissAd();
                manager.showFootFixedAD(activity, settings, listener);
            }
        }
    }

    /**
     * The delayed display posted by scheduleShow. dismissAd removes it, so a popup dismissed before
     * the delay ends is never shown.
     */
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            displayAd();
        }
    };

    Handler animHandler = new Handler();
    Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            // The blink animation repeats 3 times, then the task re-posts itself every 5000 ms
            // until it is removed, at the latest when the popup is closed or dismissed.
            ObjectAnimator animator = AnimationHelper.createAnimator(container);
            animator.setRepeatCount(3);
            animator.start();

            animHandler.postDelayed(this, 5000);
        }
    };

    /**
     * Only message 1 is handled, and it makes the close button visible.
     */
    private Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    closeButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Builds fresh views on each call and shows the popup; the page messages and click handler
     * then read instance and the fields set here.
     */
    private void displayAd() {
        adImage = new ImageView(this.activity);

        adInfos = dataModel.adinfo;
        // Message 0 is queued rather than run at once, so showPage(0) runs after the views below
        // exist.
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(0);
        }

        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        adImage.setBackgroundColor(activity.getResources().getColor(android.R.color.white));

        container = new FrameLayout(activity);
        // The height keeps a 100:640 ratio to the screen width; for a 1080-pixel-wide screen it is
        // 1080 * 100 / 640 = 168 pixels after integer division.
        int height = ScreenUtil.getScreenWidth(activity) * 100 / 640;

        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The image and the close button both get a 50-pixel top margin, so the right-aligned
        // button sits over the image's top-right corner.
        imgParams.setMargins(0, 50, 0, 0);
        container.addView(adImage, imgParams);

        closeButton = new ImageView(activity);
        closeButton.setId(R.id.ivClose);
        closeButton.setImageResource(R.mipmap.ic_tmclose);
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.RIGHT;
        closeButton.setLayoutParams(btnParams);
        // The margins go on the params object already attached to the button, so they still take
        // effect when it is added.
        btnParams.setMargins(0, 50, 0, 10);
        container.addView(closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAd();
            }
        });

        closeButton.setVisibility(View.INVISIBLE);
        // show_closebtn_time is in seconds, so a value of 3 delays the button by 3000 ms; until
        // then it is invisible and receives no taps.
        closeHandler.sendEmptyMessageDelayed(1, dataModel.show_closebtn_time * 1000);

        setContentView(container);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));

        adImage.setClickable(true);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener comes from instance, not this, so the click goes to the latest
                // popup's listener.
                if (instance.listener != null) {
                    instance.listener.onFixedClicked();
                }

                // Clicking is turned off so one click sends one report. showPage turns it back on
                // for the next ad.
                adImage.setClickable(false);
                try {
                    // The tag is the page index that showPage last set; if it is missing or the
                    // cast fails, the empty catch below ends the click with nothing reported and
                    // the image not clickable.
                    final int position = (int) adImage.getTag();

                    // Show and click reports share these preference keys, each successful reply
                    // overwrites them for the next report, and the queue defaults to "0".
                    String showed_queue = Prefs.getString(activity, KeyEncoder.encode(AdConstants.keyShowedQueue()), "0");
                    int jfnum = Prefs.getInt(activity, KeyEncoder.encode(AdConstants.keyJfnum()), 0);
                    long cookie_expire = Prefs.getLong(activity, KeyEncoder.encode(AdConstants.keyShowCookieExpire()), 0L);

                    Map<String, String> params = new TreeMap<>();
                    params.put(AdConstants.paramAppKey(), AdManager.getInstance().getAppKey());
                    params.put(AdConstants.paramAdId(), adInfos.get(position).id);
                    params.put(AdConstants.paramEvent(), AdConstants.eventClick());
                    params.put(AdConstants.paramJfnum(), String.valueOf(jfnum));
                    params.put(AdConstants.paramDeviceId(), DeviceUtil.getDeviceId(activity));
                    params.put(AdConstants.paramShowCookieExpire(), String.valueOf(cookie_expire));
                    params.put(AdConstants.paramShowedQueue(), showed_queue);

                    // The report goes to the clicked ad's own link_url. The target is opened only
                    // after a reply with ok equal to 1, so on any other outcome the image stays
                    // unclickable until the next page is shown.
                    HttpClient2.newRequest()
                            .url(adInfos.get(position).link_url)
                            .params(params)
                            .addParam(AdConstants.paramSign(), ParamSigner.sign(params))
                            .responseType(ShowADModel.class)
                            .build()
                            .execute(new ResponseCallback() {
                                @Override
                                public void onError(String s, Call call, Exception e, int id, boolean isCache) {
                                    Logger.log(AdConstants.logTag(), AdConstants.requestFailedMessage(), Log.ERROR);
                                }

                                @Override
                                public void onResponse(String s, int id, boolean isCache, Object data) {
                                    if (data != null) {
                                        ShowADModel model = (ShowADModel)data;
                                        if (model.ok == 1) {
                                            final AdInfoDataModel.AdInfoModel clickedAd = adInfos.get(position);
                                            Prefs.putInt(activity, KeyEncoder.encode(AdConstants.keyJfnum()), model.jfnum);
                                            Prefs.putString(activity, KeyEncoder.encode(AdConstants.keyShowedQueue()), model.showed_queue);
                                            Prefs.putLong(activity, KeyEncoder.encode(AdConstants.keyShowCookieExpire()), model.cookie_expire);

                                            Intent intent = new Intent();
                                            intent.setAction(AdConstants.viewAction());
                                            intent.setData(Uri.parse(clickedAd.target_url));
                                            activity.startActivity(intent);

                                            // After 500 ms the popup advances. With several ads,
                                            // index goes up by one and showPage wraps it, for
                                            // example from page 2 of 3 to index 3 and then to page
                                            // 0. With one ad the popup is dismissed and the
                                            // manager shows its next cached reply.
                                            adImage.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (instance != null) {
                                                        if (adInfos != null && adInfos.size() > 1) {
                                                            index = index + 1;
                                                            instance.showPage(index);
                                                        }
                                                        else {
                                                            if (manager != null) {
                                                                dismissAd();
                                                                manager.showFootFixedAD(activity, settings, listener);
                                                            }
                                                        }
                                                    }
                                                }
                                            }, 500);
                                        }
                                    }
                                }

                                @Override
                                public void onFinish(int id, boolean isCache) {

                                }
                            });
                }
                catch (Exception ex) {

                }
            }
        });

        // The popup is anchored to the bottom of the activity's decor view; the blink starts after
        // 1000 ms and the countdown ticks every 1000 ms from here.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        animHandler.postDelayed(blinkTask, 1000);

        visible = true;

        instance.setCountdown(countdown);
        timerHandler.postDelayed(countdownTask, 1000);
    }

    /**
     * Only an index equal to the list size wraps to 0, which is the value the click handler
     * produces after the last page.
     */
    private void showPage(int idx) {
        if (adInfos != null) {
            if (idx == adInfos.size()) {
                idx = 0;
            }

            // The pending blink is removed before it is re-posted, so a page change leaves a
            // single blink loop for this popup.
            animHandler.removeCallbacks(blinkTask);

            // Picasso loads the image asynchronously into the same view, replacing the previous
            // ad's picture once it arrives.
            Picasso.with(activity).load(adInfos.get(idx).imgurl).into(adImage);

            animHandler.postDelayed(blinkTask, 1000);

            // With more than one ad, the next page is scheduled show_time seconds later, in place
            // of any page turn already queued. For example, 3 ads with show_time 5 cycle through
            // pages 0, 1, 2, 0 every 5000 ms.
            if (adInfos.size() > 1) {
                int next = idx + 1;
                if (next == adInfos.size())
                    next = 0;

                Message message = new Message();
                message.what = next;

                if (messageHandler != null) {
                    messageHandler.removeCallbacksAndMessages(null);
                    messageHandler.sendMessageDelayed(message, dataModel.show_time * 1000);
                }
            }

            // The index, tag and clickability are updated before the report is sent, so a click on
            // this page reports this ad even while its show report is still in flight.
            index = idx;
            adImage.setTag(idx);
            adImage.setClickable(true);

            String showed_queue = Prefs.getString(activity, KeyEncoder.encode(AdConstants.keyShowedQueue()), "0");
            int jfnum = Prefs.getInt(activity, KeyEncoder.encode(AdConstants.keyJfnum()), 0);
            long cookie_expire = Prefs.getLong(activity, KeyEncoder.encode(AdConstants.keyShowCookieExpire()), 0L);

            Map<String, String> params = new TreeMap<>();
            params.put(AdConstants.paramAppKey(), AdManager.getInstance().getAppKey());
            params.put(AdConstants.paramAdId(), adInfos.get(idx).id);
            params.put(AdConstants.paramEvent(), AdConstants.eventShow());
            params.put(AdConstants.paramJfnum(), String.valueOf(jfnum));
            params.put(AdConstants.paramDeviceId(), DeviceUtil.getDeviceId(activity));
            params.put(AdConstants.paramShowCookieExpire(), String.valueOf(cookie_expire));
            params.put(AdConstants.paramShowedQueue(), showed_queue);

            // The show report goes to the ad's link_url, and only a reply with ok equal to 1
            // updates the stored counters and queue.
            HttpClient2.newRequest()
                    .url(adInfos.get(idx).link_url)
                    .params(params)
                    .addParam(AdConstants.paramSign(), ParamSigner.sign(params))
                    .responseType(ShowADModel.class)
                    .build()
                    .execute(new ResponseCallback() {
                        @Override
                        public void onError(String s, Call call, Exception e, int id, boolean isCache) {
                            // A failed show report calls onShowFailed with the exception message,
                            // or otherwise the response text; this can follow the onShowSuccess
                            // already sent below.
                            if (instance.listener != null) {
                                try {
                                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                        instance.listener.onShowFailed(e.getMessage());
                                    }
                                    else {
                                        instance.listener.onShowFailed(s);
                                    }
                                } catch (Exception ex) {
                                    instance.listener.onShowFailed(AdConstants.requestFailedMessage());
                                }
                            }
                            Logger.log(AdConstants.logTag(), AdConstants.requestFailedMessage(), Log.ERROR);
                        }

                        @Override
                        public void onResponse(String s, int id, boolean isCache, Object data) {
                            if (data != null) {
                                ShowADModel model = (ShowADModel)data;
                                if (model.ok == 1) {
                                    Prefs.putInt(activity, KeyEncoder.encode(AdConstants.keyJfnum()), model.jfnum);
                                    Prefs.putString(activity, KeyEncoder.encode(AdConstants.keyShowedQueue()), model.showed_queue);
                                    Prefs.putLong(activity, KeyEncoder.encode(AdConstants.keyShowCookieExpire()), model.cookie_expire);
                                }
                            }
                        }

                        @Override
                        public void onFinish(int id, boolean isCache) {

                        }
                    });

            // onShowSuccess fires as soon as the report is sent, without waiting for its reply.
            if (instance.listener != null) {
                instance.listener.onShowSuccess();
            }
        }
    }

    /**
     * Reached only from countdownTask when countdown hits 0; unlike dismissAd, it always notifies
     * the listener and clears visible.
     */
    private void closeAd(boolean manualClose) {
        if (listener != null) {
            listener.onFixedClosed();
        }
        visible = false;
        timerHandler.removeCallbacks(countdownTask);
        messageHandler.removeCallbacksAndMessages(null);
        animHandler.removeCallbacks(blinkTask);

        this.dismiss();
    }

    public void dismissAd() {
        // This acts only while the shared visible flag is set, and this path leaves the flag set;
        // only closeAd clears it. Countdown and index are reset so a reused popup starts over. A
        // display still waiting for its delay and the blink are removed in every case.
        timerHandler.removeCallbacks(showTask);
        animHandler.removeCallbacks(blinkTask);
        if (visible) {
            if (timerHandler != null) {
                countdown = Integer.MAX_VALUE;
                index = 0;
                timerHandler.removeCallbacks(countdownTask);
                messageHandler.removeCallbacksAndMessages(null);
                this.dismiss();

                // The listener hears of the close only when the popup was visible.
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
