/*
 * Robolectric tests for the detail page (MidPlayActivity) and the web player (TVPlayActivity), run
 * against backend. Each helper builds an intent with "url" and optional "video_key" extras, starts
 * the activity and settles it. The tests then read views, WebView shadows and what backend
 * recorded: history, view logs and apk downloads. The static users counter and the static
 * Constant.HOST are shared across tests. Tests that change the "http.proxyPort" system property
 * set it back to backend.port() before they return.
 */
package com.brabelio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.TVPlayActivity;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.GMZSharedPreference;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import backend.Backend;

/** J38–J41 (MidPlayActivity), J42–J45 (TVPlayActivity) and J82 (ConnectionChangeReceiver). */
public class MidPlayTest extends AppTest {
	/**
	 * The tests never see the player run script. They see the last URL loaded into the WebView and
	 * match its end against these two strings.
	 */
	private static final String PLAY = "b.play();";
	private static final String PAUSE = "b.pause();";
	/**
	 * Counts logins for the whole test run, so each call gets a phone number no earlier call used.
	 * The first call gives 13900040001. Past 9999, %04d no longer pads, and the number grows a
	 * digit.
	 */
	private static int users;

	/** Logs a new user in (the stand-in's state outlives a test) and returns the user id. */
	private static String logIn() {
		return logIn(String.format("1390004%04d", ++users)).id;
	}

	private static String lastHistory(String userId) {
		// Index 0 is the entry these tests treat as the latest. The user must already have at
		// least one history entry.
		return backend.history.get(userId).get(0).videoKey;
	}

	private static Backend.ViewLog log(String videoId) {
		// Scans every log and returns the first match, or null. String.valueOf turns a null id
		// into "null", so a null argument never throws here.
		for (Backend.ViewLog l : backend.viewLogs) {
			if (String.valueOf(videoId).equals(l.videoId)) {
				return l;
			}
		}
		return null;
	}

	/** A third-party list item's page, as the routes open it. */
	private static MidPlayActivity mid(String key, String type) {
		Intent i = new Intent();
		// The type becomes the host's first label and the key becomes the file name. For example,
		// ("v102", "jump") gives a jump host with the path /play/v102.html.
		i.putExtra("url", "http://" + type + ".site.example/play/" + key + ".html");
		i.putExtra("video_key", key);
		MidPlayActivity a = start(MidPlayActivity.class, i);
		settle();
		return a;
	}

