/*
 * Parsed search reply: each Result is one matching video with names, images, ids, a url and text
 * details, plus up to four nested lists. mmsIdList and mangoTvList hold episodes, and list and
 * relatedList hold Person entries. The nested MmsIdList and Person share simple names with other
 * beans' types but are distinct classes with fewer fields.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/sift/search: one page of matching videos with their episodes and people.
 */
public class SearchResultBean {
	private String success;
	private List<Result> result;

	public String getSuccess() {
		return success;
	}

	public List<Result> getResult() {
		return result;
	}

	/** Not final: SearchResultAdapter keeps a List of these in the same list and tests instanceof List. */
	public static class Result {
		private String vIdeoName;
		private String img_url;
		/**
		 * img_url and img_cross are two separate image urls, both kept exactly as given.
		 */
		private String img_cross;
		private String recommend;
		private String type;
		/**
		 * jump_type sits beside type; both are raw strings, and nothing here maps them to values.
		 */
		private String jump_type;
		private String id;
		private String letvId;
		private String mmsId;
		private String varietyId;
		private String vIdeo_url;
		/**
		 * score and sort are kept as text; compare them numerically only after parsing.
		 */
		private String score;
		private String sort;
		private String area;
		private String classify;
		private String source;
		private String mangoTeleplay_status;
		/**
		 * Any of these four lists is null when its key is missing from a result, so each needs its
		 * own check.
		 */
		private List<MmsIdList> mmsIdList;
		private List<MangoTvList> mangoTvList;
		private List<Person> list;
		private List<Person> relatedList;

		public String getVIdeoName() {
			return vIdeoName;
		}

		public String getImg_url() {
			return img_url;
		}

		public String getImg_cross() {
			return img_cross;
		}

		public String getRecommend() {
			return recommend;
		}

		public String getType() {
			return type;
		}

		public String getJump_type() {
			return jump_type;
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

		public String getVIdeo_url() {
			return vIdeo_url;
		}

		public String getScore() {
			return score;
		}

		public String getSort() {
			return sort;
		}

		public String getArea() {
			return area;
		}

		public String getClassify() {
			return classify;
		}

		public String getSource() {
			return source;
		}

		public String getMangoTeleplay_status() {
			return mangoTeleplay_status;
		}

		public List<MmsIdList> getMmsIdList() {
			return mmsIdList;
		}

		public List<MangoTvList> getMangoTvList() {
			return mangoTvList;
		}

		public List<Person> getList() {
			return list;
		}

		public List<Person> getRelatedList() {
			return relatedList;
		}
	}

	/** A LeTV episode. */
	public static class MmsIdList {
		private String vIdeoName;
		private String vIdeoId;
		private String mmsId;
		private String episode;

		/**
		 * Getter case differs from MangoTvList (getvIdeoName here, getVIdeoName there); call the
		 * one each class declares.
		 */
		public String getvIdeoName() {
			return vIdeoName;
		}

		public String getvIdeoId() {
			return vIdeoId;
		}

		public String getMmsId() {
			return mmsId;
		}

		public String getEpisode() {
			return episode;
		}
	}

	/** An episode on another site. */
	public static class MangoTvList {
		private String vIdeoName;
		private String vIdeo_url;
		private String episode;

		public String getVIdeoName() {
			return vIdeoName;
		}

		public String getVIdeo_url() {
			return vIdeo_url;
		}

		public String getEpisode() {
			return episode;
		}
	}

	/** A person of the cast: role and name. */
	public static class Person {
		/**
		 * Unlike the Person types of LiveRoot, MidPlayRoot, TvplayRoot, VarietyRoot and VodRoot,
		 * this one has no img_url, so a search reply gives no avatar.
		 */
		private String user_type_name;
		private String user_name;

		public String getUser_type_name() {
			return user_type_name;
		}

		public String getUser_name() {
			return user_name;
		}
	}
}
