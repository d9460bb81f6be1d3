/*
 * Stand-in for the LeCloud player SDK's ISplayer (com.letv.universal.iplay), which no registry
 * serves: the player interface the app uses to switch episodes (stop, reset, setParameter,
 * prepareAsync). SPlayer is the one implementation.
 */
package com.letv.universal.iplay;

import android.os.Bundle;

public interface ISplayer {
	void stop();

	void reset();

	/** New play parameters for the player with this id (see getPlayerId). */
	void setParameter(int playerId, Bundle params);

	int getPlayerId();

	void prepareAsync();
}
