/*
 * Formats player times and starts or stops an animation on an ImageView, for the player screen.
 */
package com.brabelio.tv.utils;

import java.util.Locale;

import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Helpers of the UtoVR player screen.
 */
public class UtoVideoUtils {

	/** ms as "HH:mm:ss". */
	public static String getShowTime(long ms) {
		long seconds = ms / 1000;
		// Hours are not wrapped and leftover milliseconds are dropped: 3725000 ms is 3725 s, which
		// shows as 01:02:05.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static void startImageAnim(ImageView imageView, int animRes) {
		imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), animRes));
	}

	public static void stopImageAnim(ImageView imageView) {
		imageView.clearAnimation();
	}
}
