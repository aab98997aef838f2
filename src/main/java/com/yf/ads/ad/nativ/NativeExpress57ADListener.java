/*
 * Callbacks for native express ads: a list of views once loaded, an AdError when none come, and
 * per-view exposure, click, leaving the app and close.
 */
package com.yf.ads.ad.nativ;

import java.util.List;

/**
 * What native express ads report to their host.
 */
public interface NativeExpress57ADListener {

    void onADLoaded(List<NativeExpress57ADView> views);

    void onNoAD(AdError error);

    void onADExposure(NativeExpress57ADView view);

    void onADClicked(NativeExpress57ADView view);

    void onADLeftApplication(NativeExpress57ADView view);

    void onADClosed(NativeExpress57ADView view);
}
