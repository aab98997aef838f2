/*
 * Static entry points that start an ad library and show a fixed banner at the head or foot of an
 * activity. Both show methods first hide the soft keyboard and then request the banner with a
 * delay setting of 1000. The static isInit flag is the shared state: init sets it, but only
 * showBottomAD checks it and initialises on demand, so showHeadAD relies on init having already
 * run.
 */
package com.prinelio.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.fenrotia.adlib.admin.AdManager;
import com.fenrotia.adlib.libs.fixed.FixedADSettings;
import com.fenrotia.adlib.libs.fixed.OnFixedADListener;
import com.fenrotia.adlib.libs.fixed.foot.FixedFootADManager;
import com.fenrotia.adlib.libs.fixed.head.FixedHeadADManager;

public class PrineLioSDK {
    public static final String TAG = "SG";

    /**
     * Set by init and read only by showBottomAD; nothing resets it.
     */
    public static boolean isInit = false;

    public static void init(Activity activity) {
        AdManager.getInstance().init(activity, "YOUR_APP_ID", "YOUR_APP_SECRET", true);
        isInit = true;
    }

    public static void showHeadAD(Activity act){
        closeKeyBoard(act);
        FixedADSettings fixedHeadADSettings = new FixedADSettings();
        fixedHeadADSettings.setDelayedShowFixedTime(1000);
        // Every head-banner callback is empty, so success, failure, clicks and closing are not
        // observed.
        FixedHeadADManager.getInstance().showHeadFixedAD(act, fixedHeadADSettings, new OnFixedADListener() {
            @Override
            public void onShowSuccess() {
            }

            @Override
            public void onShowFailed(String msg) {
            }

            @Override
            public void onFixedClicked() {
            }

            @Override
            public void onFixedClosed() {
            }
        });
    }

    public static void showBottomAD(Activity activity) {
        if (!isInit)
            init(activity);
        closeKeyBoard(activity);
        FixedADSettings fixedFootADSettings = new FixedADSettings();
        fixedFootADSettings.setDelayedShowFixedTime(1000);
        FixedFootADManager.getInstance().showFootFixedAD(activity, fixedFootADSettings, new OnFixedADListener() {
            @Override
            public void onShowSuccess() {
                Log.v(TAG,"onShowSuccess");
            }

            @Override
            public void onShowFailed(String msg) {
                Log.v(TAG,"onShowSuccess="+msg);
            }

            @Override
            public void onFixedClicked() {
                Log.v(TAG,"onFixedClicked");
            }

            @Override
            public void onFixedClosed() {
                Log.v(TAG,"onFixedClosed");
            }
        });
    }

    /**
     * Uses the window token of the decor view to hide any soft keyboard open in this activity,
     * with flag 0 for no extra conditions.
     */
    public static void closeKeyBoard(Activity activity) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
