// Shim: com.fenrotia.image.ImageLoader is the renamed Picasso entry; with(ctx).load(url).into(view)
// hands on to com.squareup.picasso:picasso.
package com.fenrotia.image;

import android.content.Context;

import com.squareup.picasso.Picasso;

public final class ImageLoader {
    private ImageLoader() {
    }

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
