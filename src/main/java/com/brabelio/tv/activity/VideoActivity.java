/*
 * Plays one panoramic video from a URL passed in the intent with the UV media player, and records
 * the viewing on the server. onCreate reads the URL (rewriting it for the V6 host), holds a screen
 * wake lock, builds the player and toolbar, sends the insert log request and, when a preference is
 * off, registers a connectivity receiver. The player is handed a surface in createEnv, where a
 * posted block initialises it and picks an MP4 or M3U8 source. Its listeners then drive the buffer
 * animation, while updateProgress feeds the seek bar and time text through handleProgress. Leaving
 * by back, or stopping otherwise, sends the update log request once the insert reply has supplied
 * an id.
 */
package com.brabelio.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.JiluRoot;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.receive.ConnectionChangeReceiver;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.MemberController;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.utils.UtoVideoUtils;
import com.google.gson.Gson;
import com.utovr.player.UVEventListener;
import com.utovr.player.UVInfoListener;
import com.utovr.player.UVMediaPlayer;
import com.utovr.player.UVMediaType;
import com.utovr.player.UVPlayerCallBack;
import com.utovr.player.UVReaderType;

@SuppressWarnings("deprecation")
public class VideoActivity extends Activity implements UVPlayerCallBack {
	protected ToggleButton gyroBtn, screenBtn;
	/**
	 * Checked means paused: the handler and the click listener set it true on pause and false on
	 * play.
	 */
	private ToggleButton playpauseBtn;
	protected SeekBar time_Seekbar;
	protected TextView time_TextView;

	private UVMediaPlayer mMediaplayer = null;
	/**
	 * Formatted total duration; it stays null until setInfo runs, and until then handleProgress
	 * ignores positions.
	 */
	private String videoTimeString = null;

	private PowerManager.WakeLock mWakeLock = null;

	private View back;
	/**
	 * Video key from the intent; it is sent as video_id in the insert log request, so it is null
	 * there when the intent has none.
	 */
	private String video_key;
	/**
	 * Server id of this viewing's log row, set from the insert reply; updateViewLog does nothing
	 * while it is null.
	 */
	private String id;

	/**
	 * Starts true so the first ready state or finished load hides the buffer image; it is set
	 * again only when buffering starts during playback.
	 */
	private boolean bufferResume = true;
	/**
	 * Set once setSource succeeds, so buffering reported before a source is set shows no
	 * animation.
	 */
	private boolean needBufferAnim = false;
	private ImageView imgBuffer;

	private String Path = "http://cache.utovr.com/201508270528174780.m3u8";

	/**
	 * Handles play (0) and pause (1) requests, keeping the play/pause button in step; it is passed
	 * to the connectivity receiver and also runs the posted setup and toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 播放
				if (null != mMediaplayer && mMediaplayer.isInited()) {
					playpauseBtn.setChecked(false);
					mMediaplayer.play();
				}
				break;

			case 1:
				// 暂停
				if (null != mMediaplayer && mMediaplayer.isInited()) {
					playpauseBtn.setChecked(true);
					mMediaplayer.pause();
				}
				break;

			default:
				break;

			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Holds the intent's push extra; when it equals FROM_RECEIVER, leaving by back opens
	 * HomeActivity before finishing.
	 */
	String push = "";
	String FROM_RECEIVER = "push";
	/**
	 * Set on back so onStop does not send the update a second time, and so a late insert reply
	 * sends it instead.
	 */
	boolean is_click_back = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		// Without a url extra the screen shows a toast and finishes at once; the null checks in
		// onDestroy cover the wake lock, player and receiver never being made.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().get("url") != null) {

			Path = (String) getIntent().getExtras().get("url");

