/*
 * Stand-in for Umeng's UMShareAPI (com.umeng.socialize). The real one hands activity results on to
 * the platform SDK that started a share; no platform SDK exists here, so a result has no one to go
 * to and share outcomes come from ShareAction itself.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** Result of a platform's share screen; none is started here, so nothing waits for it. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
