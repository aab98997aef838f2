/*
 * Shows a fixed banner ad at the top of an activity, alternating between two ad lists cached in
 * preferences and refilling one of them from the server on every call. showHeadFixedAD checks the
 * context and app credentials, closes a banner still showing, and picks a list from which slots
 * are filled and which used flag is set. It hands the parsed list to FixedHeadADWindow, flips the
 * two used flags, then calls requestAds with a code naming the slot to refill. The activity,
 * settings, listener and window live on the shared singleton, and the lifecycle watcher closes the
 * window when that activity is destroyed.
 */
package com.fenrotia.adlib.libs.fixed.head;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.fenrotia.adlib.net.ApiUrls;
import com.fenrotia.adlib.net.http.HttpClient2;
import com.fenrotia.adlib.net.http.callback.ResponseCallback;
import com.fenrotia.adlib.net.http.json.JsonParser;
import com.fenrotia.adlib.admin.AdManager;
import com.fenrotia.adlib.util.AdConstants;
import com.fenrotia.adlib.util.Logger;
import com.fenrotia.adlib.util.Prefs;
import com.fenrotia.adlib.util.codec.ParamSigner;
import com.fenrotia.adlib.util.codec.KeyEncoder;
import com.fenrotia.adlib.libs.fixed.FixedADSettings;
import com.fenrotia.adlib.libs.fixed.OnFixedADListener;
import com.fenrotia.adlib.model.AdInfoDataModel;
import com.squareup.picasso.Picasso;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

public class FixedHeadADManager {

    /**
     * The activity from the most recent showHeadFixedAD call; requestAds and the watcher read it,
     * so a later call from another activity replaces it.
     */
    private Activity activity;
    private static FixedHeadADManager instance = null;

    private FixedHeadADManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; the
     * private constructor leaves this as the only way to get one.
     */
    public static FixedHeadADManager getInstance() {
        if (instance == null) {
            instance = new FixedHeadADManager();
        }
        return instance;
    }

    private static Handler handler = new Handler();
    private OnFixedADListener listener;
    private FixedADSettings settings;
    private FixedHeadADWindow adWindow;

    private ActivityLifecycleWatcher lifecycleWatcher = new ActivityLifecycleWatcher();

