package com.yf.ads.ad.banner2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 可自动滚动的Pager
 *
 */
public class AutoScrollPager extends ViewPager {
    private int nextPosition;
	private boolean autoPlaying;
	private boolean playingBeforeTouch;
    private int intervalMillis = 5000;
    private FixedDurationScroller scroller;

    /**
     * Each message advances one page and posts the next one. A single chain of -1 messages drives
     * auto-play.
     */
    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            nextPosition = getCurrentItem() + 1;
            setCurrentItem(nextPosition);
            //发送下一次循环
            sendEmptyMessageDelayed(-1, intervalMillis);
            
        }
    };

    public AutoScrollPager(Context context) {
        this(context, null);
    }

    public AutoScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This replaces ViewPager's internal scroller so every page change takes a fixed time
        // (1000 ms unless set).
        scroller = new FixedDurationScroller(context);
        scroller.replaceScroller(this);
    }

    /**
     * Start Auto play
     */
    public AutoScrollPager startAutoPlay() {
    	autoPlaying = true;
        // Each call starts another message chain. Callers check isAutoPlaying before calling.
        autoPlayHandler.sendEmptyMessageDelayed(-1, intervalMillis);
        return this;
    }

    /**
     * Set the auto play interval in milliseconds
     *
     * @param intervalMillis Time span to switch
     */
    public AutoScrollPager setInterval(int intervalMillis) {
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
        // This removes every pending tick, so all chains stop.
        autoPlayHandler.removeMessages(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Log.d("112233", "ok");
        }
        // Auto-play pauses on press and, if it was playing, restarts on release or cancel, so it
        // does not move the page while the user is dragging.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//用户按下时就停止后续的轮播
            playingBeforeTouch = autoPlaying;
            stopAutoPlay();
        } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && playingBeforeTouch) {//用户放开后重建轮播消息
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The duration applies to every later page change, because the scroller ignores any duration
     * passed to it.
     */
    public void setScrollDuration(int duration) {
        scroller.setDuration(duration);
        scroller.replaceScroller(this);
    }
}
