/*
 * Parsed splash reply; the image to show is result.get(0).getImg_url(). A missing result key makes
 * getResult return null, so check it first.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/startpage: the splash image.
 */
public class StartPageRoot {
	private String success;
	private String errorCode;
	private List<Result> result;

	public String getSuccess() {
		return success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public List<Result> getResult() {
		return result;
	}

	public static class Result {
		private String img_url;

		public String getImg_url() {
			return img_url;
		}
	}
}
