/*
 * Stand-in for the UtoVR panorama player's UVMediaPlayer (com.utovr.player), which no registry
 * serves. A renderer that draws and decodes nothing: it hands the activity (a UVPlayerCallBack) a
 * surface after construction, takes the source and reports loading and the ready state through the
 * listeners, plays at once when ready, and keeps play/pause, gyro and dual-screen state.
 * Duration and buffered position stay 0: nothing is decoded.
 */
package com.utovr.player;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

public class UVMediaPlayer {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private UVPlayerCallBack callBack;
	private UVEventListener listener;
	private UVInfoListener infoListener;
	private Surface surface;
	private UVMediaType mediaType;
	private String source;
	private boolean inited;
	private boolean playing;
	private boolean playingBeforePause;
	private boolean gyroEnabled;
	private boolean dualScreenEnabled;

	/** activity must implement UVPlayerCallBack to get the surface (createEnv). */
	public UVMediaPlayer(Activity activity, RelativeLayout playView) {
		if (activity instanceof UVPlayerCallBack) {
			callBack = (UVPlayerCallBack) activity;
			handler.post(new Runnable() {
				public void run() {
					if (callBack != null) {
						callBack.createEnv(new Surface(new SurfaceTexture(0)));
					}
				}
			});
		}
	}

	/** The controls bar and two optional extra controls: accepted; nothing is drawn over them. */
	public void setToolbar(RelativeLayout toolbar, View extra1, View extra2) {
	}

	public void initPlayer() {
		inited = true;
	}

	public boolean isInited() {
		return inited;
	}

	public void setListener(UVEventListener listener) {
		this.listener = listener;
	}

	public void setInfoListener(UVInfoListener infoListener) {
		this.infoListener = infoListener;
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	/**
	 * Loads the source: load started, buffering (3), ready (4) and load completed are reported on
	 * the main thread; playback starts when ready.
	 */
	public void setSource(UVMediaType type, String url) {
		if (!inited) {
			throw new IllegalStateException("initPlayer not called");
		}
		mediaType = type;
		source = url;
		playing = true;
		handler.post(new Runnable() {
			public void run() {
				if (infoListener != null) {
					infoListener.onLoadStarted();
				}
				if (listener != null) {
					listener.onStateChanged(3);
					listener.onStateChanged(4);
				}
				if (infoListener != null) {
					infoListener.onLoadCompleted();
				}
			}
		});
	}

	public void play() {
		if (inited && source != null) {
			playing = true;
		}
	}

	public void pause() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** From the start again. */
	public void replay() {
		seekTo(0);
		play();
	}

	public void seekTo(long ms) {
		final long now = Math.max(0, ms);
		handler.post(new Runnable() {
			public void run() {
				if (callBack != null) {
					callBack.updateProgress(now);
				}
			}
		});
	}

	public long getDuration() {
		return 0;
	}

	public long getBufferedPosition() {
		return 0;
	}

	public boolean isGyroEnabled() {
		return gyroEnabled;
	}

	public void setGyroEnabled(boolean enabled) {
		gyroEnabled = enabled;
	}

	public boolean isDualScreenEnabled() {
		return dualScreenEnabled;
	}

	/** Switches between one picture and one per eye; the listener hears the new render type. */
	public void setDualScreenEnabled(boolean enabled) {
		if (dualScreenEnabled == enabled) {
			return;
		}
		dualScreenEnabled = enabled;
		if (listener != null) {
			listener.onRenderTypeChanged(enabled ? UVReaderType.DUAL_SCREEN : UVReaderType.SINGLE_SCREEN);
		}
	}

	/** Playback that onPause stopped goes on. */
	public void onResume(Activity activity) {
		if (playingBeforePause) {
			playingBeforePause = false;
			play();
		}
	}

	public void onPause() {
		playingBeforePause = playing;
		pause();
	}

	public void release() {
		inited = false;
		playing = false;
		source = null;
		listener = null;
		infoListener = null;
		callBack = null;
		if (surface != null) {
			surface.release();
			surface = null;
		}
	}

	/** The source set last and its type (for tests). */
	public String getSource() {
		return source;
	}

	public UVMediaType getMediaType() {
		return mediaType;
	}
}
