/*
 * Two static builders each return a new Bundle whose int PLAY_MODE tells the modes apart: 0 for
 * on-demand and 1 for activity live. Each Bundle also holds the string keys that mode uses. The
 * vod Bundle never has activityId or flag, and the live Bundle never has vu, checkCode, payName or
 * userKey.
 */
package com.brabelio.tv.letvutils;

import android.os.Bundle;

/**
 * Builds the parameter Bundle the LeCloud player is started with (intent extra "data" of
 * PlayActivity, handed on by LetvNormalAndPanoHelper, or given to ISplayer.setParameter to switch
 * episode). PLAY_MODE tells an on-demand video from an activity live stream.
 */
public class LetvParamsUtils {
	private static final String PLAY_MODE = "playMode";
	private static final int PLAY_MODE_VOD = 0;
	private static final int PLAY_MODE_ACTION_LIVE = 1;

	private static final String UUID = "uuid";
	private static final String VU = "vu";
	private static final String CHECK_CODE = "checkCode";
	private static final String PAY_NAME = "payName";
	private static final String USER_KEY = "userKey";
	private static final String P = "p";
	private static final String ACTIVITY_ID = "activityId";
	private static final String FLAG = "flag";

	/**
	 * On-demand video: uuid = customer (user) id, vu = the video's unique id, p = platform id; the
	 * three optional strings are passed through as given.
	 */
	public static Bundle setVodParams(String uuid, String vu, String checkCode, String payName,
			String userKey, String p) {
		Bundle bundle = new Bundle();
		bundle.putInt(PLAY_MODE, PLAY_MODE_VOD);
		bundle.putString(UUID, uuid);
		bundle.putString(VU, vu);
		// Null arguments are stored as null values under their keys rather than omitted, since
		// Bundle.putString accepts null.
		bundle.putString(CHECK_CODE, checkCode);
		bundle.putString(PAY_NAME, payName);
		bundle.putString(USER_KEY, userKey);
		bundle.putString(P, p);
		return bundle;
	}

	/** Activity live stream: activityId = the live activity, p = platform id, uuid = customer id. */
	public static Bundle setActionLiveParams(String activityId, boolean flag, String p, String uuid) {
		Bundle bundle = new Bundle();
		bundle.putInt(PLAY_MODE, PLAY_MODE_ACTION_LIVE);
		bundle.putString(ACTIVITY_ID, activityId);
		// Stored as a boolean, not a string, so it must be read back with getBoolean.
		bundle.putBoolean(FLAG, flag);
		bundle.putString(P, p);
		bundle.putString(UUID, uuid);
		return bundle;
	}
}
