/*
 * Stand-in for the LeTV ad library's AdStatusManager (com.letv.adlib.managers.status.ad), which no
 * registry serves. The real one reports an ad's playback events to the ad server; no ad server
 * exists here, so it keeps the last event reported for its ad.
 */
package com.letv.adlib.managers.status.ad;

import com.letv.adlib.model.ad.common.CommonAdItem;

public class AdStatusManager {

	private String lastEvent;

	public AdStatusManager(CommonAdItem item) {
	}

	public void onAdPlayStart() {
		lastEvent = "start";
	}

	public void onAdLoadError() {
		lastEvent = "loadError";
	}

	public void onAdPlayComplete() {
		lastEvent = "complete";
	}

	public void onAdResumed() {
		lastEvent = "resumed";
	}

	public void onAdPaused() {
		lastEvent = "paused";
	}

	public String getLastEvent() {
		return lastEvent;
	}
}
