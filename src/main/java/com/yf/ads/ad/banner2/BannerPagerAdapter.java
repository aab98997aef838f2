package com.yf.ads.ad.banner2;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.yf.ads.ad.util.AppLogMessageMgr;

import java.util.List;

/**
 * ViewPager的PagerAdapter
 *
 */
public abstract class BannerPagerAdapter<T> extends PagerAdapter {
    /**
     * ViewPager要展示的item个数
     */
    public int itemCount = -1;
    public OnItemClickListener itemClickListener;


    private int realPosition;

    public int getRealPosition() {
        return realPosition;
    }

    /**
     * 创建一个Item的View
     *
     * @param realPosition 实际的位置哦,从0开始
     * @return Item对应的View
     */
    public abstract View createItemView(int realPosition);

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemCount(List<T> items) {
        itemCount = items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override public void finishUpdate(ViewGroup container) {
        final ViewPager pager = (ViewPager) container;
        // At either end of the 100 pages, the pager jumps without animation to a page showing the
        // same item. Page 0 shows item 0, and so does page itemCount. Page 99 goes to itemCount +
        // 99 % itemCount. The jump is posted: the pager calls finishUpdate inside its own
        // setCurrentItem and scrolls to the asked page after it, so the jump must come later to
        // cancel that scroll.
        pager.post(new Runnable() {
            @Override
            public void run() {
                int currentItem = pager.getCurrentItem();
                if (currentItem == 0) {
                    pager.setCurrentItem(itemCount, false);
                } else if (currentItem == 99) {
                    pager.setCurrentItem(itemCount + 99 % itemCount, false);
                }
            }
        });
    }

    @Override
    public int getCount() {
        // A fixed 100 pages lets the pager loop. instantiateItem maps page p to item p %
        // itemCount.
        return 100;
    }

    @Override public int getItemPosition(Object object) {
        AppLogMessageMgr.e(getRealPosition()+"");
        // POSITION_NONE makes notifyDataSetChanged rebuild every page.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Until setItemCount runs, itemCount is -1 and every page maps to item 0. With 3 items,
        // page 7 shows item 1.
        final int pos = position % itemCount;
        // This holds the item most recently created. The pager may also create pages beside the
        // shown one.
        realPosition = pos;
        View view = createItemView(pos);
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // pos is captured per view, so clicks report the item index, not the pager
                    // page.
                    itemClickListener.onItemClick(view, pos);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
