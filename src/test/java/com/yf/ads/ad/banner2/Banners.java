package com.yf.ads.ad.banner2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shows banner views 200x100 in an activity, with frames that run on the clock, and drives them. */
class Banners {
    private static final long FRAME_MILLIS = 16;
    final Activity activity;
    final List<Integer> selected = new ArrayList<>();
    final List<Integer> states = new ArrayList<>();

    Banners() {
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An adapter whose pages are TextViews reading "item N" for the given items. */
    BannerPagerAdapter<String> adapter(String... items) {
        BannerPagerAdapter<String> adapter = new BannerPagerAdapter<String>() {
            @Override
            public View createItemView(int realPosition) {
                TextView page = new TextView(activity);
                page.setText("item " + realPosition);
                return page;
            }
        };
        adapter.setItemCount(Arrays.asList(items));
        return adapter;
    }

    ViewPager.OnPageChangeListener recorder() {
        return new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                selected.add(position);
            }

            @Override public void onPageScrollStateChanged(int state) {
                states.add(state);
            }
        };
    }

    void show(View view) {
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 100));
        idle(100);
    }

    /**
     * Runs the clock on a frame at a time and draws the window each frame, as a screen does: a pager
     * scrolls as it draws.
     */
    void idle(long millis) {
        Canvas screen = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        for (long left = millis; left > 0; left -= FRAME_MILLIS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, FRAME_MILLIS)));
            activity.getWindow().getDecorView().draw(screen);
        }
    }

    /** The text of the page that fills the pager now. */
    static String shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return ((TextView) pager.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    static void touch(View view, int action, float x) {
        touch(view, action, x, 50);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
