package com.brabelio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** J64–J73: watch history, free-traffic schools, feedback, about, cache, logout and password change. */
public class MemberTest extends AppTest {

	/** A new user at the stand-in, logged in on this device as a login leaves it (prefs token, userName, id). */
	private Backend.User loggedIn(String phone, String password) {
		Backend.User u = new Backend.User();
		u.id = "7" + phone.substring(7);
		u.phone = phone;
		u.password = Backend.md5(password);
		backend.users.put(phone, u);
		GMZSharedPreference.setTooken(backend.issueToken(phone), app());
		GMZSharedPreference.setUserName(phone, app());
		GMZSharedPreference.setId(u.id, app());
		GMZSharedPreference.setInfoStatus(u.informationStatus(), app());
		return u;
	}

	private void played(Backend.User u, String... keys) {
		for (String key : keys) {
			Backend.HistoryEntry h = new Backend.HistoryEntry();
			h.videoKey = key;
			h.time = System.currentTimeMillis();
			backend.history.computeIfAbsent(u.id, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, h);
		}
	}

	private static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static TextView text(View v, int id) {
		return (TextView) v.findViewById(id);
	}

	private static String className(Intent i) {
		return i.getComponent().getClassName();
	}

	/** Clicks the confirm button (btn1) of the latest OtherTools dialog. */
	private static void confirmDialog(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(message, text(d.getWindow().getDecorView(), R.id.text_message).getText().toString());
		d.findViewById(R.id.sure).performClick();
		idle();
	}

