/*
 * Pause, resume, show, close and destroy controls; pause and resume may take an activity.
 */
package com.yf.ads.ad.factory;

import android.app.Activity;

public interface AdLifecycle {

    void pause();
    void pause(Activity activity);
    void resume();
    void resume(Activity activity);
    void destroy();
    void show();
    void close();
}
