/*
 * Parsed live-event reply: result.get(0) carries the event's name, status, start and end times,
 * synopsis, and a cast list of Person. The two times stay unparsed strings.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/braroTo/live/info: a LeTV live event.
 */
public class LiveRoot {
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
		private String liveName;
		/**
		 * An int here, while MidPlayRoot.Result keeps liveStatus as a String, so values from the
		 * two replies must be compared differently.
		 */
		private int liveStatus;
		private String liveStartTime;
		private String liveEndTime;
		private String synopsis;
		/**
		 * Null when the reply has no list key. LiveRoot.Person is its own class, not shared with
		 * the other beans' Person types.
		 */
		private List<Person> list;

		public String getLiveName() {
			return liveName;
		}

		public int getLiveStatus() {
			return liveStatus;
		}

		public String getLiveStartTime() {
			return liveStartTime;
		}

		public String getLiveEndTime() {
			return liveEndTime;
		}

		public String getSynopsis() {
			return synopsis;
		}

		public List<Person> getList() {
			return list;
		}
	}

	/** A person of the cast: role, name and avatar. */
	public static class Person {
		private String user_type_name;
		private String user_name;
		private String img_url;

		public String getUser_type_name() {
			return user_type_name;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getImg_url() {
			return img_url;
		}
	}
}
