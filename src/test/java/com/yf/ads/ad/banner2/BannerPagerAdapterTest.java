/*
 * Checks that AutoBannerLayout loops 4 items over 100 pager positions, with position p showing
 * item p mod 4. The pager starts at 4. Turning to 0 or 99 shows item 0 or item 3, then jumps to 4
 * or 7, which show the same item. The page-change listener gets item numbers rather than pager
 * positions, and click callbacks get item numbers too.
 */
package com.yf.ads.ad.banner2;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerPagerAdapterTest {
    private final Banners banners = new Banners();
    private final AutoBannerLayout layout = new AutoBannerLayout(banners.activity);
    private final AutoScrollPager pager = (AutoScrollPager) layout.getChildAt(0);
    private final List<Integer> clicked = new ArrayList<>();

    /**
     * The 1100 ms wait outlasts a page change, which ends between 950 and 1050 ms according to
     * FixedDurationScrollerTest.
     */
    private void turnTo(int page) {
        layout.setCurrentPager(page);
        banners.idle(1100);
    }

    @Test
    public void hundredLoopingPagesShowTheirItemsAndJumpAtBothEnds() {
        banners.show(layout);
        layout.setOnPageChangeListener(banners.recorder());
        layout.setAdapter(banners.adapter("a", "b", "c", "d")).setItemClickListener(
                new BannerPagerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        clicked.add(position);
                    }
                });
        // Right after setAdapter the pager is at 4, which shows item 0.
        assertEquals(4, pager.getCurrentItem());
        banners.idle(100); // the pager lays its pages out

        turnTo(1);
        assertEquals("item 1", Banners.shown(pager));
        turnTo(0);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("item 0", Banners.shown(pager));

        turnTo(98);
        assertEquals("item 2", Banners.shown(pager));
        turnTo(99);
        assertEquals(7, pager.getCurrentItem());
        assertEquals("item 3", Banners.shown(pager));
        // The events come in this order: the first 0 is recorded before turnTo(1), then 1 from
        // turnTo(1), 0 from turnTo(0), 0 from the jump to 4, 2, 3, and 3 from the jump to 7.
        assertEquals(Arrays.asList(0, 1, 0, 0, 2, 3, 3), banners.selected);

        turnTo(5);
        // At pager position 5 the children clicked in child order report items 2, 1 and 0.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        assertEquals(Arrays.asList(2, 1, 0), clicked);
    }
}
