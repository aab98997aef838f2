package com.belroto.safe.gallery.plugin.cipher.helper;

import android.content.Context;

/**
 * The texts the FAQ answers quote, as the trash screen shows them: its title and its restore
 * button.
 */
public final class CipherTextHelper {
	public static String primaryText = "Trash";
	public static String secondaryText = "Restore";

	private CipherTextHelper() {
	}

	public static String formatForDisplay(Context context, String text) {
		return "\u201C" + text + "\u201D";
	}
}
