/*
 * Stand-in for the LeCloud player SDK's SPlayer (com.letv.universal.iplay), which no registry
 * serves. A renderer that draws nothing: it keeps the play parameters it is given (the Bundle of
 * LetvParamsUtils) and goes through the player states, so callers and tests can see which video
 * is set and whether it plays.
 */
package com.letv.universal.iplay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public class SPlayer implements ISplayer {

	public static final String STATE_IDLE = "idle";
	public static final String STATE_INITIALIZED = "initialized";
	public static final String STATE_PREPARING = "preparing";
	public static final String STATE_PLAYING = "playing";
	public static final String STATE_PAUSED = "paused";
	public static final String STATE_STOPPED = "stopped";

	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final int playerId = NEXT_ID.getAndIncrement();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Bundle parameter;
	private String state = STATE_IDLE;

	public SPlayer(Context context) {
	}

	public void setDataSource(Bundle params) {
		parameter = params;
		state = STATE_INITIALIZED;
	}

	@Override
	public void setParameter(int playerId, Bundle params) {
		if (playerId == this.playerId) {
			setDataSource(params);
		}
	}

	@Override
	public int getPlayerId() {
		return playerId;
	}

	/** Loads the set video; it is ready and plays on the main thread's next turn. */
	@Override
	public void prepareAsync() {
		if (parameter == null) {
			return;
		}
		state = STATE_PREPARING;
		handler.post(new Runnable() {
			public void run() {
				if (STATE_PREPARING.equals(state)) {
					state = STATE_PLAYING;
				}
			}
		});
	}

	public void start() {
		if (STATE_PAUSED.equals(state)) {
			state = STATE_PLAYING;
		}
	}

	public void pause() {
		if (STATE_PLAYING.equals(state)) {
			state = STATE_PAUSED;
		}
	}

	@Override
	public void stop() {
		if (!STATE_IDLE.equals(state)) {
			state = STATE_STOPPED;
		}
	}

	/** Back to idle: the parameters are dropped. */
	@Override
	public void reset() {
		parameter = null;
		state = STATE_IDLE;
	}

	/** The parameters of the video set now, null when none. */
	public Bundle getParameter() {
		return parameter;
	}

	/** One of the STATE_ values. */
	public String getState() {
		return state;
	}
}
