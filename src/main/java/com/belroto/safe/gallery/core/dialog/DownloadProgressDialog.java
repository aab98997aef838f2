/*
 * Wraps a horizontal ProgressDialog whose cancelability is fixed when it is built, and passes max,
 * message and progress straight through to it.
 */
package com.belroto.safe.gallery.core.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A dialog with a horizontal progress bar and a message.
 */
public class DownloadProgressDialog {
	public final ProgressDialog dialog;

	public DownloadProgressDialog(Context context, boolean cancelable) {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// With cancelable false, the back key and outside touches can't close the dialog, so only
		// dismiss can.
		dialog.setCancelable(cancelable);
	}

	/**
	 * ProgressDialog's max is 100 unless set here, and progress is measured against it: 50 of 100
	 * shows half.
	 */
	public void setMax(int max) {
		dialog.setMax(max);
	}

	public void setMessage(int resId) {
		dialog.setMessage(dialog.getContext().getString(resId));
	}

	public void setProgress(int progress) {
		dialog.setProgress(progress);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
