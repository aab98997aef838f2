package com.yf.ads.comm.base;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;

import com.google.gson.Gson;
import com.yf.ads.ad.factory.AdLifecycle;
import com.yf.ads.ad.util.ActivityChecker;
import com.yf.ads.comm.model.AdResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One ad request, as a factory hands it back. It asks the yf ad server for its ads when it is
 * created and hands the answer to onLoaded, or calls onNoAD, on the main thread. As the ad's
 * lifecycle it shows, closes, pauses, resumes and destroys the popup a loaded interstitial keeps.
 */
public abstract class BaseMarker implements AdLifecycle {

    /** The setting (a system property) that holds the yf ad server's URL. */
    public static final String SERVER_URL_PROPERTY = "yf.server.url";
    /** The code onNoAD brings when the server has no ad for the placement or cannot be reached. */
    public static final int NO_AD = -1;
    private static final String TAG = "yf.ads";

    protected final Activity activity;
    protected BasePopup popup;
    private boolean pausedWhileShown;

    /**
     * Asks the server for up to count ads (0: all) of a kind for a placement; timeOut bounds the
     * connection and the answer in milliseconds (0: no bound).
     */
    protected BaseMarker(Activity activity, String kind, String appId, String placeId, int count, final int timeOut) {
        this.activity = activity;
        final String url = serverUrl("/ad") + "?kind=" + kind + "&appId=" + Uri.encode(appId)
                + "&placementId=" + Uri.encode(placeId) + "&count=" + count;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdResponse response = null;
                try {
                    response = new Gson().fromJson(get(url, timeOut), AdResponse.class);
                } catch (Exception e) {
                    Log.e(TAG, "ad request failed: " + url, e);
                }
                final AdResponse loaded = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null && loaded.getItems() != null && !loaded.getItems().isEmpty()) {
                            onLoaded(loaded);
                        } else {
                            onNoAD();
                        }
                    }
                });
            }
        }).start();
    }

    /** Called on the main thread with a response that holds at least one item. */
    protected abstract void onLoaded(AdResponse response);

    /** Called on the main thread when there is no ad. */
    protected abstract void onNoAD();

    /** The URL of a path on the yf ad server. */
    public static String serverUrl(String path) {
        return System.getProperty(SERVER_URL_PROPERTY, "http://127.0.0.1:8080/yf") + path;
    }

    /** The body of a GET request, as UTF-8 text. */
    public static String get(String url, int timeOut) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Shows the loaded popup over the activity. */
    @Override
    public void show() {
        if (popup != null && !popup.isShowing() && ActivityChecker.isActivityAlive(activity)) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void close() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /** Hides a shown popup until resume. */
    @Override
    public void pause() {
        pausedWhileShown = popup != null && popup.isShowing();
        close();
    }

    @Override
    public void pause(Activity activity) {
        pause();
    }

    @Override
    public void resume() {
        if (pausedWhileShown) {
            pausedWhileShown = false;
            show();
        }
    }

    @Override
    public void resume(Activity activity) {
        resume();
    }

    @Override
    public void destroy() {
        close();
        popup = null;
    }
}
