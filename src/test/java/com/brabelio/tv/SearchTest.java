/*
 * Drives SearchTvActivity through typing, hot words, history, suggestions, results and
 * recommendations against the shared backend. open seeds the saved search history and waits for
 * the hot words, and type and searchFor fill the box and press search, settling after each step.
 * One list view shows every mode, and the adapter it wraps (SeachTvAdapter, SearchResultAdapter or
 * SearchCommendAdapter) tells which mode is on, so shown unwraps it. Saved history is read back as
 * a single '@'-separated string from the preferences.
 */
package com.brabelio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.FeedBackActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.SearchTvActivity;
import com.brabelio.tv.activity.TVPlayActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.adapter.SeachTvAdapter;
import com.brabelio.tv.adapter.SearchCommendAdapter;
import com.brabelio.tv.adapter.SearchResultAdapter;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.utils.GMZSharedPreference;

import net.tsz.afinal.FinalHttp;

import java.util.List;

import org.junit.Test;

/** J30–J37: search through SearchTvActivity against the backend stand-in. */
public class SearchTest extends AppTest {

	/** Opens the search screen with the given history ("" = none) once the hot words are in. */
	private SearchTvActivity open(String history) {
		// Reset before the wanted value is written, so the screen starts with exactly that
		// history.
		GMZSharedPreference.setSearchHistory(app(), "");
		GMZSharedPreference.setSearchHistory(app(), history);
		SearchTvActivity a = start(SearchTvActivity.class, null);
		// The hot words come from a request, so the first grid cell shows the screen is ready.
		waitUntil(() -> grid(a, R.id.grid_layout_hot).getChildCount() > 0);
		return a;
	}

	private static ViewGroup grid(SearchTvActivity a, int id) {
		return (ViewGroup) a.findViewById(id);
	}

	/** Types the word into the box, as a user does (the suggestions for it arrive). */
	private static void type(SearchTvActivity a, String word) {
		type(a, R.id.title_bar_search, word);
		// Lets the suggestion request started by the typing be answered.
		settle();
	}

	private static void searchFor(SearchTvActivity a, String word) {
		type(a, word);
		// This view acts as the search button.
		click(a, R.id.title_search_text);
		settle();
	}

	private static ListView list(SearchTvActivity a) {
		return (ListView) a.findViewById(R.id.search_tv_listview);
	}

	private static ListAdapter shown(SearchTvActivity a) {
		ListAdapter ad = list(a).getAdapter();
		// Header and footer rows wrap the adapter in a HeaderViewListAdapter. Unwrapping it
		// exposes the mode adapter and positions without the header offset.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	private static SearchResultAdapter results(SearchTvActivity a) {
		return (SearchResultAdapter) shown(a);
	}

	private static View row(SearchTvActivity a, int position) {
		// Positions are in the unwrapped adapter, so 0 is the first item, not the header.
		return shown(a).getView(position, null, list(a));
	}

	private static String rowName(SearchTvActivity a, int position) {
		return text(row(a, position), R.id.sr_name);
	}

	private static String history() {
		return GMZSharedPreference.getSearchHistory(app());
	}

	private static String label(ViewGroup g, int i) {
		// The history and hot grids hold plain TextViews as direct children.
		return ((TextView) g.getChildAt(i)).getText().toString();
	}

	private static Intent started(SearchTvActivity a, Class<?> cls) {
		Intent i = nextStarted(a);
		assertStarted(cls, i);
		return i;
	}

	@Test
	public void j30HotWordsAreShownAndATapSearchesAndKeepsTheWord() {
		SearchTvActivity a = open("");
		ViewGroup hot = grid(a, R.id.grid_layout_hot);
		assertEquals(5, hot.getChildCount());
		assertEquals("星河往事", label(hot, 0));
		assertEquals("校园", label(hot, 4));

		hot.getChildAt(0).performClick();
		settle();
		// A hot-word tap copies the word into the box, searches it and saves it.
		assertEquals("星河往事", a.title_bar_search.getText().toString());
		assertEquals("星河往事", history());
		assertEquals(1, results(a).getCount());
		assertEquals("星河往事", rowName(a, 0));
		// The hot and history panel hides while results are shown.
		assertEquals(View.GONE, a.findViewById(R.id.search_history_hot).getVisibility());
	}

