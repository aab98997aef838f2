// Shim: com.yf.ads.imgload is a renamed Universal Image Loader; this hands on to the real one,
// com.nostra13.universalimageloader:universal-image-loader 1.9.5.
package com.yf.ads.imgload.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static volatile ImageLoader instance;

    protected ImageLoader() {
    }

    /** The one loader, initialised on first use with the default configuration of the application. */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    ImageLoader loader = new ImageLoader();
                    loader.init(ImageLoaderConfiguration.createDefault(application()));
                    instance = loader;
                }
            }
        }
        return instance;
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application to configure the image loader with", e);
        }
    }
}
