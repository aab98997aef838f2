/*
 * Hosts the pages of its PageManager in R.id.page_container and sends the back key to that page
 * stack first. On each resume it applies the stored rotation setting and shows or hides a
 * page_empty view, depending on EmptyStateHelper.hasPage().
 */
package com.belroto.safe.gallery.core.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.story.settings.RotateSettingsStore;
import com.belroto.safe.gallery.core.util.EmptyStateHelper;

/**
 * An activity whose layout holds R.id.page_container, in which its PageManager shows its pages.
 */
public class BasePageActivity extends Activity {
	private final PageManager pageManager = new PageManager(this);
	private View emptyView;

	public PageManager getPageManager() {
		return pageManager;
	}

	@Override
	public void onBackPressed() {
		// Back pops a page while more than one is open, and only on the last page does the
		// activity itself handle back.
		if (!pageManager.back()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RotateSettingsStore.applyTo(this);
		ViewGroup container = (ViewGroup) findViewById(R.id.page_container);
		// The empty view is inflated once, on the first resume that finds no page and a container,
		// and is kept for later resumes.
		if (emptyView == null && !EmptyStateHelper.hasPage() && container != null) {
			emptyView = getLayoutInflater().inflate(R.layout.page_empty, container, false);
			container.addView(emptyView);
		}
		if (emptyView != null) {
			// Its visibility is checked again on every resume, so it hides once a page exists.
			emptyView.setVisibility(EmptyStateHelper.hasPage() ? View.GONE : View.VISIBLE);
		}
	}
}
