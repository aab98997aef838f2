package com.belroto.safe.gallery.plugin.cipher.helper;

import android.content.Context;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.core.app.GalleryApplication;

/**
 * The texts the FAQ answers quote, as the trash screen shows them: its title and its restore
 * button.
 */
public final class CipherTextHelper {
	public static String primaryText = GalleryApplication.getContext().getString(R.string.trash_title);
	public static String secondaryText = GalleryApplication.getContext().getString(R.string.trash_restore);

	private CipherTextHelper() {
	}

	public static String formatForDisplay(Context context, String text) {
		return "\u201C" + text + "\u201D";
	}
}
