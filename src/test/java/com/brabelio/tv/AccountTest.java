/*
 * Drives the account screens end to end under Robolectric: the splash's network probe and routing,
 * password login, SMS code requests, registration, password reset, the agreement page, profile
 * completion and editing, avatar capture from album or camera, and the school picker. Each test
 * works the real activities through AppTest helpers (start, click, type, waitUntil, settle, idle)
 * and then checks both the screens and the shared in-memory backend's users, codes, makes and
 * lastAvatar. The helpers chain together: register returns the intent RegistActivity started,
 * complete feeds it to PersonalActivity, completeUser waits until the backend marks the profile
 * done, and editFromMine walks from Home to the edit screen. Started intents are read off
 * Robolectric's shadow queues, so forgetStarts must drain them before any action whose start a
 * helper wants to read. newPhone gives each test a phone no earlier test touched, because the
 * backend is shared across tests.
 */
package com.brabelio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.PersonalActivity;
import com.brabelio.tv.activity.RegistActivity;
import com.brabelio.tv.activity.SearchSchoolActivity;
import com.brabelio.tv.activity.UserAgreeActivity;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.GMZSharedPreference;

import net.tsz.afinal.FinalHttp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** J2 (the V6 host) and the account jobs J4–J12, against the backend stand-in; phones 1390001xxxx. */
public class AccountTest extends AppTest {
	/** A phone of this class's range that the stand-in has not seen. */
	private static String newPhone() {
		// Tries suffixes 0000 upward and returns the first phone that is neither registered nor
		// holding a pending code. For example, if 13900010000 and 13900010001 are already users,
		// it returns 13900010002.
		for (int i = 0;; i++) {
			String p = String.format("1390001%04d", i);
			if (!backend.users.containsKey(p) && !backend.codes.containsKey(p)) {
				return p;
			}
		}
	}

	private static void awaitMake(String type, String userId) {
		// Blocks until the backend has logged a make of this type for this user. Tests expect "3"
		// after registering, "4" after logging in and "5" after completing the profile.
		waitUntil(() -> backend.makes.stream().anyMatch(m -> type.equals(m.get("type")) && userId.equals(m.get("userId"))));
	}

