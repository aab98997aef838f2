/*
 * Checks the auto-play of AutoBannerLayout under Robolectric. play() attaches the layout through
 * the Banners helper, sets a 3 s interval and three items, lets the pager lay out, then starts
 * playing. Tests then move the looper's clock and send touches, and read the shown item and the
 * record of selected pages from Banners.
 */
package com.yf.ads.ad.banner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AutoBannerLayoutTest {
    private final Banners banners = new Banners();
    private final AutoBannerLayout layout = new AutoBannerLayout(banners.activity);
    /**
     * The pager is the layout's first child; the tests read its current position and auto-play
     * state.
     */
    private final AutoScrollPager pager = (AutoScrollPager) layout.getChildAt(0);

    private void play() {
        banners.show(layout);
        layout.setOnPageChangeListener(banners.recorder());
        layout.setInterval(3000).setAdapter(banners.adapter("a", "b", "c"));
        banners.idle(100); // the pager lays its pages out
        layout.startAutoPlay();
    }

    @Test
    public void autoPlayPagesThroughTheItemsOnItsInterval() {
        play();
        // At 2.9 s the first interval has not passed, so item 0 still shows.
        banners.idle(2900);
        assertEquals("item 0", Banners.shown(pager));
        for (String item : new String[] {"item 1", "item 2", "item 0"}) {
            banners.idle(3000);
            assertEquals(item, Banners.shown(pager));
        }
        assertEquals(Arrays.asList(0, 1, 2, 0), banners.selected);
        // Three turns end on position 6, which shows item 0, so the pager started at position 3
        // and maps positions to items modulo three.
        assertEquals(6, pager.getCurrentItem());
    }

    @Test
    public void touchDownStopsAutoPlayAndTouchUpStartsItAgain() {
        play();
        // Touching down stops playing, and ten seconds later the page has not moved.
        Banners.touch(layout, MotionEvent.ACTION_DOWN, 190);
        assertFalse(pager.isAutoPlaying());
        banners.idle(10000);
        assertEquals("item 0", Banners.shown(pager));

        // The drag between takes the pager to the next page.
        for (int x = 170; x >= 10; x -= 20) {
            Banners.touch(layout, MotionEvent.ACTION_MOVE, x);
        }
        // Lifting the finger restarts playing. The drag has already brought item 1, and the next
        // turn comes between 2.9 s and 5 s after the lift.
        Banners.touch(layout, MotionEvent.ACTION_UP, 10);
        assertTrue(pager.isAutoPlaying());
        banners.idle(2900);
        assertEquals("item 1", Banners.shown(pager));
        banners.idle(2100);
        assertEquals("item 2", Banners.shown(pager));
        assertEquals(Arrays.asList(0, 1, 2), banners.selected);

        Banners.touch(layout, MotionEvent.ACTION_DOWN, 150);
        // A cancelled touch also restarts playing.
        Banners.touch(layout, MotionEvent.ACTION_CANCEL, 150);
        assertTrue(pager.isAutoPlaying());
        // After stopAutoPlay, a touch down and up leave it stopped, so lifting the finger resumes
        // only play that was running when the touch began.
        pager.stopAutoPlay();
        Banners.touch(layout, MotionEvent.ACTION_DOWN, 150);
        Banners.touch(layout, MotionEvent.ACTION_UP, 150);
        assertFalse(pager.isAutoPlaying());
    }
}
