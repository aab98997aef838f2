package com.yf.ads.ad.nativ;

/**
 * Size of a native express view: dp, or -1 (full width) / -2 (wrap content). The view rewrites it to
 * pixels.
 */
public class ADSize {

    private int width;
    private int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
