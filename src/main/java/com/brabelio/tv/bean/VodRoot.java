/*
 * Parsed single-video reply: result.get(0) gives the video's name, score, views, sub-category,
 * area, creation time, year text, synopsis and a cast list of Person. Apart from pageView, every
 * value stays the reply's text.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/braroTo/vod/info: a single LeTV video.
 */
public class VodRoot {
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
		private String vIdeoName;
		private String score;
		private int pageView;
		/**
		 * Among the album, live and detail beans, only this one has subCategoryName.
		 */
		private String subCategoryName;
		private String area;
		private String createTime;
		private String createTimeSubYear;
		private String synopsis;
		/**
		 * Null when the reply has no list key; check before showing the cast.
		 */
		private List<Person> list;

		public String getVIdeoName() {
			return vIdeoName;
		}

		public String getScore() {
			return score;
		}

		public int getPageView() {
			return pageView;
		}

		public String getSubCategoryName() {
			return subCategoryName;
		}

		public String getArea() {
			return area;
		}

		public String getCreateTime() {
			return createTime;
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
	}

	/** A person of the cast: role, name and avatar. */
	public static class Person {
		/**
		 * VodRoot.Person repeats the fields of the other beans' Person classes but is a distinct
		 * type.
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
