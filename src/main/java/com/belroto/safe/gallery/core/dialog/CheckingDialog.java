package com.belroto.safe.gallery.core.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message, shown while a task runs.
 */
public class CheckingDialog {
	public final ProgressDialog dialog;

	public CheckingDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
	}

	public void setMessage(int resId) {
		dialog.setMessage(dialog.getContext().getString(resId));
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