			if (Constant.HOST.equals(Constant.V6_HOST)) {

				Log.e("VideoActivity", Constant.V6_HOST);

				Path = Path.replaceFirst("http://",
						Constant.V6_PREFIX);

			} else {
				Log.e("VideoActivity", "http://203.0.113.10:8080/");
			}
			Log.e("VideoActivity_______url", Path);

		} else {
			OtherTools.ShowToast(getApplicationContext(), "视频地址错误，请稍后再重试！");
			VideoActivity.this.finish();
			return;
		}

		if (getIntent().getExtras().get("video_key") != null) {
			video_key = (String) getIntent().getExtras().get("video_key");
			// Each play that carries a video key is also recorded as play history.
			MemberController.playHistory(VideoActivity.this, video_key);
		}

		if (getIntent().getExtras().get("push") != null) {
			push = (String) getIntent().getExtras().get("push");
		}
		// FULL_WAKE_LOCK keeps the screen on while the video plays. It is held from here while the
		// screen is shown: onPause releases it and onResume takes it again.
		PowerManager pm = (PowerManager) this
				.getSystemService(this.POWER_SERVICE);
		mWakeLock = pm
				.newWakeLock(
						PowerManager.FULL_WAKE_LOCK,
						"mytag");
		mWakeLock.acquire();

		initView();

		RelativeLayout rlPlayView = (RelativeLayout) findViewById(R.id.video_rlPlayView);
		// The player draws into rlPlayView; this activity is passed as its UVPlayerCallBack, whose
		// createEnv and updateProgress are below.
		mMediaplayer = new UVMediaPlayer(this, rlPlayView);

		RelativeLayout rlToolbar = (RelativeLayout) findViewById(R.id.video_rlToolbar);
		mMediaplayer.setToolbar(rlToolbar, null, null);
		back = rlToolbar.findViewById(R.id.back);

		// The insert request goes out here, before any back press can be handled, so its reply can
		// set id for the later update.
		insertViewLog();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (push.equals(FROM_RECEIVER)) {
					is_click_back = true;
					updateViewLog();
					Intent intent = new Intent(VideoActivity.this,
							HomeActivity.class);
					startActivity(intent);
					VideoActivity.this.finish();

				} else {
					is_click_back = true;
					updateViewLog();
					VideoActivity.this.finish();
				}

			}
		});

		// 换网监听器
		if (!GMZSharedPreference.getIsOpen(VideoActivity.this)) {

			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			// Registration happens only when getIsOpen is false; the receiver is given the play
			// handler, the player and the play/pause button.
			myReceiver = new ConnectionChangeReceiver(null, handler,
					mMediaplayer, playpauseBtn, null, null, null, null, null);
			registerReceiver(myReceiver, filter);

		}

	}

	protected void onResume() {
		super.onResume();
		if (mMediaplayer != null) {
			mMediaplayer.onResume(this);
		}
		// Retakes the wake lock released in onPause; the isHeld check keeps it from being acquired
		// twice.
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	};

	protected void onPause() {
		super.onPause();
		if (mMediaplayer != null) {
			mMediaplayer.onPause();
		}
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	};

	protected void onDestroy() {
		// Unregistered before super.onDestroy; myReceiver stays null when the preference skipped
		// registration or onCreate finished early.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		if (mMediaplayer != null) {
			mMediaplayer.release();
		}
	};

	@Override
	public void createEnv(final Surface surface) {
		// If the player is already set up, the new surface is attached at once; the posted block
		// below still runs initPlayer and attaches it again.
		if (null != mMediaplayer && mMediaplayer.isInited()) {
			mMediaplayer.setSurface(surface);
		}

		// Posting queues the setup on the handler's thread to run after this callback returns.
		handler.post(new Runnable() {
			public void run() {
				try {
					mMediaplayer.initPlayer();
					mMediaplayer.setListener(mListener);
					mMediaplayer.setSurface(surface);
					mMediaplayer.setInfoListener(mInfoListener);

					try {
						// The source type comes from a substring check: .../a.mp4 or .../A.MP4
						// plays as MP4, anything else, like the default .m3u8 path, as M3U8.
						if (Path.contains("mp4") || Path.contains("MP4")) {
							// 播放mp4格式视频，type为UVMEDIA_TYPE_MP4

							mMediaplayer.setSource(UVMediaType.UVMEDIA_TYPE_MP4,
									Path);
						} else {
							// 播放m3u8格式视频，type为UVMEDIA_TYPE_M3U8
							mMediaplayer.setSource(
									UVMediaType.UVMEDIA_TYPE_M3U8, Path);
						}
						needBufferAnim = true;
					} catch (IllegalStateException ex) {
						// A setSource failure is reported as error type 3, which onError turns
						// into the source-format toast; needBufferAnim stays false.
						Log.e("utovr", "media setSource failed");
						ex.printStackTrace();
						mListener.onError(ex, 3);// the player's message for a source it cannot play
					}
				} catch (Exception e) {
					// Any other setup failure is reported as type 0 and falls to the default
					// onError toast.
					Log.e("utovr", e.getMessage(), e);
					mListener.onError(e, 0);// the player's general error message
				}
			}
		});
	}

	/**
	 * Logs the start of viewing: network_type is 1, or 2 on the V6 host, e.g. key 42 on V6 gives
	 * video_id=42&network_type=2.
	 */
	private void insertViewLog() {
		String type = "1";
		if (Constant.HOST.equals(Constant.V6_HOST)) {
			type = "2";
		}
		String path = "mytv/videoLog/insert?video_id=" + video_key
				+ "&network_type=" + type;

		HttpFinal http = new HttpFinal(this, path);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String json) {
				JiluRoot rt = null;

				try {
					// A reply that fails to parse leaves rt null, so no id is stored and no update
					// is sent later.
					rt = new Gson().fromJson(json, JiluRoot.class);

				} catch (Exception e) {
					Log.e("VideoActivity", "Exception==" + e.toString());
				}

				if (rt != null && rt.getSuccess().equals("1")) {
					// Only the first result's id is kept.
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
		// Only the row id is sent; the reply and any failure are ignored.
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

	// 播放监听
	private UVEventListener mListener = new UVEventListener() {

		public void onStateChanged(int playbackState) {
			Log.i("utovr", "+++++++ playbackState:" + playbackState);
			switch (playbackState) {
			// Ready sets up the seek bar and clears a pending buffer image; looping restarts the
			// video from the start.
			case 4:
				// 准备就绪
				setInfo();
				if (bufferResume) {
					bufferResume = false;
					setBufferVisibility(false);
				}
				break;
			case 3:
				// 缓冲中
				if (needBufferAnim) {
					// The buffer image appears only when the player is already playing, so
					// buffering before playback shows nothing.
					if (mMediaplayer != null && mMediaplayer.isPlaying()) {
						bufferResume = true;
						setBufferVisibility(true);
					}
				}
				break;
			case 5:
				// 循环
				mMediaplayer.replay();
				break;
			default:
				break;
			}
		}

		public void onGyroCtrl(int state, String msg) {
			switch (state) {
			case 1:
				// 进入重力控制
				playpauseBtn.setChecked(false);
				break;
			case 2:
				// 退出重力控制
				playpauseBtn.setChecked(true);
				break;
			default:
				break;
			}

		};

		// Types 2 to 4 share the source-format toast; type 0 from createEnv and any unknown type
		// get the plain onError toast.
		public void onError(Exception e, int errType) {
			switch (errType) {
			case 1:
				toast("网络超时");
				break;
			case 2:
			case 3:
			case 4:
				toast("检查代码setSource参数UVMediaType是否正确或不支持该视频格式");
				break;
			case 5:
				toast("WriteError");
				break;
			case 6:
				toast("获得数据失败");
				break;
			default:
				toast("onError");
				break;
			}
		}
		public void onVideoSizeChanged(int width, int height) {
		};

		public void onRenderTypeChanged(UVReaderType uvReaderType) {
		};
	};
	
	private UVInfoListener mInfoListener = new UVInfoListener() {
		public void onLoadStarted() {
		}

		
		public void onLoadCompleted() {
			// A finished load also clears the buffer image, and the buffered position becomes the
			// seek bar's secondary progress.
			if (bufferResume) {
				bufferResume = false;
				setBufferVisibility(false);
			}
			time_Seekbar.setSecondaryProgress((int)mMediaplayer.getBufferedPosition());
		}

			
		public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
		}
	};
	
	@Override
	public void updateProgress(long curPosition) {
		// The position is cast to int and sent as arg1, so the bar and text change on the
		// handleProgress thread.
		Message msg = handleProgress.obtainMessage(0, (int) curPosition, 0);
		handleProgress.sendMessage(msg);
	}

	private void initView() {
		gyroBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_gyro);
		screenBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_screen);
		playpauseBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_playpause);
		time_Seekbar = (SeekBar) findViewById(R.id.video_toolbar_time_seekbar);

		gyroBtn.setOnClickListener(new View.OnClickListener() {

			// 开启/关闭重力感应
			@Override
			public void onClick(View v) {
				if (null != mMediaplayer) {
					// Flips the gyro and then reads it back, so the button shows the player's
					// actual state.
					mMediaplayer.setGyroEnabled(!mMediaplayer.isGyroEnabled());
					gyroBtn.setChecked(mMediaplayer.isGyroEnabled());
				}
			}
		});

		screenBtn.setOnClickListener(new View.OnClickListener() {

			// 设置开启或关闭3D
			@Override
			public void onClick(View v) {
				if (null != mMediaplayer) {
					// Turning dual screen on forces the gyro on and locks its button; turning it
					// off turns the gyro off and frees the button.
					boolean isScreen = !mMediaplayer.isDualScreenEnabled();
					mMediaplayer.setDualScreenEnabled(isScreen);
					if (isScreen) {
						// 开启3D
						mMediaplayer.setGyroEnabled(true);// 开启3D时默认开启重力感应
						gyroBtn.setChecked(true);
						gyroBtn.setEnabled(false);
					} else {
						// 关闭3D
						mMediaplayer.setGyroEnabled(false);
						gyroBtn.setChecked(false);
						gyroBtn.setEnabled(true);
					}
				}
			}
		});

		playpauseBtn.setOnClickListener(new View.OnClickListener() {

			// 控制开始/暂停播放
			@Override
			public void onClick(View v) {
				// The button's new checked state decides: checked pauses, unchecked plays; nothing
				// happens before the player is inited.
				if (((ToggleButton) v).isChecked()) {// 暂停
					if (null != mMediaplayer && mMediaplayer.isInited()) {
						mMediaplayer.pause();
					}
				} else {// 播放
					if (null != mMediaplayer && mMediaplayer.isInited()) {
						mMediaplayer.play();
					}
				}
			}
		});

		time_Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {// 手指放开
						if (null != mMediaplayer && mMediaplayer.isInited()) {
							// Seeks only when the finger lifts, to the bar's progress, which uses
							// the same units as the duration set in setInfo.
							mMediaplayer.seekTo(seekBar.getProgress());
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {// 手指按下
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});

		imgBuffer = (ImageView) findViewById(R.id.video_imgBuffer);
		time_TextView = (TextView) findViewById(R.id.video_toolbar_time_tv);
	}

	/**
	 * 设置视频信息
	 */
	public void setInfo() {
		// Duration stays 0 when there is no player.
		int duration = 0;
		if (null != mMediaplayer) {
			duration = (int) mMediaplayer.getDuration();
		}
		// Only a changed duration resets the bar and text, e.g. a duration of 90000 first sets max
		// 90000, progress 0 and 00:00:00/ plus its time string; later ready states with the same
		// duration change nothing.
		if (duration != time_Seekbar.getMax()) {
			time_Seekbar.setProgress(0);
			time_Seekbar.setMax(duration);
			videoTimeString = UtoVideoUtils.getShowTime(duration);
			time_TextView.setText("00:00:00" + "/" + videoTimeString);
		}
	}

	private void toast(final String msg) {
		// Posting through the handler shows the toast on the handler's thread, whichever thread
		// the player reports the error from.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(VideoActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void setBufferVisibility(boolean visible) {
		// Showing starts the buffer animation on imgBuffer; hiding stops the animation before the
		// view is set to GONE.
		if (visible) {
			imgBuffer.setVisibility(View.VISIBLE);
			UtoVideoUtils.startImageAnim(imgBuffer, R.anim.play_buffer_anim);
		} else {
			UtoVideoUtils.stopImageAnim(imgBuffer);
			imgBuffer.setVisibility(View.GONE);
		}
	}

	public Handler handleProgress = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int position = msg.arg1;
			// Negative positions and any that arrive before setInfo has set videoTimeString are
			// dropped.
			if (position >= 0 && null != videoTimeString) {
				time_Seekbar.setProgress(position);
				String cur = UtoVideoUtils.getShowTime(position);
				time_TextView.setText(cur + "/" + videoTimeString);
			}
		}
	};

	private ConnectionChangeReceiver myReceiver;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; other keys go to the default handling.
		boolean bRet = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Same steps as the toolbar back view: mark the back press, send the update if id is
			// known, open HomeActivity for push launches, then finish.
			if (push.equals(FROM_RECEIVER)) {
				is_click_back = true;
				Intent intent = new Intent(VideoActivity.this,
						HomeActivity.class);
				updateViewLog();
				startActivity(intent);
				VideoActivity.this.finish();

			} else {
				is_click_back = true;
				updateViewLog();
				VideoActivity.this.finish();
			}
		}
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}

	/**
	 * Message 1 ends the whole process; this handler is passed to the dialog from showDialog.
	 */
	public Handler handler_v6v4 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void showDialog() {
		// Asks whether to keep watching after a network change, passing handler_v6v4 for the
		// answer.
		OtherTools.showDialog(VideoActivity.this, "提示",
				"网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4,
				"继续，我是壕", "退出应用");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// If the user leaves without pressing back, the update request is sent here instead. After
		// back it is skipped because updateViewLog already ran.
		if (!is_click_back) {
			updateViewLog();
		}
	}

}
