// Shim: the renamed Universal Image Loader's ImageSize (see imgload.core.ImageLoader).
package com.yf.ads.imgload.core.assist;

public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize {

    public ImageSize(int width, int height) {
        super(width, height);
    }
}
