package com.yf.ads.comm.model;

import java.util.List;

/**
 * The yf ad server's answer to an ad request (JSON): the ad items and what they share.
 */
public class AdResponse {

    private AdExtraInfo meta;
    private List<AdItem> items;

    public AdExtraInfo getMeta() {
        return meta;
    }

    public List<AdItem> getItems() {
        return items;
    }
}