	private static ListView list(MidPlayActivity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** The detail header above the episode list (the pull header is row 0). */
	private static View header(MidPlayActivity a) {
		// Passing null as convertView inflates a new row on each call. The view reflects the
		// adapter at that moment, which is why tests call header(a) again after a reload.
		return list(a).getAdapter().getView(1, null, list(a));
	}

	private static TextView cell(ViewGroup strip, int i) {
		// This works for both the episode strip and the GridView, because both are ViewGroups. The
		// index is the child position on screen.
		return (TextView) strip.getChildAt(i).findViewById(R.id.name);
	}

	private static void assertPlays(Intent started, String url, String key) {
		// The extras must pass through unchanged. An episode tap is checked only through the
		// intent it fires; TVPlayActivity is not run.
		assertStarted(TVPlayActivity.class, started);
		assertEquals(url, started.getStringExtra("url"));
		assertEquals(key, started.getStringExtra("video_key"));
	}

	private static TVPlayActivity tv(String url, String key) {
		Intent i = new Intent();
		i.putExtra("url", url);
		// With a null key there is no "video_key" extra at all. This matches a page opened from
		// search, which writes no history.
		if (key != null) {
			i.putExtra("video_key", key);
		}
		TVPlayActivity a = start(TVPlayActivity.class, i);
		settle();
		return a;
	}

	private static WebView web(TVPlayActivity a) {
		return (WebView) a.findViewById(R.id.webview_maiyatv);
	}

	private static WebViewClient client(TVPlayActivity a) {
		// Returns the client the activity installed, so tests can call its callbacks directly
		// without loading a real page.
		return shadowOf(web(a)).getWebViewClient();
	}

	private static String lastJs(TVPlayActivity a) {
		// Page loads and "javascript:" injections both go through loadUrl, so only the most recent
		// of either can be seen here.
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	@Test
	public void j38DetailPageShowsTheVideoItsCastAndTheFullDetails() {
		String user = logIn();
		MidPlayActivity a = mid("v102", "jump");
		View h = header(a);
		assertEquals("欢乐周末", text(a.findViewById(R.id.title), R.id.title_title));
		assertEquals("欢乐周末", text(h, R.id.name_tv));
		assertEquals("播放次数：9800次", text(h, R.id.count_tv));
		assertEquals("地区：港台", text(h, R.id.area_tv));
		assertEquals("轻松好玩的周末综艺。", text(h, R.id.content_tv));
		ViewGroup cast = (ViewGroup) h.findViewById(R.id.personal_ll);
		// Three cast members are shown, and only the third shows the person_zhiwei mark.
		assertEquals(3, cast.getChildCount());
		assertEquals("孙一", text(cast.getChildAt(2), R.id.personal_name_tv));
		assertEquals(View.VISIBLE, cast.getChildAt(2).findViewById(R.id.person_zhiwei).getVisibility());
		assertEquals(View.GONE, cast.getChildAt(0).findViewById(R.id.person_zhiwei).getVisibility());
		// Just opening the detail page records the series key in history.
		assertEquals("v102", lastHistory(user));

		View detail = a.findViewById(R.id.detail_rl_full);
		// The arrow opens the full-detail overlay. It holds the same area text as the header.
		h.findViewById(R.id.arrow_rl).performClick();
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("地区：港台", text(detail, R.id.area_tv));
		click(a, R.id.close_iv);
		assertEquals(View.GONE, detail.getVisibility());
	}

	@Test
	public void j38FailedLoadShowsReloadAndAnErrorCodeToasts() throws Exception {
		logIn();
		int dead;
		// Binds a free port and closes it at once. That port then very likely refuses connections,
		// which makes every request fail.
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(dead));
		MidPlayActivity a = mid("v103", "iqiyi");
		assertEquals(View.VISIBLE, a.findViewById(R.id.netload_false_rl).getVisibility());

		// Points requests back at backend so the reload can succeed.
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		click(a, R.id.reload_iv);
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.netload_false_rl).getVisibility());
		assertEquals("辩论新声", text(header(a), R.id.name_tv));

