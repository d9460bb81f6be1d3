/*
 * Starts app-wide services once per process: image loading, JPush, a tracker of the resumed
 * activity, and one connectivity receiver. The static mActivity is set on every resume. It is
 * cleared on pause only when the pausing activity is still the recorded one, so readers must
 * expect null between activities.
 */
package com.brabelio.tv;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.brabelio.tv.receive.V6ConnectionChangeReceiver;
import com.brabelio.tv.utils.ImageLoaderManager;

public class MyApplication extends Application {
	/** The activity in the foreground, or null. */
	private static Activity mActivity;

	/**
	 * Returns null while no activity is resumed, such as between one activity's pause and the next
	 * one's resume.
	 */
	public static Activity getmActivity() {
		return mActivity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderManager.init(this);
		JPushInterface.init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				mActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// The identity check leaves the field alone when some other activity pauses.
				if (mActivity == activity) {
					mActivity = null;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
		// One long-lived receiver switches Constant.HOST on every connectivity change.
		registerReceiver(new V6ConnectionChangeReceiver(),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
