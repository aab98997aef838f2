/*
 * Checks that a page change settles in under 1050 ms and not before 950 ms. The recorded states
 * are ViewPager's SCROLL_STATE_SETTLING (2) and SCROLL_STATE_IDLE (0).
 */
package com.yf.ads.ad.banner2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FixedDurationScrollerTest {
    @Test
    public void aPageChangeTakesTheScrollersDuration() {
        Banners banners = new Banners();
        AutoBannerLayout layout = new AutoBannerLayout(banners.activity);
        banners.show(layout);
        layout.setOnPageChangeListener(banners.recorder());
        layout.setAdapter(banners.adapter("a", "b"));
        banners.idle(100); // the pager lays its pages out
        layout.setCurrentPager(3);
        banners.idle(950);
        // After 950 ms the pager is still settling.
        assertEquals(Arrays.asList(2), banners.states);
        banners.idle(100);
        // After 100 ms more it is idle.
        assertEquals(Arrays.asList(2, 0), banners.states);
    }
}
