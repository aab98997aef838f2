/*
 * Makes every ViewPager page animation last a fixed time, 1000 ms unless setDuration changes it.
 * It installs itself into the pager's private mScroller field through reflection and ignores any
 * duration the pager asks for.
 */
package com.yf.ads.ad.banner2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * {@link ViewPager}切换动画时长
 *
 */
public class FixedDurationScroller extends Scroller {
    private int duration = 1000;
    public FixedDurationScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 使用此Scroller替换原来的Scroller
     *
     * @param pager ViewPager
     */
    public void replaceScroller(ViewPager pager) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(pager, this);
        } catch (Exception e) {
            // If the field can't be found or set, the trace is printed and the pager keeps its own
            // scroller and timing.
            e.printStackTrace();
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

}
