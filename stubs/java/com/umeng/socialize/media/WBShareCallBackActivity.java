/*
 * Stand-in for Umeng's WBShareCallBackActivity (com.umeng.socialize.media): the screen the Weibo
 * app returns a share result to. No Weibo app exists here, so there is no result to read: the
 * screen closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
