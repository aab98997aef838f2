/*
 * Runs the settings screen: a rotate toggle backed by RotateSettingsStore, entries that open the
 * album picker, cover picker, hidden-folder manager, trash, app info and FAQ screens, and an app
 * upgrade flow. The upgrade flow uses a manager from UpgradeManagerFactory. An upgrade click
 * checks READ_PHONE_STATE, then checkForUpdate shows a checking dialog and runs the manager's
 * check task on a new thread. Static helpers taking this activity dismiss dialogs, toast, and show
 * update, download and install dialogs. The manager is created in onCreate and released in
 * onDestroy.
 */
package com.belroto.safe.gallery.app.story.page;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.gionee.appupgrade.common.UpgradeListener;
import com.gionee.appupgrade.common.UpgradeManager;
import com.gionee.appupgrade.common.UpgradeManagerFactory;
import com.gionee.appupgrade.common.UpgradeState;
import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.story.settings.RotateSettingsStore;
import com.belroto.safe.gallery.app.trash.app.TrashActivity;
import com.belroto.safe.gallery.app.trash.util.TrashMaintenance;
import com.belroto.safe.gallery.core.app.BaseTitleActivity;
import com.belroto.safe.gallery.core.dialog.CheckingDialog;
import com.belroto.safe.gallery.core.dialog.ConfirmDialog;
import com.belroto.safe.gallery.core.dialog.DownloadProgressDialog;
import com.belroto.safe.gallery.core.util.PermissionUtil;
import com.belroto.safe.gallery.core.util.StatEventNames;
import com.zcw.togglebutton.ToggleButton;

public class SettingActivity extends BaseTitleActivity {

	/**
	 * Assigned in onCreate and set to null in onDestroy, so showUpdateDialog, which reads it, must
	 * only run between those two calls.
	 */
	UpgradeManager upgradeManager;
	DownloadProgressDialog downloadDialog;
	CheckingDialog checkingDialog;
	/**
	 * Set to CHECKING each time checkForUpdate begins a check.
	 */
	UpgradeState upgradeState = UpgradeState.INITIAL;

	/**
	 * Built once per instance around this activity and handed to upgradeManager.init in onCreate.
	 */
	private UpgradeListener upgradeListener = new UpgradeCallback(this);

	// percentage of progress out of total; an empty total counts as complete
	static int computePercent(int progress, int total) {
		// E.g. 37 of 150 gives 24, since integer division truncates.
		return total == 0 ? 100 : (int) (progress * 100L / total);
	}

	/**
	 * Does nothing unless the dialog exists, the activity is not finishing and the dialog is still
	 * showing, so repeated calls or calls after finish have no effect.
	 */
	static void dismissCheckingDialog(SettingActivity activity) {
		if (activity.checkingDialog != null && activity.isActive() && activity.checkingDialog.dialog.isShowing()) {
			activity.checkingDialog.dismiss();
		}
	}

