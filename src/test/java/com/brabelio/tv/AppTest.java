package com.brabelio.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.utils.Constant;

import net.tsz.afinal.FinalHttp;

import backend.Backend;

/**
 * Base of the job tests: the backend stand-in runs in-process on a free loopback port and the
 * JVM's proxy setting points every request of the app at it. Screens are started by their
 * intents, as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	protected static Backend backend;
	/** Requests left unanswered by earlier tests (their callbacks went with the old main looper). */
	protected static int pendingAtStart;

	private static final String FIRST_HOST = Constant.HOST;

	@Before
	public void startBackend() throws Exception {
		if (backend == null) {
			backend = Backend.start(0);
		}
		// The app's statics outlive a test in Robolectric's sandbox: each test starts as a launch does.
		Constant.HOST = FIRST_HOST;
		Constant.list.clear();
		HomeActivity.isOpenMine = false;
		HomeActivity.mine = null;
		LoginActivity.push = "";
		WelcomeUI.v6_OK = "";
		pendingAtStart = FinalHttp.pending();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		grantManifestPermissions();
	}

	/** Grants what the manifest asks for, as an install does for the app's target SDK. */
	protected static void grantManifestPermissions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null) {
			shadowOf(app).grantPermissions(info.requestedPermissions);
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(app(), cls);
		}
		intent.setClass(app(), cls);
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c.get();
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main looper (delayed messages, timers). */
	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** Idles the main looper until the condition holds (answers of the stand-in arrive on worker threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until every request this test's screens sent has had its callback. */
	protected static void settle() {
		waitUntil(() -> FinalHttp.pending() <= pendingAtStart);
	}

	/** The next intent the activity started, waiting for it to come. */
	protected static Intent nextStarted(Activity a) {
		Intent[] found = new Intent[1];
		waitUntil(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}
}
