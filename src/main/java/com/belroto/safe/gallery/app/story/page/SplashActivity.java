/*
 * Shows a splash layout and moves to Gallery once an 800 ms delay has passed and the activity is
 * in the foreground. The posted SplashDelayTask and onResume share the resumed and delayElapsed
 * flags. onPause clears resumed, and onResume starts Gallery if the delay has already elapsed.
 */
package com.belroto.safe.gallery.app.story.page;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.core.util.PermissionUtil;

public class SplashActivity extends Activity {
	boolean resumed = false;
	boolean delayElapsed = false;

	final void startGallery() {
		try {
			startActivity(new Intent(SplashActivity.this, Gallery.class));
			// Finishing removes the splash from the back stack; if Gallery cannot be resolved the
			// exception is swallowed and the splash stays open.
			finish();
		} catch (ActivityNotFoundException e) {
			// ignore.
		}
	}

	/**
	 * Always returns true after setting the flag that onResume checks.
	 */
	static boolean markDelayElapsed(SplashActivity activity) {
		activity.delayElapsed = true;
		return true;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		PermissionUtil.applyRootLayout(this, R.id.splash_root);
		new Handler().postDelayed(new SplashDelayTask(this), 800);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		if (delayElapsed) {
			startGallery();
		}
	}
}
