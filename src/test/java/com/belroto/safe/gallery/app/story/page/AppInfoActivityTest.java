/*
 * Checks with Robolectric that AppInfoActivity shows the app version and a row of app entries,
 * each labelled installed or not installed. Tapping an installed entry launches it, and tapping a
 * missing one opens its market details page. The package manager shadow is seeded with a launcher
 * activity before the activity is built, so the install check can find it.
 */
package com.belroto.safe.gallery.app.story.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belroto.safe.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {
	@Test
	public void showsVersionAndAppsThatOpenOrGoToTheirMarketPage() {
		// Registers a calculator activity with a MAIN/LAUNCHER filter so the package manager
		// reports that package as installed and launchable; the calendar package is left
		// unregistered to exercise the not-installed branch.
		ComponentName calculator = new ComponentName("com.android.calculator2", "com.android.calculator2.Main");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(calculator);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(calculator, launcher);

		AppInfoActivity activity = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
		// Runs pending main-looper tasks so work the activity posted during setup has finished
		// before the views are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.app_info_version)).getText().toString());
		// Only the first child of the load container is inspected; its four children are the
		// entries, in display order.
		ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.app_info_load_container)).getChildAt(0);
		assertEquals(4, row.getChildCount());
		assertEquals("Calculator\nInstalled", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("Calendar\nNot installed", ((TextView) row.getChildAt(1)).getText().toString());

		row.getChildAt(0).performClick();
		// The installed entry starts exactly the component registered above.
		assertEquals(calculator, shadowOf(activity).getNextStartedActivity().getComponent());
		// The missing entry instead starts an ACTION_VIEW intent on a market details URI that
		// carries the package id.
		row.getChildAt(1).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.android.calendar", market.getDataString());
	}
}
