package com.belroto.safe.gallery.core.app;

import android.app.Activity;
import android.app.Fragment;

import com.belroto.safe.gallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of pages (fragments) of a BasePageActivity, shown in its layout's R.id.page_container;
 * only the top page is shown.
 */
public class PageManager {
	public final List<Fragment> pages = new ArrayList<>();
	private final Activity activity;

	PageManager(Activity activity) {
		this.activity = activity;
	}

	public Fragment startPage(Class<?> page, PageArguments args) {
		Fragment fragment = Fragment.instantiate(activity, page.getName(), args == null ? null : args.getData());
		android.app.FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		if (!pages.isEmpty()) {
			transaction.hide(pages.get(pages.size() - 1));
		}
		transaction.add(R.id.page_container, fragment).commit();
		pages.add(fragment);
		return fragment;
	}

	/** Pops the top page and shows the one below; false when there is no page below it. */
	public boolean back() {
		if (pages.size() < 2) {
			return false;
		}
		Fragment top = pages.remove(pages.size() - 1);
		activity.getFragmentManager().beginTransaction().remove(top).show(pages.get(pages.size() - 1)).commit();
		return true;
	}
}
