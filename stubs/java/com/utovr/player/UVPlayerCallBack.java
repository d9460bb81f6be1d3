/*
 * Stand-in for the UtoVR player's UVPlayerCallBack (com.utovr.player), which no registry serves:
 * what the activity hosting a UVMediaPlayer implements.
 */
package com.utovr.player;

import android.view.Surface;

public interface UVPlayerCallBack {
	/** The player's drawing surface is ready; the activity now calls initPlayer and setSource. */
	void createEnv(Surface surface);

	/** The play position (ms) moved. */
	void updateProgress(long curPosition);
}
