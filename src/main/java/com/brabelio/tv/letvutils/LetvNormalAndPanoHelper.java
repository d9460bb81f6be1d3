/*
 * Owns one player and one skin for an activity. init builds and prepares the player from the
 * parameter Bundle, and the lifecycle methods forward to the skin. init must run before any
 * lifecycle call, because each one uses skin.
 */
package com.brabelio.tv.letvutils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.letv.skin.v4.V4PlaySkin;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.SPlayer;

/**
 * Creates the LeCloud player for the parameters of LetvParamsUtils, binds it to the play skin and
 * passes the activity's lifecycle on to the skin. Every caller plays normal (not panorama) video,
 * so only the normal player is made.
 */
public class LetvNormalAndPanoHelper {
	private V4PlaySkin skin;
	private ISplayer player;

	/** With no params (PlayActivity got no "data") no player is made and getPlayer stays null. */
	public void init(Context context, Bundle params, V4PlaySkin skin) {
		// Stored before the null check, so lifecycle forwarding still works when no player is
		// made.
		this.skin = skin;
		if (params == null) {
			return;
		}
		SPlayer sPlayer = new SPlayer(context);
		sPlayer.setDataSource(params);
		// The data source is set and the player registered with the skin before prepareAsync is
		// called.
		skin.registerPlayer(sPlayer);
		sPlayer.prepareAsync();
		player = sPlayer;
	}

	public ISplayer getPlayer() {
		return player;
	}

	public void onResume() {
		skin.onResume();
	}

	public void onPause() {
		skin.onPause();
	}

	public void onDestroy() {
		if (player != null) {
			// stop runs only when init made a player, and always before the skin is destroyed.
			player.stop();
		}
		skin.onDestroy();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		skin.onConfigurationChanged(newConfig);
	}
}
