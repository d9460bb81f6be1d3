/*
 * Stand-in for Umeng's ShareAction (com.umeng.socialize), which no registry serves. No share
 * service or platform app exists here: share() records what was shared (readable through
 * ShareAction.getLast() and the getters) and reports onResult(platform) to the callback on the
 * main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private static ShareAction last;

	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private String title;
	private String text;
	private String targetUrl;
	private UMImage media;

	/** The activity a platform's share screen would start from; none is started here. */
	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	/** Shares to the set platform: the callback gets onResult. */
	public void share() {
		synchronized (ShareAction.class) {
			last = this;
		}
		if (callback == null) {
			return;
		}
		final UMShareListener cb = callback;
		final SHARE_MEDIA p = platform;
		// The callback only ever gets onResult, never onError or onCancel, which the real
		// ShareAction reports when sharing fails or the user cancels.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.onResult(p);
			}
		});
	}

	/** The ShareAction that share() ran last, null if none. */
	public static synchronized ShareAction getLast() {
		return last;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public UMImage getMedia() {
		return media;
	}
}
