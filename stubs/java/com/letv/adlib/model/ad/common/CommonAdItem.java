/*
 * Stand-in for the LeTV ad library's CommonAdItem (com.letv.adlib.model.ad.common): one ad as the
 * ad server describes it.
 */
package com.letv.adlib.model.ad.common;

public class CommonAdItem {
	public String clickUrl;
	/** play time of the ad */
	public int duration;
	public String mediaFileUrl;

	public String getClickUrl() {
		return clickUrl;
	}
}