	@Test
	public void j31HistoryIsShownAndATapSearchesIt() {
		// Entries are separated by '@'; this history shows as two cells in stored order.
		SearchTvActivity a = open("欢乐周末@全景");
		ViewGroup h = grid(a, R.id.grid_layout_history);
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_history_rl).getVisibility());
		assertEquals(2, h.getChildCount());
		assertEquals("欢乐周末", label(h, 0));
		assertEquals("全景", label(h, 1));

		h.getChildAt(0).performClick();
		settle();
		assertEquals("欢乐周末", a.title_bar_search.getText().toString());
		assertEquals("欢乐周末", rowName(a, 0));
		// Searching an entry that is already first leaves the history unchanged.
		assertEquals("欢乐周末@全景", history());
	}

	@Test
	public void j32ClearingHistoryAsksThenEmptiesAndHidesIt() {
		SearchTvActivity a = open("欢乐周末@全景");
		click(a, R.id.delete_history);
		Dialog d = dialog("小主确定要清空搜索记录么？");
		assertEquals("保留", text(d, R.id.cancel));
		// Keeping the history leaves the stored string as it was.
		d.findViewById(R.id.cancel).performClick();
		idle();
		assertEquals("欢乐周末@全景", history());

		click(a, R.id.delete_history);
		// Confirming empties the history and hides its panel.
		confirmDialog("小主确定要清空搜索记录么？");
		assertEquals("", history());
		assertEquals(View.GONE, a.findViewById(R.id.search_history_rl).getVisibility());
	}

	@Test
	public void j33TypingShowsSuggestionsAndATapSearches() {
		SearchTvActivity a = open("");
		type(a, "全景");
		// Typing alone switches the list to the suggestion adapter.
		assertTrue(shown(a) instanceof SeachTvAdapter);
		assertEquals(2, shown(a).getCount());
		TextView first = (TextView) row(a, 0).findViewById(R.id.search_name);
		assertEquals("全景校园游", first.getText().toString());

		// A suggestion tap fills the box, runs the search and saves the word.
		first.performClick();
		settle();
		assertEquals("全景校园游", a.title_bar_search.getText().toString());
		assertEquals(1, results(a).getCount());
		assertEquals("全景校园游", history());
	}

	@Test
	public void j33MoreSuggestionsLoadTheNextPage() {
		SearchTvActivity a = open("");
		type(a, "校园");
		// Suggestions come in pages: the first holds 10, and the last row of the full adapter is
		// the load-more footer.
		assertEquals(10, shown(a).getCount());
		ListAdapter all = list(a).getAdapter();
		all.getView(all.getCount() - 1, null, list(a)).performClick();
		settle();
		assertTrue(shown(a) instanceof SeachTvAdapter);
		// The next page brings the total to 14, and the list stays in suggestion mode.
		assertEquals(14, shown(a).getCount());
	}

	@Test
	public void j34SearchListsMatchesAndDeleteShowsHistoryAgain() {
		SearchTvActivity a = open("");
		searchFor(a, "暗夜");
		assertEquals(View.VISIBLE, list(a).getVisibility());
		assertEquals(1, results(a).getCount());
		View r = row(a, 0);
		assertEquals("暗夜密码", text(r, R.id.sr_name));
		assertEquals("电视剧", text(r, R.id.sr_tv_kinds));
		assertEquals("YOUKU", text(r, R.id.sr_source_name));
		assertEquals("暗夜", history());

		// Clearing the box hides the results and shows the history with the word just searched.
		click(a, R.id.title_search_delete);
		assertEquals("", a.title_bar_search.getText().toString());
		assertEquals(View.GONE, list(a).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_history_rl).getVisibility());
		assertEquals("暗夜", label(grid(a, R.id.grid_layout_history), 0));
	}

	@Test
	public void j35PlaysAResultByItsTypeAndPicksEpisodes() {
		SearchTvActivity a = open("");
		searchFor(a, "校园歌手");
		// A variety result plays its newest issue, v101e3 with vu mms101_3.
		row(a, 0).findViewById(R.id.sr_Play).performClick();
		Intent play = started(a, PlayActivity.class);
		Bundle data = play.getBundleExtra("data");
		assertEquals("zongyi", play.getStringExtra("category"));
		assertEquals("v101e3", play.getStringExtra("varietyId"));
		assertEquals("mms101_3", data.getString("vu"));
		assertEquals("YOUR_LETV_UUID", data.getString("uuid"));
		assertEquals("70001", play.getStringExtra("letvId"));
		assertEquals("v101", play.getStringExtra("video_key"));

		// all issues in the bottom list, then X closes it
		row(a, 0).findViewById(R.id.sr_whole1).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_listview).getVisibility());
		assertEquals("校园歌手大赛", text(a, R.id.sr_tv_variety));
		ListView lv = (ListView) a.findViewById(R.id.lv_bottom);
		// Row 1 is the second issue, which opens as v101e2.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.sr_variety_adapter).performClick();
		Intent ep = started(a, PlayActivity.class);
		assertEquals("v101e2", ep.getStringExtra("varietyId"));
		assertEquals("mms101_2", ep.getBundleExtra("data").getString("vu"));
		assertEquals("LETV_UUID_PLACEHOLDER", ep.getBundleExtra("data").getString("uuid"));
		click(a, R.id.sr_close_variety);
		assertEquals(View.GONE, a.findViewById(R.id.bottom_listview).getVisibility());

		// a third-party series: play, and an episode from the full grid
		searchFor(a, "青春合租");
		// A third-party series opens TVPlayActivity at its current episode's page.
		row(a, 0).findViewById(R.id.sr_Play).performClick();
		assertEquals("http://souhu.site.example/play/v202/3.html", started(a, TVPlayActivity.class).getStringExtra("url"));
		row(a, 0).findViewById(R.id.sr_more6).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_gridview).getVisibility());
		GridView gv = (GridView) a.findViewById(R.id.gv_bottom);
		// Cell 0 of the full grid opens the first episode's page.
		gv.getAdapter().getView(0, null, gv).findViewById(R.id.sr_play_adapter).performClick();
		assertEquals("http://souhu.site.example/play/v202/1.html", started(a, TVPlayActivity.class).getStringExtra("url"));
		click(a, R.id.sr_image_close);
		assertEquals(View.GONE, a.findViewById(R.id.bottom_gridview).getVisibility());
	}

	@Test
	public void j35EpisodesOpenAndCloseWithNoFocusedView() {
		SearchTvActivity a = open("校园歌手");
		// The search is started from the history cell, so the box never had focus.
		grid(a, R.id.grid_layout_history).getChildAt(0).performClick();
		settle();
		row(a, 0).findViewById(R.id.sr_whole1).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_listview).getVisibility());
		click(a, R.id.sr_close_variety);
		assertEquals(View.GONE, a.findViewById(R.id.bottom_listview).getVisibility());
	}

	@Test
	public void j36PanoramasAreGroupedAndOpenOnlyWhenLoggedIn() {
		SearchTvActivity a = open("");
		searchFor(a, "全景");
		assertEquals(1, results(a).getCount());
		GridView g = (GridView) row(a, 0).findViewById(R.id.search_grid);
		// The two panoramas are grouped in one result row as a nested grid.
		assertEquals(2, g.getAdapter().getCount());
		View cell = g.getAdapter().getView(1, null, g);
		assertEquals("全景过山车", text(cell, R.id.sr_panorama));

		// While logged out, a tap goes to login. The same cell opens the video once logged in, so
		// login is checked at tap time.
		cell.performClick();
		started(a, LoginActivity.class);
		logIn("13900030036");
		cell.performClick();
		Intent v = started(a, VideoActivity.class);
		assertEquals("v802", v.getStringExtra("video_key"));
		assertEquals("http://media.host.example/mytv/video/v802.mp4", v.getStringExtra("url"));
	}

	@Test
	public void j37NothingFoundShowsRecommendationsAndFeedbackLink() {
		SearchTvActivity a = open("");
		searchFor(a, "无此节目");
		// Waits until the list switches to recommendations after the empty answer.
		waitUntil(() -> shown(a) instanceof SearchCommendAdapter);
		assertEquals(4, shown(a).getCount());
		View first = row(a, 0);
		assertEquals("星河往事", text(first, R.id.commend_name));
		first.performClick();
		Intent play = started(a, PlayActivity.class);
		assertEquals("dianshiju", play.getStringExtra("category"));
		assertEquals("LETV_UUID_PLACEHOLDER", play.getBundleExtra("data").getString("uuid"));
		assertEquals("mms201", play.getBundleExtra("data").getString("vu"));

		// The feedback link also needs a login and is checked at each tap.
		click(a, R.id.to_feedback);
		started(a, LoginActivity.class);
		logIn("13900030037");
		click(a, R.id.to_feedback);
		started(a, FeedBackActivity.class);
	}

	@Test
	public void historyShowsAtMostSixNewestFirstWithoutDuplicates() {
		SearchTvActivity a = open("");
		String[] words = {"一", "二", "三", "四", "五", "六", "七"};
		for (String w : words) {
			searchFor(a, w);
		}
		// Searching a word already saved does not move it to the front.
		searchFor(a, "三");
		// the repeated word is not put in front again
		assertTrue(history().startsWith("七@六@五@四@三@二"));

		click(a, R.id.title_search_delete);
		ViewGroup h = grid(a, R.id.grid_layout_history);
		// The grid shows at most six entries, newest first, so the oldest word is not shown.
		assertEquals(6, h.getChildCount());
		assertEquals("七", label(h, 0));
		assertEquals("二", label(h, 5));
	}

	@Test
	public void emptyWordIsNotSearchedAndTheHistoryItShowsSearchesOnATap() {
		SearchTvActivity a = open("全景");
		// A whitespace-only word counts as empty.
		type(a, "   ");
		click(a, R.id.title_search_text);
		// No request is sent beyond those pending when the test began, and no toast appears.
		assertTrue(FinalHttp.pending() <= pendingAtStart);
		assertNull(lastToast());
		assertEquals(View.GONE, list(a).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_history_hot).getVisibility());
		assertEquals("全景", history());

		// Request count before the tap, so the tap's own requests can be counted.
		int sent = FinalHttp.pending();
		grid(a, R.id.grid_layout_history).getChildAt(0).performClick();
		// the results request alone: no suggestions for the word the tap put in the box
		assertEquals(sent + 1, FinalHttp.pending());
		settle();
		assertEquals(1, results(a).getCount());
	}

	@Test
	public void resultsPageByTenUntilAPageComesBackEmpty() {
		SearchTvActivity a = open("");
		// The first results page holds 10 items, and the last row of the full adapter is the
		// load-more footer.
		searchFor(a, "校园");
		assertEquals(10, results(a).getCount());
		ListAdapter all = list(a).getAdapter();
		View footer = all.getView(all.getCount() - 1, null, list(a));

		footer.performClick();
		settle();
		// The second page adds 4, for 14 in total; item 13 is a List rather than a single result.
		assertEquals(14, results(a).getCount());
		assertTrue(results(a).getItem(13) instanceof List);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());

		// A third page comes back empty, so the count stays at 14 and the footer's content is
		// hidden.
		footer.performClick();
		settle();
		assertEquals(14, results(a).getCount());
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
	}
}
