/*
 * Drives the app under Robolectric as a runner rather than a check, since it makes no assertions.
 * The start test launches the first activity, then for about three seconds of looper time it
 * advances the main looper and follows each activity the shown one starts. The final screen is
 * therefore wherever the start flow leads. activityClass resolves the simple name against the
 * manifest, launch creates and sets up each activity, and printTexts walks the final view tree.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * The start (README): runs the app with Robolectric as its host. Starts the stand-in server (which
 * points the settings at itself), launches SplashActivity, or the activity named by
 * -Dstart.activity=SimpleName, and each activity it starts, for a few seconds; then prints the
 * activity shown and the texts of its views, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStart {
	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		ActivityController<? extends Activity> shown = launch(activityClass(System.getProperty("start.activity", "SplashActivity")), null);
		// Each of the 30 rounds gives 100 ms of real time for answers from background threads,
		// then 100 ms of looper time so posted and delayed callbacks run, for 3 s of looper time
		// in all.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(shown.get()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				// The old activity is paused and stopped as a real launch would do, and it is
				// destroyed only if it called finish.
				shown.pause().stop();
				if (shown.get().isFinishing()) {
					shown.destroy();
				}
				// The started intent is passed on so the new activity sees its extras.
				shown = launch(Class.forName(next.getComponent().getClassName()), next);
			}
		}
		View root = shown.get().getWindow().getDecorView();
		System.out.println("Activity shown: " + shown.get().getClass().getName());
		printTexts(root);
		// setup() has laid out the decor view, so its size is the screen size, and NATIVE graphics
		// mode makes draw produce real pixels.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/screen.png");
		server.stop();
	}

	private static Class<?> activityClass(String simpleName) throws Exception {
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		// Only activities declared in the manifest are found, and if two match the simple name,
		// the first one listed wins.
		for (ActivityInfo info : packageManager.getPackageInfo("com.belroto.safe.gallery", PackageManager.GET_ACTIVITIES).activities) {
			if (info.name.endsWith("." + simpleName)) {
				return Class.forName(info.name);
			}
		}
		throw new IllegalArgumentException("No activity " + simpleName + " in the manifest");
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> launch(Class<?> activity, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the activity is on screen
		// when it is returned.
		return Robolectric.buildActivity((Class<Activity>) activity, intent).setup();
	}

	private static void printTexts(View view) {
		// Only shown, non-empty TextViews are printed; buttons and edit texts count too, since
		// they extend TextView.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
