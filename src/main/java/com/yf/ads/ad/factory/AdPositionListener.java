/*
 * Receives a selected position, one int per call.
 */
package com.yf.ads.ad.factory;

public interface AdPositionListener {

    void select(int position);
}
