/*
 * Receives each stage of an upgrade from the upgrade manager and moves the settings screen through
 * check, download and install. Each callback closes the dialog of the stage that ended, records
 * the new upgradeState and opens the next dialog or shows a toast. onError relies on that state to
 * know which stage failed.
 */
package com.belroto.safe.gallery.app.story.page;

import com.belroto.safe.gallery.R;
import com.gionee.appupgrade.common.UpgradeListener;
import com.gionee.appupgrade.common.UpgradeState;

/**
 * Takes the upgrade manager's results (on the main thread) to the settings screen's dialogs and
 * toasts, and keeps its upgradeState.
 */
final class UpgradeCallback implements UpgradeListener {
	private final SettingActivity activity;

	UpgradeCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckFinished(boolean newVersion) {
		SettingActivity.dismissCheckingDialog(activity);
		if (newVersion) {
			activity.upgradeState = UpgradeState.READY_TO_DOWNLOAD;
			SettingActivity.showUpdateDialog(activity);
		} else {
			activity.upgradeState = UpgradeState.INITIAL;
			SettingActivity.showToast(activity, R.string.upgrade_latest);
		}
	}

	@Override
	public void onDownloadProgress(int downloaded, int total) {
		// The download dialog can be null when no download dialog is up, so a progress report is
		// dropped in that case.
		if (activity.downloadDialog != null) {
			activity.downloadDialog.setProgress(SettingActivity.computePercent(downloaded, total));
		}
	}

	@Override
	public void onDownloadFinished() {
		SettingActivity.dismissDownloadDialog(activity);
		activity.upgradeState = UpgradeState.READY_TO_INSTALL;
		SettingActivity.showInstallDialog(activity);
	}

	@Override
	public void onError() {
		// DOWNLOADING is set only when the user accepted the update, so any other state means the
		// failure came from the version check and its checking dialog is the one to close.
		if (activity.upgradeState == UpgradeState.DOWNLOADING) {
			SettingActivity.dismissDownloadDialog(activity);
			SettingActivity.showToast(activity, R.string.upgrade_download_failed);
		} else {
			SettingActivity.dismissCheckingDialog(activity);
			SettingActivity.showToast(activity, R.string.upgrade_check_failed);
		}
		// Every error ends in INITIAL, so the next check starts from the beginning.
		activity.upgradeState = UpgradeState.INITIAL;
	}
}
