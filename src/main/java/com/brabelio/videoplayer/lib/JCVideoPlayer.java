/*
 * Keeps a MediaPlayer that startVideo creates on first use and prepares asynchronously; prepared
 * and playWhenReady decide in onPrepared whether it starts. release and onError drop the player,
 * so the next startVideo builds a new one. The SurfaceHolder callbacks attach or detach the
 * display whenever both the surface and the player exist, in whichever order they appear. A
 * main-looper Runnable refreshes the times and both progress bars every 500 ms while playing.
 * Going full screen passes the current position in the intent; the full-screen copy stores its
 * stop position in backUrl and backPosition on release, and the small player seeks there once it
 * is prepared and has the window focus.
 */
package com.brabelio.videoplayer.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabelio.qke.R;

import java.util.Locale;

/**
 * Plays one video URL with android.media.MediaPlayer on a SurfaceView, under the controls of
 * layout video_control_view: a cover (thumb), a start/pause button, a loading spinner, elapsed and
 * total time with a seek bar, a thin progress bar while the controls are hidden (tap the video to
 * toggle them) and a button that goes on in full screen (JCFullScreenActivity).
 *
 * Use: setUp(url, title), then startVideo() or a click on getStartButton() (which toggles play and
 * pause); pauseVideo(); release() frees the player (done anyway when the view leaves its window).
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/** Where the full-screen copy of backUrl stopped; the small player goes on from there. */
	static String backUrl;
	/**
	 * In ms; read only together with a matching backUrl.
	 */
	static int backPosition;

	private String url = "";
	private String title = "";
	private boolean fullScreen;
	/** Full screen only: where to start once prepared. */
	private int startPosition;

	private MediaPlayer mediaPlayer;
	/**
	 * True only between onPrepared and release or onError, and every query on mediaPlayer checks
	 * it first.
	 */
	private boolean prepared;
	/**
	 * Whether the user wants playback; onPrepared starts the video only if this is still set, so a
	 * pause during preparation is honoured.
	 */
	private boolean playWhenReady;
	/**
	 * True while the seek bar is dragged, so progress updates do not move the thumb under the
	 * finger.
	 */
	private boolean tracking;
	private SurfaceHolder surfaceHolder;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageView startButton;
	private ImageView thumb;
	private ImageView fullscreenButton;
	private View loading;
	private View bottomControl;
	private View titleContainer;
	private ProgressBar bottomProgress;
	private SeekBar progress;
	private TextView current;
	private TextView total;
	private TextView titleView;

	/**
	 * Reschedules itself every 500 ms; showPlaying starts it, and pauseVideo and showStopped
	 * remove it.
	 */
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			handler.postDelayed(this, 500);
		}
	};

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The surface is added before the controls are inflated, so the controls draw on top of
		// the video.
		SurfaceView surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View.inflate(context, R.layout.video_control_view, this);

		startButton = (ImageView) findViewById(R.id.start);
		thumb = (ImageView) findViewById(R.id.thumb);
		fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
		loading = findViewById(R.id.pb_loading);
		bottomControl = findViewById(R.id.bottom_control);
		titleContainer = findViewById(R.id.title_container);
		bottomProgress = (ProgressBar) findViewById(R.id.bottom_progressbar);
		progress = (SeekBar) findViewById(R.id.progress);
		current = (TextView) findViewById(R.id.current);
		total = (TextView) findViewById(R.id.total);
		titleView = (TextView) findViewById(R.id.full_title);

		startButton.setOnClickListener(this);
		thumb.setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
		findViewById(R.id.full_back).setOnClickListener(this);
		findViewById(R.id.parentview).setOnClickListener(this);
		progress.setOnSeekBarChangeListener(this);

		fullscreenButton.setImageResource(R.drawable.enlarge_video);
		titleContainer.setVisibility(View.GONE);
		bottomControl.setVisibility(View.VISIBLE);
		bottomProgress.setVisibility(View.INVISIBLE);
		// Starts in the stopped look: cover shown, play image, times at 00:00.
		showStopped(R.drawable.click_video_play_selector);
	}

	/** Sets the video to play (not started yet) and its title, shown in full screen. */
	public void setUp(String url, String title) {
		// Any player for an earlier URL is freed first, so the old video never keeps playing after
		// a new setUp.
		release();
		this.url = url;
		this.title = title;
		titleView.setText(title);
	}

	/** The start/pause button: ConnectionChangeReceiver sets its image when it pauses the video. */
	public ImageView getStartButton() {
		return startButton;
	}

	/** Starts the video (preparing it first) or resumes it. */
	public void startVideo() {
		// Without a URL nothing happens, and playWhenReady stays unset.
		if (url.length() == 0) {
			return;
		}
		playWhenReady = true;
		if (prepared) {
			mediaPlayer.start();
			showPlaying();
			return;
		}
		// A player that exists but is not prepared is still preparing; creating another one would
		// orphan the first.
		if (mediaPlayer != null) {
			// still preparing; onPrepared starts it
			return;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		// When the surface already exists it is attached now; otherwise surfaceCreated attaches it
		// later.
		if (surfaceHolder != null) {
			mediaPlayer.setDisplay(surfaceHolder);
		}
		loading.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.INVISIBLE);
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// A failure in setDataSource goes through the error path: the player is freed and the
			// error image is shown.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** Pauses the video; a video still preparing will not start by itself. */
	public void pauseVideo() {
		playWhenReady = false;
		// isPlaying is only asked once prepared, and the progress loop stops either way.
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		handler.removeCallbacks(progressTask);
		startButton.setImageResource(R.drawable.click_video_play_selector);
	}

	/** Stops the video and frees the player; startVideo begins again. */
	public void release() {
		// Only the full-screen copy records a back position; an unprepared copy passes on the
		// position it was meant to start at.
		if (fullScreen && mediaPlayer != null) {
			backUrl = url;
			backPosition = prepared ? mediaPlayer.getCurrentPosition() : startPosition;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
		playWhenReady = false;
		showStopped(R.drawable.click_video_play_selector);
	}

	/** The player goes with its screen. */
	@Override
	protected void onDetachedFromWindow() {
		// Leaving the window frees the player. In full screen it may already be released, and then
		// mediaPlayer is null and nothing is recorded again.
		super.onDetachedFromWindow();
		release();
	}

	/** Makes this the full-screen copy, starting at position (ms) when prepared. */
	void setFullScreen(int position) {
		fullScreen = true;
		startPosition = position;
		fullscreenButton.setImageResource(R.drawable.shrink_video);
		titleContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
		case R.id.thumb:
			// Toggles on the real playing state; a tap during preparation calls startVideo, which
			// only sets playWhenReady again.
			if (prepared && mediaPlayer.isPlaying()) {
				pauseVideo();
			} else {
				startVideo();
			}
			break;
		case R.id.fullscreen:
			// In full screen this button finishes the activity, just as the back button does.
			if (fullScreen) {
				((Activity) getContext()).finish();
			} else {
				Intent intent = new Intent(getContext(), JCFullScreenActivity.class);
				intent.putExtra(JCFullScreenActivity.URL, url);
				intent.putExtra(JCFullScreenActivity.TITLE, title);
				// An unprepared player sends 0, so full screen starts at the beginning.
				intent.putExtra(JCFullScreenActivity.POSITION,
						prepared ? mediaPlayer.getCurrentPosition() : 0);
				// Paused before leaving, so the two players never play together.
				pauseVideo();
				getContext().startActivity(intent);
			}
			break;
		case R.id.full_back:
			((Activity) getContext()).finish();
			break;
		case R.id.parentview:
			// A tap on the video swaps the bottom controls with the thin bar, and the title row
			// follows only in full screen.
			boolean show = bottomControl.getVisibility() != View.VISIBLE;
			bottomControl.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			bottomProgress.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
			if (fullScreen) {
				titleContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			}
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Focus returns when JCFullScreenActivity closes, which is when the full-screen position
		// is taken up and the shown times are refreshed.
		if (hasWindowFocus) {
			takeBackPosition();
			updateProgress();
		}
	}

	/** The small player goes on from where its full-screen copy stopped. */
	private void takeBackPosition() {
		// backUrl is cleared after one use, so a later focus change does not seek again. If the
		// player is not yet prepared, onPrepared calls this again.
		if (!fullScreen && prepared && url.equals(backUrl)) {
			mediaPlayer.seekTo(backPosition);
			backUrl = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		loading.setVisibility(View.GONE);
		startButton.setVisibility(View.VISIBLE);
		// startPosition is used once and then cleared, so later preparations start at 0.
		if (startPosition > 0) {
			mp.seekTo(startPosition);
			startPosition = 0;
		}
		takeBackPosition();
		// Starts only if playback is still wanted; otherwise it just shows the times, including
		// the duration.
		if (playWhenReady) {
			mp.start();
			showPlaying();
		} else {
			updateProgress();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion returns to the stopped look with the bars at 0, but the prepared player and
		// the total time stay, so startVideo plays again at once.
		playWhenReady = false;
		showStopped(R.drawable.click_video_play_selector);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Freeing the player and clearing prepared lets the next startVideo begin afresh;
		// returning true tells MediaPlayer the error is handled, so onCompletion is not called as
		// well.
		mp.release();
		mediaPlayer = null;
		prepared = false;
		playWhenReady = false;
		showStopped(R.drawable.click_video_error_selector);
		return true;
	}

	private void showPlaying() {
		thumb.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		startButton.setVisibility(View.VISIBLE);
		startButton.setImageResource(R.drawable.click_video_pause_selector);
		// Removing before posting keeps a single progress loop, however often this is called.
		handler.removeCallbacks(progressTask);
		handler.post(progressTask);
	}

	private void showStopped(int startImage) {
		handler.removeCallbacks(progressTask);
		thumb.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		startButton.setVisibility(View.VISIBLE);
		startButton.setImageResource(startImage);
		progress.setProgress(0);
		bottomProgress.setProgress(0);
		current.setText(formatTime(0));
		// The total time stays while a video is prepared, for example after completion, and is
		// zeroed when none is loaded.
		if (!prepared) {
			total.setText(formatTime(0));
		}
	}

	private void updateProgress() {
		if (!prepared) {
			return;
		}
		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		// Position 30000 of 120000 gives 3000000 / 120000 = 25. The long product avoids int
		// overflow beyond about 21.5 million ms, and a duration of 0 or below gives 0.
		int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
		current.setText(formatTime(position));
		total.setText(formatTime(duration));
		if (!tracking) {
			progress.setProgress(percent);
		}
		bottomProgress.setProgress(percent);
	}

	private static String formatTime(int ms) {
		// Negative input counts as 0. 65000 gives 01:05 and 3725000 gives 1:02:05; the hour field
		// appears only from one hour up.
		int seconds = Math.max(ms, 0) / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
					seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
		if (prepared) {
			// Maps the bar value back to ms with a long product: with getMax() 100 and a duration
			// of 120000, value 25 seeks to 30000.
			mediaPlayer.seekTo((int) ((long) seekBar.getProgress() * mediaPlayer.getDuration()
					/ seekBar.getMax()));
			updateProgress();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept so that a player created later can attach to it in startVideo.
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The display is detached so the player no longer draws to a destroyed surface; playback
		// itself is not paused here.
		surfaceHolder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
