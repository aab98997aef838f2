/*
 * Hosts a TransformPager as its only child and forwards its page events to one caller-set
 * listener, turning the pager's page numbers into item indexes modulo the adapter's itemCount.
 * Unlike AutoBannerLayout it also exposes stopAutoPlay, and its pager slides pages vertically and
 * ignores touch paging by default. setAdapter must come before setItemClickListener and before any
 * page event, since both read the adapter field.
 */
package com.yf.ads.ad.banner2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout to wrap a TransformPager
 *
 */
public class BannerLayout extends FrameLayout {
    private TransformPager pager;
    private BannerPagerAdapter adapter;
    private ViewPager.OnPageChangeListener pageListener;
    private Context context;
    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPager();
    }

    private void initPager() {
        pager = new TransformPager(context);
        addView(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Page 7 with 3 items reports item 1; offsets pass through as the pager gives
                // them.
                int realItem = position % adapter.itemCount;
                if (pageListener != null) {
                    pageListener.onPageScrolled(realItem, positionOffset, positionOffsetPixels);
                }
            }

            @Override public void onPageSelected(int position) {
                int realPosition = position % adapter.itemCount;
                if (pageListener != null) {
                    pageListener.onPageSelected(realPosition);
                }
            }
        });
    }

    public BannerLayout startAutoPlay() {
        // Skipping the call while playing avoids queueing a second tick that would double the
        // advance rate.
        if (!pager.isAutoPlaying()) {
            pager.startAutoPlay();
        }
        return this;
    }

    public BannerLayout setInterval(int millis) {
        pager.setInterval(millis);
        return this;
    }

    public BannerLayout setItemClickListener(BannerPagerAdapter.OnItemClickListener listener) {
        adapter.setItemClickListener(listener);
        return this;
    }

    public BannerLayout setAdapter(BannerPagerAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(this.adapter);
        // Page itemCount shows item 0 and leaves room to move backward; with 4 items the banner
        // opens on page 4.
        pager.setCurrentItem(this.adapter.itemCount);
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }
    
    /**
     * Removes pending ticks. Auto-play stays off until startAutoPlay.
     */
    public void stopAutoPlay() {
    	pager.stopAutoPlay();
    }
    
    public void setCurrentPager(int index){
        // The index is a raw pager page from 0 to 99, not an item index.
        pager.setCurrentItem(index);
    }
}
