package com.yf.ads.ad.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /** Whether the view and its ancestors are shown and some of it lies on the screen. */
    public static boolean isVisibleOnScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
