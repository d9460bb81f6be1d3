/*
 * Plays a plain video URL from the launch extras, with a cover image and a play button over the
 * player until the button is tapped. On the V6 host the video and cover URLs are rewritten with
 * V6_PREFIX. A view log is opened by an insert request at start and closed by an update request on
 * back or stop. id links the two requests, and is_click_back lets a late insert reply send the
 * update itself. When launched from a push, back opens HomeActivity before finishing.
 */
package com.brabelio.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.JiluRoot;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.receive.ConnectionChangeReceiver;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.MemberController;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.videoplayer.lib.JCVideoPlayer;
import com.google.gson.Gson;

/*
 * 普通视频（mp4）播放界面：extras "url"、"video_key"、"cover_url"，推送打开时 "push"="push"
 */
public class JcvplayerActivity extends Activity implements View.OnClickListener {
	private JCVideoPlayer jcVideoPlayer;
	private ImageView jcv_image;
	private View jcv_play;
	private ConnectionChangeReceiver myReceiver;

	/**
	 * Null only when onCreate returned early, which onStop checks.
	 */
	private String url;
	private String video_key;
	/**
	 * Set by the insert reply; it stays null until then, or for good if the insert fails.
	 */
	private String id;

	/**
	 * Compared with FROM_RECEIVER on back, and empty when there is no push extra.
	 */
	String push = "";
	String FROM_RECEIVER = "push";
	/**
	 * Once set, onStop sends no second update, and a late insert reply sends the update.
	 */
	boolean is_click_back = false;

	/**
	 * 网络状态广播的对话框：0继续播放，1暂停
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				jcVideoPlayer.startVideo();
				break;
			case 1:
				jcVideoPlayer.pauseVideo();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jcv);

		// With no url there is nothing to play, so the activity toasts and finishes. url stays
		// null, so onStop sends no update.
		if (getIntent().getExtras() == null || getIntent().getExtras().get("url") == null) {
			OtherTools.ShowToast(getApplicationContext(), "视频地址错误，请稍后再重试！");
			finish();
			return;
		}
		url = (String) getIntent().getExtras().get("url");
		if (Constant.HOST.equals(Constant.V6_HOST)) {
			url = url.replaceFirst("http://", Constant.V6_PREFIX);
		}
		Log.e("JcvplayerActivity_url", url);

		if (getIntent().getExtras().get("video_key") != null) {
			video_key = (String) getIntent().getExtras().get("video_key");
			// Without this extra video_key stays null, and insertViewLog then puts the text null
			// in its query.
			MemberController.playHistory(JcvplayerActivity.this, video_key);
		}
		if (getIntent().getExtras().get("push") != null) {
			push = (String) getIntent().getExtras().get("push");
		}

		jcVideoPlayer = (JCVideoPlayer) findViewById(R.id.jcvideoplayer);
		jcVideoPlayer.setUp(url, "");

		jcv_image = (ImageView) findViewById(R.id.jcv_image);
		jcv_play = findViewById(R.id.jcv_play);
		jcv_play.setOnClickListener(this);
		// A push launch brings no cover_url; the layout's own image stays.
		String cover_url = (String) getIntent().getExtras().get("cover_url");
		if (cover_url != null) {
			if (Constant.HOST.equals(Constant.V6_HOST)) {
				new DownImgAsyncTask(jcv_image).execute(cover_url.replaceFirst("http://", Constant.V6_PREFIX));
			} else {
				ImageLoaderManager.getInstance().displayImage(cover_url, jcv_image);
			}
		}

		// 换网监听器
		if (!GMZSharedPreference.getIsOpen(JcvplayerActivity.this)) {
			// Registered only when the GMZSharedPreference flag is false; otherwise myReceiver
			// stays null, which onDestroy checks.
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			myReceiver = new ConnectionChangeReceiver(null, handler, null, null, null, null, null,
					jcVideoPlayer.getStartButton(), jcVideoPlayer);
			registerReceiver(myReceiver, filter);
		}

		insertViewLog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jcv_play:
			// The cover and its play button give way to the player, which starts at once.
			jcv_image.setVisibility(View.GONE);
			jcv_play.setVisibility(View.GONE);
			jcVideoPlayer.startVideo();
			break;
		}
	}

	private void insertViewLog() {
		// network_type is 1 normally and 2 on the V6 host.
		String type = "1";
		if (Constant.HOST.equals(Constant.V6_HOST)) {
			type = "2";
		}
		String path = "mytv/videoLog/insert?video_id=" + video_key + "&network_type=" + type;
		HttpFinal http = new HttpFinal(this, path);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String json) {
				JiluRoot rt = null;
				try {
					rt = new Gson().fromJson(json, JiluRoot.class);
				} catch (Exception e) {
					Log.e("JcvplayerActivity", "Exception==" + e.toString());
				}
				// The first result's id becomes the key for the later update.
				if (rt != null && rt.getSuccess().equals("1")) {
					id = rt.getResult().get(0).getId();
					// Left by back before this reply came: the update goes now.
					if (is_click_back) {
						updateViewLog();
					}
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}

	private void updateViewLog() {
		// No id to update until the insert answers; after a back press its reply sends the update.
		if (id == null) {
			return;
		}
		String path = "mytv/videoLog/update?Id=" + id;
		HttpFinal http = new HttpFinal(this, path);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the update request and the optional HomeActivity start happen
		// before finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			is_click_back = true;
			updateViewLog();
			if (push.equals(FROM_RECEIVER)) {
				startActivity(new Intent(JcvplayerActivity.this, HomeActivity.class));
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// jcVideoPlayer is null when onCreate ended early.
		if (jcVideoPlayer != null) {
			jcVideoPlayer.pauseVideo();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving without the back key still closes the view log.
		if (url != null && !is_click_back) {
			updateViewLog();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters only what onCreate registered.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	/**
	 * A message with what 1 ends the whole process; any other value is ignored.
	 */
	public Handler handler_v6v4 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The dialog is given handler_v6v4, which receives the user's choice.
	 */
	public void showDialog() {
		OtherTools.showDialog(JcvplayerActivity.this, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？",
				handler_v6v4, "继续，我是壕", "退出应用");
	}
}
