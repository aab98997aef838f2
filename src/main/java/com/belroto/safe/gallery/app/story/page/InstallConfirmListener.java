package com.belroto.safe.gallery.app.story.page;

import android.content.DialogInterface;

import com.gionee.appupgrade.common.UpgradeState;

/**
 * The install dialog's buttons: "install" hands the downloaded package to the installer.
 */
final class InstallConfirmListener implements DialogInterface.OnClickListener {
	private final SettingActivity activity;

	InstallConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.upgradeManager.install();
		}
		activity.upgradeState = UpgradeState.INITIAL;
	}
}
