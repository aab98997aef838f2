/*
 * Shows a bottom-anchored ad popup from two ad replies cached in preferences, and refreshes the
 * cache slot not being shown with a signed network request each time. showFootFixedAD checks the
 * activity and the configured key and secret. It stores the caller's activity, settings and
 * listener in the one shared manager, dismisses a popup that is still showing, and picks a slot
 * from the stored show flags. It hands the parsed slot to FootADPopup, then calls fetchFootAds
 * with a request code that decides which slot the reply overwrites. The lifecycle callbacks tear
 * the popup down when its activity is destroyed.
 */
package com.fenrotia.adlib.libs.fixed.foot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.fenrotia.adlib.admin.AdManager;
import com.fenrotia.adlib.libs.fixed.FixedADSettings;
import com.fenrotia.adlib.libs.fixed.OnFixedADListener;
import com.fenrotia.adlib.model.AdInfoDataModel;
import com.fenrotia.adlib.net.ApiUrls;
import com.fenrotia.adlib.net.http.HttpClient2;
import com.fenrotia.adlib.net.http.callback.ResponseCallback;
import com.fenrotia.adlib.net.http.json.JsonParser;
import com.fenrotia.adlib.util.AdConstants;
import com.fenrotia.adlib.util.Logger;
import com.fenrotia.adlib.util.Prefs;
import com.fenrotia.adlib.util.codec.KeyEncoder;
import com.fenrotia.adlib.util.codec.ParamSigner;
import com.squareup.picasso.Picasso;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

public class FixedFootADManager {
    /**
     * Created on the first getInstance call and reused after that, so each showFootFixedAD call
     * replaces the activity, settings, listener and popup stored by the previous call.
     */
    private static FixedFootADManager instance = null;
    private  Activity activity;
    private FixedADSettings settings;
    private OnFixedADListener listener;
    private FootADPopup popup;
    /**
     * There is one callbacks object for the manager's whole life, so the unregister before each
     * register in showFootFixedAD leaves at most one registration of it.
     */
    private FootActivityCallbacks lifecycleCallbacks = new FootActivityCallbacks();
    private static Handler handler = new Handler();

    private FixedFootADManager() {
    }

    /**
     * 获取实例
     * @return FixedFootADManager
     */
    public static FixedFootADManager getInstance() {
        if (instance == null) {
            instance = new FixedFootADManager();
        }
        return instance;
    }

