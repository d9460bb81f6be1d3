/*
 * Read-only holder for the banner reply. Each Result pairs img_url with a type, a url and several
 * id fields that together locate the video to open. No setter or constructor exists, so reflection
 * fills the fields, and each name must keep matching its JSON key exactly.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/sift/top: the banner items of the home tab.
 */
public class HeadRoot2 {
	/**
	 * Kept as text, not a boolean, so callers compare it as a string.
	 */
	private String success;
	/**
	 * Null when the reply has no result key, so check it before iterating.
	 */
	private List<Result> result;

	public String getSuccess() {
		return success;
	}

	public List<Result> getResult() {
		return result;
	}

	public static class Result {
		private String img_url;
		private String type;
		private String vIdeo_url;
		private String id;
		private String letvId;
		private String vIdeoType;
		private String mmsId;
		private String varietyId;

		public String getImg_url() {
			return img_url;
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
