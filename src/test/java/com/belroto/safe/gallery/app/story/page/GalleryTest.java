/*
 * Exercises the Gallery activity end to end under Robolectric. It covers the page stack with
 * HomePage as the root and the order of the story's pictures with the chosen cover first. It also
 * covers the ad switch fetched over HTTP by HttpUtil, the interstitial and banner ads that switch
 * enables, and the resume/pause reports. Each test starts a StandInServer before and stops it
 * after; tests that need a network failure stop it early. Asynchronous work is awaited by sleeping
 * real time while advancing the main looper in 50 ms steps.
 */
package com.belroto.safe.gallery.app.story.page;

import static com.belroto.safe.gallery.core.util.PictureStoreTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;

import com.baidu.mobstat.StatService;
import com.belroto.safe.gallery.app.home.HomePage;
import com.belroto.safe.gallery.core.app.PageArguments;
import com.belroto.safe.gallery.core.util.PictureStore;
import com.telvolia.httputil.HttpUtil;
import com.yf.ads.ad.banner2.InterstitialAdPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Local HTTP server answering the switch and ad requests, started fresh for each test.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Sleeps and advances the paused main looper together in 50 ms steps so background threads can
	 * finish and their posted callbacks run; the remainder of millis/50 is dropped, so idle(120)
	 * covers 100 ms and idle(40) does nothing.
	 */
	private static void idle(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 50; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Polls up to 100 times with 50 ms of idling each, about five seconds in all, then fails the
	 * test if the condition still does not hold.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The windows now showing a head or foot banner (their close button). */
	private static int bannersShown() {
		int shown = 0;
		// Counts only attached window roots that contain the ad library's close button, so roots
		// that are detached but still listed are not counted.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.isAttachedToWindow() && root.findViewById(com.fenrotia.adlib.R.id.ivClose) != null) {
				shown++;
			}
		}
		return shown;
	}

	private static HomePage home(Gallery gallery) {
		// Casts the first page in the page manager's list, which these tests expect to be a
		// HomePage.
		return (HomePage) gallery.getPageManager().pages.get(0);
	}

	@Test
	public void homeShowsTheStoryLedByTheCoverAndBackPopsPagesThenLeaves() throws Exception {
		// Modification times 1000, 2000 and 3000 make the newest-first order new, mid, old; making
		// mid the cover moves it to the front, giving mid, last, old.
		File old = picture("DCIM/old.jpg", 1000);
		File mid = picture("Pictures/mid.png", 2000);
		File last = picture("DCIM/new.jpg", 3000);
		PictureStore.setCover(RuntimeEnvironment.getApplication(), mid);
		Gallery gallery = Robolectric.setupActivity(Gallery.class);
		HomePage home = home(gallery);
		assertEquals("/story/all", home.getArguments().getString("media-path"));
		assertEquals(Arrays.asList(mid, last, old), home.pictures);
		assertEquals(3, home.grid.getAdapter().getCount());
		assertEquals(View.GONE, home.grid.getEmptyView().getVisibility());

		Bundle data = new Bundle();
		data.putString("media-path", "/local/show/all");
		// A second HomePage pushed with another media path shows plain newest-first order, without
		// the cover moved first.
		HomePage second = (HomePage) gallery.getPageManager().startPage(HomePage.class, new PageArguments(data));
		idle(50);
		assertTrue(home.isHidden());
		assertEquals(Arrays.asList(last, mid, old), second.pictures);
		// The first back press pops the pushed page and unhides the root; only the second, with
		// one page left, finishes the activity.
		gallery.onBackPressed();
		idle(50);
		assertEquals(Arrays.asList(home), gallery.getPageManager().pages);
		assertFalse(home.isHidden() || gallery.isFinishing());
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void homeWithNoPicturesShowsItsEmptyState() {
		HomePage home = home(Robolectric.setupActivity(Gallery.class));
		assertEquals(0, home.pictures.size());
		assertEquals(View.VISIBLE, home.grid.getEmptyView().getVisibility());
	}

	@Test
	public void adSwitchAnswersTheStoredValueOfAPackageAndZeroForOthers() {
		// Expected answers are "1" for this package and "0" for any other; with the server
		// stopped, doPost returns null instead of throwing.
		assertEquals("1", new HttpUtil().doPost("com.belroto.safe.gallery"));
		assertEquals("0", new HttpUtil().doPost("org.example.unknown"));
		server.stop();
		assertNull(new HttpUtil().doPost("com.belroto.safe.gallery"));
	}

	@Test
	public void aSwitchAnswerThatIsNoNumberCountsAsOff() throws Exception {
		// Points the switch URL, through the telvolia.adswitch.url system property, at a handler
		// that returns an HTML page, so the reply cannot be read as a number.
		server.handle("/ad/error", exchange -> StandInServer.sendText(exchange, "text/html", "<html>Error</html>"));
		System.setProperty("telvolia.adswitch.url", server.url("/ad/error"));
		Gallery gallery = Robolectric.setupActivity(Gallery.class);
		// Waits until HttpUtil logs the line with what 0 before reading the stored switch.
		await(() -> ShadowLog.getLogsForTag("WLBHttpUtil").stream().anyMatch(log -> log.msg.equals("WLBHttpUtil msg.what 0")));
		assertEquals(0, HttpUtil.getShowAd(gallery));
	}

	@Test
	public void switchOnIsStoredSoTheNextStartShowsAds() throws Exception {
		Gallery gallery = Robolectric.setupActivity(Gallery.class);
		// On the first start the switch is only stored and no popup appears; the stored value
		// makes the second start show an interstitial.
		await(() -> HttpUtil.getShowAd(gallery) == 1);
		assertNull(shadowOf(gallery.getApplication()).getLatestPopupWindow());
		Robolectric.setupActivity(Gallery.class);
		await(() -> shadowOf(gallery.getApplication()).getLatestPopupWindow() instanceof InterstitialAdPopup);
	}

	@Test
	public void startsAlternateTheInterstitialAndTheHeadAndFootBanners() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Seeds the adType1 preference with type 1; each start then writes the ad type it chose to
		// adType, which must be 3 on odd starts and 2 on even ones.
		app.getSharedPreferences("adType1", Context.MODE_PRIVATE).edit().putInt("type", 1).commit();
		for (int start = 1; start <= 4; start++) {
			// Remembers the latest popup so the await below accepts only a popup opened by this
			// start.
			PopupWindow before = shadowOf(app).getLatestPopupWindow();
			Robolectric.setupActivity(Gallery.class);
			assertEquals(start % 2 == 1 ? 3 : 2, app.getSharedPreferences("adType", Context.MODE_PRIVATE).getInt("type", 0));
			if (start % 2 == 1) {
				await(() -> shadowOf(app).getLatestPopupWindow() != before && shadowOf(app).getLatestPopupWindow().isShowing());
				assertTrue(shadowOf(app).getLatestPopupWindow() instanceof InterstitialAdPopup);
			} else {
				// The first banner start only fetches the ads that the next one shows.
				idle(1500);
				// Start 2 shows no banner; start 4 shows the head and foot banners, counted as two
				// windows holding a close button.
				assertEquals(start == 2 ? 0 : 2, bannersShown());
			}
		}
	}

	@Test
	public void noServerShowsNoAds() throws Exception {
		// With no server the switch stays 0, and the next start records ad type 0.
		server.stop();
		Gallery gallery = Robolectric.setupActivity(Gallery.class);
		idle(500);
		assertEquals(0, HttpUtil.getShowAd(gallery));
		Robolectric.setupActivity(Gallery.class);
		assertEquals(0, HttpUtil.getShowAdType(gallery));
	}

	@Test
	public void galleryReportsResumeAndPause() {
		// StatService.reports is static and shared across tests, so it is cleared before recording
		// this activity's lifecycle.
		StatService.reports.clear();
		Robolectric.buildActivity(Gallery.class).setup().pause();
		assertEquals(Arrays.asList("resume Gallery", "pause Gallery"), StatService.reports);
	}
}