	/** Forgets the starts seen so far, so a wait sees only what follows. */
	private static void forgetStarts(Activity a) {
		// The empty loop bodies are deliberate: each call pops one start, so the loops run until
		// both the plain queue and the for-result queue are empty.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
		}
	}

	/**
	 * Draining first means nextStarted returns the start this click caused and not an older one
	 * still queued.
	 */
	private static Intent clickStarts(Activity a, int id) {
		forgetStarts(a);
		click(a, id);
		return nextStarted(a);
	}

	/** Login → login_regist (register) or login_forget (reset). */
	private static RegistActivity openRegist(int link) {
		// The same RegistActivity serves both registering and resetting; which mode it opens in
		// depends on the intent the chosen login link starts.
		LoginActivity login = start(LoginActivity.class, null);
		return start(RegistActivity.class, clickStarts(login, link));
	}

	/** Types the phone, taps "get code" and returns the code the stand-in sent by SMS. */
	private static String askCode(RegistActivity regist, String phone) {
		type(regist, R.id.phone, phone);
		click(regist, R.id.regist_get_verify);
		// code_sent is a static flag on RegistActivity that goes true once the code request
		// succeeds. The code is then read straight from the backend, just as the user would read
		// it from the SMS.
		waitUntil(() -> RegistActivity.code_sent);
		return backend.codes.get(phone);
	}

	private static RegistActivity fillRegist(String phone, String password) {
		RegistActivity regist = openRegist(R.id.login_regist);
		// askCode has to run before the code field is typed, because the backend only creates a
		// code when "get code" is tapped.
		type(regist, R.id.verify_code, askCode(regist, phone));
		type(regist, R.id.regist_password, password);
		return regist;
	}

	/** Registers through the register screen; returns the screen it routes to. */
	private static Intent register(String phone, String password) {
		RegistActivity regist = fillRegist(phone, password);
		// Ticks the agreement box; without it regist_bt refuses with a toast and starts nothing,
		// as j6UncheckedAgreementIsRefused shows.
		click(regist, R.id.register_check);
		return clickStarts(regist, R.id.regist_bt);
	}

	private static Intent login(Intent intent, String phone, String password) {
		LoginActivity login = start(LoginActivity.class, intent);
		type(login, R.id.phone, phone);
		type(login, R.id.password, password);
		// Clearing earlier toasts means lastToast afterwards can only show what this login
		// produced.
		ShadowToast.reset();
		return clickStarts(login, R.id.login_bt);
	}

	/** The latest start for a result (the newest comes first); older ones are dropped. */
	private static IntentForResult lastForResult(Activity a) {
		// Takes the first intent off the for-result queue, then drains both queues so later reads
		// ignore the older starts.
		IntentForResult last = shadowOf(a).getNextStartedActivityForResult();
		forgetStarts(a);
		return last;
	}

	/** The device's picker (album, camera, crop) the screen started last. */
	private static IntentForResult picker(Activity a, String action) {
		IntentForResult r = lastForResult(a);
		assertEquals(action, r.intent.getAction());
		return r;
	}

	/** A small one-colour photo saved as JPEG (what the album holds, what the camera takes). */
	private static File photo(File f, int color) throws Exception {
		// A 64×48 image filled with one colour is enough for later pixel checks. The colour still
		// reads clearly after the JPEG round trip at quality 90.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (OutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** The system crop: reads the picture it is given and returns it at the asked size as "data". */
	private static void answerCrop(Activity a) throws Exception {
		IntentForResult crop = picker(a, "com.android.camera.action.CROP");
		Bitmap picture;
		// Decodes the picture the screen handed to the crop through its data Uri, which may be a
		// file Uri or a content Uri. The result carries the bitmap scaled to the outputX and
		// outputY extras the screen asked for; each falls back to 0 if missing. The tests expect
		// 250, so the screen asks for 250.
		try (InputStream in = a.getContentResolver().openInputStream(crop.intent.getData())) {
			picture = BitmapFactory.decodeStream(in);
		}
		Bitmap out = Bitmap.createScaledBitmap(picture, crop.intent.getIntExtra("outputX", 0),
				crop.intent.getIntExtra("outputY", 0), true);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", out));
		idle();
	}

	/** avatar_bg → the album → a picture → the crop. */
	private static void avatarFromAlbum(PersonalActivity p) throws Exception {
		click(p, R.id.avatar_bg);
		click(p, R.id.rl_photo_album);
		IntentForResult pick = picker(p, Intent.ACTION_PICK);
		File picture = photo(new File(p.getCacheDir(), "photo.jpg"), Color.BLUE);
		// Answers the album pick with a file Uri to a blue JPEG in the cache dir. Idling lets the
		// screen handle the result and start the crop that answerCrop reads next.
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		idle();
		answerCrop(p);
	}

	/** school_selected_rl → SearchSchoolActivity (request 5). */
	private static SearchSchoolActivity openSchools(PersonalActivity p) {
		click(p, R.id.school_selected_rl);
		IntentForResult r = lastForResult(p);
		// Request code 5 is how the profile screen later recognises the picker's result.
		assertEquals(5, r.requestCode);
		return start(SearchSchoolActivity.class, r.intent);
	}

	/** The rows the school list shows. */
	private static ListView schoolList(SearchSchoolActivity s) {
		ListView list = (ListView) s.findViewById(R.id.notes_list);
		// populateItems builds the adapter's rows without a layout pass, so getChildAt can return
		// real row views.
		shadowOf(list).populateItems();
		return list;
	}

	/** The picker's result back to the profile screen, as the system hands it. */
	private static void returnSchool(PersonalActivity p, SearchSchoolActivity s) {
		// The picker must already have finished. Its own start intent, result code and result
		// intent are then handed back to the profile screen, the same way the system delivers
		// onActivityResult.
		assertTrue(s.isFinishing());
		shadowOf(p).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		idle();
	}

	/** Nickname, gender (the panel) and a school typed into the picker. */
	private static void fillProfile(PersonalActivity p, String nickname, String school) {
		type(p, R.id.nickname_edit, nickname);
		// Opens the gender panel and picks rl_women; rl_gender then closes the panel with that
		// choice. j9 later expects the female value in the saved sex field.
		click(p, R.id.gender_rl);
		click(p, R.id.rl_women);
		click(p, R.id.rl_gender);
		SearchSchoolActivity s = openSchools(p);
		// The school search box is title_bar_title. Typing a partial name filters the list, and
		// the first row is taken; j9 expects the full school name that begins with the typed text.
		type(s, R.id.title_bar_title, school);
		schoolList(s).getChildAt(0).performClick();
		returnSchool(p, s);
	}

	/** Fills the four fields of the completion form and saves; returns where it leads. */
	private Intent complete(Intent toPersonal) throws Exception {
		PersonalActivity p = start(PersonalActivity.class, toPersonal);
		settle(); // the prefill
		fillProfile(p, "小明", "南湖");
		avatarFromAlbum(p);
		// On this screen title_search_text acts as the save button; in first-time completion,
		// saving starts Home.
		return clickStarts(p, R.id.title_search_text);
	}

	/** A new user (password abc123) with a complete profile, logged in, on Home. */
	private Intent completeUser(String phone) throws Exception {
		Intent home = complete(register(phone, "abc123"));
		// informationStatus "1" is the backend's mark of a complete profile; registering alone
		// leaves it at "0".
		waitUntil(() -> backend.users.get(phone).informationStatus().equals("1"));
		settle();
		return home;
	}

	/** Home → the avatar icon (Mine) → info_rl, once Mine shows the profile: J10's screen. */
	private PersonalActivity editFromMine(String phone) throws Exception {
		HomeActivity home = start(HomeActivity.class, completeUser(phone));
		// home_name opens the Mine panel, which HomeActivity exposes as the static mine_layout
		// view.
		click(home, R.id.home_name);
		View mine = HomeActivity.mine_layout;
		waitUntil(() -> text(mine, R.id.nickname).equals("小明"));
		// info_rl is clicked directly rather than through clickStarts, so the queues are drained
		// here by hand.
		forgetStarts(home);
		mine.findViewById(R.id.info_rl).performClick();
		PersonalActivity p = start(PersonalActivity.class, nextStarted(home));
		ImageView avatar = (ImageView) p.findViewById(R.id.avatar);
		// The avatar counts as loaded once the ImageView holds a BitmapDrawable; the profile
		// screen opens before the uploaded picture arrives.
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable); // the uploaded avatar, loaded
		return p;
	}

	private static Dialog dialogSaying(String message) {
		// Looks through every dialog shown so far and returns the one still showing with this
		// exact text_message text. It returns null when none matches, so already dismissed dialogs
		// never count.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView m = (TextView) d.findViewById(R.id.text_message);
			if (m != null && message.equals(m.getText().toString()) && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	private static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network, which is what leads the splash to run its host probe
		// in the j2 tests.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
	}

	/** Lets the splash run until it routes on. */
	private static Intent routed(WelcomeUI welcome) {
		forgetStarts(welcome);
		// A one-element array lets the lambda hand back the intent it found. Each poll moves the
		// clock forward 100 ms until the splash has started its next screen.
		Intent[] next = new Intent[1];
		waitUntil(() -> {
			idleFor(100);
			return (next[0] = shadowOf(welcome).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	/** The device's media store: a file Uri leaving the app (the camera's output) is scanned into a content Uri. */
	public static class MediaScan extends ContentProvider {
		private final List<String> files = new ArrayList<>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			files.add(path);
			Bundle out = new Bundle();
			// The id is read after add, which is why ids start at 1 and not 0.
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
			return out;
		}

		File file(Uri u) {
			return new File(files.get((int) ContentUris.parseId(u) - 1));
		}

		/**
		 * The other provider calls are not needed by the camera flow, so they return null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}


	@Test
	public void j2WifiProbeAnsweredPicksV6HostAndHomeCongratulates() throws Exception {
		// A complete, logged-in user has to exist so that the splash's route leads to Home.
		completeUser(newPhone());
		// Setting this key before the splash starts changes where it routes. The probe-refused
		// test leaves the key unset and ends on GuidActivity.
		GMZSharedPreference.putBoolean(app(), WelcomeUI.IS_OPEN_MAIN_PAGER_KEY, true);
		wifi();
		Intent home = routed(start(WelcomeUI.class, null));
		// An answered probe switches Constant.HOST to V6_HOST and tags the next screen's intent
		// with v6 "yes", which Home reacts to with the congratulation dialog.
		assertEquals(Constant.V6_HOST, Constant.HOST);
		assertStarted(HomeActivity.class, home);
		assertEquals("yes", home.getStringExtra("v6"));

		start(HomeActivity.class, home);
		Dialog d = dialogSaying("您所在的学校现已支持翘客免流量服务，快来挑选感兴趣的视频看看吧~");
		assertNotNull(d);
		assertEquals("恭喜您", text(d, R.id.text_title));
		settle();
	}

	@Test
	public void j2WifiProbeRefusedKeepsPlainHost() {
		// Makes the backend refuse the probe. The finally block restores it, because the backend
		// is shared with every later test.
		backend.v6 = false;
		try {
			wifi();
			Intent guide = routed(start(WelcomeUI.class, null));
			assertStarted(GuidActivity.class, guide);
			assertEquals("http://tv.host.example/", Constant.HOST);
			assertEquals("no", guide.getStringExtra("v6"));
		} finally {
			backend.v6 = true;
		}
	}


	@Test
	public void j4LogsInWithPasswordAndGoesHome() throws Exception {
		String phone = newPhone();
		completeUser(phone);
		// Wiping the preferences logs the user out. The key is then set again so the splash routes
		// to the login screen, whose intent login reuses.
		GMZSharedPreference.clearShared(app());
		GMZSharedPreference.putBoolean(app(), WelcomeUI.IS_OPEN_MAIN_PAGER_KEY, true);

		Intent home = login(routed(start(WelcomeUI.class, null)), phone, "abc123");
		assertStarted(HomeActivity.class, home);
		assertEquals("登录成功", lastToast());
		Backend.User u = backend.users.get(phone);
		// A successful login saves the token, id and info status locally. It also sends the phone
		// as the push alias and the JPush registration id to the backend.
		assertEquals(u.token, GMZSharedPreference.getToken(app()));
		assertEquals(u.id, GMZSharedPreference.getId(app()));
		assertEquals("1", GMZSharedPreference.getInfoStatus(app()));
		assertEquals(phone, u.alias);
		assertEquals(JPushInterface.getRegistrationID(app()), u.registration_id);
		awaitMake("4", u.id);
		settle();
	}

	@Test
	public void j4MalformedPhoneIsRefusedBeforeSending() {
		LoginActivity login = start(LoginActivity.class, null);
		// A seven-digit phone is rejected on the device. No request is queued beyond those pending
		// when the test began, and the button stays usable.
		type(login, R.id.phone, "1390001");
		type(login, R.id.password, "abc123");
		click(login, R.id.login_bt);
		assertEquals("用户名或密码错误", lastToast());
		assertTrue(login.findViewById(R.id.login_bt).isClickable());
		assertTrue(FinalHttp.pending() <= pendingAtStart);
	}

	@Test
	public void j4WrongPasswordShowsStandInError() {
		String phone = newPhone();
		register(phone, "abc123");
		settle();
		// Cleared preferences make the empty token after the failed login show that nothing was
		// saved.
		GMZSharedPreference.clearShared(app());
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.phone, phone);
		type(login, R.id.password, "wrong1");
		click(login, R.id.login_bt);
		awaitToast("密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", GMZSharedPreference.getToken(app()));
	}


	@Test
	public void j5GetsSmsCodeAndCountsDown() {
		String phone = newPhone();
		RegistActivity regist = openRegist(R.id.login_regist);
		// The backend issues six-digit codes.
		assertEquals(6, askCode(regist, phone).length());
		assertEquals("验证码已发送", lastToast());

		View button = regist.findViewById(R.id.regist_get_verify);
		// After one second the countdown label begins with a 5, and the button stays disabled
		// until a further 60 s pass. Then the original label returns.
		idleFor(1000);
		assertTrue(text(regist, R.id.regist_get_verify).startsWith("重新获取(5"));
		assertFalse(button.isClickable());
		idleFor(60000);
		assertTrue(button.isClickable());
		assertEquals("获取验证码", text(regist, R.id.regist_get_verify));
		// Removing the old code shows that the second tap really asks the backend again, rather
		// than reusing the first code.
		backend.codes.remove(phone);
		click(regist, R.id.regist_get_verify);
		waitUntil(() -> !button.isClickable());
		assertTrue(backend.codes.containsKey(phone));
	}

	@Test
	public void j5MalformedPhoneIsRefused() {
		RegistActivity regist = openRegist(R.id.login_regist);
		// A number starting with 2 fails the phone check on the device, so the backend never
		// receives a code request.
		type(regist, R.id.phone, "23900010000");
		click(regist, R.id.regist_get_verify);
		assertEquals("请填写正确的电话号码", lastToast());
		assertFalse(backend.codes.containsKey("23900010000"));
	}

	@Test
	public void j5RegisteredPhoneShowsStandInError() {
		String phone = newPhone();
		register(phone, "abc123");
		settle();
		RegistActivity regist = openRegist(R.id.login_regist);
		type(regist, R.id.phone, phone);
		click(regist, R.id.regist_get_verify);
		awaitToast("该手机号已注册");
		// code_sent stays false when the backend refuses the request, so askCode would wait
		// forever on a registered phone.
		assertFalse(RegistActivity.code_sent);
	}


	@Test
	public void j6RegistersWithCodeAndGoesToProfile() {
		String phone = newPhone();
		Intent next = register(phone, "abc123");
		assertStarted(PersonalActivity.class, next);
		assertEquals("welcome", next.getStringExtra("from"));
		assertEquals("注册成功", lastToast());

		Backend.User u = backend.users.get(phone);
		// The backend stores the MD5 of the password, and registration also sets the JPush alias
		// to the phone.
		assertEquals(Backend.md5("abc123"), u.password);
		assertEquals(phone, u.alias);
		assertEquals(phone, JPushInterface.getAlias(app()));
		assertEquals(u.token, GMZSharedPreference.getToken(app()));
		// Info status "0" marks a profile still to be completed, which is why registration leads
		// to PersonalActivity with from "welcome".
		assertEquals("0", GMZSharedPreference.getInfoStatus(app()));
		awaitMake("3", u.id);
		settle();
	}

	@Test
	public void j6UncheckedAgreementIsRefused() {
		String phone = newPhone();
		RegistActivity regist = fillRegist(phone, "abc123");
		click(regist, R.id.regist_bt);
		assertEquals("请先同意协议哦！", lastToast());
		assertFalse(backend.users.containsKey(phone));
		assertTrue(regist.findViewById(R.id.regist_bt).isClickable());
	}

	@Test
	public void j6PhoneChangedAfterCodeIsRefused() {
		String phone = newPhone();
		RegistActivity regist = fillRegist(phone, "abc123");
		// Changes only the last digit, for example 13900010003 → 13900010009. The code stays tied
		// to the first phone, so registering the other phone is refused.
		String other = phone.substring(0, 10) + (phone.charAt(10) == '9' ? '8' : '9');
		type(regist, R.id.phone, other);
		click(regist, R.id.register_check);
		click(regist, R.id.regist_bt);
		awaitToast("验证码错误");
		assertFalse(backend.users.containsKey(phone));
		assertFalse(backend.users.containsKey(other));
	}

	@Test
	public void j6WrongCodeShowsStandInError() {
		String phone = newPhone();
		RegistActivity regist = fillRegist(phone, "abc123");
		String code = backend.codes.get(phone);
		// Types a six-digit code that is sure to differ from the real one.
		type(regist, R.id.verify_code, code.equals("000000") ? "111111" : "000000");
		click(regist, R.id.register_check);
		click(regist, R.id.regist_bt);
		awaitToast("验证码错误");
		settle();
		assertFalse(backend.users.containsKey(phone));
		assertNull(shadowOf(regist).getNextStartedActivity());
	}

	@Test
	public void j6ShortPasswordKeepsButtonOff() {
		// A five-character password leaves regist_bt unclickable; six characters enable it.
		RegistActivity regist = fillRegist(newPhone(), "abc12");
		assertFalse(regist.findViewById(R.id.regist_bt).isClickable());
		type(regist, R.id.regist_password, "abc123");
		assertTrue(regist.findViewById(R.id.regist_bt).isClickable());
	}


	@Test
	public void j7ResetsForgottenPasswordThenLogsInWithNewOne() throws Exception {
		String phone = newPhone();
		completeUser(phone);
		GMZSharedPreference.clearShared(app());

		RegistActivity reset = openRegist(R.id.login_forget);
		assertEquals("忘记密码", text(reset, R.id.title_title));
		// In reset mode the screen retitles itself and hides rl. Saving changes the password,
		// finishes the screen and starts LoginActivity.
		assertEquals(View.GONE, reset.findViewById(R.id.rl).getVisibility());
		type(reset, R.id.verify_code, askCode(reset, phone));
		type(reset, R.id.regist_password, "new456");
		Intent toLogin = clickStarts(reset, R.id.regist_bt);
		assertStarted(LoginActivity.class, toLogin);
		assertEquals("密码修改成功，请登录", lastToast());
		assertTrue(reset.isFinishing());
		assertEquals(Backend.md5("new456"), backend.users.get(phone).password);

		Intent home = login(toLogin, phone, "new456");
		assertStarted(HomeActivity.class, home);
		assertEquals("登录成功", lastToast());
		settle();
	}


	@Test
	public void j8AgreementLinkOpensUserStatement() {
		RegistActivity regist = openRegist(R.id.login_regist);
		UserAgreeActivity agree = start(UserAgreeActivity.class, clickStarts(regist, R.id.regist_agree));
		assertEquals("用户协议", text(agree, R.id.title_title));
		WebView web = (WebView) agree.findViewById(R.id.agree_webview);
		// The agreement is shown as a fixed page in a WebView with JavaScript enabled.
		assertEquals("http://static.vendor.example/userstatement/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}


	@Test
	public void j9CompletesProfileWithSchoolAndAvatarAndGoesHome() throws Exception {
		String phone = newPhone();
		Intent home = complete(register(phone, "abc123"));
		assertStarted(HomeActivity.class, home);

		Backend.User u = backend.users.get(phone);
		waitUntil(() -> u.informationStatus().equals("1"));
		assertEquals("小明", u.name);
		assertEquals("女", u.sex);
		// The school saved is the full name of the row picked after typing its prefix.
		assertEquals("南湖理工学院", u.school_name);
		Bitmap uploaded = BitmapFactory.decodeByteArray(backend.lastAvatar, 0, backend.lastAvatar.length);
		// The uploaded avatar is the cropped bitmap, so its width is the 250 the screen asked the
		// crop for.
		assertEquals(250, uploaded.getWidth());
		waitUntil(() -> GMZSharedPreference.getInfoStatus(app()).equals("1"));
		awaitMake("5", u.id);
		settle();
	}

	@Test
	public void j9SavingWithNewAvatarOpensHomeOnce() throws Exception {
		// Uses a fixed phone from this class's range instead of newPhone.
		PersonalActivity p = start(PersonalActivity.class, register("13900019017", "abc123"));
		settle();
		fillProfile(p, "小明", "南湖");
		avatarFromAlbum(p);
		assertStarted(HomeActivity.class, clickStarts(p, R.id.title_search_text));
		settle();
		// After settling, no second start is queued, so Home was opened only once.
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void j9BackNeverLeavesTheForm() throws Exception {
		PersonalActivity p = start(PersonalActivity.class, register(newPhone(), "abc123"));
		settle();
		// Both hardware back and the title-bar back refuse to leave the completion form, whether
		// its fields are empty or filled.
		back(p);
		assertEquals("请填全信息", lastToast());
		fillProfile(p, "小明", "南湖");
		avatarFromAlbum(p);
		click(p, R.id.backBtn);
		assertEquals("请保存信息", lastToast());
		assertFalse(p.isFinishing());
	}

	@Test
	public void j9SaveNeedsAllFour() {
		String phone = newPhone();
		PersonalActivity p = start(PersonalActivity.class, register(phone, "abc123"));
		settle();
		fillProfile(p, "小明", "南湖"); // no avatar
		click(p, R.id.title_search_text);
		assertEquals("请填全信息", lastToast());
		// A save refused on the device sends no request, so the backend name stays at its empty
		// default.
		assertTrue(FinalHttp.pending() <= pendingAtStart);
		assertEquals("", backend.users.get(phone).name);
		assertFalse(p.isFinishing());
	}


	@Test
	public void j10EditsProfileFromMine() throws Exception {
		String phone = newPhone();
		PersonalActivity p = editFromMine(phone);
		assertEquals("小明", text(p, R.id.nickname_edit));
		assertEquals("女", text(p, R.id.gender_text));
		assertEquals("南湖理工学院", text(p, R.id.school_name));

		type(p, R.id.nickname_edit, "大明");
		forgetStarts(p);
		click(p, R.id.title_search_text);
		// Saving in edit mode finishes the screen instead of starting Home, and Mine then shows
		// the new nickname.
		waitUntil(p::isFinishing);
		assertEquals("大明", backend.users.get(phone).name);
		assertNull(shadowOf(p).getNextStartedActivity());
		View mine = HomeActivity.mine_layout;
		waitUntil(() -> text(mine, R.id.nickname).equals("大明"));
		settle();
	}

	@Test
	public void j10ClearedNicknameIsRefused() throws Exception {
		String phone = newPhone();
		PersonalActivity p = editFromMine(phone);
		type(p, R.id.nickname_edit, "");
		click(p, R.id.title_search_text);
		assertEquals("昵称不能为空", lastToast());
		assertEquals("小明", backend.users.get(phone).name);
		assertFalse(p.isFinishing());
	}

	@Test
	public void j10BackWithChangesAsksBeforeDiscarding() throws Exception {
		String phone = newPhone();
		PersonalActivity p = editFromMine(phone);
		type(p, R.id.nickname_edit, "大明");
		click(p, R.id.backBtn);
		Dialog d = dialogSaying("资料尚未保存，确定放弃编辑嘛？");
		assertNotNull(d);
		d.findViewById(R.id.cancel).performClick(); // 放弃
		idle();
		// Discarding from the dialog finishes the screen without sending the edited nickname.
		assertTrue(p.isFinishing());
		assertEquals("小明", backend.users.get(phone).name);
	}

	@Test
	public void j10HardwareBackWithChangesAsksAndStays() throws Exception {
		PersonalActivity p = editFromMine("13900019004");
		type(p, R.id.nickname_edit, "大明");
		// A back press followed by a separate key-up must still only raise the discard dialog,
		// leaving the screen open.
		back(p);
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertNotNull(dialogSaying("资料尚未保存，确定放弃编辑嘛？"));
		assertFalse(p.isFinishing());
	}


	@Test
	public void j11AvatarFromCameraIsCroppedAndUploaded() throws Exception {
		String phone = newPhone();
		PersonalActivity p = editFromMine(phone);
		String before = backend.users.get(phone).avatar_url;
		// Mounting external storage and registering MediaScan under the MediaStore authority let
		// the screen turn its camera file into a content Uri for EXTRA_OUTPUT.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaScan media = Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		click(p, R.id.avatar_bg);
		click(p, R.id.rl_camera);
		IntentForResult camera = picker(p, MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Maps the EXTRA_OUTPUT Uri back to its file path through MediaScan and writes a red JPEG
		// there, doing the camera's part.
		photo(media.file(output), Color.RED); // the camera app saves the photo
		// The camera returns no data intent because the picture is already at EXTRA_OUTPUT; the
		// screen then starts the crop on it.
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		answerCrop(p);
		assertEquals(250, ((BitmapDrawable) ((ImageView) p.findViewById(R.id.avatar)).getDrawable()).getBitmap().getWidth());

		click(p, R.id.title_search_text);
		waitUntil(() -> !backend.users.get(phone).avatar_url.equals(before));
		Bitmap uploaded = BitmapFactory.decodeByteArray(backend.lastAvatar, 0, backend.lastAvatar.length);
		assertEquals(250, uploaded.getHeight());
		// Checks the pixel at the centre of the 250-square upload. The red and green limits leave
		// room for JPEG colour drift while still telling the red camera photo from the blue album
		// one.
		int px = uploaded.getPixel(125, 125); // the camera's red photo
		assertTrue(Color.red(px) > 200 && Color.green(px) < 60);
		waitUntil(p::isFinishing);
		settle();
	}

	@Test
	public void j12PicksSchoolFromFilteredList() {
		PersonalActivity p = start(PersonalActivity.class, register(newPhone(), "abc123"));
		settle();
		SearchSchoolActivity s = openSchools(p);
		type(s, R.id.title_bar_title, "大学");
		ListView list = schoolList(s);
		// Two schools match the filter; the second row's name carries two ForegroundColorSpans,
		// the first coloured #FF9100.
		assertEquals(2, list.getAdapter().getCount());
		TextView row = (TextView) list.getChildAt(1).findViewById(R.id.school_name);
		assertEquals("东山师范大学", row.getText().toString());
		ForegroundColorSpan[] marks = ((Spanned) row.getText()).getSpans(0, row.length(), ForegroundColorSpan.class);
		assertEquals(2, marks.length);
		assertEquals(Color.parseColor("#FF9100"), marks[0].getForegroundColor());

		list.getChildAt(1).performClick();
		// Picking a row finishes the picker with result code 25.
		assertEquals(25, shadowOf(s).getResultCode());
		returnSchool(p, s);
		assertEquals("东山师范大学", text(p, R.id.school_name));
	}

	@Test
	public void j12NoMatchShowsNoSchool() {
		SearchSchoolActivity s = start(SearchSchoolActivity.class, null);
		type(s, R.id.title_bar_title, "火星");
		assertEquals(View.VISIBLE, s.findViewById(R.id.null_school_rl).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.notes_list).getVisibility());
	}

	@Test
	public void j12BackReturnsNoSchool() {
		SearchSchoolActivity s = start(SearchSchoolActivity.class, null);
		click(s, R.id.back_iv);
		assertTrue(s.isFinishing());
		assertEquals(25, shadowOf(s).getResultCode());
		// Backing out also returns code 25, but the result intent has no search_school extra.
		assertNull(shadowOf(s).getResultIntent().getStringExtra("search_school"));
	}
}
