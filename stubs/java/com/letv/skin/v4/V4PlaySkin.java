/*
 * Stand-in for the LeCloud player SDK's V4PlaySkin (com.letv.skin.v4), which no registry serves:
 * the view that holds the player and its controls. It draws nothing; it keeps the registered
 * player, passes the activity's pause/resume/destroy on to it, and on a configuration change marks
 * in its UIPlayContext whether the player wants the screen without window title (landscape).
 */
package com.letv.skin.v4;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.letv.skin.UIPlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.SPlayer;

public class V4PlaySkin extends FrameLayout {

	private final UIPlayContext uiPlayContext = new UIPlayContext();
	private ISplayer player;

	public V4PlaySkin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIPlayContext getUIPlayContext() {
		return uiPlayContext;
	}

	public void registerPlayer(ISplayer player) {
		this.player = player;
	}

	/** The registered player, null before registerPlayer and after onDestroy. */
	public ISplayer getPlayer() {
		return player;
	}

	public void onResume() {
		if (player instanceof SPlayer) {
			((SPlayer) player).start();
		}
	}

	public void onPause() {
		if (player instanceof SPlayer) {
			((SPlayer) player).pause();
		}
	}

	public void onDestroy() {
		player = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		uiPlayContext.setNoWindowTitle(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
}
