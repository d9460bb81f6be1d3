/*
 * Drives the home screen and its nine tabs against the backend's seeded catalogue: feeds, filters,
 * paging, banners, the version prompt, splash refresh, open-app reporting, relogin, playback
 * routing and sharing. home starts HomeActivity and waits for its startup requests. tab clicks a
 * tab button and returns that page's fragment. The list helpers read rows through the adapter that
 * XListView wraps inside a HeaderViewListAdapter. Each video click is checked by the explicit
 * intent it started, which started takes from the application's queue.
 */
package com.brabelio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.JcvplayerActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.utils.BitmapUtils;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.views.CustomShareBoard;
import com.brabelio.tv.views.XListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Home and browsing: J13–J29, J74, J75. */
public class HomeTest extends AppTest {
	/** Home as the splash opens it; extras "version" when asked. */
	private static HomeActivity home(boolean version) {
		Intent i = new Intent();
		if (version) {
			// j14 and j74 pass true to get the update dialog on launch; the extra's value is the
			// same string as its key.
			i.putExtra("version", "version");
		}
		HomeActivity h = start(HomeActivity.class, i);
		// When this returns, the startup requests have had their callbacks, so lists and banners
		// are already filled.
		settle();
		return h;
	}

	private static Fragment tab(HomeActivity h, int rb, int position) {
		click(h, rb);
		settle();
		return page(h, position);
	}

	private static Fragment page(HomeActivity h, int position) {
		// Builds the tag that FragmentPagerAdapter gives each page; the lookup returns null for a
		// page the pager has not created yet.
		return h.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
	}

	private static XListView list(Fragment f) {
		// Every tab's fragment uses the same list id, so this one helper serves them all.
		return (XListView) f.getView().findViewById(R.id.fragment1_listview);
	}

	/** Clicks a filter button of a tab and waits for its page. */
	private static void filter(Fragment f, int id) {
		// Filter ids such as rb1 or rb2_2 are looked up in the fragment's view, not the
		// activity's, because the activity's tab bar reuses rb1 to rb9.
		f.getView().findViewById(id).performClick();
		settle();
	}

	/** The row view the list shows at position (of its own adapter, headers not counted). */
	private static View row(XListView lv, int position) {
		// Builds a new row with no convertView, so it shows the adapter's current data even if the
		// list has not laid out since.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(position, null, lv);
	}

