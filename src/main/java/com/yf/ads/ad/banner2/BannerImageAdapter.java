/*
 * Supplies the banner pages as FIT_CENTER ImageViews whose image is loaded by the shared
 * ImageLoader from each AdItem's image URL.
 */
package com.yf.ads.ad.banner2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ads.comm.model.AdItem;

import java.util.List;

/**
 * 图片Banner
 *
 */

public class BannerImageAdapter extends BannerPagerAdapter {
	private Context ctx;
	
    private List<AdItem> items;


	public BannerImageAdapter(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public View createItemView(int position) {
		ImageView iv = new ImageView(ctx);
        ImageView.ScaleType scaleType= ImageView.ScaleType.FIT_CENTER;
        iv.setScaleType(scaleType);

		ImageLoader.getInstance().displayImage(items.get(position).getImageInfo().getImageUrl(), iv);

		return iv;
	}

	@Override
    public void setItemCount(List items) {
        // Keeps the list for createItemView, so this must run before the pager instantiates pages;
        // the base call records the count used to wrap positions.
        super.setItemCount(items);
        this.items = items;
    }
}
