/*
 * Robolectric tests for the Mine panel of HomeActivity and the screens it opens: points, points
 * rules, scan, version check and invite. Most tests log in with their own phone number, so the
 * per-user records in backend (points, history) stay apart. openMine opens the panel, and follow
 * starts whatever activity the previous screen asked for, so whole user paths can be chained.
 * Tests that change shared state, such as backend.version or "http.proxyPort", restore it before
 * they finish.
 */
package com.brabelio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.CaptureActivity;
import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.IntegralAvtivity;
import com.brabelio.tv.activity.IntegralRuleActivity;
import com.brabelio.tv.activity.InviteActivity;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;


import net.tsz.afinal.FinalHttp;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.Backend;

import com.sun.net.httpserver.HttpServer;

/** J54–J63: the Mine panel, points, scan and invite. Users 1390006xxxx, ids 96xxxx. */
public class MineTest extends AppTest {

	/** Home, then the avatar icon: the Mine panel, with the stand-in's answers in. */
	private HomeActivity openMine() {
		// Starts with no intent. Tapping home_name opens the panel, and settle lets its requests
		// come back before anything is checked.
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.home_name);
		settle();
		return home;
	}

	/** Opens the screen the activity started last. */
	@SuppressWarnings("unchecked")
	private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> cls) {
		// Robolectric records started intents without launching them. This takes the latest one,
		// checks its target class and starts it for real.
		Intent next = nextStarted(from);
		assertStarted(cls, next);
		T a = start(cls, next);
		settle();
		return a;
	}

	@Test
	public void j54MineShowsTheAccountAndClosesAndLoggedOutAsksToLogIn() {
		Backend.User u = logIn("13900060001");
		// The fields are set on backend's user object before the panel asks for them, so the panel
		// shows these values.
		u.name = "六号";
		u.school_name = "南方大学";
		u.avatar_url = "http://img.host.example/mytv/img/u" + u.id + "_avatar.png";
		HomeActivity home = openMine();
		View mine = home.findViewById(R.id.mine_layout);
		assertEquals(View.VISIBLE, mine.getVisibility());
		assertEquals("六号", text(home, R.id.nickname));
		assertEquals("南方大学", text(home, R.id.school));
		assertEquals("点击立即签到", text(home, R.id.tv_sigin));
		assertEquals(View.VISIBLE, home.findViewById(R.id.history_ll).getVisibility());
		ImageView avatar = (ImageView) home.findViewById(R.id.avatar);
		assertEquals(View.VISIBLE, avatar.getVisibility());
		// The avatar image loads asynchronously, so the test polls until a drawable appears.
		waitUntil(() -> avatar.getDrawable() != null);

		click(home, R.id.mine_close_iv);
		assertEquals(View.GONE, mine.getVisibility());

		// Clearing the stored preferences logs the user out. Reopening the panel then shows the
		// login prompt and hides history.
		GMZSharedPreference.clearShared(home);
		click(home, R.id.home_name);
		assertEquals("请登录", text(home, R.id.nickname));
		assertEquals("立即登录，解锁“历史记录”等更多特权", text(home, R.id.school));
		assertEquals(View.GONE, home.findViewById(R.id.history_ll).getVisibility());
	}

	@Test
	public void j55SignInTurnsTheLabelAndEarnsTheDailyPoints() {
		Backend.User u = logIn("13900060002");
		HomeActivity home = openMine();
		click(home, R.id.sign_ll);
		waitUntil(() -> text(home, R.id.tv_sigin).equals("已签到"));
		List<Backend.Point> points = backend.points.get(u.id);
		// The sign-in earns exactly one record, of type 1 and worth 5 points.
		assertEquals(1, points.size());
		assertEquals(1, points.get(0).type);
		assertEquals(5, points.get(0).score);

		click(home, R.id.home_name);
		assertEquals("已签到", text(home, R.id.tv_sigin));
	}

	@Test
	public void secondSignInTapSendsNothingAndEarnsNothing() {
		Backend.User u = logIn("13900060012");
		HomeActivity home = openMine();
		click(home, R.id.sign_ll);
		settle();
		click(home, R.id.sign_ll);
		// pendingAtStart is the queue size at the start of the test. If the count is not above it,
		// the second tap queued no new request.
		assertTrue("a second request went out", FinalHttp.pending() <= pendingAtStart);
		settle();
		assertEquals(1, backend.points.get(u.id).size());
	}

	@Test
	public void j56ScanReadsTheQrCodeTheCameraSees() throws Exception {
		HomeActivity home = openMine();
		click(home, R.id.scan_ll);
		CaptureActivity capture = follow(home, CaptureActivity.class);
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// the preview surface comes up: the screen opens the camera
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// Reads the activity's private "camera" field, which opening the surface fills in.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertNotNull(camera);
		Camera.Size size = camera.getParameters().getPreviewSize();

		// the camera's preview frame (NV21): a QR code's modules as luminance, chroma neutral
		String content = "http://tv.host.example/mytv/jsp/H5/share.jsp?recommenderId=960004";
		// The code is sized to the preview height, the shorter side here, so it fits the frame top
		// to bottom.
		BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size.height, size.height);
		// An NV21 frame is width*height luma bytes plus half as many chroma bytes. A 640x480
		// preview, for example, gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma. Every luma byte is overwritten by the loop below.
		Arrays.fill(frame, (byte) 128);
		// Centres the code horizontally. Pixels outside it become white (255) and dark modules
		// become 0.
		int left = (size.width - m.getWidth()) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				int mx = x - left;
				boolean dark = mx >= 0 && mx < m.getWidth() && y < m.getHeight() && m.get(mx, y);
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		waitUntil(() -> capture.findViewById(R.id.result_text) != null);
		assertEquals(content, text(capture, R.id.result_text));
		// After a successful decode, the camera has been released.
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void j57VersionCheckOffersTheNewerVersionOrSaysCurrent() {
		HomeActivity home = openMine();
		click(home, R.id.version_update);
		settle();
		// The dialog text is backend's version info, and the download URL is kept in
		// home.update_url.
		Dialog d = dialog(backend.version.info);
		assertEquals("立即更新", text(d, R.id.sure));
		assertEquals(backend.version.url, home.update_url);
		d.findViewById(R.id.cancel).performClick();
		idle();
		assertFalse(d.isShowing());

		String served = backend.version.version;
		// Lowers the served version so the check reports the app as current. The finally block
		// restores it for later tests, since backend is shared.
		backend.version.version = "1.0.0";
		try {
			click(home, R.id.version_update);
			settle();
			assertEquals("当前已是最新版本！", lastToast());
		} finally {
			backend.version.version = served;
		}
	}

	@Test
	public void j58ToggleStoresWhetherMobileDataMayPlay() {
		HomeActivity home = openMine();
		ToggleButton toggle = (ToggleButton) home.findViewById(R.id.toggleButton);
		assertFalse(toggle.isChecked());
		// A single click both flips the toggle and stores the new value in preferences.
		toggle.performClick();
		assertTrue(GMZSharedPreference.getIsOpen(home));

		// Reopening the panel reads the stored value back into the toggle.
		click(home, R.id.home_name);
		assertTrue(((ToggleButton) home.findViewById(R.id.toggleButton)).isChecked());
		click(home, R.id.toggleButton);
		assertFalse(GMZSharedPreference.getIsOpen(home));
	}

	private static String row(ListView list, int position, int id) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// Skips header rows, so position 0 is the first record.
		return text(a.getView(a.getHeadersCount() + position, null, list), id);
	}

	@Test
	public void j59PointsShowTheTotalAndRecordsPageByPage() {
		Backend.User u = logIn("13900060005");
		// One day ago, so the date and time columns can be checked exactly.
		long t = System.currentTimeMillis() - 86400_000L;
		// Each pair is {type, score}. The total is 20+5+10+3+5+5 = 48. Records are listed newest
		// first, which is the reverse of insertion: types 1,1,3,2,1 on the first page of five, and
		// type 4 alone on the next.
		int[][] rows = { { 4, 20 }, { 1, 5 }, { 2, 10 }, { 3, 3 }, { 1, 5 }, { 1, 5 } };
		for (int[] r : rows) {
			Backend.Point p = new Backend.Point();
			p.type = r[0];
			p.score = r[1];
			p.time = t;
			backend.points.computeIfAbsent(u.id, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(p);
		}
		HomeActivity home = openMine();
		click(home, R.id.integral_ll);
		IntegralAvtivity points = follow(home, IntegralAvtivity.class);
		assertEquals("我的积分", text(points, R.id.title_title));
		assertEquals("48", text(points, R.id.tv_detail1));
		ListView list = (ListView) points.findViewById(R.id.integral_lv);
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(5, a.getWrappedAdapter().getCount());
		// newest first
		assertEquals("签到成功", row(list, 0, R.id.tv1));
		assertEquals("+5分", row(list, 0, R.id.tv4));
		assertEquals("好友拓展", row(list, 2, R.id.tv1));
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(t)), row(list, 0, R.id.tv2));
		assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(t)), row(list, 0, R.id.tv3));

		// the footer loads the next page
		morePoints(a.getView(a.getCount() - 1, null, list));
		assertEquals(6, a.getWrappedAdapter().getCount());
		assertEquals("新用户奖励", row(list, 5, R.id.tv1));
		assertEquals("+20分", row(list, 5, R.id.tv4));
	}

	/** Taps the footer of the points list and waits for the page. */
	private static void morePoints(View footer) {
		footer.performClick();
		idleFor(500);
		settle();
	}

	@Test
	public void j59FailedNextPageIsAskedForAgain() throws Exception {
		Backend.User u = logIn("13900060059");
		// Six records make a second page, because a page holds five.
		for (int i = 0; i < 6; i++) {
			Backend.Point p = new Backend.Point();
			p.type = 1;
			p.score = 5;
			p.time = System.currentTimeMillis();
			backend.points.computeIfAbsent(u.id, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(p);
		}
		IntegralAvtivity points = start(IntegralAvtivity.class, null);
		settle();
		ListView list = (ListView) points.findViewById(R.id.integral_lv);
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		View footer = a.getView(a.getCount() - 1, null, list);
		// the next page fails, then comes back as a page that is no JSON, then comes
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
		morePoints(footer);
		// Answers 200 with an HTML body, so the second request returns a page that cannot be read
		// as JSON.
		HttpServer junk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		junk.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<html></html>".getBytes());
			ex.close();
		});
		junk.start();
		System.setProperty("http.proxyPort", String.valueOf(junk.getAddress().getPort()));
		morePoints(footer);
		junk.stop(0);
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		morePoints(footer);
		// Only the third request succeeds, and the list ends with exactly six records. Neither
		// failure skipped or repeated the page.
		assertEquals(6, a.getWrappedAdapter().getCount());
	}

	@Test
	public void j60RulesOpenTheRulesPage() {
		logIn("13900060006");
		HomeActivity home = openMine();
		click(home, R.id.integral_ll);
		IntegralAvtivity points = follow(home, IntegralAvtivity.class);
		click(points, R.id.integral_rl_rule);
		IntegralRuleActivity rules = follow(points, IntegralRuleActivity.class);
		assertEquals("积分规则", text(rules, R.id.title_title));
		WebView web = (WebView) rules.findViewById(R.id.wv);
		// The rules page loads with JavaScript on and a "jsObj" interface registered.
		assertEquals("http://tv.host.example/mytv/jsp/H5/rule.jsp", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertNotNull(shadowOf(web).getJavascriptInterface("jsObj"));
	}

	private InviteActivity openInvite() {
		HomeActivity home = openMine();
		click(home, R.id.invite_ll);
		return follow(home, InviteActivity.class);
	}

	@Test
	public void j61InviteShowsTheStandInsRules() {
		logIn("13900060007");
		InviteActivity invite = openInvite();
		assertEquals("邀请好友", text(invite, R.id.title_bar_title));
		String rules = text(invite, R.id.tv_invite_rules);
		assertTrue(rules, rules.contains("每日签到：+5积分"));
		assertTrue(rules, rules.contains("邀请好友：+10积分"));
	}

	@Test
	public void j62ShareSendsTheInviteLinkWithMyId() {
		Backend.User u = logIn("13900060008");
		InviteActivity invite = openInvite();
		click(invite, R.id.qzone);
		// The QZONE tap shares a fixed title, text and image. The target URL carries the logged-in
		// user's id as recommenderId.
		ShareAction shared = ShareAction.getLast();
		assertEquals(SHARE_MEDIA.QZONE, shared.getPlatform());
		assertEquals("翘客免流量，你的小伙伴都在这", shared.getTitle());
		assertEquals("全景，直播，热门影视剧，搭配上免流量，根本不能拒绝", shared.getText());
		assertEquals("http://static.sharehost.example/MYTV.png", shared.getMedia().getUrl());
		assertEquals("http://tv.host.example/mytv/jsp/H5/share.jsp?recommenderId=" + u.id, shared.getTargetUrl());
		assertEquals("分享成功", lastToast());
	}

	@Test
	public void j63QrCodeEncodesTheInviteLinkWithMyId() throws Exception {
		Backend.User u = logIn("13900060009");
		InviteActivity invite = openInvite();
		View overlay = invite.findViewById(R.id.rl_code_bg);
		click(invite, R.id.code);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.code_iv)).getDrawable()).getBitmap();
		// The code bitmap is 440 pixels wide. It is decoded back with ZXing to check the encoded
		// link.
		assertEquals(440, qr.getWidth());
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		assertEquals("http://tv.host.example/mytv/jsp/H5/share.jsp?recommenderId=" + u.id, read);

		// The close text hides the overlay.
		click(invite, R.id.code_false_tv);
		assertEquals(View.GONE, overlay.getVisibility());
		click(invite, R.id.code);
		// With the overlay open, the back key is consumed: it hides the overlay and leaves the
		// activity running.
		assertTrue(invite.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(invite.isFinishing());
	}
}