	/** Names shown by a category list, slot by slot. */
	private static List<String> names(XListView lv) {
		List<String> out = new ArrayList<>();
		// Each row holds up to three items in slots ll1 to ll3, and a slot is counted only if it
		// exists and is visible. For example, with three items per row, five items give a full row
		// and a row with its third slot hidden, so five names.
		int[][] slots = { { R.id.ll1, R.id.item_name }, { R.id.ll2, R.id.item_name2 }, { R.id.ll3, R.id.item_name3 } };
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View r = row(lv, i);
			for (int[] s : slots) {
				View slot = r.findViewById(s[0]);
				if (slot != null && slot.getVisibility() == View.VISIBLE) {
					out.add(text(r, s[1]));
				}
			}
		}
		return out;
	}

	/** Section names of the Featured feed. */
	private static List<String> sections(XListView lv) {
		List<String> out = new ArrayList<>();
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(text(row(lv, i), R.id.item_title));
		}
		return out;
	}

	/** XListView's own footer (the first footer of the list). */
	private static View footer(XListView lv) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		// In a HeaderViewListAdapter, positions from headers plus wrapped items onward are
		// footers; this position is the first one.
		return a.getView(a.getHeadersCount() + a.getWrappedAdapter().getCount(), null, lv);
	}

	/** Taps XListView's footer, which loads more when loading is on; the fragment waits 1 s. */
	private static void loadMore(XListView lv) {
		footer(lv).performClick();
		// The looper is moved a second ahead to pass the fragment's delay before it sends its
		// request; settle then waits for the answer.
		idleFor(1000);
		settle();
	}

	/** Height of XListView's pull-to-refresh header as the list measures it. */
	private static int pullHeight(XListView lv) {
		// Position 0 of the outer adapter is the pull header. It is measured at the list's exact
		// width with an unspecified height, so a result of 0 means it is collapsed.
		View pull = ((HeaderViewListAdapter) lv.getAdapter()).getView(0, null, lv);
		pull.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.UNSPECIFIED);
		return pull.getMeasuredHeight();
	}

	/** Pulls the list down past its header and lets go, as a finger does. */
	private static void pullDown(XListView lv) {
		// All events share one timestamp. The moves go from y 30 to 390 in 20-pixel steps, far
		// past the header, and the up at 400 lets go.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 400; y += 20) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		// Same one-second advance as loadMore before waiting for the refresh request.
		idleFor(1000);
		settle();
	}

	private static Intent started() {
		Intent[] found = new Intent[1];
		// Unlike nextStarted in the base class, this reads the application's queue rather than an
		// activity's, so no activity is needed.
		waitUntil(() -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** The installer intent for a download: the saved file and the backend's record of the fetch. */
	private static void assertInstalls(String url, String file) {
		// The file name and non-zero length show the download was written, and apkDownloads shows
		// the backend served that exact url.
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(file, apk.getName());
		assertTrue(apk.length() > 0);
		assertTrue(backend.apkDownloads.contains(url));
	}

	@Test
	public void j13BrowsesHomeAndSwitchesTabs() {
		// With this preference set and a user logged in, the welcome screen starts HomeActivity
		// once its delay has passed; idleFor(3000) supplies that delay in looper time.
		GMZSharedPreference.putBoolean(app(), WelcomeUI.IS_OPEN_MAIN_PAGER_KEY, true);
		logIn("13900020013");
		WelcomeUI welcome = start(WelcomeUI.class, null);
		idleFor(3000);
		Intent i = nextStarted(welcome);
		assertStarted(HomeActivity.class, i);
		HomeActivity h = start(HomeActivity.class, i);
		settle();

		View hint = h.findViewById(R.id.dismiss_rl);
		assertEquals(View.VISIBLE, hint.getVisibility());
		click(h, R.id.dismiss_rl);
		assertEquals(View.GONE, hint.getVisibility());

		ViewPager pager = (ViewPager) h.findViewById(R.id.viewpager);
		// tabs and classes are parallel arrays: button p must select page p with that fragment
		// class. The classes do not follow the tab order, for example rb2 shows Fragment3 and rb9
		// shows Fragment2.
		int[] tabs = { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6, R.id.rb7, R.id.rb8, R.id.rb9 };
		String[] classes = { "Fragment1", "Fragment3", "Fragment4", "Fragment5", "Fragment8", "Fragment6", "Fragment7",
				"Fragment9", "Fragment2" };
		for (int p = 0; p < 9; p++) {
			click(h, tabs[p]);
			assertEquals(p, pager.getCurrentItem());
			assertEquals(classes[p], page(h, p).getClass().getSimpleName());
		}
		// The reverse direction: moving the pager must check the matching tab button.
		pager.setCurrentItem(2);
		idle();
		assertTrue(((RadioButton) h.findViewById(R.id.rb3)).isChecked());

		click(h, R.id.home_name);
		View mine = h.findViewById(R.id.mine_layout);
		assertEquals(View.VISIBLE, mine.getVisibility());
		// With the mine panel open, back only hides the panel and the activity stays.
		back(h);
		assertEquals(View.GONE, mine.getVisibility());
		assertFalse(h.isFinishing());
	}

	@Test
	public void j14NewerVersionPromptsUpdate() {
		home(true);
		// The expected message is the same text j74 reads from backend.version.info.
		Dialog d = dialog("1. 修复已知问题\n2. 优化播放体验");
		assertEquals("提示", text(d, R.id.text_title));
		assertEquals("立即更新", text(d, R.id.sure));
		d.findViewById(R.id.cancel).performClick();
		idle();
		assertFalse(d.isShowing());
	}

	@Test
	public void j14VersionIsComparedPartByPart() {
		// The offered version is restored in finally because the backend is shared by every later
		// test.
		String offered = backend.version.version;
		try {
			// The app's own version is 1.0.0 (see j16 and j69). A dialog is expected only when the
			// offered version is higher, compared number by number: 1.0 equals 1.0.0, 0.10.10 is
			// lower in its first part, and 1.0.10 is higher because 10 > 0 in the third part.
			String[][] cases = { { "0.9.9", "no" }, { "1.0.0", "no" }, { "1.0", "no" }, { "0.10.10", "no" },
					{ "1.0.0.1", "yes" }, { "1.0.10", "yes" }, { "2", "yes" } };
			for (String[] c : cases) {
				backend.version.version = c[0];
				int before = ShadowDialog.getShownDialogs().size();
				home(true);
				// A prompt adds exactly one dialog to getShownDialogs, and no prompt adds none;
				// c[0] names the failing case in the assertion message.
				assertEquals(c[0], c[1].equals("yes") ? before + 1 : before, ShadowDialog.getShownDialogs().size());
			}
		} finally {
			backend.version.version = offered;
		}
	}

	@Test
	public void j15RefreshesSplashImageFromStartPage() {
		// The file HomeActivity saves; it is deleted first so that its appearing proves this
		// launch wrote it.
		File splash = new File(BitmapUtils.SDPATH, HomeActivity.WELCOME_NAME + ".JPEG");
		splash.delete();
		String page = backend.startPage;
		try {
			home(false);
			waitUntil(splash::exists);
			// An empty start page makes the next launch remove the saved image.
			backend.startPage = "";
			home(false);
			assertFalse(splash.exists());
		} finally {
			backend.startPage = page;
		}
	}

	@Test
	public void j16ReportsAppOpenAndDevice() {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(TelephonyManager.class);
		// HomeActivity reads this id into its static device field and reports it.
		shadowOf(tm).setDeviceId("IMEI-HOME-16");
		home(false);
		assertEquals("IMEI-HOME-16", HomeActivity.device);
		Map<String, String> row = null;
		// openApps may still hold rows from earlier tests, so the row is chosen by this test's id,
		// with the last match winning.
		for (Map<String, String> r : backend.openApps) {
			if ("IMEI-HOME-16".equals(r.get("identification"))) {
				row = r;
			}
		}
		assertEquals(Build.MODEL, row.get("mobileModel"));
		assertEquals(Build.VERSION.RELEASE, row.get("mobileVersion"));
		// The app's version name, the same one AboutActivity shows in j69.
		assertEquals("1.0.0", row.get("applicationVersion"));
	}

	@Test
	public void j17InvalidSessionShowsReloginOverlay() {
		// A token the backend never issued, so its check fails; the app then clears the saved
		// token and shows the overlay.
		GMZSharedPreference.setToken("home-unknown-token", app());
		HomeActivity h = home(false);
		click(h, R.id.home_name);
		View overlay = h.findViewById(R.id.alertdialog_layout);
		waitUntil(() -> overlay.getVisibility() == View.VISIBLE);
		assertEquals("", GMZSharedPreference.getToken(h));

		// Back with the overlay up starts LoginActivity. Tapping the overlay starts it again with
		// NEW_TASK and CLEAR_TASK, so no screen is left under the login.
		back(h);
		assertStarted(LoginActivity.class, nextStarted(h));
		click(h, R.id.alertdialog_layout);
		Intent login = nextStarted(h);
		assertStarted(LoginActivity.class, login);
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
	}

	@Test
	public void j18FeaturedFeedPagesToItsEndAndRefreshes() {
		XListView lv = list(page(home(false), 0));
		// At rest the pull header is collapsed to zero height.
		assertEquals(0, pullHeight(lv));
		assertEquals(Arrays.asList("精选推荐", "热播剧集", "电影动漫"), sections(lv));
		View first = row(lv, 0);
		assertEquals("校园歌手大赛", text(first, R.id.image_title));
		ViewGroup grid = (ViewGroup) first.findViewById(R.id.grid_layout);
		assertEquals(4, grid.getChildCount());
		assertEquals("欢乐周末", text(grid.getChildAt(2), R.id.item_name));

		// The second page adds two sections (3 to 5). The third adds none, and after it a second
		// footer appears and the XListView footer's content is hidden, marking the end.
		loadMore(lv);
		assertEquals(5, sections(lv).size());
		assertEquals("音乐短片", sections(lv).get(4));
		assertEquals(1, lv.getFooterViewsCount());

		loadMore(lv);
		assertEquals(5, sections(lv).size());
		assertEquals(2, lv.getFooterViewsCount());
		assertEquals(View.GONE, footer(lv).findViewById(R.id.xlistview_footer_content).getVisibility());

		// A refresh reloads page one only: back to 3 sections, the extra footer removed and the
		// header collapsed again.
		pullDown(lv);
		assertEquals(3, sections(lv).size());
		assertEquals(1, lv.getFooterViewsCount());
		assertEquals(0, pullHeight(lv));
	}

	@Test
	public void j19BannersAdvanceAndOpen() {
		HomeActivity h = home(false);
		View header = page(h, 0).getView();
		ViewPager banner = (ViewPager) header.findViewById(R.id.header_viewpager);
		// One guide point per banner page, four in all.
		assertEquals(4, ((ViewGroup) header.findViewById(R.id.ll_guide_point_group)).getChildCount());
		assertEquals(0, banner.getCurrentItem());
		// Three seconds of looper time move the banner on by one page.
		idleFor(3000);
		assertEquals(1, banner.getCurrentItem());
		for (int c = 0; c < banner.getChildCount(); c++) {
			// Pages sit one width apart, so the child whose left edge equals the width is page 1,
			// the one now shown; clicking it opens that banner's video.
			if (banner.getChildAt(c).getLeft() == banner.getWidth()) {
				banner.getChildAt(c).performClick();
			}
		}
		Intent i = started();
		assertStarted(MidPlayActivity.class, i);
		assertEquals("v702", i.getStringExtra("video_key"));
		assertTrue(i.getStringExtra("url").contains("v702"));

		ViewPager tabs = (ViewPager) h.findViewById(R.id.viewpager);
		tabs.setCurrentItem(8, false); // the featured tab's view goes, and its banners stop
		settle();
		// Any change from here would mean the timer kept running after its view was gone.
		int at = banner.getCurrentItem();
		idleFor(6000);
		assertEquals(at, banner.getCurrentItem());
		tabs.setCurrentItem(0, false); // a new view starts them again
		settle();
		ViewPager again = (ViewPager) page(h, 0).getView().findViewById(R.id.header_viewpager);
		idleFor(3000);
		assertEquals(1, again.getCurrentItem());
	}

	@Test
	public void j20OpensFeaturedVideosByType() {
		XListView lv = list(page(home(false), 0));
		View first = row(lv, 0);
		// The big image of the first section opens PlayActivity with the letv ids and a data
		// bundle; grid child 2 opens MidPlayActivity and child 3 opens JcvplayerActivity. The
		// screen chosen depends on each video's type.
		first.findViewById(R.id.image).performClick();
		Intent letv = started();
		assertStarted(PlayActivity.class, letv);
		assertEquals("v101", letv.getStringExtra("video_key"));
		assertEquals("70001", letv.getStringExtra("letvId"));
		assertEquals("zongyi", letv.getStringExtra("category"));
		assertTrue(letv.getStringExtra("varietyId").startsWith("v101e"));
		Bundle data = letv.getBundleExtra("data");
		assertEquals("831342", data.getString("uuid"));
		assertEquals("mms101", data.getString("vu"));

		ViewGroup grid = (ViewGroup) first.findViewById(R.id.grid_layout);
		grid.getChildAt(2).performClick();
		Intent jump = started();
		assertStarted(MidPlayActivity.class, jump);
		assertEquals("v102", jump.getStringExtra("video_key"));

		grid.getChildAt(3).performClick();
		Intent normal = started();
		assertStarted(JcvplayerActivity.class, normal);
		assertEquals("v303", normal.getStringExtra("video_key"));
		assertTrue(normal.getStringExtra("url").endsWith(".mp4"));
		assertTrue(normal.getStringExtra("cover_url").endsWith("v303_module.png"));
	}

	@Test
	public void j21VarietyTabFilters() {
		// Each filter click replaces the list with the backend's answer for the buttons now
		// selected; an empty answer shows netload_null_iv in place of the rows.
		Fragment f = tab(home(false), R.id.rb2, 1);
		assertEquals(Arrays.asList("校园歌手大赛", "欢乐周末"), names(list(f)));
		filter(f, R.id.rb3);
		assertEquals(Arrays.asList("校园歌手大赛", "辩论新声"), names(list(f)));
		filter(f, R.id.rb3_3);
		assertEquals(0, names(list(f)).size());
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.netload_null_iv).getVisibility());
		filter(f, R.id.rb1);
		assertEquals(Arrays.asList("欢乐周末"), names(list(f)));
	}

	@Test
	public void j22TvTabFilters() {
		Fragment f = tab(home(false), R.id.rb3, 2);
		// This label comes from the fragment's own rb3, not from the tab bar's rb3.
		assertEquals("偶像", text(f.getView(), R.id.rb3));
		assertEquals(Arrays.asList("星河往事", "青春合租记"), names(list(f)));
		filter(f, R.id.rb3);
		assertEquals(Arrays.asList("暗夜密码"), names(list(f)));
		filter(f, R.id.rb1);
		filter(f, R.id.rb2_2);
		assertEquals(Arrays.asList("星河往事", "青春合租记"), names(list(f)));
	}

	@Test
	public void j23MovieTabFilters() {
		Fragment f = tab(home(false), R.id.rb4, 3);
		assertEquals(Arrays.asList("流浪星球", "熊猫拳王", "校园微电影"), names(list(f)));
		filter(f, R.id.rb2_2);
		assertEquals(Arrays.asList("流浪星球", "校园微电影"), names(list(f)));
		filter(f, R.id.rb3);
		assertEquals(Arrays.asList("流浪星球"), names(list(f)));
	}

	@Test
	public void j24ShortVideoTabPagesAndFilters() {
		Fragment f = tab(home(false), R.id.rb5, 4);
		// This tab hides its second filter row.
		assertEquals(View.GONE, f.getView().findViewById(R.id.hscrollView2).getVisibility());
		XListView lv = list(f);
		// Pages of ten: the first load shows 10, one more page makes 13 with this title last, and
		// a further page adds none and brings the end footer. A filter reloads from page one and
		// removes that footer.
		assertEquals(10, names(lv).size());
		loadMore(lv);
		assertEquals(13, names(lv).size());
		assertEquals("新版功能预告", names(lv).get(12));
		loadMore(lv);
		assertEquals(13, names(lv).size());
		assertEquals(2, lv.getFooterViewsCount());
		filter(f, R.id.rb2);
		assertEquals(10, names(lv).size());
		assertEquals("校园快讯第1期", names(lv).get(0));
		assertEquals(1, lv.getFooterViewsCount());
	}

	@Test
	public void j25AnimeTabFilters() {
		Fragment f = tab(home(false), R.id.rb6, 5);
		// This tab's layout has no rb3_3 filter at all.
		assertNull(f.getView().findViewById(R.id.rb3_3));
		assertEquals(Arrays.asList("机甲少年", "篮球之魂"), names(list(f)));
		filter(f, R.id.rb2_2);
		assertEquals(Arrays.asList("机甲少年"), names(list(f)));
		filter(f, R.id.rb4_4);
		assertEquals(Arrays.asList("篮球之魂"), names(list(f)));
	}

	@Test
	public void j26MusicTabFilters() {
		Fragment f = tab(home(false), R.id.rb7, 6);
		assertEquals(Arrays.asList("毕业季演唱会", "青春MV合辑"), names(list(f)));
		filter(f, R.id.rb2);
		assertEquals(Arrays.asList("毕业季演唱会"), names(list(f)));
		filter(f, R.id.rb1);
		filter(f, R.id.rb3_3);
		assertEquals(Arrays.asList("青春MV合辑"), names(list(f)));
	}

	@Test
	public void j27LiveTabLists() {
		Fragment f = tab(home(false), R.id.rb8, 7);
		List<String> all = Arrays.asList("开学典礼直播", "CCTV-1 综合", "篮球联赛决赛", "校园音乐节", "毕业晚会");
		// Choosing the CCTV filter still leaves the same five entries.
		assertEquals(all, names(list(f)));
		assertEquals("CCTV", text(f.getView(), R.id.rb2));
		filter(f, R.id.rb2);
		assertEquals(all, names(list(f)));
	}

	@Test
	public void j28PanoramaTabNeedsLogin() {
		HomeActivity h = home(false);
		Fragment f = tab(h, R.id.rb9, 8);
		assertEquals(View.GONE, f.getView().findViewById(R.id.hscrollView1).getVisibility());
		assertEquals(Arrays.asList("全景校园游", "全景过山车"), names(list(f)));
		// With no token the tap goes to LoginActivity with a toast. After a token is written to
		// the preferences, the second item starts VideoActivity.
		row(list(f), 0).findViewById(R.id.ll1).performClick();
		assertStarted(LoginActivity.class, started());
		assertEquals("请先登录", lastToast());

		GMZSharedPreference.setToken("home-token-28", app());
		row(list(f), 0).findViewById(R.id.ll2).performClick();
		Intent vr = started();
		assertStarted(VideoActivity.class, vr);
		assertEquals("v802", vr.getStringExtra("video_key"));
		assertTrue(vr.getStringExtra("url").endsWith(".mp4"));
	}

	@Test
	public void j29OpensCategoryVideosByType() {
		HomeActivity h = home(false);
		// Same routing as the featured feed, with a category per tab: zongyi for the variety tab,
		// dianshiju for the TV tab.
		row(list(tab(h, R.id.rb2, 1)), 0).findViewById(R.id.ll1).performClick();
		Intent letv = started();
		assertStarted(PlayActivity.class, letv);
		assertEquals("70001", letv.getStringExtra("letvId"));
		assertEquals("zongyi", letv.getStringExtra("category"));
		assertEquals("mms101", letv.getBundleExtra("data").getString("vu"));
		assertTrue(letv.getStringExtra("varietyId").startsWith("v101e"));

		XListView tv = list(tab(h, R.id.rb3, 2));
		row(tv, 0).findViewById(R.id.ll1).performClick();
		Intent letv3 = started();
		assertStarted(PlayActivity.class, letv3);
		assertEquals("dianshiju", letv3.getStringExtra("category"));
		row(tv, 0).findViewById(R.id.ll2).performClick();
		Intent mid = started();
		assertStarted(MidPlayActivity.class, mid);
		assertEquals("v202", mid.getStringExtra("video_key"));

		row(list(tab(h, R.id.rb4, 3)), 0).findViewById(R.id.ll3).performClick();
		Intent normal = started();
		assertStarted(JcvplayerActivity.class, normal);
		assertEquals("v303", normal.getStringExtra("video_key"));
	}

	@Test
	public void j29UnknownTypeAsksForUpdate() {
		Fragment f = tab(home(false), R.id.rb5, 4);
		// The rb8 filter leaves one item whose type the app does not handle. Tapping it asks for
		// an update, and the confirm button downloads and installs the APK.
		filter(f, R.id.rb8);
		assertEquals(Arrays.asList("新版功能预告"), names(list(f)));
		row(list(f), 0).findViewById(R.id.ll1).performClick();
		idle();
		Dialog d = dialog("该视频内容需更新翘客至最新版方可正常播放");
		assertEquals("立即更新", text(d, R.id.sure));
		assertEquals("取消", text(d, R.id.cancel));
		d.findViewById(R.id.sure).performClick();
		assertInstalls("https://download.example/my/app.apk", "new.apk");
	}

	@Test
	public void j74DownloadsAndInstallsNewVersion() {
		home(true);
		// Confirming the version dialog downloads the offered APK and saves it under the version's
		// name.
		dialog(backend.version.info).findViewById(R.id.sure).performClick();
		assertInstalls("http://download.host.example/mytv/apk/qke-1.0.1.apk", "1.0.1.apk");
	}

	@Test
	public void j75SharesFromHomeShareBoard() {
		HomeActivity h = home(false);
		click(h, R.id.home_name);
		// shared_layout is a static view of HomeActivity; a CustomShareBoard is bound to it here
		// and it is made visible before the tap.
		View board = HomeActivity.shared_layout;
		new CustomShareBoard(h, board);
		board.setVisibility(View.VISIBLE);
		board.findViewById(R.id.wechat).performClick();
		idle();
		// The most recent ShareAction built, so the platform, title, link and image of this tap
		// can be checked; after it, a toast shows and the board hides.
		ShareAction shared = ShareAction.getLast();
		assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
		assertEquals("翘客免流量，你的小伙伴都在这", shared.getTitle());
		assertEquals("http://static.sharehost.example/mytvshare/", shared.getTargetUrl());
		assertEquals("http://static.sharehost.example/MYTV.png", shared.getMedia().getUrl());
		assertEquals("分享成功", lastToast());
		assertEquals(View.GONE, board.getVisibility());
	}
}
