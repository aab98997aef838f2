/*
 * Exercises the ad library's banner, interstitial, native express and splash factories under
 * Robolectric against a local server that knows certain placement names and answers others with no
 * ad. A single Events object implements every listener and logs each callback as a word, so tests
 * check which callbacks came and how often. The server counts show and click reports, which
 * awaitReports polls. await runs the main looper until a condition holds, so callbacks posted from
 * network threads are delivered.
 */
package com.yf.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.yf.ad.IntersititialAD;
import com.yf.ads.ad.banner.Banner57ADListener;
import com.yf.ads.ad.banner2.BannerImageAdapter;
import com.yf.ads.ad.banner2.BannerLayout;
import com.yf.ads.ad.factory.BannerContainerHandler;
import com.yf.ads.ad.factory.InterstitialFactory;
import com.yf.ads.ad.factory.NativeExpressFactory;
import com.yf.ads.ad.factory.SplashAdHandler;
import com.yf.ads.ad.interstitial.Interstitial57ADListener;
import com.yf.ads.ad.nativ.ADSize;
import com.yf.ads.ad.nativ.AdError;
import com.yf.ads.ad.nativ.NativeExpress57ADListener;
import com.yf.ads.ad.nativ.NativeExpress57ADView;
import com.yf.ads.ad.splash.Splash57ADListener;
import com.yf.ads.ad.util.SPUtils;
import com.yf.ads.comm.base.BaseMarker;
import com.yf.ads.comm.base.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.YfAdServer;

