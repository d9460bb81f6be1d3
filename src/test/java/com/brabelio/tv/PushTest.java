/*
 * Drives the app's push receiver by sending the intents the JPush service would broadcast, then
 * reads which screen, if any, the receiver started. open turns key-value pairs into the
 * notification's extras JSON, assertOpens checks the started intent's target, exact flags and
 * manifest entry, and assertPlays checks the shared play extras. The J83 tests change the network
 * and watch Constant.HOST, using backend.v6 to make the probe fail. They always restore it in a
 * finally block, because the backend is shared with later tests.
 */
package com.brabelio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.AboutActivity;
import com.brabelio.tv.activity.MyVideoActivity;
import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.JcvplayerActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.GMZSharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

/** J76–J81 (pushes as the JPush service broadcasts them to MyReceiver) and J83 (host re-pick on a network change). */
public class PushTest extends AppTest {
	/**
	 * The panorama URL used by both the logged-in and logged-out push tests.
	 */
	private static final String PANO_URL = "http://media.host.example/mytv/video/v801.mp4";
	/**
	 * The host Constant.HOST gets when the probe fails or only mobile data is left.
	 */
	private static final String FALLBACK = "http://media-host.example/";

	/** Sends a broadcast as the push service does and returns the screen it opened, or null. */
	private static Intent broadcast(String action, Bundle extras) {
		// Clearing first means a null result shows that this broadcast started nothing, rather
		// than something left over from an earlier call.
		shadowOf(app()).clearNextStartedActivities();
		// The category carries the app's package name, as the push service sends it, so a receiver
		// filtering on that category matches.
		Intent i = new Intent(action).addCategory(app().getPackageName()).putExtras(extras);
		app().sendBroadcast(i);
		// Broadcasts are delivered on the main looper, so they must be run before the started
		// activity can be read.
		idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** A tapped notification whose extras JSON carries the given fields. */
	private static Intent open(String... kv) {
		// Pairs are read two at a time, so an odd count throws at kv[i + 1]. Values go in
		// unescaped, so they must not contain quotes. For example, open("pushType", "1") gives
		// {"pushType":"1"}.
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			json.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":\"").append(kv[i + 1]).append('"');
		}
		Bundle b = new Bundle();
		b.putString(JPushInterface.EXTRA_EXTRA, json.append('}').toString());
		// The tapped notification's id.
		b.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
		return broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, b);
	}

	private static void assertOpens(Class<? extends Activity> cls, Intent i) {
		assertNotNull("nothing started", i);
		assertStarted(cls, i);
		// An exact match: the receiver must set these two flags and no others.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
		// resolveActivity returns null when no manifest entry matches the intent.
		assertNotNull("not in the manifest", app().getPackageManager().resolveActivity(i, 0));
	}

	private static void assertPlays(Intent i, String url, String key) {
		// Every play push marks its intent with the extra "push" set to "push".
		assertEquals("push", i.getStringExtra("push"));
		assertEquals(url, i.getStringExtra("url"));
		assertEquals(key, i.getStringExtra("video_key"));
	}

	@Test
	public void j76HomePushClosesMineAndOpensHome() {
		logIn("13900080076");
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.home_name);
		// mine_layout is a static field, so the receiver can hide it without holding the activity.
		assertEquals(View.VISIBLE, HomeActivity.mine_layout.getVisibility());

		// Push type 1 reopens home and closes the mine panel.
		assertOpens(HomeActivity.class, open("pushType", "1"));
		assertEquals(View.GONE, HomeActivity.mine_layout.getVisibility());
	}

	@Test
	public void j77ThirdPartyPushOpensMidPlay() {
		Intent i = open("pushType", "2", "video_url", "http://tudou.site.example/play/v302.html", "video_key", "v302");
		assertOpens(MidPlayActivity.class, i);
		assertPlays(i, "http://tudou.site.example/play/v302.html", "v302");
	}

	@Test
	public void j78LetvPushOpensPlayerWithVodParams() {
		// Video type "1" maps to the zongyi category with an on-demand bundle (playMode 0) whose
		// vu is the mmsId. varietyId passes through unchanged.
		Intent i = open("pushType", "3", "video_key", "v101", "letvId", "70001", "videoType", "1", "mmsId", "mms101",
				"varietyId", "v101e3");
		assertOpens(PlayActivity.class, i);
		assertEquals("push", i.getStringExtra("push"));
		assertEquals("v101", i.getStringExtra("video_key"));
		assertEquals("70001", i.getStringExtra("letvId"));
		assertEquals("v101e3", i.getStringExtra("varietyId"));
		assertEquals("zongyi", i.getStringExtra("category"));
		Bundle data = i.getBundleExtra("data");
		assertEquals(0, data.getInt("playMode"));
		assertEquals("mms101", data.getString("vu"));
		assertEquals("831342", data.getString("uuid"));
		assertEquals("102", data.getString("p"));
	}

	@Test
	public void j78LivePushOpensPlayerWithLiveParams() {
		// Video type "7" maps to the live category, where the mmsId becomes the activityId,
		// playMode is 1, the flag is set and no varietyId is added.
		Intent i = open("pushType", "3", "video_key", "v701", "letvId", "70007", "videoType", "7", "mmsId",
				"A2016090100001");
		assertOpens(PlayActivity.class, i);
		assertEquals("zhibo", i.getStringExtra("category"));
		assertFalse(i.hasExtra("varietyId"));
		Bundle data = i.getBundleExtra("data");
		assertEquals(1, data.getInt("playMode"));
		assertEquals("A2016090100001", data.getString("activityId"));
		assertTrue(data.getBoolean("flag"));
	}

	@Test
	public void j79PanoramaPushOpensVideoWhenLoggedIn() {
		logIn("13900080079");
		Intent i = open("pushType", "4", "video_url", PANO_URL, "video_key", "v801");
		assertOpens(VideoActivity.class, i);
		assertPlays(i, PANO_URL, "v801");
	}

	@Test
	public void j79PanoramaPushSendsLoggedOutUserToLoginThenVideo() {
		Backend.User u = logIn("13900080179");
		// Wiping the preferences logs the user out locally while the backend still knows them, so
		// the login below can succeed.
		GMZSharedPreference.clearShared(app());
		Intent i = open("pushType", "4", "video_url", PANO_URL, "video_key", "v801");
		assertOpens(LoginActivity.class, i);
		// The login screen receives the same play extras, so it can forward them after login.
		assertPlays(i, PANO_URL, "v801");

		LoginActivity login = start(LoginActivity.class, i);
		((EditText) login.findViewById(R.id.phone)).setText(u.phone);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		click(login, R.id.login_bt);
		Intent next;
		// Login may start other screens first, so started intents are drained until the video
		// screen appears.
		do {
			next = nextStarted(login);
		} while (!next.getComponent().getClassName().equals(VideoActivity.class.getName()));
		assertPlays(next, PANO_URL, "v801");
		// The static push marker is reset after it has been forwarded.
		assertEquals("", LoginActivity.push);
	}

	@Test
	public void j80NormalVideoPushOpensJcvplayer() {
		Intent i = open("pushType", "5", "video_url", "http://media.host.example/mytv/video/v303.mp4", "video_key", "v303");
		assertOpens(JcvplayerActivity.class, i);
		assertPlays(i, "http://media.host.example/mytv/video/v303.mp4", "v303");
	}

	@Test
	public void unknownOrMissingPushTypeOpensNothing() {
		// Both an unknown type and a missing type are ignored.
		assertNull(open("pushType", "9", "video_key", "v101"));
		assertNull(open("video_key", "v101"));
	}

	@Test
	public void j81ServiceReportsAreLoggedAndOpenNothing() {
		// Cleared so that only this test's receiver output is searched.
		ShadowLog.clear();
		Bundle b = new Bundle();
		b.putString(JPushInterface.EXTRA_REGISTRATION_ID, "reg90081");
		// None of these service reports starts a screen; each is only logged under the JPush tag.
		assertNull(broadcast(JPushInterface.ACTION_REGISTRATION_ID, b));
		b = new Bundle();
		b.putString(JPushInterface.EXTRA_MESSAGE, "消息90081");
		assertNull(broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, b));
		b = new Bundle();
		b.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 81);
		assertNull(broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, b));
		b = new Bundle();
		b.putBoolean(JPushInterface.EXTRA_CONNECTION_CHANGE, true);
		assertNull(broadcast(JPushInterface.ACTION_CONNECTION_CHANGE, b));

		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
			log.append(item.msg).append('\n');
		}
		assertTrue(log.toString(), log.indexOf("接收Registration Id : reg90081") >= 0);
		assertTrue(log.toString(), log.indexOf("接收到推送下来的自定义消息: 消息90081") >= 0);
		assertTrue(log.toString(), log.indexOf("接收到推送下来的通知的ID: 81") >= 0);
		assertTrue(log.toString(), log.indexOf(JPushInterface.ACTION_CONNECTION_CHANGE + " connected state change to true") >= 0);
	}

	@Test
	public void j83WifiWithV6ProbeAnsweredSwitchesToV6Host() {
		network(true, true);
		// Wi-Fi with the probe answered moves the host to the v6 address, asynchronously.
		waitUntil(() -> Constant.V6_HOST.equals(Constant.HOST));
	}

	@Test
	public void j83FailedProbeFallsBackAndWarnsFromTheSecondChange() {
		AboutActivity about = start(AboutActivity.class, null);
		// Makes the backend fail the v6 probe; the finally block restores it even when an
		// assertion fails.
		backend.v6 = false;
		try {
			network(true, true);
			waitUntil(() -> FALLBACK.equals(Constant.HOST));
			idle();
			// The first network change after start falls back silently.
			assertNull("the first change after start shows no warning", ShadowDialog.getLatestDialog());

			// Set back to the v6 host so the second change has something to fall back from.
			Constant.HOST = Constant.V6_HOST;
			network(true, true);
			waitUntil(() -> FALLBACK.equals(Constant.HOST));
			idle();
		} finally {
			backend.v6 = true;
		}
		Dialog d = dialog("网络环境改变，继续浏览可能会消耗流量，是否继续？");
		// The warning is attached to the activity in front, here the about screen.
		assertSame(about, ((ContextWrapper) d.getContext()).getBaseContext());
		assertEquals("继续，我是壕", text(d, R.id.sure));
	}

	@Test
	public void j83ScreenWithoutWarningShowsNoneAndKeepsRunning() {
		MyVideoActivity video = start(MyVideoActivity.class, new Intent().putExtra("url", PANO_URL));
		backend.v6 = false;
		try {
			// Two changes in a row, so the second one would warn on a screen that shows warnings.
			for (int n = 0; n < 2; n++) {
				Constant.HOST = Constant.V6_HOST;
				network(true, true);
				waitUntil(() -> FALLBACK.equals(Constant.HOST));
				idle();
			}
		} finally {
			backend.v6 = true;
		}
		assertNull(ShadowDialog.getLatestDialog());
		// This screen shows no warning and keeps playing after both changes.
		assertFalse(video.isFinishing());
	}

	@Test
	public void j83WifiOnDeviceWithoutMobileRadioProbesToo() {
		// A null second argument stands for a device without a mobile radio; Wi-Fi still triggers
		// the probe.
		network(true, null);
		waitUntil(() -> Constant.V6_HOST.equals(Constant.HOST));
	}

	@Test
	public void j83MobileOnlyFallsBackAtOnce() {
		Constant.HOST = Constant.V6_HOST;
		network(false, true);
		// Checked without waiting, because with only mobile data the fallback happens
		// synchronously inside the network change.
		assertEquals(FALLBACK, Constant.HOST);
	}
}
