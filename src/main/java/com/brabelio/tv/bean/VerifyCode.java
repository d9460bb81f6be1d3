/*
 * Parsed reply shared by the account calls: success and errorCode report the outcome. When a
 * session is returned, result.get(0) carries token, username, id and information_status. A reply
 * without a result key leaves result null.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of login, register and the password calls; on login/register result[0] is the session.
 */
public class VerifyCode {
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
		private String token;
		private String username;
		private String id;
		private String information_status;

		public String getToken() {
			return token;
		}

		public String getUsername() {
			return username;
		}

		public String getId() {
			return id;
		}

		public String getInformation_status() {
			return information_status;
		}
	}
}
