// Stand-in for the feedback library's set-up: the library itself can't be had, so init() only
// notes that it ran; the app's own feedback screens keep what is sent.
package com.gionee.feedback;

import android.content.Context;
import android.util.Log;

public final class FeedbackInitializer {
	private FeedbackInitializer() {
	}

	public static void init(Context context) {
		Log.i("FeedbackInitializer", "feedback set up for " + context.getPackageName());
	}
}
