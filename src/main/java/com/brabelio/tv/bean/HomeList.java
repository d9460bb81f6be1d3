/*
 * Parsed home-page reply: each Result is one section with a name, a topVIdeoList and a grid
 * vIdeoList. An item's image lives on its wrapper (img_url_top or img_url_module), not on
 * VIdeoPojo. VIdeoPojo holds only the name, type, url and ids used to open the video.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/sift/module: one page of home sections, each with a top video and a grid.
 */
public class HomeList {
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
		/**
		 * Either list is null when its key is missing from a section, so both need a guard.
		 */
		private List<TopVIdeoList> topVIdeoList;
		private List<VIdeoList> vIdeoList;

		public String getName() {
			return name;
		}

		public List<TopVIdeoList> getTopVIdeoList() {
			return topVIdeoList;
		}

		public List<VIdeoList> getVIdeoList() {
			return vIdeoList;
		}
	}

	public static class TopVIdeoList {
		private String img_url_top;
		private VIdeoPojo vIdeoPojo;

		public String getImg_url_top() {
			return img_url_top;
		}

		public VIdeoPojo getVIdeoPojo() {
			return vIdeoPojo;
		}
	}

	public static class VIdeoList {
		private String img_url_module;
		/**
		 * recommend sits on the grid wrapper beside its image, not on the shared VIdeoPojo.
		 */
		private String recommend;
		private VIdeoPojo vIdeoPojo;

		public String getImg_url_module() {
			return img_url_module;
		}

		public String getRecommend() {
			return recommend;
		}

		public VIdeoPojo getVIdeoPojo() {
			return vIdeoPojo;
		}
	}

	/**
	 * A different class from HistoryBean.VIdeoPojo, which adds img_url and recommend; import the
	 * one that matches the reply being parsed.
	 */
	public static class VIdeoPojo {
		private String name;
		private String type;
		private String vIdeo_url;
		private String id;
		private String letvId;
		private String vIdeoType;
		private String mmsId;
		private String varietyId;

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
	}
}