	private TVHistoryActivity history() {
		TVHistoryActivity a = start(TVHistoryActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.fragment1_listview);
		waitUntil(() -> rows(list).getCount() > 0 || a.findViewById(R.id.no_history).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void j64SeesWhatWasPlayed() {
		Backend.User u = loggedIn("13900070064", "pass064");
		for (String key : new String[] { "v102", "v202" }) {
			Intent i = new Intent();
			i.putExtra("video_key", key);
			i.putExtra("url", "http://www.example.com/" + key);
			start(MidPlayActivity.class, i);
			waitUntil(() -> backend.history.containsKey(u.id) && backend.history.get(u.id).get(0).videoKey.equals(key));
		}

		TVHistoryActivity a = history();
		ListView list = (ListView) a.findViewById(R.id.fragment1_listview);
		Adapter rows = rows(list);
		assertEquals(2, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals("青春合租记", text(first, R.id.history_name).getText().toString());
		assertEquals("五个女孩的合租生活", text(first, R.id.history_title).getText().toString());
		assertFalse(text(first, R.id.history_time).getText().toString().isEmpty());
		assertEquals("欢乐周末", text(rows.getView(1, null, list), R.id.history_name).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.no_history).getVisibility());
	}

	@Test
	public void j65ClearsHistory() {
		Backend.User u = loggedIn("13900070065", "pass065");
		played(u, "v102", "v801");
		TVHistoryActivity a = history();
		assertEquals(2, rows((ListView) a.findViewById(R.id.fragment1_listview)).getCount());

		click(a, R.id.history_delete);
		confirmDialog("小主确定要清空历史记录么?");
		waitUntil(() -> a.findViewById(R.id.no_history).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.fragment1_listview).getVisibility());
		assertFalse(backend.history.containsKey(u.id));

		assertEquals(View.VISIBLE, history().findViewById(R.id.no_history).getVisibility());
	}

	@Test
	public void j66ReplaysFromHistory() {
		Backend.User u = loggedIn("13900070066", "pass066");
		played(u, "v102", "v801");
		TVHistoryActivity a = history();
		ListView list = (ListView) a.findViewById(R.id.fragment1_listview);
		rows(list).getView(0, null, list).performClick();
		Intent panorama = nextStarted(a);
		assertEquals(VideoActivity.class.getName(), className(panorama));
		assertEquals("v801", panorama.getStringExtra("video_key"));
		assertTrue(panorama.getStringExtra("url").length() > 0);

		rows(list).getView(1, null, list).performClick();
		Intent jump = nextStarted(a);
		assertEquals(MidPlayActivity.class.getName(), className(jump));
		assertEquals("v102", jump.getStringExtra("video_key"));
	}

	@Test
	public void j67ChecksWhetherSchoolHasFreeTraffic() {
		HelpActivity help = start(HelpActivity.class, null);
		click(help, R.id.qa_school);
		assertEquals(SearchCdnSchoolActivity.class.getName(), className(nextStarted(help)));

		SearchCdnSchoolActivity a = start(SearchCdnSchoolActivity.class, null);
		ListView hot = (ListView) a.findViewById(R.id.remen_listview);
		waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2);
		assertEquals("北方大学", hot.getAdapter().getItem(0));

		((EditText) a.findViewById(R.id.title_bar_title)).setText("东山");
		idle();
		ListView found = (ListView) a.findViewById(R.id.notes_list);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.school_unopen_rl).getVisibility());
		assertEquals("东山师范大学", text(a.getWindow().getDecorView(), R.id.school_unopen_tv3).getText().toString());

		click(a, R.id.school_unopen_iv);
		hot.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.school_open_rl).getVisibility());
		assertEquals("北方大学", text(a.getWindow().getDecorView(), R.id.school_open_tv2).getText().toString());
	}

	@Test
	public void j68SendsFeedback() {
		Backend.User u = loggedIn("13900070068", "pass068");
		SetUpActivity set = start(SetUpActivity.class, null);
		click(set, R.id.advice_ll);
		assertEquals(FeedBackActivity.class.getName(), className(nextStarted(set)));

		FeedBackActivity a = start(FeedBackActivity.class, null);
		EditText box = (EditText) a.findViewById(R.id.advice_edit);
		box.setText("希望多些纪录片");
		assertEquals("7/200", text(a.getWindow().getDecorView(), R.id.count_content).getText().toString());
		click(a, R.id.title_search_text);
		waitUntil(() -> "提交成功，感谢您的支持".equals(lastToast()));
		Backend.Feedback f = backend.feedback.get(backend.feedback.size() - 1);
		assertEquals(u.id, f.userId);
		assertEquals("希望多些纪录片", f.info);
		assertEquals("", box.getText().toString());
	}

	@Test
	public void feedbackOfBlanksIsRefused() throws Exception {
		loggedIn("13900070168", "pass168");
		FeedBackActivity a = start(FeedBackActivity.class, null);
		int held = backend.feedback.size();
		((EditText) a.findViewById(R.id.advice_edit)).setText("   ");
		click(a, R.id.title_search_text);
		assertEquals("请填写内容", lastToast());
		// Nothing is sent: a request would come back with the stand-in's 11006 toast.
		Thread.sleep(500);
		idle();
		assertEquals("请填写内容", lastToast());
		assertEquals(held, backend.feedback.size());
	}

	@Test
	public void j69SeesAppVersion() {
		SetUpActivity set = start(SetUpActivity.class, null);
		click(set, R.id.about_us_ll);
		assertEquals(AboutActivity.class.getName(), className(nextStarted(set)));
		AboutActivity a = start(AboutActivity.class, null);
		assertEquals("V 1.0.0", text(a.getWindow().getDecorView(), R.id.tv_version_info).getText().toString());
	}

	@Test
	public void j70ClearsCacheAndShowsItsSize() throws Exception {
		File inner = new File(app().getCacheDir(), "img/a.bin");
		inner.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(inner)) {
			out.write(new byte[2048]);
		}
		SetUpActivity a = start(SetUpActivity.class, null);
		TextView size = text(a.getWindow().getDecorView(), R.id.cache_text);
		assertNotEquals("0K", size.getText().toString());

		click(a, R.id.cache_ll);
		assertEquals("清除成功", lastToast());
		assertEquals("0K", size.getText().toString());
		assertFalse(inner.exists());
	}

	@Test
	public void j71LogsOut() {
		loggedIn("13900070071", "pass071");
		SetUpActivity a = start(SetUpActivity.class, null);
		click(a, R.id.logoff_ll);
		confirmDialog("是否注销当前用户");
		assertEquals("", GMZSharedPreference.getTooken(a));
		assertEquals("", GMZSharedPreference.getUserName(a));
		assertFalse(a.isFinishing());

		click(a, R.id.password_ll);
		assertEquals(LoginActivity.class.getName(), className(nextStarted(a)));
	}

	private ChangePwActivity askCode(String phone) {
		SetUpActivity set = start(SetUpActivity.class, null);
		click(set, R.id.password_ll);
		assertEquals(ChangePwActivity.class.getName(), className(nextStarted(set)));
		ChangePwActivity a = start(ChangePwActivity.class, null);
		assertEquals(phone, text(a.getWindow().getDecorView(), R.id.text).getText().toString());
		click(a, R.id.code_bt);
		waitUntil(() -> "验证码已发送".equals(lastToast()));
		return a;
	}

	private void submit(ChangePwActivity a, String password, String code) {
		((EditText) a.findViewById(R.id.password)).setText(password);
		((EditText) a.findViewById(R.id.verify)).setText(code);
		click(a, R.id.finish_bt);
	}

	@Test
	public void j72GetsCodeToChangePassword() {
		ChangePwActivity a = askCode(loggedIn("13900070072", "pass072").phone);
		assertNotNull(backend.codes.get("13900070072"));
		idleFor(1000);
		assertTrue(text(a.getWindow().getDecorView(), R.id.code_bt).getText().toString().startsWith("重新获取("));
	}

	@Test
	public void j73ChangesPasswordAndLogsInWithIt() {
		Backend.User u = loggedIn("13900070073", "pass073");
		ChangePwActivity a = askCode(u.phone);
		submit(a, "newpw073", backend.codes.get(u.phone));
		waitUntil(() -> "修改成功".equals(lastToast()));
		assertTrue(a.isFinishing());
		assertEquals(Backend.md5("newpw073"), u.password);

		GMZSharedPreference.clearShared(app());
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.phone)).setText(u.phone);
		((EditText) login.findViewById(R.id.password)).setText("newpw073");
		click(login, R.id.login_bt);
		waitUntil(() -> "登录成功".equals(lastToast()));
		assertEquals(u.token, GMZSharedPreference.getTooken(login));
	}

	@Test
	public void passwordChangeWithWrongCodeShowsStandInError() {
		Backend.User u = loggedIn("13900070173", "pass173");
		ChangePwActivity a = askCode(u.phone);
		String wrong = backend.codes.get(u.phone).equals("000000") ? "111111" : "000000";
		submit(a, "newpw173", wrong);
		waitUntil(() -> "验证码错误".equals(lastToast()));
		assertFalse(a.isFinishing());
		assertEquals(Backend.md5("pass173"), u.password);
	}
}
