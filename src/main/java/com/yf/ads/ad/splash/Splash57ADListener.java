package com.yf.ads.ad.splash;

/**
 * What a splash ad reports to its host.
 */
public interface Splash57ADListener {

    void onADPresent();

    /** Milliseconds left of the display duration; 0 comes last. */
    void onADTick(long millisUntilFinished);

    void onADClicked();

    void onADDismissed();

    /** No splash to show; the code is BaseMarker.NO_AD. */
    void onNoAD(int code);
}
