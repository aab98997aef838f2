/*
 * Checks that SplashActivity starts Gallery and finishes exactly 800 ms of looper time after it is
 * created. If the delay runs out while the splash is paused, the start waits for the next resume.
 * The paused looper's clock is advanced explicitly, so the timing needs no real sleep.
 */
package com.belroto.safe.gallery.app.story.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private static void idleUntil(long uptime) {
		// Advances the paused main looper's clock up to the given absolute uptime, running each
		// task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
	}

	/** The activity the splash started last (the storage permission request aside), or null. */
	private static String started(Activity activity) {
		// peek leaves the intent queued; a permission request intent has no component, so it reads
		// as null, the same as no start at all.
		Intent intent = shadowOf(activity).peekNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void splashOpensGalleryAfter800msAndFinishes() {
		long created = SystemClock.uptimeMillis();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Nothing has started at 799 ms, and one more millisecond triggers the start, which pins
		// the delay at 800 ms.
		idleUntil(created + 799);
		assertNull(started(splash));
		assertFalse(splash.isFinishing());
		idleUntil(created + 800);
		assertEquals(Gallery.class.getName(), started(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void delayRunningOutWhilePausedOpensGalleryOnResume() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup().pause();
		// 2000 ms is well past the 800 ms delay, yet nothing starts while the splash is paused.
		idleUntil(SystemClock.uptimeMillis() + 2000);
		assertNull(started(controller.get()));
		// Resuming alone starts Gallery and finishes the splash, with no further idling.
		controller.resume();
		assertEquals(Gallery.class.getName(), started(controller.get()));
		assertTrue(controller.get().isFinishing());
	}
}
