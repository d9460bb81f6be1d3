/*
 * Parsed points reply: result is one page of records, each with a type, a score and a
 * CreateTimeEntity. sumCount is a total sent by the server, not summed here.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/score/getScore: one page of point records and the total.
 */
public class IntegralBean {
	private List<ResultEntity> result;
	/**
	 * An int, so a reply without sumCount reads as 0.
	 */
	private int sumCount;

	public List<ResultEntity> getResult() {
		return result;
	}

	public int getSumCount() {
		return sumCount;
	}

	public static class ResultEntity {
		private int type;
		private int score;
		private CreateTimeEntity createTime;

		public int getType() {
			return type;
		}

		public int getScore() {
			return score;
		}

		public CreateTimeEntity getCreateTime() {
			return createTime;
		}
	}

	/** A moment as epoch milliseconds, e.g. {"time":1472720373289}. */
	public static class CreateTimeEntity {
		private long time;

		public long getTime() {
			return time;
		}
	}
}
