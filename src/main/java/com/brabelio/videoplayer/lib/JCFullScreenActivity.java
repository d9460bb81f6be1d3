/*
 * Hosts one JCVideoPlayer in a title-less, full-screen landscape window and hands it the URL,
 * title and start position from the intent. The player is marked as the full-screen copy and
 * starts at once. When the activity finishes, onPause releases the player, which records the
 * stopped position in JCVideoPlayer's static back fields for the small player to pick up.
 */
package com.brabelio.videoplayer.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.brabelio.qke.R;
import com.brabelio.tv.utils.OtherTools;

/**
 * Goes on playing a JCVideoPlayer's video in landscape full screen (layout activity_fullscreen,
 * player jcvideoplayer). Its back or shrink button returns; the small player then continues from
 * where this one stopped.
 */
public class JCFullScreenActivity extends Activity {
	static final String URL = "url";
	static final String TITLE = "title";
	static final String POSITION = "position";

	private JCVideoPlayer player;

	/** what 1 (the network-change dialog's "退出应用") ends the whole process. */
	public Handler handler_v6v4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Kills the whole process at once instead of finishing the activities.
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// SENSOR_LANDSCAPE follows the sensor between the two landscape sides.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		setContentView(R.layout.activity_fullscreen);
		player = (JCVideoPlayer) findViewById(R.id.jcvideoplayer);
		// setUp comes first: its release would write the back fields if the player were already
		// marked full screen.
		player.setUp(getIntent().getStringExtra(URL), getIntent().getStringExtra(TITLE));
		// POSITION defaults to 0 when the intent carries none, so the video starts from the
		// beginning.
		player.setFullScreen(getIntent().getIntExtra(POSITION, 0));
		player.startVideo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses whenever the activity leaves the foreground, whether or not it is finishing.
		player.pauseVideo();
		// released here, before the screen below comes back, so its player finds the position
		if (isFinishing()) {
			player.release();
		}
	}

	public void showDialog() {
		// The second button sends what 1 and kills the process; what 0 has no case in
		// handler_v6v4, so the first button only closes the dialog.
		OtherTools.showDialog(this, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4,
				"继续，我是壕", "退出应用");
	}
}
