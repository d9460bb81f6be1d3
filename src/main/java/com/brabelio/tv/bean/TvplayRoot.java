/*
 * Parsed album reply: result.get(0) gives the album's name, score, views, area, year text and
 * synopsis. Its list holds cast Person entries and mmsIdList holds the episodes. Each episode
 * carries only its episode label and mmsId.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/braroTo/album/info: a LeTV TV-series album with its episodes.
 */
public class TvplayRoot {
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
		private String albumName;
		private String score;
		/**
		 * The only numeric field; when absent it reads 0, while absent strings read null.
		 */
		private int pageView;
		private String area;
		private String createTimeSubYear;
		private String synopsis;
		private List<Person> list;
		private List<MmsIdList> mmsIdList;

		public String getAlbumName() {
			return albumName;
		}

		public String getScore() {
			return score;
		}

		public int getPageView() {
			return pageView;
		}

		public String getArea() {
			return area;
		}

		public String getCreateTimeSubYear() {
			return createTimeSubYear;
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
			 * Only two fields per episode, so no title or cover is available here, unlike
			 * VarietyRoot's episodes.
			 */
			private String episode;
			private String mmsId;

			public String getEpisode() {
				return episode;
			}

			public String getMmsId() {
				return mmsId;
			}
		}
	}

	/** A person of the cast: role, name and avatar. */
	public static class Person {
		/**
		 * Separate from the other beans' Person classes despite having identical fields.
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
