/*
 * Stand-in for the LeTV ad library's AdStatusManager (com.letv.adlib.managers.status.ad), which no
 * registry serves. The real one reports an ad's playback events to the ad server; no ad server
 * exists here, so the events go nowhere.
 */
package com.letv.adlib.managers.status.ad;

import com.letv.adlib.model.ad.common.CommonAdItem;

public class AdStatusManager {

	public AdStatusManager(CommonAdItem item) {
	}

	public void onAdPlayStart() {
	}

	public void onAdLoadError() {
	}

	public void onAdPlayComplete() {
	}

	public void onAdResumed() {
	}

	public void onAdPaused() {
	}
}
