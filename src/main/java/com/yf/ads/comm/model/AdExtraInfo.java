package com.yf.ads.comm.model;

/**
 * What the items of one response share: the advertiser's logo.
 */
public class AdExtraInfo {

    private String logoUrl;

    public String getLogoUrl() {
        return logoUrl;
    }
}
