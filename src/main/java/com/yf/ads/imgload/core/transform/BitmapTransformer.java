/*
 * Declares a single-method contract that maps one Bitmap to another.
 */
package com.yf.ads.imgload.core.transform;

import android.graphics.Bitmap;

/**
 * Transform {@link Bitmap}
 *
 */
public interface BitmapTransformer {
	/**
	 * Null handling and reuse of the input are left unspecified.
	 */
	Bitmap transform(Bitmap bmp);
}
