package com.belroto.safe.gallery.app.story.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

/**
 * Keeps the rotation setting: the screens rotate freely with the device when it is on, and stay in
 * portrait when it is off (the default).
 */
public final class RotateSettingsStore {
	private static final String PREFS_NAME = "settings";
	private static final String KEY_ROTATE = "rotate_enabled";

	private RotateSettingsStore() {
	}

	public static boolean isRotateEnabled(Context context) {
		return prefs(context).getBoolean(KEY_ROTATE, false);
	}

	public static void setRotateEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean(KEY_ROTATE, enabled).apply();
	}

	/** Gives the activity the orientation that the stored setting asks for. */
	public static void applyTo(Activity activity) {
		activity.setRequestedOrientation(isRotateEnabled(activity)
				? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
