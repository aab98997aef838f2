/*
 * Hosts an AutoScrollPager as its only child and forwards its page events to one caller-set
 * listener, turning the pager's page numbers (0 to 99) into item indexes by taking them modulo the
 * adapter's itemCount. setAdapter must come before setItemClickListener, and before any page event
 * arrives, since both read the adapter field. The setters return this so calls chain, as in
 * setAdapter(...).setItemClickListener(...).startAutoPlay().
 */
package com.yf.ads.ad.banner2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout to wrap a AutoScrollPager
 *
 */
public class AutoBannerLayout extends FrameLayout {
    private AutoScrollPager pager;
    private BannerPagerAdapter adapter;
    private ViewPager.OnPageChangeListener pageListener;
    private Context context;
    
    public AutoBannerLayout(Context context) {
        this(context, null);
    }

    public AutoBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPager();
    }

    private void initPager() {
    	pager = new AutoScrollPager(context);
        addView(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With 3 items, page 4 reports item 1; the offset values pass through unchanged.
                int realItem = position % adapter.itemCount;
                if (pageListener != null) {
                    pageListener.onPageScrolled(realItem, positionOffset, positionOffsetPixels);
                }
            }

            @Override public void onPageSelected(int position) {
                int realPosition = position % adapter.itemCount;
                realPosition =  realPosition % adapter.itemCount;
                if (pageListener != null) {
                    pageListener.onPageSelected(realPosition);
                }
            }
        });
    }
    
    public AutoBannerLayout startAutoPlay() {
        // The guard keeps a second delayed tick from being queued, which would advance the banner
        // twice per interval.
        if (!pager.isAutoPlaying()) {
            pager.startAutoPlay();
        }
        return this;
    }

    public AutoBannerLayout setInterval(int millis) {
        pager.setInterval(millis);
        return this;
    }
    
    public AutoBannerLayout setItemClickListener(BannerPagerAdapter.OnItemClickListener listener) {
        adapter.setItemClickListener(listener);
        return this;
    }
    
    public AutoBannerLayout setAdapter(BannerPagerAdapter adapter) {
    	this.adapter = adapter;
        pager.setAdapter(adapter);
        // Starting on page itemCount shows item 0 while leaving itemCount pages to its left, so
        // the user can swipe back at once; with 3 items the pager opens on page 3.
        pager.setCurrentItem(adapter.itemCount);
        
    	return this;
    }
    
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }
    
    public void setCurrentPager(int index){
        pager.setCurrentItem(index);
    }
}
