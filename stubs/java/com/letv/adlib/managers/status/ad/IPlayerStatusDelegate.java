/*
 * Stand-in for the LeTV ad library's IPlayerStatusDelegate (com.letv.adlib.managers.status.ad):
 * what the ad module asks the player (set in CommonClientInfo.playerStatusDelegate).
 */
package com.letv.adlib.managers.status.ad;

import android.graphics.Rect;

public interface IPlayerStatusDelegate {
	Rect getPlayerRect();

	int getVideoCurrentTime();

	int getAdCurrentTime();

	void pauseVideo();

	void resumeVideo();
}
