/*
 * A ViewPager that advances one page per interval (30 s by default) through a self-repeating
 * Handler message, pauses while touched, and draws its paging as a vertical slide by cancelling
 * each page's horizontal shift and moving it by its height. Touch paging is off by default. After
 * setScrollable(true), each touch has its x and y swapped before reaching the base pager, so a
 * vertical drag drives the horizontal paging logic.
 */
package com.yf.ads.ad.banner2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可自动滚动的Pager
 *
 */
public class TransformPager extends BaseViewPager {
    /**
     * While false, touches never page or intercept; auto-play and setCurrentItem still move pages.
     */
    private boolean scrollable = false;
    private int currentIndex;
	private boolean autoPlaying;
	private boolean playingBeforeTouch;
    private int intervalMillis = 30*1000;
    private FixedDurationScroller scroller;
    

    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moves one page forward; wrapping at the ends is left to the adapter's finishUpdate.
            currentIndex = getCurrentItem() + 1;
            setCurrentItem(currentIndex);
            //发送下一次循环
            sendEmptyMessageDelayed(-1, intervalMillis);
            
        }
    };

    public TransformPager(Context context) {
        this(context, null);
    }

    public TransformPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPager();
        // Installed once here; setScrollDuration installs it again after a duration change.
        scroller = new FixedDurationScroller(context);
        scroller.replaceScroller(this);
    }

    // 交换触摸点的x/y坐标，使横向手势对应纵向滑动
    private MotionEvent transformEvent(MotionEvent event){
        float width = getWidth();
        float height = getHeight();

        // The event is changed in place: its y fraction becomes x and its x fraction becomes y. In
        // a 200 by 400 view, a touch at (20, 300) becomes (150, 40).
        event.setLocation((event.getY()/height) * width,(event.getX()/width) * height);

        return event;
    }

    private void setupPager(){
        setPageTransformer(true, new ScalePageTransformer());

        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Start Auto play
     */
    public TransformPager startAutoPlay() {
    	autoPlaying = true;
        // Each call queues one more tick, so callers check isAutoPlaying first, as BannerLayout
        // does.
        autoPlayHandler.sendEmptyMessageDelayed(-1, intervalMillis);
        return this;
    }

    /**
     * Set the auto play interval in milliseconds
     *
     * @param intervalMillis Time span to switch
     */
    public TransformPager setInterval(int intervalMillis) {
        this.intervalMillis = intervalMillis;
        return this;
    }

    /**
     * Tell the banner whether in auto play mode
     *
     * @return true: playing; false: not playing
     */
    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    /**
     * Stop auto play
     */
    public void stopAutoPlay() {
        autoPlaying = false;
        autoPlayHandler.removeMessages(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Log.d("112233", "ok");
        }
        
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//用户按下时就停止后续的轮播
            // Auto-play resumes on release or cancel only if it was playing when the press began.
            playingBeforeTouch = autoPlaying;
            stopAutoPlay();
        } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && playingBeforeTouch) {//用户放开后重建轮播消息
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = scrollable ? super.onInterceptTouchEvent(transformEvent(event)) : false;
        if (scrollable) {
            // Swapping a second time undoes the first, since each axis is scaled back by the same
            // ratio, so a touch that is not intercepted reaches child views with its real
            // coordinates.
            transformEvent(event);
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when not scrollable leaves the touch to the parent. When scrollable,
        // super sees the same swapped coordinates as intercept, so a vertical drag pages.
        return scrollable ? super.onTouchEvent(transformEvent(ev)) : false;
    }

    public void setScrollDuration(int duration) {
        scroller.setDuration(duration);
        scroller.replaceScroller(this);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    private class ScalePageTransformer implements PageTransformer {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        public void transformPage(View view, float pos) {
            // Outside -1 to 1 the page is off screen, and its scale is reset.
            if (pos < -1) {
                view.setScaleX(1f);
                view.setScaleY(1f);
            }else if(pos <=1){
                // 抵消横向位移并改为纵向位移
                view.setAlpha(1f);
                // At pos 1 the page sits one full height below, at -1 one height above, and at 0
                // in place.
                view.setTranslationX(-pos * view.getWidth());
                view.setTranslationY(pos * view.getHeight());
            }else{
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        }

    }
}
