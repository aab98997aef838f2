/*
 * Tests SettingActivity as opened from the Gallery home page. It covers the rotation switch,
 * stored and applied to both activities, and the entries that open their screens. It also covers
 * the upgrade flow through UpgradeManager: a version check behind a checking dialog, an update
 * offer, a download with a progress dialog, then an offer to install the file. Setup starts a
 * StandInServer and a Gallery for each test. The upgrade steps finish on other threads, so helpers
 * poll the main looper until the next dialog or toast appears, and the phone-state permission
 * gates the check under request code 1.
 */
package com.belroto.safe.gallery.app.story.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.trash.app.TrashActivity;
import com.gionee.appupgrade.common.UpgradeManager;
import com.zcw.togglebutton.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private StandInServer server;
	private Application app;
	/**
	 * Kept so a test can pause and resume the gallery, which makes it apply the stored orientation
	 * again.
	 */
	private ActivityController<Gallery> galleryController;
	private Gallery gallery;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		galleryController = Robolectric.buildActivity(Gallery.class).setup();
		gallery = galleryController.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the settings as the home page does. */
	private ActivityController<SettingActivity> open() {
		// Clicks the home settings button, takes the intent it started and builds SettingActivity
		// from that same intent after checking its target class.
		gallery.findViewById(R.id.home_settings).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, intent).setup();
	}

	/**
	 * Sleeps 10 ms and drains the main looper between polls so callbacks posted from worker
	 * threads run; fails with "timed out" after ten seconds of wall time.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static boolean showing(Dialog dialog) {
		// Null is allowed because the dialogs exist only once their step has started.
		return dialog != null && dialog.isShowing();
	}

	private static String latestMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/**
	 * Compares the string resource with the latest toast only, so an earlier toast with the same
	 * text no longer counts once a newer one appears.
	 */
	private static boolean toasted(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast());
	}

	/** Checks with the permission granted and waits for the update dialog. */
	private SettingActivity checkUntilUpdateDialog() throws InterruptedException {
		// Granting first makes the click start the check instead of a permission request.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		SettingActivity activity = open().get();
		activity.findViewById(R.id.upgrade_app).performClick();
		assertTrue(showing(activity.checkingDialog.dialog));
		// The check has ended once a newer dialog replaces the checking dialog as the latest one,
		// and by then the checking dialog must be dismissed.
		waitFor(() -> ShadowDialog.getLatestDialog() != activity.checkingDialog.dialog);
		assertFalse(activity.checkingDialog.dialog.isShowing());
		return activity;
	}

	/**
	 * Clicks the given button of the latest dialog, then drains the main looper so the work its
	 * handler posts completes.
	 */
	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rotationSwitchIsStoredAppliedAndShownAgain() {
		ActivityController<SettingActivity> controller = open();
		SettingActivity activity = controller.get();
		ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.rotate_switch);
		// With the switch off, portrait is the default; turning it on requests full-sensor
		// orientation at once.
		assertFalse(toggle.toggleOn);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		toggle.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
		controller.pause().stop().destroy();
		// Pausing and resuming the gallery makes it read the stored setting, which shows that the
		// choice outlives the settings activity.
		galleryController.pause().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, gallery.getRequestedOrientation());

		activity = open().get();
		toggle = (ToggleButton) activity.findViewById(R.id.rotate_switch);
		// A fresh settings activity shows the stored on state, and turning the switch off returns
		// to portrait.
		assertTrue(toggle.toggleOn);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
		toggle.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void entriesOpenTheirScreens() {
		SettingActivity activity = open().get();
		// ids and screens are parallel arrays: the entry at index i must start the class at the
		// same index.
		int[] ids = {R.id.album_select, R.id.cover_select, R.id.hide_folder_manager_id, R.id.trash_manager_id,
				R.id.info_app_content, R.id.common_problems};
		Class<?>[] screens = {PathSelectActivity.class, CoverPathSelectActivity.class, HideFolderManagerActivity.class,
				TrashActivity.class, AppInfoActivity.class, FAQActivity.class};
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void upgradeDownloadsWithProgressAndInstalls() throws Exception {
		SettingActivity activity = checkUntilUpdateDialog();
		// The update message holds the update-complete string directly followed by the version
		// name 1.1, plus the release notes text.
		assertTrue(latestMessage().contains(app.getString(R.string.dialog_update_compelete) + "1.1"));
		assertTrue(latestMessage().contains("Albums open faster"));

		press(DialogInterface.BUTTON_POSITIVE);
		// The positive button starts the download; the progress dialog is kept on the activity, so
		// its final progress can be read after it closes.
		ProgressDialog progress = activity.downloadDialog.dialog;
		assertTrue(ShadowDialog.getShownDialogs().contains(progress));
		waitFor(() -> ShadowDialog.getLatestDialog() != progress);
		// Progress reaches 100 before the dialog closes and the install prompt takes its place.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertEquals(app.getString(R.string.dialog_install_or_not), latestMessage());

		press(DialogInterface.BUTTON_POSITIVE);
		// Install views the downloaded file as an Android package archive, which must be 40000
		// bytes long.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(40000, new File(install.getData().getPath()).length());
	}

	@Test
	public void upgradeCheckToastsWhenUpToDate() throws Exception {
		// Raising the installed versionCode to 2 makes the check find no newer version, so it ends
		// in the up-to-date toast.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		SettingActivity activity = open().get();
		activity.findViewById(R.id.upgrade_app).performClick();
		waitFor(() -> toasted(R.string.upgrade_latest));
		assertFalse(activity.checkingDialog.dialog.isShowing());
	}

	@Test
	public void noServerOrFailedDownloadEndsInToast() throws Exception {
		SettingActivity activity = checkUntilUpdateDialog();
		// Stopping the server before confirming makes the download fail; the missing server then
		// fails the next check as well, each with its own toast and a closed dialog.
		server.stop();
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> toasted(R.string.upgrade_download_failed));
		assertFalse(activity.downloadDialog.dialog.isShowing());

		activity.findViewById(R.id.upgrade_app).performClick();
		waitFor(() -> toasted(R.string.upgrade_check_failed));
		assertFalse(activity.checkingDialog.dialog.isShowing());
	}

	@Test
	public void upgradeAsksForThePhonePermission() throws Exception {
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		SettingActivity activity = open().get();
		activity.findViewById(R.id.upgrade_app).performClick();
		// Without the permission the click only requests it, with code 1, and creates no checking
		// dialog.
		assertNull(activity.checkingDialog);
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		String[] asked = {Manifest.permission.READ_PHONE_STATE};

		// A denial toasts and still creates no dialog; a later grant for the same code starts the
		// check, which is awaited so it finishes inside the test.
		activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(toasted(R.string.authorization_failed));
		assertNull(activity.checkingDialog);

		activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(showing(activity.checkingDialog.dialog));
		waitFor(() -> ShadowDialog.getLatestDialog() != activity.checkingDialog.dialog);
	}

	@Test
	public void leavingReleasesTheUpgradeManager() {
		ActivityController<SettingActivity> first = open();
		// Destroying the activity nulls its upgradeManager, and a new settings activity creates
		// its own.
		UpgradeManager manager = first.get().upgradeManager;
		first.pause().stop().destroy();
		assertNull(first.get().upgradeManager);
		assertNotSame(manager, open().get().upgradeManager);
	}

	@Test
	public void computePercentEdges() {
		// A total of zero reports 100 instead of dividing by zero; 37 of 150 is 24.67, truncated
		// to 24; 30,000,000 of 40,000,000 must give 75 even though 30,000,000 × 100 is beyond the
		// int range.
		assertEquals(100, SettingActivity.computePercent(0, 0));
		assertEquals(24, SettingActivity.computePercent(37, 150));
		assertEquals(75, SettingActivity.computePercent(30_000_000, 40_000_000));
	}
}
