/*
 * Parsed detail-page reply: result.get(0) describes one video (names, urls, counts, dates and live
 * fields). Its list holds the cast as Person, and mmsIdList holds episodes as MmsIdList. Nearly
 * every value is kept as the reply's text; only the pageView fields are numeric, and nothing is
 * converted here.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/playPage/findByVideoId: a video's detail page with a page of its episodes.
 */
public class MidPlayRoot {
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
		private String mangoVIdeoType;
		private String img_url;
		private String source_url;
		private String vIdeoName;
		private String vIdeo_url;
		/**
		 * An int, so an absent pageView reads 0, while absent text fields read null.
		 */
		private int pageView;
		private String area;
		private String synopsis;
		/**
		 * score stays a String; parse it only where a number is needed.
		 */
		private String score;
		private String createTime;
		/**
		 * createTime and createTimeSubYear are both raw server strings; no date handling happens
		 * in this class.
		 */
		private String createTimeSubYear;
		private String classify;
		/**
		 * A String here but an int in LiveRoot, so code that moves a status between the two must
		 * convert it.
		 */
		private String liveStatus;
		private String liveStartTime;
		private String liveEndTime;
		private List<Person> list;
		/**
		 * Null when the reply has no mmsIdList key; guard before building an episode list.
		 */
		private List<MmsIdList> mmsIdList;

		public String getMangoVIdeoType() {
			return mangoVIdeoType;
		}

		public String getImg_url() {
			return img_url;
		}

		public String getSource_url() {
			return source_url;
		}

		public String getVIdeoName() {
			return vIdeoName;
		}

		public String getVIdeo_url() {
			return vIdeo_url;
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

		public String getScore() {
			return score;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getCreateTimeSubYear() {
			return createTimeSubYear;
		}

		public String getClassify() {
			return classify;
		}

		public String getLiveStatus() {
			return liveStatus;
		}

		public String getLiveStartTime() {
			return liveStartTime;
		}

		public String getLiveEndTime() {
			return liveEndTime;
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
			 * episode is text, so sorting by it is lexical unless it is parsed first.
			 */
			private String episode;
			private String vIdeo_url;
			private String vIdeoId;
			private String vIdeoName;
			private String synopsis;
			/**
			 * An episode's own view count, independent of the video's pageView above.
			 */
			private int pageView;
			private String cover;

			public String getEpisode() {
				return episode;
			}

			public String getVIdeo_url() {
				return vIdeo_url;
			}

			public String getVIdeoId() {
				return vIdeoId;
			}

			public String getVIdeoName() {
				return vIdeoName;
			}

			public String getSynopsis() {
				return synopsis;
			}

			public int getPageView() {
				return pageView;
			}

			public String getCover() {
				return cover;
			}
		}
	}

	/** A person of the cast: role, name and avatar. */
	public static class Person {
		/**
		 * MidPlayRoot.Person is separate from the Person classes of LiveRoot, TvplayRoot,
		 * VarietyRoot and VodRoot, even though the fields match.
		 */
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
