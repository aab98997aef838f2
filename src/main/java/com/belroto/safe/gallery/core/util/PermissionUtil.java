package com.belroto.safe.gallery.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.belroto.safe.gallery.core.app.GalleryApplication;

public class PermissionUtil {
	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	public static boolean hasPhonePermission() {
		return granted(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Lays the root view out full screen and asks for the storage permissions the gallery reads
	 * its pictures with; true when they are already granted.
	 */
	public static boolean applyRootLayout(Activity activity, int viewId) {
		activity.findViewById(viewId).setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		if (granted(STORAGE[0]) && granted(STORAGE[1])) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, STORAGE, 0);
		return false;
	}

	private static boolean granted(String permission) {
		return GalleryApplication.getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
