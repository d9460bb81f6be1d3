/*
 * Static helpers shared by the screens: toasts, custom-layout dialogs that answer through a
 * Handler, exiting by finishing every registered activity, an SMS-code request and an APK download
 * on worker threads, hashing, a phone check, the version name and reading text assets. The two
 * network helpers never touch views from their worker thread. The SMS request reports through the
 * caller's Handler by message what, and the download posts its toast and install intent to a
 * main-looper Handler. readAll is the common stream reader behind the network replies, the
 * download and the assets.
 */
package com.brabelio.tv.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelio.qke.R;

public class OtherTools {

	public static void ShowToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Two-button dialog: btn1 sends what 0 to handler, btn2 sends what 1; either closes it.
	 */
	public static void showDialog(Context context, String title, String message, final Handler handler,
			String btn1, String btn2) {
		// Both buttons send to handler and then dismiss, so handler's code runs after the click,
		// on handler's own looper.
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.alertdialog);
		((TextView) dialog.findViewById(R.id.text_title)).setText(title);
		((TextView) dialog.findViewById(R.id.text_message)).setText(message);
		TextView sure = (TextView) dialog.findViewById(R.id.sure);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
		sure.setText(btn1);
		cancel.setText(btn2);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what 0 marks the first button and 1 the second; JCFullScreenActivity switches on
				// these values.
				handler.sendEmptyMessage(0);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * One-button dialog: the button sends what 0 to handler and closes it.
	 */
	public static void showDialog2(Context context, String title, String message, final Handler handler,
			String btn) {
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.alertdialog2);
		((TextView) dialog.findViewById(R.id.text_title)).setText(title);
		((TextView) dialog.findViewById(R.id.text_message)).setText(message);
		TextView sure = (TextView) dialog.findViewById(R.id.sure);
		sure.setText(btn);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(0);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Finishes every activity in Constant.list, which exits the app.
	 */
	public static void closeActivity() {
		// Iterating a snapshot keeps the loop independent of any change made to Constant.list
		// while the activities finish.
		List<Activity> activities = new ArrayList<Activity>(Constant.list);
		Constant.list.clear();
		for (Activity activity : activities) {
			// An activity that is already finishing is skipped, so finish() is not called on it
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Asks the backend to send an SMS code to phone. Replies through handler: what 1 with the
	 * session id (String) that the later request sends back as JSESSIONID, what 2 with the error
	 * code (String), what 3 when the network fails.
	 */
	public static void getVerifyData(final String phone, Context context, final Handler handler,
			final String type) {
		// The blocking connection runs on a new thread, off the main thread, and every outcome
		// goes back through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Constant.HOST + "mytv/sms/send")
							.openConnection();
					// Allows 60 s to connect and 60 s for each read; a timeout ends as what 3.
					conn.setConnectTimeout(60000);
					conn.setReadTimeout(60000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					// Both values are URL-encoded as UTF-8 into the form body.
					String form = "phone=" + URLEncoder.encode(phone, "UTF-8") + "&type="
							+ URLEncoder.encode(type, "UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form.getBytes("UTF-8"));
					out.close();
					// An HTTP error status makes getInputStream throw, and a body that is not JSON
					// makes JSONObject throw; both end as what 3.
					JSONObject json = new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
					// Success means the string "1" in the field success. Anything else, including
					// a missing field, passes on the errorCode field's text, which is "" when that
					// field is absent.
					if (json.optString("success").equals("1")) {
						String sessionId = "";
						// Header names are compared ignoring case. If several cookies set
						// JSESSIONID, the last one wins, and the id stays "" when none does.
						for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
							if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
								continue;
							}
							for (String cookie : header.getValue()) {
								if (cookie.startsWith("JSESSIONID=")) {
									// For example, the cookie "JSESSIONID=abc; Path=/" yields abc.
									sessionId = cookie.substring("JSESSIONID=".length()).split(";")[0];
								}
							}
						}
						handler.obtainMessage(1, sessionId).sendToTarget();
					} else {
						handler.obtainMessage(2, json.optString("errorCode")).sendToTarget();
					}
				} catch (Exception e) {
					// Every failure, from connecting to parsing, reports only what 3 and no
					// detail.
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/** Lowercase hex MD5 of the UTF-8 bytes. */
	public static String stringToMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// Each byte is masked to 0..255 and printed as two hex digits, so byte -1 becomes
				// ff and the 16-byte digest gives 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** An 11-digit Chinese mobile number. */
	public static boolean isMobile(String phone) {
		// Needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. matches() tests
		// the whole string, so spaces or a +86 prefix fail, and a null phone throws.
		return phone.matches("1[3-9]\\d{9}");
	}

	/** Spins the view; callers stop it with clearAnimation(). */
	public static void startLoadingAnimation(ImageView imageView) {
		imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), R.anim.loading));
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Falls back to "0" when the package lookup fails.
			return "0";
		}
	}

	/**
	 * Downloads the APK at url on a worker thread into the app's external files (or cache) dir as
	 * label + ".apk", then opens the installer.
	 */
	public static void downloadApk(final String url, Context context, final String label) {
		// Only the application context is kept, so the worker thread holds no activity, and the
		// main-looper Handler runs the toast and the installer on the main thread.
		final Context app = context.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// getExternalFilesDir returns null when external storage is unavailable, and the
				// internal cache dir is used instead.
				File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				if (dir == null) {
					dir = app.getCacheDir();
				}
				dir.mkdirs();
				// A file of the same name from an earlier download is overwritten.
				final File apk = new File(dir, label + ".apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(60000);
					conn.setReadTimeout(60000);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					// readAll buffers the whole APK in memory before any byte is written.
					out.write(readAll(in));
					out.close();
					in.close();
				} catch (IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							ShowToast(app, "下载失败");
						}
					});
					return;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// NEW_TASK is required because the intent is started from the application
						// context rather than an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						app.startActivity(intent);
					}
				});
			}
		}).start();
	}

	/** The comma-separated school names of the asset school.txt. */
	public static String getFromAssets(Context context) {
		// trim() removes surrounding whitespace such as a final newline; a missing asset yields
		// "".
		return readAsset(context, "school.txt").trim();
	}

	/** JS injected into sohu pages. */
	public static String getJsFromAssets(Context context) {
		return readAsset(context, "sohu.js");
	}

	/** JS injected into the other video pages. */
	public static String getYoukuJsFromAssets(Context context) {
		return readAsset(context, "youku.js");
	}

	public static long getDateMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Any open or read failure gives "", so callers cannot tell a missing asset from an empty one.
	 */
	private static String readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			String text = new String(readAll(in), "UTF-8");
			in.close();
			return text;
		} catch (IOException e) {
			return "";
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Reads in 4096-byte chunks until read returns -1; closing the stream is left to the
		// caller.
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
