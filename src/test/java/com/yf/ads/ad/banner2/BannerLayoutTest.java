/*
 * Checks in Robolectric that BannerLayout draws its pages stacked vertically, sends touches
 * through to the page under them, keeps auto-play as it was before a touch, and pages on a
 * vertical drag when its pager is scrollable. Banners shows the layout at 200x100 and draws it
 * frame by frame, so scroll positions move only while idle() runs. Each test must call show() and
 * setAdapter(), then idle() so the pages are laid out, before it looks at any page.
 */
package com.yf.ads.ad.banner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerLayoutTest {
    private final Banners banners = new Banners();
    private final BannerLayout layout = new BannerLayout(banners.activity);
    /**
     * The test assumes the pager is the layout's first child; the cast fails otherwise.
     */
    private final TransformPager pager = (TransformPager) layout.getChildAt(0);

    /**
     * Finds a page by its text, such as "item 0" from Banners.adapter, and throws AssertionError
     * if no page matches.
     */
    private View page(String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text.equals(((TextView) pager.getChildAt(i)).getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + text);
    }

    /**
     * The page must be drawn at the pager's left edge, whatever horizontal slot it holds: its left
     * minus the scroll plus translationX must come to 0.
     */
    private void assertAt(float y, View page) {
        assertEquals(0, page.getLeft() - pager.getScrollX() + page.getTranslationX(), 0.01f);
        assertEquals(y, page.getTranslationY(), 0.01f);
    }

    @Test
    public void pagesMoveUpThroughTheTransformer() {
        banners.show(layout);
        layout.setAdapter(banners.adapter("a", "b", "c"));
        banners.idle(100); // the pager lays its pages out
        layout.setCurrentPager(4);
        banners.idle(300);
        float y = page("item 0").getTranslationY();
        // At 300 ms the scroll is still running, so item 0 is only part of the way up.
        assertTrue(y < 0 && y > -100);
        assertAt(y, page("item 0"));
        // Item 1 stays one page height (100 px) below item 0 while they move.
        assertAt(y + 100, page("item 1"));

        // By 1100 ms the scroll has ended, with item 1 in view.
        banners.idle(800);
        assertAt(-100, page("item 0"));
        assertAt(0, page("item 1"));
        assertAt(100, page("item 2"));
    }

    @Test
    public void aTouchReachesThePageWhereItLandsAndLeavesAutoPlayAsItWas() {
        banners.show(layout);
        layout.setAdapter(banners.adapter("a", "b", "c"));
        banners.idle(100);
        // An array, so the lambda can store the x it receives.
        float[] touchedX = new float[1];
        page("item 0").setOnTouchListener((view, event) -> {
            touchedX[0] = event.getX();
            return false;
        });
        Banners.touch(layout, MotionEvent.ACTION_DOWN, 150);
        Banners.touch(layout, MotionEvent.ACTION_UP, 150);
        // The page gets x 150, the same value that was sent to the layout.
        assertEquals(150, touchedX[0], 0.01f);
        assertFalse(pager.isAutoPlaying());

        layout.startAutoPlay();
        Banners.touch(layout, MotionEvent.ACTION_DOWN, 150);
        Banners.touch(layout, MotionEvent.ACTION_CANCEL, 150);
        // Auto-play that was on before the touch is on again after the cancel.
        assertTrue(pager.isAutoPlaying());
    }

    @Test
    public void aScrollablePagerPagesOnAVerticalDrag() {
        banners.show(layout);
        layout.setAdapter(banners.adapter("a", "b", "c"));
        pager.setScrollable(true);
        banners.idle(100);
        Banners.touch(layout, MotionEvent.ACTION_DOWN, 100, 90);
        // Moves to y 70, 50, 30 and 10, an 80 px drag upward.
        for (int y = 70; y >= 10; y -= 20) {
            Banners.touch(layout, MotionEvent.ACTION_MOVE, 100, y);
        }
        Banners.touch(layout, MotionEvent.ACTION_UP, 100, 10);
        banners.idle(1100);
        assertEquals("item 1", Banners.shown(pager));
    }
}
