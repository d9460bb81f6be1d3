/*
 * Parsed variety-album reply: result.get(0) gives the album's name, views, area and synopsis. Its
 * list holds cast Person entries and mmsIdList holds its episodes. Unlike TvplayRoot it has no
 * score or year, and each episode carries its own name, synopsis, views, cover and ids.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/braroTo/variety/info: a LeTV variety album with its episodes.
 */
public class VarietyRoot {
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
		private String varietyName;
		/**
		 * Numeric, so a missing pageView reads 0.
		 */
		private int pageView;
		private String area;
		private String synopsis;
		private List<Person> list;
		private List<MmsIdList> mmsIdList;

		public String getVarietyName() {
			return varietyName;
		}

		public int getPageView() {
			return pageView;
		}

		public String getArea() {
			return area;
		}

		public String getSynopsis() {
			return synopsis;
		}

		public List<Person> getList() {
			return list;
		}

		public List<MmsIdList> getMmsIdList() {
			return mmsIdList;
		}

		/** An episode. */
		public static class MmsIdList {
			/**
			 * Each episode holds both vIdeoId and mmsId as separate fields; neither is derived
			 * from the other here.
			 */
			private String vIdeoName;
			private String synopsis;
			/**
			 * An episode's own view count, separate from the album's pageView.
			 */
			private int pageView;
			private String vIdeoId;
			private String cover;
			private String mmsId;

			public String getVIdeoName() {
				return vIdeoName;
			}

			public String getSynopsis() {
				return synopsis;
			}

			public int getPageView() {
				return pageView;
			}

			public String getVIdeoId() {
				return vIdeoId;
			}

			public String getCover() {
				return cover;
			}

			public String getMmsId() {
				return mmsId;
			}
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