    /**
     * Returns early, showing and requesting nothing, when context is null or the app id or key is
     * empty. Otherwise a pass shows at most one list and sends at most one refill. For example, on
     * first run both slots are empty, so nothing is shown and code 201 fills the first slot; the
     * next call shows that list, marks it used and requests 202 for the second slot.
     */
    public void showHeadFixedAD(Activity context, final FixedADSettings settings, OnFixedADListener listener) {

        if (context == null) {
            Logger.log(AdConstants.logTag(), "context can not be null!", Log.ERROR);
            return;
        }

        if (TextUtils.isEmpty(AdManager.getInstance().getAppId())) {
            Logger.log(AdConstants.logTag(), AdConstants.missingConfigMessage(), Log.ERROR);
            return;
        }

        if (TextUtils.isEmpty(AdManager.getInstance().getAppKey())) {
            Logger.log(AdConstants.logTag(), AdConstants.missingConfigMessage(), Log.ERROR);
            return;
        }

        // Stored before requestAds runs, since its prefs reads and its response callback use this
        // activity.
        this.activity = context;

        this.settings = settings;
        this.listener = listener;

        // Closes a banner still on screen so a repeated call replaces it instead of stacking
        // popups.
        if (adWindow != null && adWindow.isShowing()) {
            adWindow.close();
            adWindow = null;
        }
        Application application = context.getApplication();
        // Unregistered first, so repeated calls leave one registration.
        application.unregisterActivityLifecycleCallbacks(lifecycleWatcher);
        application.registerActivityLifecycleCallbacks(lifecycleWatcher);
        // Each slot holds the raw response body saved by requestAds; keys go through KeyEncoder on
        // every read here and every write there, so both sides must change together.
        final String local_queue_data = Prefs.getString(context, KeyEncoder.encode(AdConstants.firstQueueKey()), "");

        String remote_queue = Prefs.getString(context, KeyEncoder.encode(AdConstants.secondQueueKey()), "");

        // The used flags mark which slot was shown last; each branch below sets exactly one of
        // them true.
        boolean local_queue_loaded = Prefs.getBoolean(context, KeyEncoder.encode(AdConstants.firstQueueUsedKey()), false);
        boolean remote_queue_loaded = Prefs.getBoolean(context, KeyEncoder.encode(AdConstants.secondQueueUsedKey()), false);

        // Both slots empty: nothing can be shown yet, so only the first slot is filled for the
        // next call.
        if (TextUtils.isEmpty(local_queue_data) && TextUtils.isEmpty(remote_queue)) {
            requestAds(201);
        } else if (!TextUtils.isEmpty(local_queue_data) && TextUtils.isEmpty(remote_queue)) {
            // A parse failure or an empty list is printed and skipped; the flags are still flipped
            // and the refill is still sent.
            try {
                AdInfoDataModel adInfoDataModel = JsonParser.fromJson(local_queue_data, AdInfoDataModel.class);
                if (adInfoDataModel.adinfo != null && adInfoDataModel.adinfo.size() > 0) {
                    adWindow = new FixedHeadADWindow(context).
                            createAndShow(context, adInfoDataModel, settings, listener, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first slot now counts as shown, so once the second slot arrives the next call
            // shows that one instead.
            Prefs.putBoolean(context, KeyEncoder.encode(AdConstants.firstQueueUsedKey()), true);
            Prefs.putBoolean(context, KeyEncoder.encode(AdConstants.secondQueueUsedKey()), false);
            requestAds(202);
        } else if (!TextUtils.isEmpty(local_queue_data) && !TextUtils.isEmpty(remote_queue) &&
                local_queue_loaded && !remote_queue_loaded) {
            // The first slot was shown last, so the second is shown now and the first is refilled
            // with code 203.
            try {
                AdInfoDataModel adInfoDataModel = JsonParser.fromJson(remote_queue, AdInfoDataModel.class);
                if (adInfoDataModel.adinfo != null && adInfoDataModel.adinfo.size() > 0) {
                    adWindow = new FixedHeadADWindow(context).
                            createAndShow(context, adInfoDataModel, settings, listener, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Prefs.putBoolean(context, KeyEncoder.encode(AdConstants.secondQueueUsedKey()), true);
            Prefs.putBoolean(context, KeyEncoder.encode(AdConstants.firstQueueUsedKey()), false);
            requestAds(203);
        } else if (!TextUtils.isEmpty(local_queue_data) && !TextUtils.isEmpty(remote_queue) &&
                !local_queue_loaded && remote_queue_loaded) {
            // The second slot was shown last, so the first is shown and the second refilled with
            // 204. Both slots present with both flags equal matches no branch, so nothing is shown
            // or requested.
            try {
                AdInfoDataModel adInfoDataModel = JsonParser.fromJson(local_queue_data, AdInfoDataModel.class);
                if (adInfoDataModel.adinfo != null && adInfoDataModel.adinfo.size() > 0) {
                    adWindow = new FixedHeadADWindow(context).
                            createAndShow(context, adInfoDataModel, settings, listener, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Prefs.putBoolean(context, KeyEncoder.encode(AdConstants.firstQueueUsedKey()), true);
            Prefs.putBoolean(context, KeyEncoder.encode(AdConstants.secondQueueUsedKey()), false);
            requestAds(204);
        }
    }

    /**
     * Fetches a fresh list. requestCode decides which slot the raw response body lands in: 201 and
     * 203 go to the first slot, 202 and 204 to the second. Any other value stores no list but still
     * updates the use_yl, queue and expiry prefs.
     */
    private void requestAds(final int requestCode) {
        // Server-issued state saved by the previous successful response is sent back; on first run
        // the defaults are an empty queue, 0 and 0L.
        String user_ads_queue = Prefs.getString(activity, KeyEncoder.encode(AdConstants.userAdsQueueKey()), "");
        int use_yl = Prefs.getInt(activity, KeyEncoder.encode(AdConstants.useYlKey()), 0);
        long cookie_expire = Prefs.getLong(activity, KeyEncoder.encode(AdConstants.cookieExpireKey()), 0L);

        // A TreeMap keeps the keys sorted when handed to ParamSigner. The signature is computed
        // over this map before the sign entry is added, so sign itself is not among the signed
        // values.
        final Map<String, String> params = new TreeMap<String, String>();
        params.put(AdConstants.adTypeParam(), AdConstants.headAdType());
        params.put(AdConstants.appIdParam(), AdManager.getInstance().getAppId());
        params.put(AdConstants.platformParam(), AdConstants.platformValue());
        params.put(AdConstants.userAdsQueueParam(), user_ads_queue);
        params.put(AdConstants.useYlParam(), String.valueOf(use_yl));
        params.put(AdConstants.cookieExpireParam(), String.valueOf(cookie_expire));

        HttpClient2.getInstance().newRequest(ApiUrls.getAdInfoUrl())
                .params(params)
                .param(AdConstants.signParam(), ParamSigner.sign(params))
                .responseType(AdInfoDataModel.class).build()
                .enqueue(new ResponseCallback() {

            @Override
            public void onSuccess(String info, int statusCode,
                                  boolean isFromCache, Object response) {
                // response is the body parsed as AdInfoDataModel, while info is the raw text; only
                // info is stored, and showHeadFixedAD parses it again later. Nothing at all is
                // saved unless ok is 1.
                if (response != null) {
                    AdInfoDataModel adInfoDataModel = (AdInfoDataModel) response;
                    if (adInfoDataModel.ok == 1) {
                        // 图片缓存
                        if (adInfoDataModel.adinfo != null) {
                            for (AdInfoDataModel.AdInfoModel model : adInfoDataModel.adinfo) {

                                // Loading into a throwaway ImageView makes Picasso fetch and cache
                                // each image before the window needs to display it.
                                Picasso.with(activity)
                                        .load(model.imgurl)
                                        .into(new ImageView(activity));
                            }
                        }
                        // Saved so the next requestAds call sends these values back to the server.
                        Prefs.put(activity, KeyEncoder.encode(AdConstants.useYlKey()), adInfoDataModel.use_yl);
                        Prefs.put(activity, KeyEncoder.encode(AdConstants.userAdsQueueKey()), adInfoDataModel.user_ads_queue);//用户的广告队列
                        Prefs.put(activity, KeyEncoder.encode(AdConstants.cookieExpireKey()), adInfoDataModel.cookie_expire);
                        switch (requestCode) {
                            case 201:
                                Prefs.put(activity, KeyEncoder.encode(AdConstants.firstQueueKey()), info);
                                break;
                            case 202:
                                Prefs.put(activity, KeyEncoder.encode(AdConstants.secondQueueKey()), info);
                                break;
                            case 203:
                                Prefs.put(activity, KeyEncoder.encode(AdConstants.firstQueueKey()), info);
                                break;
                            case 204:
                                Prefs.put(activity, KeyEncoder.encode(AdConstants.secondQueueKey()), info);
                                break;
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
                // A failed request is only logged; the slot meant to be refilled keeps whatever it
                // held before.
                Logger.log(AdConstants.logTag(), AdConstants.requestFailedMessage(),
                        Log.ERROR);
            }
        });
    }

    /**
     * Only onActivityDestroyed acts; the other callbacks exist because the interface requires them
     * and are left empty.
     */
    public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Matches the instance that showed the banner, so destroying an older activity of the
            // same class leaves the current banner alone.
            if (FixedHeadADManager.this.activity != null && adWindow != null &&
                    FixedHeadADManager.this.activity == activity) {
                // Closing cancels the window's pending tasks and dismisses the popup, and clearing
                // its activity drops the reference to the destroyed one; the watcher then
                // unregisters itself until the next showHeadFixedAD registers it again.
                adWindow.close();
                adWindow.activity = null;
                FixedHeadADManager.this.activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleWatcher);
            }
        }
    }
}
