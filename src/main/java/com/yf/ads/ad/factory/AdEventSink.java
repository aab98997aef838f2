/*
 * Receives a readiness notice and progress counted in completed steps.
 */
package com.yf.ads.ad.factory;

public interface AdEventSink {

    void notifyReady();

    void notifyProgress(int completedSteps);

}
