package com.belroto.safe.gallery.app.story.page;

/**
 * Runs when the splash's delay is over: marks it elapsed and starts Gallery if the splash is in
 * front; otherwise the splash starts it when it resumes.
 */
class SplashDelayTask implements Runnable {
	private final SplashActivity activity;

	SplashDelayTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SplashActivity.markDelayElapsed(activity);
		if (activity.resumed) {
			activity.startGallery();
		}
	}
}
