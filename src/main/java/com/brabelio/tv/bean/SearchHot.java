/*
 * Parsed hot-search reply: each Result holds only a name, the word to show. result is null when
 * the reply lacks that key.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/sift/search/hot: the hot search words.
 */
public class SearchHot {
	private String success;
	private List<Result> result;

	public String getSuccess() {
		return success;
	}

	public List<Result> getResult() {
		return result;
	}

	public static class Result {
		private String name;

		public String getName() {
			return name;
		}
	}
}
