package com.belroto.safe.gallery.app.story.page;

import com.belroto.safe.gallery.app.story.settings.RotateSettingsStore;
import com.zcw.togglebutton.ToggleButton;

/**
 * Stores the rotation switch's state and applies it to the settings screen at once; the other
 * screens apply it when they come to the front.
 */
final class RotateToggleListener implements ToggleButton.OnToggleChanged {
	private final SettingActivity activity;

	RotateToggleListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggle(boolean on) {
		RotateSettingsStore.setRotateEnabled(activity, on);
		RotateSettingsStore.applyTo(activity);
	}
}
