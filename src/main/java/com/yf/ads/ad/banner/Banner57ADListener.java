package com.yf.ads.ad.banner;

/**
 * What a banner reports to its host.
 */
public interface Banner57ADListener {

    void onADGetDataSucceed();

    void onADExposure();

    /** No banner to show; the code is BaseMarker.NO_AD, or -5 for an item that lacks a field. */
    void onNoAD(int code);

    void onADClicked();
}
