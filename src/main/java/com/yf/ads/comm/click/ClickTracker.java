/*
 * Sends one tracking GET to the server's /track path on a new thread as soon as it is constructed.
 * The response body is ignored, and a failure is only logged.
 */
package com.yf.ads.comm.click;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.yf.ads.comm.base.BaseMarker;

import java.io.IOException;

/**
 * Reports one event of an ad ("show" or "click") to the yf ad server's tracker, in the background.
 */
public class ClickTracker {

    public ClickTracker(Activity activity, String trackId, String placementId, String requestId, String event) {
        // Each value is URL-encoded, and every report also carries the host app's package name.
        final String url = BaseMarker.serverUrl("/track") + "?event=" + Uri.encode(event) + "&id=" + Uri.encode(trackId)
                + "&placementId=" + Uri.encode(placementId) + "&requestId=" + Uri.encode(requestId)
                + "&app=" + Uri.encode(activity.getPackageName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A timeout of 0 means no bound, so a stalled server keeps this thread
                    // waiting.
                    BaseMarker.get(url, 0);
                } catch (IOException e) {
                    Log.e("yf.ads", "report failed: " + url, e);
                }
            }
        }).start();
    }
}
