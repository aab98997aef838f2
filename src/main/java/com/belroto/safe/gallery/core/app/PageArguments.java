package com.belroto.safe.gallery.core.app;

import android.os.Bundle;

/**
 * The arguments a page is started with; its Bundle becomes the page fragment's arguments.
 */
public class PageArguments {
	private final Bundle data;

	public PageArguments(Bundle data) {
		this.data = data;
	}

	public Bundle getData() {
		return data;
	}
}