		// backend has no v999, so the page shows the not-found toast.
		mid("v999", "jump");
		assertEquals("内容不存在", lastToast());
	}

	@Test
	public void j39PosterPlaysTheVideoAndALiveOneOnlyWhileOnAir() {
		logIn();
		MidPlayActivity live = mid("v702", "live");
		assertEquals("直播中", text(header(live), R.id.grade_tv));
		// A live item shows a start~end time range in place of a play count.
		assertTrue(text(header(live), R.id.count_tv).matches("直播时间：.+~.+"));
		click(live, R.id.topimageview);
		assertPlays(nextStarted(live), "http://live.site.example/play/v702.html", "v702");

		MidPlayActivity ended = mid("v704", "jump");
		assertEquals("已结束", text(header(ended), R.id.grade_tv));
		click(ended, R.id.topimageview);
		// A live item that has ended starts no player when its poster is tapped.
		assertNull(shadowOf(ended).getNextStartedActivity());
	}

	@Test
	public void j40TvSeriesEpisodeStripAndGridPlayTheTappedEpisode() {
		logIn();
		MidPlayActivity a = mid("v202", "souhu");
		ViewGroup strip = (ViewGroup) header(a).findViewById(R.id.xuanji_ll);
		assertEquals(3, strip.getChildCount());
		assertEquals("2", cell(strip, 1).getText().toString());
		cell(strip, 1).performClick();
		// Cell index 1, labelled "2", plays that episode. The episode URL ends in /2.html and the
		// key gets an "e2" suffix.
		assertPlays(nextStarted(a), "http://souhu.site.example/play/v202/2.html", "v202e2");

		header(a).findViewById(R.id.more_tv).performClick();
		// Gives posted UI work time to run before the full episode overlay is checked.
		idleFor(100);
		View full = a.findViewById(R.id.xuanji_rl_full);
		assertEquals(View.VISIBLE, full.getVisibility());
		GridView grid = (GridView) a.findViewById(R.id.xuanji_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(2), 2, 2); // the stand-in sends the episodes newest first: 3rd is e3 once sorted
		assertPlays(nextStarted(a), "http://souhu.site.example/play/v202/3.html", "v202e3");
		click(a, R.id.xuanji_close_iv);
		assertEquals(View.GONE, full.getVisibility());
	}

	@Test
	public void j41VarietyEpisodesPageOnPullUpAndPlayOnTap() {
		String user = logIn();
		MidPlayActivity a = mid("v102", "jump");
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list(a).getAdapter();
		BaseAdapter episodes = (BaseAdapter) rows.getWrappedAdapter();
		// The first page holds ten episodes.
		assertEquals(10, episodes.getCount());

		rows.getView(rows.getCount() - 1, null, list(a)).performClick(); // the footer: pull up for more
		idleFor(1000);
		// After the pull-up, the second page brings the total to twelve.
		waitUntil(() -> episodes.getCount() == 12);
		View current = episodes.getView(11, null, list(a));
		assertEquals("欢乐周末 第12期", text(current, R.id.tvdetail_name));
		// At first, the latest episode (index 11) carries the playing mark and the orange name
		// colour.
		assertEquals(View.VISIBLE, current.findViewById(R.id.tvdetail_playing).getVisibility());
		assertEquals(Color.parseColor("#FF9100"), ((TextView) current.findViewById(R.id.tvdetail_name)).getCurrentTextColor());

		View first = episodes.getView(0, null, list(a));
		assertEquals(View.GONE, first.findViewById(R.id.tvdetail_playing).getVisibility());
		// Tapping the first episode moves the mark from index 11 to index 0. History keeps the
		// series key, because the player is only asked for and never run.
		first.performClick();
		assertPlays(nextStarted(a), "http://jump.site.example/play/v102/1.html", "v102e1");
		assertEquals(View.VISIBLE, episodes.getView(0, null, list(a)).findViewById(R.id.tvdetail_playing).getVisibility());
		assertEquals(View.GONE, episodes.getView(11, null, list(a)).findViewById(R.id.tvdetail_playing).getVisibility());
		assertEquals("v102", lastHistory(user));
	}

	@Test
	public void selectedEpisodeIsMarkedInStripAndGrid() {
		logIn();
		MidPlayActivity a = mid("v202", "souhu");
		ViewGroup strip = (ViewGroup) header(a).findViewById(R.id.xuanji_ll);
		// At first the selected cell is white and the others are grey.
		assertEquals(Color.WHITE, cell(strip, 0).getCurrentTextColor());
		// Tapping cell 2 moves the white text and the selected background to it. The grid opened
		// afterwards shows the same selection.
		cell(strip, 2).performClick();
		assertEquals(Color.WHITE, cell(strip, 2).getCurrentTextColor());
		assertEquals(Color.parseColor("#4e4e4e"), cell(strip, 0).getCurrentTextColor());
		assertEquals(R.drawable.icon_xuanji_true, shadowOf(cell(strip, 2).getBackground()).getCreatedFromResId());

		header(a).findViewById(R.id.more_tv).performClick();
		idleFor(100);
		GridView grid = (GridView) a.findViewById(R.id.xuanji_gridview);
		assertEquals(Color.WHITE, cell(grid, 2).getCurrentTextColor());
		assertEquals(Color.parseColor("#4e4e4e"), cell(grid, 0).getCurrentTextColor());
	}

	@Test
	public void j42WebPlayerLoadsThePagePlaysOnResumeAndInjectsGatewayJs() throws Exception {
		logIn();
		String url = "http://youku.site.example/play/v203/1.html";
		Intent i = new Intent(app(), TVPlayActivity.class).putExtra("url", url).putExtra("video_key", "v203e1");
		// Builds the activity step by step so the test can check state between lifecycle calls.
		// tv() runs all of them at once.
		ActivityController<TVPlayActivity> c = Robolectric.buildActivity(TVPlayActivity.class, i).create();
		TVPlayActivity a = c.get();
		// After create() alone, the only load is the page URL.
		assertEquals(url, lastJs(a));
		assertEquals("页面来自第三方网站", text(a.findViewById(R.id.title), R.id.title_title));
		c.start().resume();
		// Resume injects the play call and pause injects the pause call, so the page's player
		// follows the activity.
		assertTrue(lastJs(a).endsWith(PLAY));
		c.pause();
		assertTrue(lastJs(a).endsWith(PAUSE));
		c.resume();
		settle();

		// With HOST set to V6_HOST, onPageStarted injects the whole asset file as a "javascript:"
		// URL. The test compares it byte for byte.
		Constant.HOST = Constant.V6_HOST;
		client(a).onPageStarted(web(a), url, null);
		try (InputStream in = a.getAssets().open("youku.js")) {
			assertEquals("javascript:" + new String(in.readAllBytes(), StandardCharsets.UTF_8), lastJs(a));
		}

		// When the WebView can go back, the back key steps back in the page history instead of
		// finishing the activity.
		shadowOf(web(a)).setCanGoBack(true);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
		assertFalse(a.isFinishing());
	}

	private static WebResourceRequest request(String method, String url) {
		// A minimal sub-frame request. Each call builds a new mutable header map holding a
		// Referer, so the client may change it freely.
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return false; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return method; }
			public Map<String, String> getRequestHeaders() { return new HashMap<>(Collections.singletonMap("Referer", "http://static.vendor.example/h5/vote.html")); }
		};
	}

	/** On the IPv6 gateway a box with no mobile radio gets the page's resources through the gateway, with their own headers; a POST goes out from the WebView, with its body. */
	@Test
	public void j42GatewayCarriesPageResourcesOnABoxWithoutMobileRadio() {
		TVPlayActivity a = tv("http://static.vendor.example/h5/vote.html", null);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is connected and the mobile slot is null, which models a box with no mobile radio.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Constant.HOST = Constant.V6_HOST;
		String page = "http://static.vendor.example/mytv/jsp/H5/rule.jsp";
		WebResourceResponse r = client(a).shouldInterceptRequest(web(a), request("GET", page));
		assertEquals("text/html", r.getMimeType());
		assertEquals("UTF-8", r.getEncoding());
		// The headers are copied into a case-insensitive map, so the check holds whatever case the
		// client uses.
		Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		headers.putAll(r.getResponseHeaders());
		assertEquals("text/html;charset=UTF-8", headers.get("Content-Type"));
		// The request's own Referer is not echoed back among the response headers.
		assertFalse(headers.containsKey("Referer"));
		// A null result leaves the POST to the WebView, so its body goes out unchanged.
		assertNull(client(a).shouldInterceptRequest(web(a), request("POST", page)));
	}

	@Test
	public void historyIsAddedForAVideoKeyAndTheViewLogOpensThenCloses() {
		String user = logIn();
		TVPlayActivity a = tv("http://souhu.site.example/play/v202/2.html", "v202e2");
		assertEquals("v202e2", lastHistory(user));
		Backend.ViewLog l = log("v202e2");
		assertEquals(user, l.userId);
		assertEquals("1", l.networkType);
		// While the player is open, the view log's end time is still 0.
		assertEquals(0, l.end);
		click(a, R.id.backBtn);
		settle();
		// Closing with backBtn sets the end time, which is never before the start, and finishes
		// the activity.
		assertTrue(l.end >= l.start && l.end > 0);
		assertTrue(a.isFinishing());

		int before = backend.history.get(user).size();
		tv("http://souhu.site.example/play/v202/3.html", null); // opened from search: no key
		assertEquals(before, backend.history.get(user).size());
	}

	@Test
	public void j43ApkPageOffersTheClientDownload() {
		logIn();
		TVPlayActivity a = tv("http://mgtv.site.example/play/v1.html", null);
		// Finishing a page whose URL is an .apk offers the client download in a dialog.
		client(a).onPageFinished(web(a), "http://mgtv.site.example/download/mgtv.apk");
		Dialog d = dialog("是否立即下载客户端");
		assertEquals("确认", text(d, R.id.sure));
		d.findViewById(R.id.sure).performClick();
		Intent install = nextStarted(a);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Confirming starts an installer view intent and fetches the file from backend.
		assertTrue(backend.apkDownloads.contains("http://mgtv.site.example/download/mgtv.apk"));
	}

	@Test
	public void j44AppLinksOpenTheirAppAndWebLinksStay() {
		logIn();
		TVPlayActivity a = tv("http://youku.site.example/play/v203/1.html", "v203e1");
		// A non-HTTP scheme is taken over (true) and handed to an external view intent. An HTTP
		// link returns false and stays in the WebView.
		assertTrue(client(a).shouldOverrideUrlLoading(web(a), "youku://play?vid=v203e1"));
		Intent app = nextStarted(a);
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("youku://play?vid=v203e1", app.getDataString());

		assertFalse(client(a).shouldOverrideUrlLoading(web(a), "http://youku.site.example/play/v203/2.html"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void j45PageAskingForLoginOpensLoginWithoutToken() {
		// No logIn here, so there is no token. The title also differs for this page.
		TVPlayActivity a = tv("http://static.vendor.example/h5/vote.html", null);
		assertEquals("翘客", text(a.findViewById(R.id.title), R.id.title_title));
		// The page reaches Java through the "local_obj" interface. Calling openImage without a
		// login opens LoginActivity.
		TVPlayActivity.Object page = (TVPlayActivity.Object) shadowOf(web(a)).getJavascriptInterface("local_obj");
		page.openImage();
		assertStarted(LoginActivity.class, nextStarted(a));
		assertEquals("请先登录", lastToast());
	}

	@Test
	public void j82MobileDataOnlyPausesThePlayerAndAsks() {
		logIn();
		TVPlayActivity a = tv("http://souhu.site.example/play/v202/1.html", "v202e1");
		// With Wi-Fi off and mobile data on, the player is paused and the user is asked whether to
		// continue.
		network(false, true);
		assertTrue(lastJs(a).endsWith(PAUSE));
		Dialog d = dialog("无线网络中断，是否继续浏览!");
		assertEquals("暂不浏览", text(d, R.id.cancel));
		// Choosing to continue resumes the player and closes the dialog.
		d.findViewById(R.id.sure).performClick(); // 继续浏览
		idle();
		assertTrue(lastJs(a).endsWith(PLAY));
		assertFalse(d.isShowing());

		network(false, false);
		assertEquals("无网络连接！", lastToast());
		// Clears the earlier toast, so the next check cannot pass on the old message.
		ShadowToast.reset();
		network(false, null); // a device without a mobile radio
		assertEquals("无网络连接！", lastToast());
	}

	@Test
	public void mobileDataAllowedKeepsPlaying() {
		logIn();
		// The preference is stored before the player starts. With it set, switching to mobile data
		// neither pauses the player nor shows a dialog.
		GMZSharedPreference.setIsOpen(true, app());
		TVPlayActivity a = tv("http://souhu.site.example/play/v202/1.html", "v202e1");
		network(false, true);
		assertTrue(lastJs(a).endsWith(PLAY));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
