// Shim: the renamed Universal Image Loader's SimpleImageLoadingListener (see imgload.core.ImageLoader).
package com.yf.ads.imgload.core.listener;

public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
