// Stand-in for the renamed support-library PagerAdapter (android.support1), which no registry serves:
// the adapter side of the small ViewPager beside it, with only what its callers use.
package android.support1.v4.view;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the pages of a {@link ViewPager}. */
public abstract class PagerAdapter {
    /** The page keeps its position. */
    public static final int POSITION_UNCHANGED = -1;
    /** The page is no longer in the adapter. */
    public static final int POSITION_NONE = -2;

    public abstract int getCount();

    /** Creates the page at position, adds its view to container and returns its key object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page at position, created by instantiateItem as object, from container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /** Called before the pager creates or destroys pages. */
    public void startUpdate(ViewGroup container) {
    }

    /** Called after the pager has created and destroyed the pages it needs. */
    public void finishUpdate(ViewGroup container) {
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }
}
