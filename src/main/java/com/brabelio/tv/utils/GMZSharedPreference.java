/*
 * Reads and writes the app's settings in one private preferences file, and every getter and setter
 * opens that file through sp(). Login data (token, user name, id and profile status) are strings
 * that read as "" when absent. The mobile-data switch and the guide flag are booleans, and search
 * history is a single joined string. clearShared removes only the four login keys, so the
 * mobile-data switch, the guide flag and the search history survive a logout. Every write uses
 * commit(), so the value is on disk when the setter returns, and the write runs on the calling
 * thread.
 */
package com.brabelio.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login state.
 */
public class GMZSharedPreference {
	private static final String NAME = "gmz_config";
	private static final String TOKEN = "token";
	private static final String USER_NAME = "user_name";
	private static final String ID = "id";
	private static final String INFO_STATUS = "info_status";
	private static final String IS_OPEN = "is_open";
	private static final String FIRST_GAME = "first_game";
	private static final String SEARCH_HISTORY = "search_history";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getToken(Context context) {
		return sp(context).getString(TOKEN, "");
	}

	public static void setToken(String token, Context context) {
		sp(context).edit().putString(TOKEN, token).commit();
	}

	public static String getUserName(Context context) {
		return sp(context).getString(USER_NAME, "");
	}

	public static void setUserName(String userName, Context context) {
		sp(context).edit().putString(USER_NAME, userName).commit();
	}

	public static String getId(Context context) {
		return sp(context).getString(ID, "");
	}

	public static void setId(String id, Context context) {
		sp(context).edit().putString(ID, id).commit();
	}

	/** "1" when the profile is complete; "0" or "" otherwise. */
	public static String getInfoStatus(Context context) {
		return sp(context).getString(INFO_STATUS, "");
	}

	public static void setInfoStatus(String status, Context context) {
		sp(context).edit().putString(INFO_STATUS, status).commit();
	}

	/** Whether videos may play on mobile data. */
	public static boolean getIsOpen(Context context) {
		return sp(context).getBoolean(IS_OPEN, false);
	}

	public static void setIsOpen(boolean isOpen, Context context) {
		sp(context).edit().putBoolean(IS_OPEN, isOpen).commit();
	}

	/** Whether the home guide overlay has been shown. */
	public static boolean getFirstGame(Context context, boolean def) {
		return sp(context).getBoolean(FIRST_GAME, def);
	}

	public static void setFirstGame(Context context, boolean shown) {
		sp(context).edit().putBoolean(FIRST_GAME, shown).commit();
	}

	/** Search words joined by '@', newest first; "" when there are none. */
	public static String getSearchHistory(Context context) {
		return sp(context).getString(SEARCH_HISTORY, "");
	}

	/** Puts word in front of the history; "" clears it. */
	public static void setSearchHistory(Context context, String word) {
		String history = getSearchHistory(context);
		// Worked cases: history "b@a" with word "c" stores "c@b@a", and the first word on an empty
		// history is stored alone, with no trailing '@'. An empty word skips the join and stores
		// "", which wipes the list. Duplicates are kept, and an '@' inside a word is stored
		// unescaped.
		if (word.length() > 0 && history.length() > 0) {
			word = word + "@" + history;
		}
		sp(context).edit().putString(SEARCH_HISTORY, word).commit();
	}

	/**
	 * Flag access on the same file for keys chosen by callers; a key equal to one of the names
	 * above reads or writes that setting.
	 */
	public static boolean getBoolean(Context context, String key, boolean def) {
		return sp(context).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/** Forgets the login: token, user name, id and profile status. */
	public static void clearShared(Context context) {
		// One commit removes all four keys together, so the login data never ends up half cleared.
		sp(context).edit().remove(TOKEN).remove(USER_NAME).remove(ID).remove(INFO_STATUS).commit();
	}
}
