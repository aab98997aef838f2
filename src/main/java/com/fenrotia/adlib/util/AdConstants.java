package com.fenrotia.adlib.util;

import android.content.Intent;

/**
 * The library's strings: log texts, pref keys (stored through KeyEncoder), and the names and
 * values of request parameters. The foot code and the head code name the same roles differently;
 * the head names hand on to the foot ones, except the cache slots and the ad type, which differ.
 */
public class AdConstants {
    public static String logTag() { return "AdLib"; }
    public static String requestFailedMessage() { return "ad request failed"; }
    public static String viewAction() { return Intent.ACTION_VIEW; }
    public static String notConfiguredMessage() { return "app id or app secret not set: call AdManager.init first"; }

    // Pref keys: the two cached ad-info answers and which was shown last, per banner.
    public static String keyAdInfoA() { return "foot_ad_info_a"; }
    public static String keyAdInfoB() { return "foot_ad_info_b"; }
    public static String keyShowA() { return "foot_show_a"; }
    public static String keyShowB() { return "foot_show_b"; }
    public static String firstQueueKey() { return "head_ad_info_a"; }
    public static String secondQueueKey() { return "head_ad_info_b"; }
    public static String firstQueueUsedKey() { return "head_show_a"; }
    public static String secondQueueUsedKey() { return "head_show_b"; }

    // Pref keys: server state sent back with the next request.
    public static String keyAdsQueue() { return "user_ads_queue"; }
    public static String keyUseYl() { return "use_yl"; }
    public static String keyCookieExpire() { return "cookie_expire"; }
    public static String keyShowedQueue() { return "showed_queue"; }
    public static String keyJfnum() { return "jfnum"; }
    public static String keyShowCookieExpire() { return "show_cookie_expire"; }

    // Ad-info request parameters.
    public static String platformParam() { return "platform"; }
    public static String platformValue() { return "android"; }
    public static String paramAppKey() { return "appid"; }
    public static String paramAdType() { return "ad_type"; }
    public static String adTypeValue() { return "foot"; }
    public static String headAdType() { return "head"; }
    public static String paramAdsQueue() { return "user_ads_queue"; }
    public static String paramUseYl() { return "use_yl"; }
    public static String paramCookieExpire() { return "cookie_expire"; }
    public static String paramSign() { return "sign"; }

    // Show and click report parameters.
    public static String paramAdId() { return "ad_id"; }
    public static String paramEvent() { return "event"; }
    public static String eventClick() { return "click"; }
    public static String eventShow() { return "show"; }
    public static String paramJfnum() { return "jfnum"; }
    public static String paramDeviceId() { return "device_id"; }
    public static String paramShowCookieExpire() { return "cookie_expire"; }
    public static String paramShowedQueue() { return "showed_queue"; }

    // The head code's names for the same roles.
    public static String missingConfigMessage() { return notConfiguredMessage(); }
    public static String userAdsQueueKey() { return keyAdsQueue(); }
    public static String useYlKey() { return keyUseYl(); }
    public static String cookieExpireKey() { return keyCookieExpire(); }
    public static String showedQueueKey() { return keyShowedQueue(); }
    public static String jfnumKey() { return keyJfnum(); }
    public static String showCookieExpireKey() { return keyShowCookieExpire(); }
    public static String appIdParam() { return paramAppKey(); }
    public static String adTypeParam() { return paramAdType(); }
    public static String userAdsQueueParam() { return paramAdsQueue(); }
    public static String useYlParam() { return paramUseYl(); }
    public static String cookieExpireParam() { return paramCookieExpire(); }
    public static String signParam() { return paramSign(); }
    public static String adIdParam() { return paramAdId(); }
    public static String actionParam() { return paramEvent(); }
    public static String clickAction() { return eventClick(); }
    public static String showAction() { return eventShow(); }
    public static String jfnumParam() { return paramJfnum(); }
    public static String deviceParam() { return paramDeviceId(); }
    public static String expireParam() { return paramShowCookieExpire(); }
    public static String showedQueueParam() { return paramShowedQueue(); }
}
