/*
 * Gson fills these fields by their JSON names, so each field name, vIdeo_url included, must match
 * its reply key exactly. Renaming a field silently drops its value.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/sort/{sortId}/video: one page of a category tab.
 */
public class FragmentRoot {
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
		private String recommend;
		private String img_url;
		private String img_cross;
		private String vIdeo_url;
		private String id;
		private String letvId;
		private String mmsId;
		private String varietyId;
		/**
		 * Any key missing from the reply leaves its field null, and the getter then returns null.
		 */
		private String type;

		public String getName() {
			return name;
		}

		public String getRecommend() {
			return recommend;
		}

		public String getImg_url() {
			return img_url;
		}

		public String getImg_cross() {
			return img_cross;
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

		public String getMmsId() {
			return mmsId;
		}

		public String getVarietyId() {
			return varietyId;
		}

		public String getType() {
			return type;
		}
	}
}