@RunWith(RobolectricTestRunner.class)
public class YfAdsTest {
    private StandInServer server;
    private Activity activity;
    /**
     * Shared by every factory in a test; its log keeps the callbacks in arrival order.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bannerShowsItemsTracksExposureAndRoutesClicks() {
        FrameLayout screen = new FrameLayout(activity);
        FrameLayout frame = new FrameLayout(activity);
        BannerLayout banner = new BannerLayout(activity);
        // The banner gets a fixed 300 px height inside a frame set as the activity's content view.
        frame.addView(banner, new FrameLayout.LayoutParams(-1, 300));
        screen.addView(frame);
        activity.setContentView(screen);
        BannerImageAdapter adapter = new BannerImageAdapter(activity);
        // Asks for the banner placement with 2; the adapter ends up with two items, the listener
        // hears data and exposure, and one show report is sent.
        new BannerContainerHandler().createBanner(activity, 2, "gallery", "yf-banner", events, banner, adapter);
        await(() -> events.log.contains("data"));
        assertEquals(2, adapter.itemCount);
        assertTrue(events.log.contains("exposure"));
        awaitReports("show", 1);

        adapter.itemClickListener.onItemClick(null, 0);
        adapter.itemClickListener.onItemClick(null, 1); // within a second of the last: dropped
        // Item 0 links to a page, opened in WebViewActivity with the url extra, and no download is
        // queued.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url("/yf/files/landing.html"), page.getStringExtra("url"));
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // SystemClock.sleep moves Robolectric's clock a full second, past the gap in which a
        // second click is dropped, so this click counts. Item 1 is an apk, fetched through
        // DownloadManager instead of an activity.
        SystemClock.sleep(1000);
        adapter.itemClickListener.onItemClick(null, 1);
        assertEquals(server.url("/yf/files/musicbox.apk"), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // One click report and one clicked callback for each click that counted.
        awaitReports("click", 2);
        assertEquals(2, events.count("clicked"));
    }

    @Test
    public void interstitialIsCachedShownTrackedAndClosed() {
        // Creating the interstitial fetches it before show is called, and the placement is stored
        // in preferences under the Intersititial57AD key.
        BaseMarker marker = new InterstitialFactory().createInterstitial(activity, "gallery", "gallery-interstitial", events);
        await(() -> events.log.contains("receive"));
        assertEquals("gallery-interstitial", activity.getSharedPreferences(SPUtils.FILE_NAME, 0).getString("Intersititial57AD", null));
        marker.show();
        // The interstitial appears as a PopupWindow, the latest one Robolectric has tracked.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // auto-play turns a page on screen
        awaitReports("show", 1);
        // The popup's content holds a card: its first child wraps the pager of ad pages, and its
        // second child closes the popup.
        ViewGroup card = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        ViewGroup pager = (ViewGroup) ((ViewGroup) card.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick(); // only the first tap counts
        }
        awaitReports("click", 1);
        assertEquals(1, events.count("clicked"));

        // Tapping the card's second child closes the popup and tells the listener.
        card.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertTrue(events.log.contains("closed"));
    }

    @Test
    public void galleryInterstitialShowsWhenReceived() {
        // The gallery's own entry point loads an interstitial and shows it once it is received.
        new IntersititialAD().test(activity);
        await(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void nativeExpressBuildsOneViewPerItemAndClosesIt() {
        // With 7 as the last argument, seven views come back, each with its own exposure callback
        // and show report.
        new NativeExpressFactory().createNativeExpress(activity, events, "gallery", "yf-native", new ADSize(300, -2), 0, 7);
        await(() -> events.views != null);
        assertEquals(7, events.views.size());
        assertEquals(7, events.count("exposure"));
        awaitReports("show", 7);

        FrameLayout screen = new FrameLayout(activity);
        // The view's close control is its first descendant with a click listener; tapping it tells
        // the listener and removes the view from its parent.
        NativeExpress57ADView view = events.views.get(0);
        screen.addView(view);
        closeButton(view).performClick();
        assertTrue(events.log.contains("closed"));
        assertNull(view.getParent());
    }

    @Test
    public void nativeExpressBuildsAnItemOfANewStyle() {
        // With 0 as the last argument, eight views come back instead of seven.
        new NativeExpressFactory().createNativeExpress(activity, events, "gallery", "yf-native", new ADSize(300, -2), 0, 0);
        await(() -> events.views != null);
        assertEquals(8, events.views.size());
    }

    @Test
    public void nativeExpressRejectsABadSize() {
        // A zero width or zero height is refused: each call still reports loaded with an empty
        // list, together with a no-ad code of -8.
        new NativeExpressFactory().createNativeExpress(activity, events, "gallery", "yf-native", new ADSize(0, -2), 0, 1);
        new NativeExpressFactory().createNativeExpress(activity, events, "gallery", "yf-native", new ADSize(300, 0), 0, 1);
        await(() -> events.count("loaded") == 2);
        assertEquals(2, events.count("noAD -8"));
        assertTrue(events.views.isEmpty());
    }

    @Test
    public void splashShowsCountsDownReportsOnceAndDismisses() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The splash is given 5000 ms. After 4 s of idling, it has ticked more than ten times, its
        // last callback is dismissed, and exactly one show report has been sent.
        new SplashAdHandler().createSplash(activity, container, "gallery", "yf-splash", events, 5000);
        await(() -> events.log.contains("present"));
        // The splash image is the container's first child and already has its picture when present
        // fires.
        assertNotNull(((ImageView) container.getChildAt(0)).getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(events.count("tick") > 10);
        assertEquals("dismissed", events.log.get(events.log.size() - 1));
        awaitReports("show", 1);
        assertEquals(1, YfAdServer.reports("show"));
    }

    @Test
    public void splashSkipViewDismisses() {
        FrameLayout container = new FrameLayout(activity);
        View skip = new View(activity);
        activity.setContentView(container);
        // With a skip view, tapping it dismisses at once, and the countdown running on afterwards
        // does not dismiss a second time.
        new SplashAdHandler().createSplash(activity, container, skip, "gallery", "yf-splash", events, 5000);
        await(() -> events.log.contains("present"));
        skip.performClick();
        assertTrue(events.log.contains("dismissed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, events.count("dismissed"));
    }

    @Test
    public void splashClickOpensItsClickUrl() {
        // Runs once without and once with a skip view; in both rounds, a tap on the container
        // opens the click url.
        for (View skip : new View[] {null, new View(activity)}) {
            FrameLayout container = new FrameLayout(activity);
            new SplashAdHandler().createSplash(activity, container, skip, "gallery", "yf-splash", events, 5000);
            // The log is cleared after creation, so each round waits for its own present callback.
            events.log.clear();
            await(() -> events.log.contains("present"));
            // Moves Robolectric's clock one second before the tap.
            SystemClock.sleep(1000);
            container.performClick();
            assertEquals(server.url("/yf/files/landing.html"), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        }
    }

    @Test
    public void unknownPlacementHasNoAd() {
        // Each of the four factories asks for a placement the server does not know. Each reports
        // noAD with BaseMarker.NO_AD once and nothing else, so the log holds four entries in all.
        new BannerContainerHandler().createBanner(activity, 2, "gallery", "nowhere", events, new BannerLayout(activity), new BannerImageAdapter(activity));
        new InterstitialFactory().createInterstitial(activity, "gallery", "nowhere", events);
        new NativeExpressFactory().createNativeExpress(activity, events, "gallery", "nowhere", new ADSize(300, -2), 0, 1);
        new SplashAdHandler().createSplash(activity, new FrameLayout(activity), "gallery", "nowhere", events, 5000);
        await(() -> events.count("noAD " + BaseMarker.NO_AD) == 4);
        assertEquals(4, events.log.size());
    }

    @Test
    public void webViewActivityOpensTheUrlExtra() {
        String url = server.url("/yf/files/landing.html");
        // Launches WebViewActivity with the url extra; its content's first child is a WebView that
        // has loaded that url.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search for the first view with a click listener; a group that has a listener is
     * returned itself rather than searched.
     */
    private static View closeButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child.hasOnClickListeners() ? child : child instanceof ViewGroup ? closeButton((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits for at least count reports, then asserts exactly count, so an extra report that has
     * already arrived fails the test.
     */
    private static void awaitReports(String event, int count) {
        await(() -> YfAdServer.reports(event) >= count);
        assertEquals(count, YfAdServer.reports(event));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void await(BooleanSupplier condition) {
        for (long end = System.nanoTime() + 10_000_000_000L; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.nanoTime() < end);
            // idle runs only the tasks due now and leaves the clock where it is, so timed effects
            // need idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * Implements all four listener interfaces. Like callbacks of different interfaces, such as
     * exposure and clicked, log the same word, so counts add them together.
     */
    static class Events implements Banner57ADListener, Interstitial57ADListener, Splash57ADListener, NativeExpress57ADListener {
        final List<String> log = new ArrayList<>();
        /**
         * Null until onADLoaded, which tests poll to know that native loading has finished.
         */
        List<NativeExpress57ADView> views;

        int count(String event) {
            int n = 0;
            for (String e : log) {
                n += e.equals(event) ? 1 : 0;
            }
            return n;
        }

        @Override public void onADGetDataSucceed() { log.add("data"); }
        @Override public void onADReceive() { log.add("receive"); }
        @Override public void onADPresent() { log.add("present"); }
        @Override public void onADTick(long millisUntilFinished) { log.add("tick"); }
        @Override public void onADDismissed() { log.add("dismissed"); }
        @Override public void onADExposure() { log.add("exposure"); }
        @Override public void onADClicked() { log.add("clicked"); }
        @Override public void onADClosed() { log.add("closed"); }
        /**
         * Both no-ad forms log their code the same way, so one count covers every factory.
         */
        @Override public void onNoAD(int code) { log.add("noAD " + code); }
        @Override public void onNoAD(AdError error) { log.add("noAD " + error.getErrorCode()); }
        @Override public void onADLoaded(List<NativeExpress57ADView> loaded) { views = loaded; log.add("loaded"); }
        @Override public void onADExposure(NativeExpress57ADView view) { log.add("exposure"); }
        @Override public void onADClicked(NativeExpress57ADView view) { log.add("clicked"); }
        @Override public void onADLeftApplication(NativeExpress57ADView view) { log.add("left"); }
        @Override public void onADClosed(NativeExpress57ADView view) { log.add("closed"); }
    }
}
