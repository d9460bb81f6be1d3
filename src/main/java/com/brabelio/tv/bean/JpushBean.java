/*
 * Holds the fields read from a push's extras: pushType and the url, key and ids of the video to
 * open. Its keys are spelled video_url and videoType, not the vIdeo forms of the backend beans.
 * Its fields must therefore not be renamed to match those beans.
 */
package com.brabelio.tv.bean;

/**
 * The "extras" JSON of a push notification (not a backend reply).
 */
public class JpushBean {
	private String pushType;
	private String video_url;
	private String video_key;
	private String letvId;
	private String videoType;
	private String mmsId;
	private String varietyId;

	public String getPushType() {
		return pushType;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getVideo_key() {
		return video_key;
	}

	public String getLetvId() {
		return letvId;
	}

	public String getVideoType() {
		return videoType;
	}

	public String getMmsId() {
		return mmsId;
	}

	public String getVarietyId() {
		return varietyId;
	}
}
