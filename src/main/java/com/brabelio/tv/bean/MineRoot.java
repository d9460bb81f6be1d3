/*
 * Parsed profile reply: result.get(0) is a MineResult with the sign-in status, name, school,
 * avatar url and sex. The getters read back exactly what the reply held.
 */
package com.brabelio.tv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GET/POST mytv/user and of mytv/user/avatar: the user's profile.
 */
public class MineRoot {
	private String success;
	private String errorCode;
	private List<MineResult> result;

	public String getSuccess() {
		return success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public List<MineResult> getResult() {
		return result;
	}

	/** Passed in a Bundle from Mine to PersonalActivity. */
	public static class MineResult implements Serializable {
		/**
		 * Because MineResult travels as Serializable, every field must stay a serializable type,
		 * or writing the Bundle fails.
		 */
		private int signin_status;
		private String name;
		private String school_name;
		private String avatar_url;
		private String sex;

		public int getsignin_status() {
			return signin_status;
		}

		public String getName() {
			return name;
		}

		public String getSchool_name() {
			return school_name;
		}

		public String getAvatar_url() {
			return avatar_url;
		}

		public String getSex() {
			return sex;
		}
	}
}
