/*
 * Parsed invite-rules reply. The text to show is result.get(0).getRule_text(), so check that
 * result is non-null and non-empty before reading it.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/getIntegraRule: the invite rules text.
 */
public class InviteRoot {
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
		private String rule_text;

		public String getRule_text() {
			return rule_text;
		}
	}
}
