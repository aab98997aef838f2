package com.belroto.safe.gallery.core.util;

import com.belroto.safe.gallery.core.app.GalleryApplication;

/**
 * The StatService event names of the screens, resolved once from their strings.
 */
public class StatEventNames {
	public static String addToCoverEventName;
	public static String hideFolderEventName;
	public static String addToAlbumEventName;
	public static String settingEventName;

	public static String getEventName(int stringResId) {
		return GalleryApplication.getContext().getString(stringResId);
	}
}
