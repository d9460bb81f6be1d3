/*
 * Walks the app's screens under Robolectric, starting with the activity named by the package's
 * launch intent. Each pass builds and sets up that activity, runs idleFor(3000) and waitUntil,
 * then writes a PNG of its window. It then takes the intent the activity started as the next
 * launch. The walk ends when a screen starts nothing or after five screens.
 */
package com.brabelio.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches the app from its launcher under Robolectric against the backend
 * stand-in, as an install would, follows the screens it opens, prints each one and saves a
 * screenshot of each under target/screens/. Run with -Dtest=StartApp; not part of the suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// getLaunchIntentForPackage returns null when the package has no launcher activity, so
		// this line then throws a NullPointerException.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The folder comes from the system property "screens", else target/screens; mkdirs' result
		// is ignored, so a folder that cannot be made only fails later in shot's FileOutputStream.
		File dir = new File(System.getProperty("screens", "target/screens"));
		dir.mkdirs();
		// The cap of five stops the walk even when screens keep starting each other in a cycle.
		for (int n = 1; cls != null && n <= 5; n++) {
			Activity a = Robolectric.buildActivity(cls, launch).setup().get();
			idleFor(3000);
			waitUntil(() -> true);
			System.out.println("screen " + n + ": " + cls.getName());
			shot(a, new File(dir, n + "-" + cls.getSimpleName() + ".png"));
			// getNextStartedActivity takes one intent off Robolectric's queue, so if a screen
			// started several activities only the first is followed.
			launch = shadowOf(a).getNextStartedActivity();
			cls = launch == null ? null : Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		}
	}

	private static void shot(Activity a, File f) throws Exception {
		View root = a.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so a window that was never laid out gives a
		// 1x1 image instead of an exception.
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot " + f.getPath());
	}
}
