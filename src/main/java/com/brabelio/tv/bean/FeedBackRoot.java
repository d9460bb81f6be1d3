/*
 * Gson fills the private fields by name from the reply JSON, since there are no setters.
 */
package com.brabelio.tv.bean;

/**
 * Reply of mytv/set/feedback.
 */
public class FeedBackRoot {
	private String success;
	private String errorCode;

	public String getSuccess() {
		return success;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