	static void showToast(SettingActivity activity, int resId) {
		Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * The message reads: prefix plus new version name, a blank line, the release note, then the
	 * update question; the confirm listener receives this activity.
	 */
	static void showUpdateDialog(SettingActivity activity) {
		if (activity.isActive()) {
			ConfirmDialog dialog = new ConfirmDialog(activity);
			StringBuffer buffer = new StringBuffer();
			buffer.append(activity.getString(R.string.dialog_update_compelete))
					.append(activity.upgradeManager.getNewVersionName());
			buffer.append("\n\n").append(activity.upgradeManager.getReleaseNote())
					.append(activity.getString(R.string.dialog_update_or_not));
			dialog.setTitle(R.string.version_update);
			dialog.setMessage(buffer.toString());
			dialog.setPositiveButton(R.string.dialog_update);
			dialog.setNegativeButton(R.string.dialog_negative_text);
			dialog.listener = new UpdateConfirmListener(activity);
			dialog.show();
		}
	}

	/**
	 * Here "active" only means not finishing; a paused or stopped activity still counts as active.
	 */
	final boolean isActive() {
		return !isFinishing();
	}

	/**
	 * The checking dialog is created once and reused on later checks, and each call starts a fresh
	 * thread for the manager's check task.
	 */
	private void checkForUpdate() {
		upgradeState = UpgradeState.CHECKING;
		if (isActive()) {
			if (checkingDialog == null) {
				checkingDialog = new CheckingDialog(this);
				checkingDialog.setMessage(R.string.progress_checking);
			}
			checkingDialog.show();
		}
		// The check runs off the main thread so the checking dialog stays responsive while it
		// works.
		Thread checkThread = new Thread(upgradeManager.getCheckTask());
		checkThread.start();
	}

	static void dismissDownloadDialog(SettingActivity activity) {
		if (activity.downloadDialog != null && activity.isActive() && activity.downloadDialog.dialog.isShowing()) {
			activity.downloadDialog.dismiss();
		}
	}

	static void showInstallDialog(SettingActivity activity) {
		if (activity.isActive()) {
			ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setTitle(R.string.dialog_update);
			dialog.setMessage(R.string.dialog_install_or_not);
			dialog.setPositiveButton(R.string.dialog_install);
			dialog.setNegativeButton(R.string.dialog_negative_text);
			dialog.listener = new InstallConfirmListener(activity);
			dialog.show();
		}
	}

	/**
	 * The dialog is created once with a maximum of 100, the scale computePercent produces.
	 * Progress is reset to 0 on every show, so a second download starts from an empty bar.
	 */
	static void showDownloadDialog(SettingActivity activity) {
		if (activity.isActive()) {
			if (activity.downloadDialog == null) {
				DownloadProgressDialog dialog = new DownloadProgressDialog(activity, false);
				dialog.setMax(100);
				dialog.setMessage(R.string.down_load_dialog_msg);
				activity.downloadDialog = dialog;
			}
			activity.downloadDialog.setProgress(0);
			activity.downloadDialog.show();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Every navigation entry starts its screen with NEW_TASK and CLEAR_TOP; only the upgrade
		// entry is gated by a permission.
		switch (view.getId()) {
		case R.id.album_select: {
			Intent intent = new Intent(SettingActivity.this, PathSelectActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}

		case R.id.cover_select: {
			Intent intent = new Intent(SettingActivity.this, CoverPathSelectActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}

		case R.id.hide_folder_manager_id: {
			Intent intent = new Intent(SettingActivity.this, HideFolderManagerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}

		case R.id.trash_manager_id: {
			Intent intent = new Intent(SettingActivity.this, TrashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}

		case R.id.upgrade_app:
			// Without READ_PHONE_STATE the request uses code 1, which onRequestPermissionsResult
			// maps back to checkForUpdate.
			if (PermissionUtil.hasPhonePermission()) {
				checkForUpdate();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
			}
			break;

		case R.id.info_app_content: {
			Intent intent = new Intent(SettingActivity.this, AppInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}

		case R.id.common_problems:
			Intent intent = new Intent(SettingActivity.this, FAQActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is initialized with the listener before the click listeners are registered,
		// so an upgrade click never reaches an uninitialized manager.
		upgradeManager = UpgradeManagerFactory.getInstance();
		upgradeManager.init(upgradeListener, getApplicationContext(), getPackageName());
		
		setContentLayout(R.layout.app_setting);
		// After the listener is set, the stored rotate setting is applied and the listener is
		// called once with the resulting toggle state, so its effects match the stored value from
		// the start.
		ToggleButton toggleButton = (ToggleButton) findViewById(R.id.rotate_switch);
		toggleButton.setOnToggleChanged(new RotateToggleListener(this));
		if (RotateSettingsStore.isRotateEnabled(this)) {
			toggleButton.setToggleOn(true);
			if (toggleButton.listener != null) {
				toggleButton.listener.onToggle(toggleButton.toggleOn);
			}
		} else {
			toggleButton.setToggleOff(true);
			if (toggleButton.listener != null) {
				toggleButton.listener.onToggle(toggleButton.toggleOn);
			}
		}
		findViewById(R.id.album_select).setOnClickListener(this);
		findViewById(R.id.cover_select).setOnClickListener(this);
		findViewById(R.id.info_app_content).setOnClickListener(this);
		findViewById(R.id.common_problems).setOnClickListener(this);
		findViewById(R.id.hide_folder_manager_id).setOnClickListener(this);
		findViewById(R.id.upgrade_app).setOnClickListener(this);
		findViewById(R.id.trash_manager_id).setOnClickListener(this);
		setTitle(R.string.gallery_setting);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is dropped before the factory instance is released, so nothing here keeps
		// using the released manager.
		upgradeManager = null;
		UpgradeManagerFactory.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1:
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				checkForUpdate();
			} else {
				Toast.makeText(this, R.string.authorization_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Trash maintenance is refreshed on every resume, before the settings event is reported.
		TrashMaintenance.refresh();
		StatService.onResume(this);
		if (StatEventNames.settingEventName == null) {
			StatEventNames.settingEventName = StatEventNames.getEventName(R.string.youju_setting);
		}
		StatService.onEvent(this, StatEventNames.settingEventName, StatEventNames.settingEventName);
	}
}
