/*
 * A ViewPager subclass that adds no behaviour; its two constructors pass the context, and the XML
 * attributes when it is inflated, straight to ViewPager.
 */
package com.yf.ads.ad.banner2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager the banner pagers build on
 *
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
