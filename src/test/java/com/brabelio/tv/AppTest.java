/*
 * Shared base for the Robolectric job tests. Before each test it resets the app's static state,
 * routes the app's HTTP and HTTPS traffic to the in-process Backend through JVM proxy properties,
 * and grants the manifest permissions. The main looper runs in PAUSED mode, so nothing posted to
 * the main thread runs until idle, idleFor or waitUntil is called; that is why every UI helper
 * here ends with idle. Requests run on worker threads and are counted by FinalHttp.pending(), and
 * settle waits for that count to fall back to pendingAtStart. The logIn and played fixtures write
 * straight into the backend's maps and the app's shared preferences.
 */
package com.brabelio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.GMZSharedPreference;

import net.tsz.afinal.FinalHttp;

import backend.Backend;

/**
 * Base of the job tests: the backend stand-in runs in-process on a free loopback port and the
 * JVM's proxy settings point every request of the app at it (https ones too, trusting its
 * certificate). Screens are started by their intents, as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	/**
	 * Created on the first test and kept for the rest of the JVM, so its users, history, codes and
	 * feedback carry over from test to test; the tests keep apart by each using its own phone
	 * number.
	 */
	protected static Backend backend;
	/** Requests left unanswered by earlier tests (their callbacks went with the old main looper). */
	protected static int pendingAtStart;

	/**
	 * Read once when the class loads, before any test can change Constant.HOST, so every test can
	 * put the host back to its launch value.
	 */
	private static final String FIRST_HOST = Constant.HOST;

	@Before
	public void startBackend() throws Exception {
		// Only the first test creates the backend; later tests reuse the same instance and its
		// ports.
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
		// Taken after the static resets and before any screen starts, so requests from earlier
		// tests that never got their callbacks are not counted against this test.
		pendingAtStart = FinalHttp.pending();
		// Both proxy pairs point at loopback: plain requests go to the backend's main port and
		// https ones to its separate proxy port. The socket factory from backend.trust() makes
		// HttpsURLConnection accept the certificate that port presents.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.httpsProxyPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(backend.trust().getSocketFactory());
		grantManifestPermissions();
	}

	/** Lets this test's last requests have their callbacks, so that none is answered in the next test. */
	@After
	public void settleRequests() {
		settle();
	}

	/** Grants what the manifest asks for, as an install does for the app's target SDK. */
	private static void grantManifestPermissions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With GET_PERMISSIONS the package info fills requestedPermissions; the field is null when
		// the manifest asks for none, hence the check.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null) {
			shadowOf(app).grantPermissions(info.requestedPermissions);
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A null intent becomes a bare explicit intent. A given intent has its component overwritten
	 * with cls, so an intent taken from nextStarted can be passed in unchanged. setup() runs the
	 * create, start and resume steps, and the idle that follows runs whatever they posted to the
	 * paused looper.
	 */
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
		// The 15-second limit is wall-clock time, not looper time, because answers come in on real
		// threads. Each round idles first so callbacks already posted run before the check, then
		// sleeps 20 ms to give the worker threads time.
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
		// The one-slot array lets the lambda hand out the intent it read. getNextStartedActivity
		// removes the intent from the queue, so successive calls return successive starts in
		// order.
		Intent[] found = new Intent[1];
		waitUntil(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	protected static String lastToast() {
		// Null when no toast has been shown, which is why awaitToast calls equals on the expected
		// text rather than on this value.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void awaitToast(String text) {
		waitUntil(() -> text.equals(lastToast()));
	}

	/** Types into the field as a user does: the field has the focus (Robolectric keeps the activity's focus apart from the views'). */
	protected static void type(Activity a, int id, String text) {
		EditText e = (EditText) a.findViewById(id);
		e.requestFocus();
		shadowOf(a).setCurrentFocus(e);
		e.setText(text);
		idle();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick runs the listener at once; the idle then runs anything the listener posted.
		v.performClick();
		idle();
	}

	protected static void back(Activity a) {
		// Only a key-down event is sent, with no matching key-up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	protected static void assertStarted(Class<?> cls, Intent intent) {
		// Compares the component's class name, so the intent must be explicit; an intent with no
		// component fails with a NullPointerException rather than an assertion error.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	protected static String text(View parent, int id) {
		// The view must be a TextView (buttons and EditTexts are); an id that is not found throws
		// a NullPointerException.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		// Searches the whole window decor, not just the content view.
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	/** The latest dialog, showing the message. */
	protected static Dialog dialog(String message) {
		// getLatestDialog returns the most recent dialog even after it has been dismissed, so
		// isShowing is checked before the message is compared.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(message, text(d, R.id.text_message));
		return d;
	}

	/** Taps the confirm button (btn1) of the latest dialog, showing the message. */
	protected static void confirmDialog(String message) {
		// The confirm button is looked up by R.id.sure inside the dialog.
		dialog(message).findViewById(R.id.sure).performClick();
		idle();
	}

	/** A new user of the stand-in (id = phone, password 123456), logged in on the device as a login leaves it. */
	protected static Backend.User logIn(String phone) {
		// Id and phone are the same string, so the history and feedback that the backend keys by
		// u.id can be found by phone number. The password is kept as an md5, which is what j73
		// compares against after a change, and the token is issued by the backend so the app's
		// requests are accepted.
		Backend.User u = new Backend.User();
		u.id = u.phone = phone;
		u.password = Backend.md5("123456");
		backend.users.put(phone, u);
		GMZSharedPreference.setToken(backend.issueToken(phone), app());
		GMZSharedPreference.setUserName(phone, app());
		GMZSharedPreference.setId(phone, app());
		GMZSharedPreference.setInfoStatus("1", app());
		return u;
	}

	/** Sets the user's watch history at the stand-in to the keys, newest first; returns the user's id. */
	protected static String played(Backend.User u, String... keys) {
		// A thread-safe list, because the backend's request threads use it while the test thread
		// reads it. Every entry gets almost the same timestamp; the order comes from position
		// only, with keys[0] as the newest.
		List<Backend.HistoryEntry> l = new CopyOnWriteArrayList<>();
		for (String key : keys) {
			Backend.HistoryEntry h = new Backend.HistoryEntry();
			h.videoKey = key;
			h.time = System.currentTimeMillis();
			l.add(h);
		}
		backend.history.put(u.id, l);
		return u.id;
	}

	/** Sets which networks are up (mobile null: the device has no mobile radio) and sends the connectivity change the system would send. */
	protected static void network(boolean wifi, Boolean mobile) {
		// A null NetworkInfo for TYPE_MOBILE means the device has no such network at all, which is
		// different from one that is down. The broadcast goes through the application, and the
		// idle delivers it to registered receivers.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : info(ConnectivityManager.TYPE_MOBILE, mobile));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	protected static NetworkInfo info(int type, boolean up) {
		// Subtype 0 and available; the detailed and simple states always agree, both CONNECTED or
		// both DISCONNECTED.
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
