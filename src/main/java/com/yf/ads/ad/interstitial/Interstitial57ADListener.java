package com.yf.ads.ad.interstitial;

/**
 * What an interstitial reports to its host.
 */
public interface Interstitial57ADListener {

    /** The ad is loaded; show() on the marker now shows it. */
    void onADReceive();

    void onADExposure();

    /** No ad to show; the code is BaseMarker.NO_AD, or -5 for an item that lacks a field. */
    void onNoAD(int code);

    void onADClicked();

    void onADClosed();
}
