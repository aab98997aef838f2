// Stand-in for the renamed support-library ViewPager (android.support1), which no registry serves: a small
// working pager written from its callers. Pages sit side by side at width offsets; the current page and its
// neighbours exist, the rest are destroyed. Every page scroll is animated by the Scroller in mScroller
// through computeScroll, so a Scroller put into that field by reflection sets how a page change runs.
package android.support1.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Shows the pages of a {@link PagerAdapter} one at a time; the user drags or flings to change page. */
public class ViewPager extends ViewGroup {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private final TreeMap<Integer, Object> mPages = new TreeMap<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private Scroller mScroller;
    private PagerAdapter mAdapter;
    private PageTransformer mPageTransformer;
    private int mCurItem;
    private int mScrollState = SCROLL_STATE_IDLE;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    /** Steps the scroll each frame, also where nothing draws (computeScroll runs on draw too). */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            computeScroll();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (Map.Entry<Integer, Object> page : mPages.entrySet()) {
                mAdapter.destroyItem(this, page.getKey(), page.getValue());
            }
            mPages.clear();
        }
        mAdapter = adapter;
        mCurItem = 0;
        mScroller.abortAnimation();
        scrollTo(0, 0);
        populate();
        requestLayout();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    /** Pages never overlap here, so they are drawn in the order they were added, reversed or not. */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean selected = item != mCurItem;
        mCurItem = item;
        int destX = item * getWidth();
        if (smoothScroll && destX != getScrollX()) {
            mScroller.startScroll(getScrollX(), 0, destX - getScrollX(), 0);
            setScrollState(SCROLL_STATE_SETTLING);
            postScrollStep();
        } else {
            mScroller.abortAnimation();
            scrollTo(destX, 0);
            pageScrolled();
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (selected) {
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onPageSelected(item);
            }
        }
        populate();
    }

    /** Keeps the current page and its neighbours, bracketed by the adapter's startUpdate and finishUpdate. */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        int first = Math.max(0, mCurItem - 1);
        int last = Math.min(mAdapter.getCount() - 1, mCurItem + 1);
        mAdapter.startUpdate(this);
        for (Iterator<Map.Entry<Integer, Object>> it = mPages.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> page = it.next();
            if (page.getKey() < first || page.getKey() > last) {
                mAdapter.destroyItem(this, page.getKey(), page.getValue());
                it.remove();
            }
        }
        for (int position = first; position <= last; position++) {
            if (!mPages.containsKey(position)) {
                mPages.put(position, mAdapter.instantiateItem(this, position));
            }
        }
        mAdapter.finishUpdate(this);
    }

    @Override
    public void computeScroll() {
        if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
            return;
        }
        scrollTo(mScroller.getCurrX(), 0);
        pageScrolled();
        if (mScroller.isFinished()) {
            setScrollState(SCROLL_STATE_IDLE);
        } else {
            postScrollStep();
        }
    }

    private void postScrollStep() {
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPageScrollStateChanged(state);
        }
    }

    private void pageScrolled() {
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        int position = getScrollX() / width;
        int offsetPixels = getScrollX() - position * width;
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
        }
        transformPages();
    }

    private void transformPages() {
        if (mPageTransformer == null || getWidth() <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mPageTransformer.transformPage(child, (child.getLeft() - getScrollX()) / (float) getWidth());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (Map.Entry<Integer, Object> page : mPages.entrySet()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (mAdapter.isViewFromObject(child, page.getValue())) {
                    child.layout(page.getKey() * width, 0, (page.getKey() + 1) * width, b - t);
                }
            }
        }
        if (mScroller.isFinished() && !mDragging) {
            scrollTo(mCurItem * width, 0);
        }
        transformPages();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            startDragPastSlop(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragPastSlop(ev)) {
                    // A drag reaches at most the neighbours, the pages that exist.
                    int minX = Math.max(0, mCurItem - 1) * getWidth();
                    int maxX = Math.min(mAdapter.getCount() - 1, mCurItem + 1) * getWidth();
                    scrollTo(Math.max(minX, Math.min(maxX, (int) (getScrollX() + mLastX - ev.getX()))), 0);
                    mLastX = ev.getX();
                    pageScrolled();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target = mCurItem;
                if (mDragging && getWidth() > 0) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    int page = getScrollX() / getWidth();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        target = velocity > 0 ? page : page + 1;
                    } else {
                        target = Math.round(getScrollX() / (float) getWidth());
                    }
                }
                mDragging = false;
                setCurrentItem(target, true);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean startDragPastSlop(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            mLastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
        }
        return mDragging;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    /** Hears of page scrolls, selections and scroll state changes (0 idle, 1 dragging, 2 settling). */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** Changes a page view by its position: 0 shown, -1 one page to the left, 1 one page to the right. */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }
}
