/*
 * Handles the buttons of the "new version" dialog. The positive button starts the download on a
 * new thread and shows the progress dialog; any other button puts the settings screen's upgrade
 * state back to INITIAL.
 */
package com.belroto.safe.gallery.app.story.page;

import android.content.DialogInterface;

import com.gionee.appupgrade.common.UpgradeState;

/**
 * The update dialog's buttons: "update" downloads the new version with the progress dialog shown.
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private final SettingActivity activity;

	UpdateConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The state is set before the download starts, so that UpgradeCallback.onError can
			// tell a failed download from a failed check.
			activity.upgradeState = UpgradeState.DOWNLOADING;
			SettingActivity.showDownloadDialog(activity);
			// The download task runs off the main thread; its progress and result come back
			// through UpgradeCallback.
			new Thread(activity.upgradeManager.getDownloadTask()).start();
		} else {
			activity.upgradeState = UpgradeState.INITIAL;
		}
	}
}