    /**
     * Returns early with an error log when the activity is null or the app key or secret is empty,
     * and then nothing is stored or fetched. Starting from empty caches, the first call only
     * fetches with 301, which fills slot A if the request succeeds. The second shows A, sets flag
     * A and fetches 302 into B. The third shows B, flips the flags and fetches 303 to refresh A.
     * The fourth shows A and fetches 304 to refresh B, and so on alternately.
     */
    public void showFootFixedAD(final Activity activity, FixedADSettings settings, OnFixedADListener listener) {
        if (activity == null) {
            Logger.log(AdConstants.logTag(), "context can not be null!", Log.ERROR);
            return;
        }

        if (TextUtils.isEmpty(AdManager.getInstance().getAppKey())) {
            Logger.log(AdConstants.logTag(), AdConstants.notConfiguredMessage(), Log.ERROR);
            return;
        }

        if (TextUtils.isEmpty(AdManager.getInstance().getAppSecret())) {
            Logger.log(AdConstants.logTag(), AdConstants.notConfiguredMessage(), Log.ERROR);
            return;
        }

        this.activity = activity;
        this.settings = settings;
        this.listener = listener;

        // A popup that exists but is no longer showing is kept, and it is replaced only if a new
        // one is created below.
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismissAd();
                popup = null;
            }
        }

        // This is registered on every call, after any earlier registration is dropped. The
        // callbacks unregister when a popup exists and its activity is destroyed.
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // Each slot holds the raw reply string written by fetchFootAds, and an empty result is
        // treated as an unfilled slot.
        String adInfoA = Prefs.getString(activity, KeyEncoder.encode(AdConstants.keyAdInfoA()), "");
        String adInfoB = Prefs.getString(activity, KeyEncoder.encode(AdConstants.keyAdInfoB()), "");

        // The flags record which slot was shown last, and this method only ever writes them as an
        // opposite pair.
        boolean showA = Prefs.getBoolean(activity, KeyEncoder.encode(AdConstants.keyShowA()), false);
        boolean showB = Prefs.getBoolean(activity, KeyEncoder.encode(AdConstants.keyShowB()), false);

        // 两份缓存轮流展示，展示一份的同时请求刷新另一份
        if (TextUtils.isEmpty(adInfoA) && TextUtils.isEmpty(adInfoB)) {
            fetchFootAds(301);
        }
        else if (!TextUtils.isEmpty(adInfoA) && TextUtils.isEmpty(adInfoB)) {
            // A parse failure or an empty ad list only skips the popup. The flags still flip and
            // the refresh is still sent, so the next call moves on to the other slot.
            try {
                AdInfoDataModel dataModel = JsonParser.fromJson(adInfoA, AdInfoDataModel.class);
                if (dataModel.adinfo != null && dataModel.adinfo.size() > 0) {
                    // create builds and returns a separate new popup, and that returned popup is
                    // the one kept here; create also schedules its display.
                    popup = new FootADPopup(activity).create(this.activity, dataModel, this.settings, this.listener, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Prefs.putBoolean(activity, KeyEncoder.encode(AdConstants.keyShowA()), true);
            Prefs.putBoolean(activity, KeyEncoder.encode(AdConstants.keyShowB()), false);

            fetchFootAds(302);
        }
        else if (!TextUtils.isEmpty(adInfoA) && !TextUtils.isEmpty(adInfoB)) {
            if (showA && !showB) {
                try {
                    AdInfoDataModel dataModel = JsonParser.fromJson(adInfoB, AdInfoDataModel.class);
                    if (dataModel.adinfo != null && dataModel.adinfo.size() > 0) {
                        popup = new FootADPopup(activity).create(this.activity, dataModel, this.settings, this.listener, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Prefs.putBoolean(activity, KeyEncoder.encode(AdConstants.keyShowB()), true);
                Prefs.putBoolean(activity, KeyEncoder.encode(AdConstants.keyShowA()), false);

                fetchFootAds(303);
            }
            else if (!showA && showB) {
                try {
                    AdInfoDataModel dataModel = JsonParser.fromJson(adInfoA, AdInfoDataModel.class);
                    if (dataModel.adinfo != null && dataModel.adinfo.size() > 0) {
                        popup = new FootADPopup(activity).create(this.activity, dataModel, this.settings, this.listener, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Prefs.putBoolean(activity, KeyEncoder.encode(AdConstants.keyShowA()), true);
                Prefs.putBoolean(activity, KeyEncoder.encode(AdConstants.keyShowB()), false);

                fetchFootAds(304);
            }
        }
    }

    // 301/303 的结果存入缓存A，302/304 的结果存入缓存B
    private void fetchFootAds(final int requestCode) {
        // These three values come from the last successful reply and are sent back with the next
        // request; before any reply they are an empty string and zeros.
        String user_ads_queue = Prefs.getString(activity, KeyEncoder.encode(AdConstants.keyAdsQueue()), "");
        int use_yl = Prefs.getInt(activity, KeyEncoder.encode(AdConstants.keyUseYl()), 0);
        long cookie_expire = Prefs.getLong(activity, KeyEncoder.encode(AdConstants.keyCookieExpire()), 0L);

        // A TreeMap keeps the parameters sorted by key, and the signature is computed from this
        // map while it holds no sign entry yet.
        Map<String, String> params = new TreeMap<>();
        params.put(AdConstants.platformParam(), AdConstants.platformValue());
        params.put(AdConstants.paramAppKey(), AdManager.getInstance().getAppKey());
        params.put(AdConstants.paramAdType(), AdConstants.adTypeValue());
        params.put(AdConstants.paramAdsQueue(), user_ads_queue);
        params.put(AdConstants.paramUseYl(), String.valueOf(use_yl));
        params.put(AdConstants.paramCookieExpire(), String.valueOf(cookie_expire));

        HttpClient2.newRequest()
                .url(ApiUrls.getAdInfoUrl())
                .params(params)
                .addParam(AdConstants.paramSign(), ParamSigner.sign(params))
                .responseType(AdInfoDataModel.class)
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onError(String s, Call call, Exception e, int id, boolean isCache) {
                        // A failed request is only logged, and both slots keep their previous
                        // content.
                        Logger.log(AdConstants.logTag(), AdConstants.requestFailedMessage(), Log.ERROR);
                    }

                    @Override
                    public void onResponse(String s, int id, boolean isCache, Object data) {
                        if (data != null) {
                            AdInfoDataModel dataModel = (AdInfoDataModel)data;
                            // Only a reply with ok equal to 1 is stored; any other reply leaves
                            // the slots and counters untouched.
                            if (dataModel.ok == 1) {
                                if (dataModel.adinfo != null) {
                                    for (AdInfoDataModel.AdInfoModel ad : dataModel.adinfo) {
                                        // Each image is loaded into a throwaway ImageView to warm
                                        // Picasso's cache before the popup loads the same URL.
                                        Picasso.with(activity).load(ad.imgurl).into(new ImageView(activity));
                                    }
                                }

                                Prefs.putInt(activity, KeyEncoder.encode(AdConstants.keyUseYl()), dataModel.use_yl);
                                Prefs.putString(activity, KeyEncoder.encode(AdConstants.keyAdsQueue()), dataModel.user_ads_queue);
                                Prefs.putLong(activity, KeyEncoder.encode(AdConstants.keyCookieExpire()), dataModel.cookie_expire);

                                // The raw reply string s is stored rather than the parsed model,
                                // so showFootFixedAD parses it again when that slot is shown.
                                switch (requestCode) {
                                    case 301:
                                        Prefs.putString(activity, KeyEncoder.encode(AdConstants.keyAdInfoA()), s);
                                        break;
                                    case 302:
                                        Prefs.putString(activity, KeyEncoder.encode(AdConstants.keyAdInfoB()), s);
                                        break;
                                    case 303:
                                        Prefs.putString(activity, KeyEncoder.encode(AdConstants.keyAdInfoA()), s);
                                        break;
                                    case 304:
                                        Prefs.putString(activity, KeyEncoder.encode(AdConstants.keyAdInfoB()), s);
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish(int id, boolean isCache) {

                    }
                });
    }

    /**
     * Only onActivityDestroyed acts; the other callbacks are empty.
     */
    public class FootActivityCallbacks implements Application.ActivityLifecycleCallbacks {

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
            // Without both a stored activity and a popup the event is ignored, and the callbacks
            // stay registered.
            if (FixedFootADManager.this.activity != null && FixedFootADManager.this.popup != null) {
                // The match is by instance, so only the activity that showed the ad triggers this.
                if (FixedFootADManager.this.activity == activity) {
                    popup.dismissAd();
                    // This clears the popup's reference to the destroyed activity, while the
                    // manager's own popup and activity fields are left as they are.
                    popup.activity = null;
                    FixedFootADManager.this.activity.getApplication().
                            unregisterActivityLifecycleCallbacks(FixedFootADManager.this.lifecycleCallbacks);
                }
            }
        }
    }
}
