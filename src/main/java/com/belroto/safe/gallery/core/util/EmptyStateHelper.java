package com.belroto.safe.gallery.core.util;

/**
 * Whether the page activity being resumed has a page; BasePageActivity shows its empty state
 * while it has none.
 */
public class EmptyStateHelper {
	private static boolean hasPage;

	public static void setHasPage(boolean value) {
		hasPage = value;
	}

	public static boolean hasPage() {
		return hasPage;
	}
}
