/*
 * Drives the ad SDK's head and foot banners under Robolectric against a local HTTP server, whose
 * answers from OkHttp's thread reach the main looper. Each banner caches ad answers in two
 * preference slots: a show call shows the cached slot if there is one and refetches a slot, and
 * the server counts show and click reports per ad id. Helpers either move the main looper's clock
 * by fixed amounts (idleFor) or poll it in real time until a condition holds (waitFor), and find
 * the banner through its close button among the window manager's views.
 */
package com.prinelio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrotia.adlib.R;
import com.fenrotia.adlib.admin.AdManager;
import com.fenrotia.adlib.libs.fixed.OnFixedADListener;
import com.fenrotia.adlib.libs.fixed.foot.FixedFootADManager;
import com.fenrotia.adlib.libs.fixed.head.FixedHeadADManager;
import com.fenrotia.adlib.util.AdConstants;
import com.fenrotia.adlib.util.Prefs;
import com.fenrotia.adlib.util.codec.KeyEncoder;
import com.fenrotia.adlib.util.codec.ParamSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.FenrotiaAdServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PrineLioSDKTest {
    /**
     * Replaced within a test when requests must fail, so tearDown stops whichever server is
     * current.
     */
    private StandInServer server;
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void headAdShowsCachedSlotRotatesReportsOpensAndCloses() throws Exception {
        // The first show call only fetches slot A, so no banner appears until a later call finds
        // the slot cached.
        PrineLioSDK.init(activity);
        PrineLioSDK.showHeadAD(activity);
        waitFor(() -> !slot(AdConstants.firstQueueKey()).isEmpty());
        assertNull(closeButton());

        PrineLioSDK.showHeadAD(activity);
        // The banner waits out the show delay: there is nothing at 999 ms, and the close button
        // appears at 1000 ms.
        idleFor(999);
        assertNull(closeButton());
        idleFor(1);
        View close = closeButton();
        assertEquals(Gravity.TOP, gravity(close));
        // The close button starts invisible and becomes visible only after the banner has been up
        // for 3 s.
        assertEquals(View.INVISIBLE, close.getVisibility());
        // Showing slot A's ad 101 sends one show report and refetches slot B, the slot shown next.
        waitFor(() -> FenrotiaAdServer.count("show", "101") == 1 && !slot(AdConstants.secondQueueKey()).isEmpty());
        // A counter kept in preferences under the encoded key has reached 1 by the time the image
        // is set.
        waitFor(() -> Prefs.getInt(activity, KeyEncoder.encode(AdConstants.jfnumKey()), 0) == 1
                && adImage(close).getDrawable() != null);
        idleFor(3000);
        assertEquals(View.VISIBLE, close.getVisibility());
        // 3 s plus 2 s is show_time (5 s) after 101 appeared; at that point the banner turns to
        // 102 and reports its show.
        idleFor(2000);
        waitFor(() -> FenrotiaAdServer.count("show", "102") == 1);

        clickAdAndExpectPage(close, "102");
        // Closing removes the banner window and must stop the rotation, so no show report or
        // scheduled task follows.
        close.performClick();
        assertNull(closeButton());
        assertNoShowReportWhileIdling();
    }

    @Test
    public void footAdInitsOnDemandShowsAtTheBottomOpensAndCloses() throws Exception {
        // Clearing isInit shows that showBottomAD initialises the SDK by itself before fetching.
        PrineLioSDK.isInit = false;
        PrineLioSDK.showBottomAD(activity);
        assertTrue(PrineLioSDK.isInit);
        waitFor(() -> !slot(AdConstants.keyAdInfoA()).isEmpty());
        assertNull(closeButton());

        PrineLioSDK.showBottomAD(activity);
        idleFor(1000);
        View close = closeButton();
        assertEquals(Gravity.BOTTOM, gravity(close));
        // The foot uses its own slots, A and then B, and like the head it first shows ad 101.
        waitFor(() -> FenrotiaAdServer.count("show", "101") == 1 && !slot(AdConstants.keyAdInfoB()).isEmpty());
        assertTrue(logged("onShowSuccess"));

        clickAdAndExpectPage(close, "101");
        // The listener hears exactly one click for the one tap.
        assertEquals(1, logs("onFixedClicked"));
        close.performClick();
        assertNull(closeButton());
        assertTrue(logged("onFixedClosed"));
        assertNoShowReportWhileIdling();
    }

    @Test
    public void headSlotsAlternateShowingOneAndRefetchingTheOther() throws Exception {
        PrineLioSDK.init(activity);
        // Call n refetches slot A, B, A, B; calls 2-4 show A, B, then the refetched A.
        String[] refetched = {AdConstants.firstQueueKey(), AdConstants.secondQueueKey(),
                AdConstants.firstQueueKey(), AdConstants.secondQueueKey()};
        // Null marks the first call, which only fetches, so no banner may be up after it.
        String[] firstShown = {null, "101", "102", "103"};
        for (int call = 0; call < 4; call++) {
            String key = refetched[call];
            String before = slot(key);
            PrineLioSDK.showHeadAD(activity);
            idleFor(1000);
            String shown = firstShown[call];
            // A banner is up exactly when this call has an ad to show.
            assertEquals(shown == null, closeButton() == null);
            // Each call must change the text of the slot it refetches, and each ad shown must be
            // reported exactly once.
            waitFor(() -> !slot(key).equals(before)
                    && (shown == null || FenrotiaAdServer.count("show", shown) == 1));
        }
        // Leaving the activity while its three ads rotate, before the last show report's answer
        // is handled, throws nothing.
        controller.destroy();
        // The real-time sleep lets the pending show report's answer come back from OkHttp's
        // thread. Idling 6 s, past show_time, then runs that answer and any rotation step with the
        // activity already gone.
        Thread.sleep(300);
        idleFor(6000);
        assertNull(closeButton());
    }

    @Test
    public void headClickTellsTheListenerOnce() throws Exception {
        PrineLioSDK.init(activity);
        PrineLioSDK.showHeadAD(activity);
        waitFor(() -> !slot(AdConstants.firstQueueKey()).isEmpty());
        int[] clicks = {0};
        // With slot A already cached, calling the manager directly puts the banner up within 1 ms,
        // and its own listener counts the clicks.
        FixedHeadADManager.getInstance().showHeadFixedAD(activity, null, new OnFixedADListener() {
            public void onShowSuccess() {
            }

            public void onShowFailed(String msg) {
            }

            public void onFixedClicked() {
                clicks[0]++;
            }

            public void onFixedClosed() {
            }
        });
        idleFor(1);
        adImage(closeButton()).performClick();
        assertEquals(1, clicks[0]);
        // Closing the banner leaves no window behind for the next test.
        closeButton().performClick();
    }

    @Test
    public void leavingBeforeTheShowDelayShowsNoBanner() throws Exception {
        PrineLioSDK.init(activity);
        PrineLioSDK.showHeadAD(activity);
        PrineLioSDK.showBottomAD(activity);
        // Both first slots are cached so the next calls would show banners. Destroying the
        // activity before their 1 s delay must leave none.
        waitFor(() -> !slot(AdConstants.firstQueueKey()).isEmpty() && !slot(AdConstants.keyAdInfoA()).isEmpty());
        PrineLioSDK.showHeadAD(activity);
        PrineLioSDK.showBottomAD(activity);
        controller.destroy();
        idleFor(1000);
        assertNull(closeButton());
    }

    @Test
    public void anAnswerWithoutAdsIsStoredAndShowsNothing() throws Exception {
        // Fetches are pointed at a handler whose JSON holds no ads. The body is still stored in
        // slot A of both banners, but showing it puts nothing up.
        server.handle("/fenrotia/empty", exchange -> StandInServer.sendText(exchange, "application/json", "{\"ok\":1}"));
        System.setProperty("fenrotia.adinfo.url", server.url("/fenrotia/empty"));
        PrineLioSDK.init(activity);
        PrineLioSDK.showHeadAD(activity);
        PrineLioSDK.showBottomAD(activity);
        waitFor(() -> slot(AdConstants.firstQueueKey()).equals("{\"ok\":1}") && slot(AdConstants.keyAdInfoA()).equals("{\"ok\":1}"));
        PrineLioSDK.showHeadAD(activity);
        PrineLioSDK.showBottomAD(activity);
        idleFor(1000);
        assertNull(closeButton());
    }

    @Test
    public void guardsLogAndShowNothing() throws Exception {
        // A null context is refused with a log message.
        FixedFootADManager.getInstance().showFootFixedAD(null, null, null);
        assertTrue(logged("context can not be null!"));

        // Empty strings leave the SDK unconfigured. Both the head call and the foot call, with
        // isInit forced, log the not-configured message, show nothing and store nothing.
        AdManager.getInstance().init(activity, "", "", true);
        PrineLioSDK.showHeadAD(activity);
        PrineLioSDK.isInit = true;
        PrineLioSDK.showBottomAD(activity);
        // Sleeping and idling gives any background answer time to arrive before the logs and slots
        // are checked.
        Thread.sleep(300);
        idleFor(1000);
        assertEquals(2, logs(AdConstants.notConfiguredMessage()));
        assertNull(closeButton());
        assertEquals("", slot(AdConstants.firstQueueKey()) + slot(AdConstants.keyAdInfoA()));
    }

    @Test
    public void failedRequestsKeepTheCachesAndAFailedShowReportReachesTheListener() throws Exception {
        PrineLioSDK.init(activity);
        PrineLioSDK.showHeadAD(activity);
        PrineLioSDK.showBottomAD(activity);
        waitFor(() -> !slot(AdConstants.firstQueueKey()).isEmpty() && !slot(AdConstants.keyAdInfoA()).isEmpty());
        String headA = slot(AdConstants.firstQueueKey());

        // No server: the foot's show report and its refetch fail.
        server.stop();
        PrineLioSDK.showBottomAD(activity);
        idleFor(1000);
        // Two request failures are logged, one for the show report and one for the refetch. The
        // show report's failure also reaches the listener, whose log line starts with
        // onShowSuccess=Failed to connect.
        waitFor(() -> logged("onShowSuccess=Failed to connect") && logs(AdConstants.requestFailedMessage()) == 2);
        // The failed refetch leaves slot B empty.
        assertEquals("", slot(AdConstants.keyAdInfoB()));

        // An error status: the head's refetch fails.
        server = StandInServer.start();
        System.setProperty("fenrotia.adinfo.url", server.url("/fenrotia/none"));
        PrineLioSDK.showHeadAD(activity);
        waitFor(() -> logs(AdConstants.requestFailedMessage()) == 3);
        // Slot A keeps its earlier answer and slot B stays empty, so the failed fetch has not
        // overwritten either cache.
        assertEquals(headA, slot(AdConstants.firstQueueKey()));
        assertEquals("", slot(AdConstants.secondQueueKey()));
    }

    @Test
    public void closeKeyBoardHidesTheSoftKeyboard() {
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        edit.requestFocus();
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        imm.showSoftInput(edit, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        PrineLioSDK.closeKeyBoard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void signatureIsMd5OfTheSortedParamsAndTheSecret() throws Exception {
        // The expected signature joins the params as key=value sorted by key with &, adds &secret=
        // and the secret given to init, and formats the MD5 as lower-case hex. %032x restores the
        // leading zeros that BigInteger drops.
        AdManager.getInstance().init(activity, "id", "s3cret", true);
        Map<String, String> params = new HashMap<>();
        params.put("use_yl", "2");
        params.put("appid", "id");
        params.put("ad_type", "head");
        byte[] md5 = MessageDigest.getInstance("MD5").digest("ad_type=head&appid=id&use_yl=2&secret=s3cret".getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), ParamSigner.sign(params));
    }

    private void clickAdAndExpectPage(View close, String adId) throws Exception {
        // Show reports counted so far across ids 101 to 103, so the checks below are relative to
        // this count.
        int shows = shows();
        adImage(close).performClick();
        // The click's page opens only after the server answers the click report, so this polls
        // until an activity start is recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.url("/fenrotia/page/" + adId), page.getDataString());
        assertEquals(1, FenrotiaAdServer.count("click", adId));
        // Half a second after the click's answer, the banner moves on to the next ad, which can be
        // clicked, and turns the page once more show_time (5 s) later.
        idleFor(500);
        waitFor(() -> shows() == shows + 1);
        assertTrue(adImage(close).isClickable());
        idleFor(5000);
        waitFor(() -> shows() >= shows + 2);
        // After the two expected reports, a real-time pause and one more idle give any extra
        // report time to arrive; the total must be exactly two more.
        Thread.sleep(300);
        idleFor(1);
        assertEquals(shows + 2, shows());
    }

    /**
     * Idles past show_time (5 s), with time for a report to arrive, and expects no show report and
     * nothing, such as a blink, left to run.
     */
    private static void assertNoShowReportWhileIdling() throws InterruptedException {
        int shows = shows();
        idleFor(6000);
        Thread.sleep(300);
        idleFor(1);
        assertEquals(shows, shows());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * Adds up the show reports for the three ad ids these tests see.
     */
    private static int shows() {
        return FenrotiaAdServer.count("show", "101") + FenrotiaAdServer.count("show", "102")
                + FenrotiaAdServer.count("show", "103");
    }

    /**
     * The ad image is the first child of the close button's parent layout.
     */
    private static ImageView adImage(View close) {
        return (ImageView) ((ViewGroup) close.getParent()).getChildAt(0);
    }

    /**
     * Reads a cache slot from preferences under its encoded key; an unset slot reads as empty.
     */
    private String slot(String key) {
        return Prefs.getString(activity, KeyEncoder.encode(key), "");
    }

    private static boolean logged(String start) {
        return logs(start) > 0;
    }

    /**
     * Counts log lines that start with the text, so messages followed by detail still match.
     */
    private static long logs(String start) {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith(start)).count();
    }

    /**
     * The banner window's root carries WindowManager.LayoutParams, and the mask keeps only the
     * vertical part, TOP or BOTTOM.
     */
    private static int gravity(View view) {
        return ((WindowManager.LayoutParams) view.getRootView().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    /**
     * Moves the main looper's clock forward and runs the tasks that fall due. Answers still on
     * other threads arrive only once they have been posted.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper, where the answers of OkHttp's thread arrive, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds of real time. Each round runs the tasks due now without moving
        // the looper's clock, then sleeps 10 ms so network threads can post.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Finds the banner through its close button in attached window roots; a detached root means
     * the banner has been closed.
     */
    private static View closeButton() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View close = root.findViewById(R.id.ivClose);
            if (close != null && root.isAttachedToWindow()) {
                return close;
            }
        }
        return null;
    }
}
