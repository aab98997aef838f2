package com.fenrotia.adlib.libs.fixed;

/**
 * Settings of a fixed head or foot banner.
 */
public class FixedADSettings {
    /** Milliseconds between the call that shows a banner and the banner appearing. */
    private long delayedShowFixedTime = 0;

    public long getDelayedShowFixedTime() {
        return delayedShowFixedTime;
    }

    public void setDelayedShowFixedTime(long delayedShowFixedTime) {
        this.delayedShowFixedTime = delayedShowFixedTime;
    }
}
