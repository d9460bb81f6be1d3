/*
 * Each instance loads one url for one ImageView. onPreExecute records the task as the view's
 * latest and shows the placeholder, and doInBackground fetches and decodes the bitmap.
 * onPostExecute sets the bitmap only if no newer task has claimed the view. LATEST is touched only
 * in the two methods AsyncTask runs on the UI thread.
 */
package com.brabelio.tv.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.brabelio.qke.R;

/**
 * Loads the image at the given url off the UI thread and sets it on the view (used on the V6
 * host). Until then, and when loading fails, the view shows the placeholder: the vertical poster
 * one when vertical is true.
 */
public class DownImgAsyncTask extends AsyncTask<String, Void, Bitmap> {
	/** The last task started for each view: a recycled row shows only its own image. */
	private static final Map<ImageView, DownImgAsyncTask> LATEST = new WeakHashMap<ImageView, DownImgAsyncTask>();
	private ImageView imageView;
	private int placeholder;

	public DownImgAsyncTask(ImageView imageView) {
		this(imageView, false);
	}

	public DownImgAsyncTask(ImageView imageView, boolean vertical) {
		this.imageView = imageView;
		placeholder = vertical ? R.drawable.defaultl_pic_vertical : R.drawable.default_pic;
	}

	@Override
	protected void onPreExecute() {
		LATEST.put(imageView, this);
		imageView.setImageResource(placeholder);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			// 30000 ms each, so a stalled host gives up after 30 seconds of connecting or 30 of
			// reading.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure, such as a bad url, a timeout or an HTTP error status, returns null.
			// decodeStream also returns null for data it cannot decode.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Example: view V starts task A, is recycled and starts task B, so LATEST now maps V to B;
		// when A finishes, its bitmap is dropped.
		if (bitmap != null && LATEST.get(imageView) == this) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
