/*
 * Wraps an AlertDialog.Builder for a yes/no question. The title and message go straight to the
 * builder, while the button texts are kept until show, which attaches them with the one listener.
 */
package com.belroto.safe.gallery.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with a positive and a negative button; both buttons report to {@link #listener} with
 * their DialogInterface.BUTTON_* code.
 */
public class ConfirmDialog {
	/**
	 * The listener must be set before show, because show hands the current value to both buttons.
	 */
	public DialogInterface.OnClickListener listener;
	private final AlertDialog.Builder builder;
	private int positiveTextId;
	private int negativeTextId;

	public ConfirmDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public void setTitle(int resId) {
		builder.setTitle(resId);
	}

	public void setMessage(String message) {
		builder.setMessage(message);
	}

	public void setMessage(int resId) {
		builder.setMessage(resId);
	}

	public void setPositiveButton(int resId) {
		// Only the resource id is kept here, and it takes effect when show is called.
		positiveTextId = resId;
	}

	public void setNegativeButton(int resId) {
		negativeTextId = resId;
	}

	public void show() {
		// Both buttons share the listener, which must tell them apart by the which argument.
		builder.setPositiveButton(positiveTextId, listener).setNegativeButton(negativeTextId, listener).show();
	}
}
