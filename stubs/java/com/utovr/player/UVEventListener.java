/*
 * Stand-in for the UtoVR player's UVEventListener (com.utovr.player): player events. States: 3
 * buffering, 4 ready, 5 ended.
 */
package com.utovr.player;

public interface UVEventListener {
	void onStateChanged(int playbackState);

	void onGyroCtrl(int state, String msg);

	void onError(Exception e, int errType);

	void onVideoSizeChanged(int width, int height);

	void onRenderTypeChanged(UVReaderType type);
}
