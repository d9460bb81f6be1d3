/*
 * Parsed history reply: each Result wraps a time and a VIdeoPojo describing the watched video,
 * whose ids and url let it be reopened. HistoryBean.VIdeoPojo is a separate class from
 * HomeList.VIdeoPojo. Unlike that class it also carries img_url and recommend, so the two cannot
 * be swapped.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/history (one page of the user's history) and of mytv/history/clear.
 */
public class HistoryBean {
	private String success;
	private String errorCode;
	/**
	 * Left null whenever the reply has no result key, so check it before iterating.
	 */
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
		/**
		 * Stays the reply's raw text; nothing here parses it into a date.
		 */
		private String time;
		private VIdeoPojo vIdeoPojo;

		public String getTime() {
			return time;
		}

		public VIdeoPojo getVIdeoPojo() {
			return vIdeoPojo;
		}
	}

	public static class VIdeoPojo {
		private String name;
		private String type;
		private String vIdeo_url;
		private String id;
		private String letvId;
		private String vIdeoType;
		private String mmsId;
		private String varietyId;
		private String img_url;
		private String recommend;

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getVIdeo_url() {
			return vIdeo_url;
		}

		public String getId() {
			return id;
		}

		public String getLetvId() {
			return letvId;
		}

		public String getvIdeoType() {
			return vIdeoType;
		}

		public String getMmsId() {
			return mmsId;
		}

		public String getVarietyId() {
			return varietyId;
		}

		public String getImg_url() {
			return img_url;
		}

		public String getRecommend() {
			return recommend;
		}
	}
}
