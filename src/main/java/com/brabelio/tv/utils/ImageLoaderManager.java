/*
 * Sets up the process-wide Universal Image Loader singleton from the application context. Its
 * default options show the default_pic drawable for missing, loading or failed images and cache
 * every image in memory and on disk. Screens use these defaults or build their own options for a
 * view with changeDisplayImageOptions.
 */
package com.brabelio.tv.utils;

import android.content.Context;

import com.brabelio.qke.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Universal Image Loader, set up once by MyApplication.
 */
public class ImageLoaderManager {

	public static void init(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			// A new Application in the same process (e.g. a new test) gets a loader of its own.
			imageLoader.destroy();
		}
		// The application context is passed, so the loader's configuration holds no activity.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(changeDisplayImageOptions(R.drawable.default_pic))
				.build();
		imageLoader.init(config);
	}

	public static ImageLoader getInstance() {
		return ImageLoader.getInstance();
	}

	/** Options that show drawableRes while loading, for an empty url and on failure. */
	public static DisplayImageOptions changeDisplayImageOptions(int drawableRes) {
		// One drawable covers all three placeholder cases, and both caches are on.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableRes)
				.showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
