package com.belroto.safe.gallery.core.app;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the app Context for the static helpers that are handed none.
 */
public class GalleryApplication extends Application {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
