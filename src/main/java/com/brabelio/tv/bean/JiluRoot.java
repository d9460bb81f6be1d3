/*
 * Parsed reply of the log insert: the new row's id is result.get(0).getId(), kept as a string, and
 * result is null if the key is missing.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/videoLog/insert: the id of the new viewing-log row.
 */
public class JiluRoot {
	private String success;
	private List<Result> result;

	public String getSuccess() {
		return success;
	}

	public List<Result> getResult() {
		return result;
	}

	public static class Result {
		private String id;

		public String getId() {
			return id;
		}
	}
}
