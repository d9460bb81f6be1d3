/*
 * Covers the member screens: watch history, the free-traffic school search, feedback, about, cache
 * clearing, logout, and password change with an SMS code. Each test logs in its own phone number,
 * so entries other tests left in the shared backend do not clash. Every screen is started directly
 * with start; the intent the previous screen produced is only checked for its class. Results are
 * checked both on screen and in the backend's history, feedback, codes and users.
 */
package com.brabelio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.AboutActivity;
import com.brabelio.tv.activity.ChangePwActivity;
import com.brabelio.tv.activity.FeedBackActivity;
import com.brabelio.tv.activity.HelpActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.SearchCdnSchoolActivity;
import com.brabelio.tv.activity.SetUpActivity;
import com.brabelio.tv.activity.TVHistoryActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.utils.GMZSharedPreference;

import net.tsz.afinal.FinalHttp;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** J64–J73: watch history, free-traffic schools, feedback, about, cache, logout and password change. */
public class MemberTest extends AppTest {

	private static Adapter rows(ListView list) {
		// Lists with headers or footers wrap their adapter; the inner one is returned so counts
		// cover rows only.
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private TVHistoryActivity history() {
		TVHistoryActivity a = start(TVHistoryActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.fragment1_listview);
		// Returns as soon as rows arrive or the empty view shows, so both a filled and an empty
		// history can be checked.
		waitUntil(() -> rows(list).getCount() > 0 || a.findViewById(R.id.no_history).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void j64SeesWhatWasPlayed() {
		Backend.User u = logIn("13900070064");
		for (String key : new String[] { "v102", "v202" }) {
			Intent i = new Intent();
			i.putExtra("video_key", key);
			i.putExtra("url", "http://www.example.com/" + key);
			start(MidPlayActivity.class, i);
			// Starting MidPlayActivity records the play at the backend. Waiting until the newest
			// entry is this key keeps the order fixed, so v202 ends up first and v102 second.
			waitUntil(() -> backend.history.containsKey(u.id) && backend.history.get(u.id).get(0).videoKey.equals(key));
		}

		TVHistoryActivity a = history();
		ListView list = (ListView) a.findViewById(R.id.fragment1_listview);
		Adapter rows = rows(list);
		assertEquals(2, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals("青春合租记", text(first, R.id.history_name));
		assertEquals("五个女孩的合租生活", text(first, R.id.history_title));
		assertFalse(text(first, R.id.history_time).isEmpty());
		assertEquals("欢乐周末", text(rows.getView(1, null, list), R.id.history_name));
		assertEquals(View.GONE, a.findViewById(R.id.no_history).getVisibility());
	}

	@Test
	public void j65ClearsHistory() {
		Backend.User u = logIn("13900070065");
		// Stored as v102 then v801, newest first.
		played(u, "v102", "v801");
		TVHistoryActivity a = history();
		assertEquals(2, rows((ListView) a.findViewById(R.id.fragment1_listview)).getCount());

		// Confirming removes the user's history at the backend and swaps the list for the empty
		// view; reopening the screen shows the empty view again.
		click(a, R.id.history_delete);
		confirmDialog("小主确定要清空历史记录么?");
		waitUntil(() -> a.findViewById(R.id.no_history).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.fragment1_listview).getVisibility());
		assertFalse(backend.history.containsKey(u.id));

		assertEquals(View.VISIBLE, history().findViewById(R.id.no_history).getVisibility());
	}

	@Test
	public void j66ReplaysFromHistory() {
		// v801 is first, so the first row opens VideoActivity and the second (v102) opens
		// MidPlayActivity.
		played(logIn("13900070066"), "v801", "v102");
		TVHistoryActivity a = history();
		ListView list = (ListView) a.findViewById(R.id.fragment1_listview);
		rows(list).getView(0, null, list).performClick();
		Intent panorama = nextStarted(a);
		assertStarted(VideoActivity.class, panorama);
		assertEquals("v801", panorama.getStringExtra("video_key"));
		assertTrue(panorama.getStringExtra("url").length() > 0);

		rows(list).getView(1, null, list).performClick();
		Intent jump = nextStarted(a);
		assertStarted(MidPlayActivity.class, jump);
		assertEquals("v102", jump.getStringExtra("video_key"));
	}

	@Test
	public void j67ChecksWhetherSchoolHasFreeTraffic() {
		HelpActivity help = start(HelpActivity.class, null);
		click(help, R.id.qa_school);
		assertStarted(SearchCdnSchoolActivity.class, nextStarted(help));

		SearchCdnSchoolActivity a = start(SearchCdnSchoolActivity.class, null);
		ListView hot = (ListView) a.findViewById(R.id.remen_listview);
		// The hot list comes from the backend; two schools are expected.
		waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2);
		assertEquals("北方大学", hot.getAdapter().getItem(0));

		((EditText) a.findViewById(R.id.title_bar_title)).setText("东山");
		idle();
		// Only a bare idle follows the typing, so the search result is expected without waiting on
		// a request.
		ListView found = (ListView) a.findViewById(R.id.notes_list);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		// A school without free traffic shows the unopen panel; closing it and picking a hot
		// school shows the open panel.
		found.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.school_unopen_rl).getVisibility());
		assertEquals("东山师范大学", text(a, R.id.school_unopen_tv3));

		click(a, R.id.school_unopen_iv);
		hot.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.school_open_rl).getVisibility());
		assertEquals("北方大学", text(a, R.id.school_open_tv2));
	}

	@Test
	public void j68SendsFeedback() {
		Backend.User u = logIn("13900070068");
		SetUpActivity set = start(SetUpActivity.class, null);
		click(set, R.id.advice_ll);
		assertStarted(FeedBackActivity.class, nextStarted(set));

		FeedBackActivity a = start(FeedBackActivity.class, null);
		EditText box = (EditText) a.findViewById(R.id.advice_edit);
		box.setText("希望多些纪录片");
		// The counter shows characters typed out of 200; the text above is 7 characters.
		assertEquals("7/200", text(a, R.id.count_content));
		click(a, R.id.title_search_text);
		awaitToast("提交成功，感谢您的支持");
		// The newest feedback entry holds the user's id and the text, and the box is emptied after
		// success.
		Backend.Feedback f = backend.feedback.get(backend.feedback.size() - 1);
		assertEquals(u.id, f.userId);
		assertEquals("希望多些纪录片", f.info);
		assertEquals("", box.getText().toString());
	}

	@Test
	public void feedbackOfBlanksIsRefused() {
		logIn("13900070168");
		FeedBackActivity a = start(FeedBackActivity.class, null);
		((EditText) a.findViewById(R.id.advice_edit)).setText("   ");
		// A text of only spaces is refused before any request: the toast shows and the pending
		// count stays at its start value.
		click(a, R.id.title_search_text);
		assertEquals("请填写内容", lastToast());
		assertTrue(FinalHttp.pending() <= pendingAtStart);
	}

	@Test
	public void j69SeesAppVersion() {
		SetUpActivity set = start(SetUpActivity.class, null);
		click(set, R.id.about_us_ll);
		assertStarted(AboutActivity.class, nextStarted(set));
		AboutActivity a = start(AboutActivity.class, null);
		assertEquals("V 1.0.0", text(a, R.id.tv_version_info));
	}

	@Test
	public void j70ClearsCacheAndShowsItsSize() throws Exception {
		// 2048 bytes in a subfolder of the cache dir, so the size shown is above zero and clearing
		// has to remove nested files.
		File inner = new File(app().getCacheDir(), "img/a.bin");
		inner.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(inner)) {
			out.write(new byte[2048]);
		}
		SetUpActivity a = start(SetUpActivity.class, null);
		assertNotEquals("0K", text(a, R.id.cache_text));

		click(a, R.id.cache_ll);
		assertEquals("清除成功", lastToast());
		assertEquals("0K", text(a, R.id.cache_text));
		assertFalse(inner.exists());
	}

	@Test
	public void j71LogsOut() {
		logIn("13900070071");
		SetUpActivity a = start(SetUpActivity.class, null);
		click(a, R.id.logoff_ll);
		confirmDialog("是否注销当前用户");
		// Logout clears the token and user name but keeps SetUpActivity open.
		assertEquals("", GMZSharedPreference.getToken(a));
		assertEquals("", GMZSharedPreference.getUserName(a));
		assertFalse(a.isFinishing());

		// With no one logged in, the password row now leads to LoginActivity.
		click(a, R.id.password_ll);
		assertStarted(LoginActivity.class, nextStarted(a));
	}

	private ChangePwActivity askCode(String phone) {
		SetUpActivity set = start(SetUpActivity.class, null);
		// With a user logged in, the password row opens ChangePwActivity, which shows that user's
		// phone.
		click(set, R.id.password_ll);
		assertStarted(ChangePwActivity.class, nextStarted(set));
		ChangePwActivity a = start(ChangePwActivity.class, null);
		assertEquals(phone, text(a, R.id.text));
		click(a, R.id.code_bt);
		awaitToast("验证码已发送");
		return a;
	}

	private void submit(ChangePwActivity a, String password, String code) {
		((EditText) a.findViewById(R.id.password)).setText(password);
		((EditText) a.findViewById(R.id.verify)).setText(code);
		click(a, R.id.finish_bt);
	}

	@Test
	public void j72GetsCodeToChangePassword() {
		ChangePwActivity a = askCode(logIn("13900070072").phone);
		// The backend keeps the code it sent for each phone.
		assertNotNull(backend.codes.get("13900070072"));
		// After a second the button shows a countdown; after 60 more seconds of looper time it has
		// its first label back.
		idleFor(1000);
		assertTrue(text(a, R.id.code_bt).startsWith("重新获取("));
		idleFor(60000);
		assertEquals("获取验证码", text(a, R.id.code_bt));
	}

	@Test
	public void j73ChangesPasswordAndLogsInWithIt() {
		Backend.User u = logIn("13900070073");
		ChangePwActivity a = askCode(u.phone);
		// The code is read from the backend, the way a user would read the SMS.
		submit(a, "newpw073", backend.codes.get(u.phone));
		awaitToast("修改成功");
		assertTrue(a.isFinishing());
		// The backend stores the md5 of the new password.
		assertEquals(Backend.md5("newpw073"), u.password);

		// Clearing the preferences logs the user out, so the new password is used through the
		// login screen, and the saved token must be the user's current backend token.
		GMZSharedPreference.clearShared(app());
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.phone)).setText(u.phone);
		((EditText) login.findViewById(R.id.password)).setText("newpw073");
		click(login, R.id.login_bt);
		awaitToast("登录成功");
		assertEquals(u.token, GMZSharedPreference.getToken(login));
	}

	@Test
	public void passwordChangeWithWrongCodeShowsStandInError() {
		Backend.User u = logIn("13900070173");
		ChangePwActivity a = askCode(u.phone);
		// Of two fixed codes, picks the one that differs from the sent code, so it can never be
		// right.
		String wrong = backend.codes.get(u.phone).equals("000000") ? "111111" : "000000";
		submit(a, "newpw173", wrong);
		awaitToast("验证码错误");
		assertFalse(a.isFinishing());
		// The stored password is still the md5 of the one logIn set.
		assertEquals(Backend.md5("123456"), u.password);
	}
}
