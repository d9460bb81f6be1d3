/*
 * Exercises the player screens reached from the watch history and those started directly from an
 * intent, against the backend model shared through AppTest. Each history test logs a user in with
 * a list of played keys, then openFromHistory taps one history row, and open checks the started
 * intent and launches it. assertPlayLogged and assertLogClosed poll backend.history and
 * backend.viewLogs, since the players write to them asynchronously. player and vu dig the SPlayer
 * and its parameter bundle out of the skin view. cells and tap read and drive the episode grids,
 * with the marked cell found by its text colour.
 */
package com.brabelio.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.JcvplayerActivity;
import com.brabelio.tv.activity.MyVideoActivity;
import com.brabelio.tv.activity.TVHistoryActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.letv.ActivePlayActivity;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.videoplayer.lib.JCVideoPlayer;
import com.letv.skin.v4.V4PlaySkin;
import com.letv.universal.iplay.SPlayer;
import com.utovr.player.UVMediaPlayer;
import com.utovr.player.UVMediaType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** J46–J53: the players a list opens (VideoActivity, letv PlayActivity, JcvplayerActivity) and the two started by intent. */
public class PlayerTest extends AppTest {
	/**
	 * Text colour of the marked episode cell; cells compares each label's current colour to it and
	 * brackets the label on a match.
	 */
	private static final int MARKED = Color.parseColor("#ffffff");

	/** Taps row i of the watch history (J64/J66) and returns the player intent it starts. */
	private Intent openFromHistory(int i) {
		// Opened with a null intent; only the history rows it loads matter here.
		TVHistoryActivity h = start(TVHistoryActivity.class, null);
		ListView list = h.findViewById(R.id.fragment1_listview);
		ListAdapter a = list.getAdapter();
		// Adapter positions include header and footer rows, so row i exists only once the count
		// exceeds both plus i. For example, with one header, no footer and i = 1, the wait ends at
		// a count of 3.
		waitUntil(() -> a.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() + i);
		// The click goes to a freshly built row view at the header-shifted position, which reaches
		// the activity's row handler without laying the list out.
		a.getView(list.getHeaderViewsCount() + i, null, list).performClick();
		// The intent the tap started; callers check its target before launching anything.
		return nextStarted(h);
	}

	private <T extends Activity> T open(Class<T> cls, int row) {
		// Both the target check and the launch use this same intent, so the screen under test gets
		// exactly the extras the history row produced.
		Intent it = openFromHistory(row);
		assertStarted(cls, it);
		return start(cls, it);
	}

	/**
	 * Keys are kept in the backend's stored order; assertPlayLogged treats index 0 as the newest
	 * entry.
	 */
	private List<String> historyKeys(String user) {
		List<String> keys = new ArrayList<>();
		for (Backend.HistoryEntry h : backend.history.get(user)) {
			keys.add(h.videoKey);
		}
		return keys;
	}

	private Backend.ViewLog log(String user) {
		// The loop does not stop at the first match, so the result is the user's last log in
		// viewLogs order, or null when the user has none.
		Backend.ViewLog found = null;
		for (Backend.ViewLog l : backend.viewLogs) {
			if (user.equals(l.userId)) {
				found = l;
			}
		}
		return found;
	}

	/** The play of key went to the top of the history and opened a view log, not closed yet. */
	private void assertPlayLogged(Activity a, String user, String key) {
		// Both conditions are polled together because the activity's private id field and the
		// history update arrive asynchronously. The log is read only after both hold, and an end
		// of 0 means it is still open.
		waitUntil(() -> ReflectionHelpers.getField(a, "id") != null && key.equals(historyKeys(user).get(0)));
		assertEquals(key, log(user).videoId);
		assertEquals(0, log(user).end);
	}

	/** The log of this user's last play is closed after leaving. */
	private void assertLogClosed(String user, String videoId) {
		// The null check comes first because the log may not exist yet while the screen is still
		// closing. A positive end marks it closed.
		waitUntil(() -> log(user) != null && log(user).end > 0);
		assertEquals(videoId, log(user).videoId);
		// The network type is compared as the exact string "1".
		assertEquals("1", log(user).networkType);
	}

	private static SPlayer player(PlayActivity a) {
		// The player hangs off the skin view in the videobody slot. It can be null when the screen
		// got no data bundle, as ruleMissingUrlOrDataIsRefused checks.
		return (SPlayer) ((V4PlaySkin) a.findViewById(R.id.videobody)).getPlayer();
	}

	private static String vu(PlayActivity a) {
		// The episode id the player was given; tests compare it with the cell or row just tapped.
		return player(a).getParameter().getString("vu");
	}

	/** Loads a LeTV page and waits for the title the stand-in's answer sets. */
	private PlayActivity letv(int row, String title) {
		PlayActivity p = open(PlayActivity.class, row);
		// Waits on the title bar because the page text arrives with the backend's answer. name_tv
		// is then read at once, on the assumption that the same answer filled it.
		waitUntil(() -> title.equals(text(p, R.id.title_title)));
		assertEquals(title, text(p, R.id.name_tv));
		return p;
	}

	/** The cell labels of an episode grid and the one marked. */
	private static String cells(GridView g) {
		// Lets pending layout and adapter updates run before the children are read. Only laid-out
		// children count, so a grid with cells off screen reports fewer of them.
		idleFor(100);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			TextView name = g.getChildAt(i).findViewById(R.id.name);
			// For a four-cell grid with the third cell marked, this yields "1 2 [3] 4".
			b.append(name.getCurrentTextColor() == MARKED ? "[" + name.getText() + "]" : name.getText()).append(' ');
		}
		return b.toString().trim();
	}

	private static void tap(GridView g, int position) {
		// Position doubles as the item id, and the child at that index is passed as the clicked
		// view.
		g.performItemClick(g.getChildAt(position), position, position);
		idle();
	}

	@Test
	public void j46PanoramaPlaysOnTheUtoPlayer() {
		String user = played(logIn("13900050046"), "v102", "v801");
		VideoActivity v = open(VideoActivity.class, 1);
		UVMediaPlayer mp = ReflectionHelpers.getField(v, "mMediaplayer");
		// The media source is set asynchronously after the screen starts, so the later checks wait
		// for it.
		waitUntil(() -> mp.getSource() != null);
		assertEquals("http://media.host.example/mytv/video/v801.mp4", mp.getSource());
		assertEquals(UVMediaType.UVMEDIA_TYPE_MP4, mp.getMediaType());
		assertTrue(mp.isPlaying());
		assertEquals("00:00:00/00:00:00", text(v, R.id.video_toolbar_time_tv));
		assertEquals(View.GONE, v.findViewById(R.id.video_imgBuffer).getVisibility());

		ToggleButton play = v.findViewById(R.id.video_toolbar_btn_playpause);
		// Each click on the toggle flips the player between paused and playing.
		play.performClick();
		assertFalse(mp.isPlaying());
		play.performClick();
		assertTrue(mp.isPlaying());
		// the VR view forces the gyroscope on
		click(v, R.id.video_toolbar_btn_screen);
		// Both dual screen and gyro must be on after the screen button.
		assertTrue(mp.isDualScreenEnabled() && mp.isGyroEnabled());
		// The gyro button is disabled, so the gyro cannot be turned off while this view is on.
		assertFalse(v.findViewById(R.id.video_toolbar_btn_gyro).isEnabled());

		assertPlayLogged(v, user, "v801");
		click(v, R.id.back);
		// Back finishes the screen, and the view log is then closed in the background.
		assertTrue(v.isFinishing());
		assertLogClosed(user, "v801");
	}

	/** The screen keeps the device awake only while it is shown. */
	@Test
	public void j46WakeLockHeldOnlyWhileShown() {
		Intent it = new Intent().putExtra("url", "http://media.host.example/mytv/video/v801.mp4");
		org.robolectric.android.controller.ActivityController<VideoActivity> c =
				Robolectric.buildActivity(VideoActivity.class, it.setClass(app(), VideoActivity.class)).setup();
		// The latest wake lock is the one taken during setup; the same object is checked across
		// the whole lifecycle.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		c.pause().stop();
		assertFalse(lock.isHeld());
		// Returning from stop takes the lock again.
		c.restart().start().resume();
		assertTrue(lock.isHeld());
		c.pause().stop().destroy();
		assertFalse(lock.isHeld());
	}

	@Test
	public void j47LetvOnDemandShowsTheFilmAndPlaysIt() {
		String user = played(logIn("13900050047"), "v102", "v301");
		PlayActivity p = letv(1, "流浪星球");
		assertEquals("8.8分", text(p, R.id.grade_tv));
		assertEquals("上映时间：2016-02-05", text(p, R.id.year_tv));
		// The player's episode id comes from the film's data bundle.
		assertEquals("mms301", vu(p));
		// Polls because the player reaches the playing state asynchronously.
		waitUntil(() -> SPlayer.STATE_PLAYING.equals(player(p).getState()));
		assertPlayLogged(p, user, "v301");
		back(p);
		assertLogClosed(user, "v301");
	}

	@Test
	public void j48LetvLiveShowsItsStatusAndStream() {
		played(logIn("13900050048"), "v102", "v701");
		PlayActivity p = letv(1, "开学典礼直播");
		assertEquals("直播中", text(p, R.id.grade_tv));
		// Requires two space-separated, whitespace-free tokens on each side of "~", for example a
		// day and a time at the start and at the end.
		assertTrue(text(p, R.id.count_tv).matches("直播时间：\\S+ \\S+~\\S+ \\S+"));
		Bundle data = player(p).getParameter();
		// Live pages give the player playMode 1, while the on-demand bundles in PushTest carry 0.
		assertEquals(1, data.getInt("playMode"));
		assertEquals("A2016090100001", data.getString("activityId"));
	}

	@Test
	public void j49LetvVarietySwitchesEpisodeOnTap() {
		played(logIn("13900050049"), "v102", "v101");
		PlayActivity p = letv(1, "校园歌手大赛");
		ListView list = p.findViewById(R.id.listview);
		// Three episodes beyond the header and footer rows; the third (index 2) is the one playing
		// on open.
		waitUntil(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		View third = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
		assertEquals(View.VISIBLE, third.findViewById(R.id.tvdetail_playing).getVisibility());

		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("校园歌手大赛 第1期", text(first, R.id.tvdetail_name));
		assertEquals(View.GONE, first.findViewById(R.id.tvdetail_playing).getVisibility());
		// Tapping the first episode switches the player to its id and reloads the description.
		first.performClick();
		assertEquals("mms101_1", vu(p));
		waitUntil(() -> text(p, R.id.content_tv).startsWith("校园歌手大赛第1部分"));
		// Rebuilt from the adapter because the old row view does not reflect the new playing
		// state.
		first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.tvdetail_playing).getVisibility());
	}

	@Test
	public void j50LetvSeriesSwitchesEpisodeOnTap() {
		played(logIn("13900050050"), "v102", "v201");
		PlayActivity p = letv(1, "星河往事");
		GridView strip = p.findViewById(R.id.xuanji_gridview_ll);
		// The first episode is marked when the page opens.
		assertEquals("[1] 2 3 4", cells(strip));
		// Positions are zero-based, so 2 is the third episode, and its id ends in _3.
		tap(strip, 2);
		assertEquals("1 2 [3] 4", cells(strip));
		assertEquals("mms201_3", vu(p));
		waitUntil(() -> SPlayer.STATE_PLAYING.equals(player(p).getState()));
	}

	/** A turn of the screen while the series has not answered (here: no network) leaves the page up. */
	@Test
	public void j50TurningBeforeTheEpisodesCameKeepsThePage() throws Exception {
		played(logIn("13900050063"), "v102", "v201");
		// The intent is taken while the backend is still reachable, because the history screen
		// needs it.
		Intent it = openFromHistory(1);
		// Binding port 0 takes a free port, and closing the socket at the end of the try leaves a
		// port nothing listens on. Routing HTTP through it makes the page's requests fail.
		try (ServerSocket dead = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
		}
		PlayActivity p = start(PlayActivity.class, it);
		settle();
		// The proxy is pointed back at the backend before the assertions, so a failing assertion
		// still leaves later code reaching the backend.
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		// The load-failure view is up, which confirms the episodes never arrived.
		assertEquals(View.VISIBLE, p.findViewById(R.id.netload_false_rl).getVisibility());
		// A copy of the current configuration with only the orientation changed is passed straight
		// to the handler, as a turn of the device would do.
		Configuration portrait = new Configuration(p.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		p.onConfigurationChanged(portrait);
		assertEquals(View.VISIBLE, p.findViewById(R.id.title).getVisibility());
	}

	@Test
	public void j51NormalVideoPlaysInJcVideoPlayer() {
		String url = "http://media.host.example/mytv/video/v303.mp4";
		// Robolectric's media player needs info registered for a data source before it will accept
		// it. This entry gives 60000 ms of length and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		String user = played(logIn("13900050051"), "v102", "v303");
		JcvplayerActivity j = open(JcvplayerActivity.class, 1);
		// The play button hides the cover image and starts the embedded player.
		click(j, R.id.jcv_play);
		assertEquals(View.GONE, j.findViewById(R.id.jcv_image).getVisibility());
		JCVideoPlayer jcv = j.findViewById(R.id.jcvideoplayer);
		// The player is read from a private field so its state and source can be checked through
		// its shadow.
		MediaPlayer mp = ReflectionHelpers.getField(jcv, "mediaPlayer");
		waitUntil(() -> mp.isPlaying());
		assertEquals(DataSource.toDataSource(url), ((ShadowMediaPlayer) Shadow.extract(mp)).getDataSource());
		assertPlayLogged(j, user, "v303");
		back(j);
		assertLogClosed(user, "v303");
	}

	@Test
	public void j52MyVideoPlaysTheUrlAndResumesWhereItStopped() {
		String user = played(logIn("13900050052"));
		// With video_key set, the play is added to the user's history.
		Intent it = new Intent().putExtra("url", "http://media.host.example/mytv/video/v602.mp4").putExtra("video_key", "v602");
		org.robolectric.android.controller.ActivityController<MyVideoActivity> c =
				Robolectric.buildActivity(MyVideoActivity.class, it.setClass(app(), MyVideoActivity.class)).setup();
		ShadowVideoView video = shadowOf((VideoView) c.get().findViewById(R.id.videoView));
		assertEquals("http://media.host.example/mytv/video/v602.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// A single history entry for v602 appears once the background write is done.
		waitUntil(() -> backend.history.get(user).size() == 1);
		assertEquals("v602", historyKeys(user).get(0));

		VideoView view = c.get().findViewById(R.id.videoView);
		// The position to be restored; stopping the screen must remember it.
		view.seekTo(5000);
		c.pause().stop();
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		view.seekTo(0); // stopPlayback released the player: its position is gone
		c.restart().start().resume();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// After the restart the screen seeks back to the stored 5000 ms, not to the 0 left on the
		// view.
		assertEquals(5000, view.getCurrentPosition());
	}

	/** stopPlayback released the player (on a dialog's pause, or when only mobile data is left): it is opened again. */
	@Test
	public void j52MyVideoOpensAgainAfterAPartialHideOrWhenWatchingOnMobileData() {
		Intent it = new Intent().putExtra("url", "http://media.host.example/mytv/video/v602.mp4");
		org.robolectric.android.controller.ActivityController<MyVideoActivity> c =
				Robolectric.buildActivity(MyVideoActivity.class, it.setClass(app(), MyVideoActivity.class)).setup();
		VideoView view = c.get().findViewById(R.id.videoView);
		ShadowVideoView video = shadowOf(view);
		// This first part runs without a logged-in user, so only the player states are checked.
		view.seekTo(5000);
		c.pause().resume(); // a dialog over the screen: no stop
		// A pause without stop still ends in a resume followed by a start.
		assertEquals(ShadowVideoView.RESUME, video.getPrevVideoState());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		view.seekTo(7000);
		// Leaves only mobile data, which brings up the continue prompt.
		network(false, true);
		// Clears the position as the released player would, so the 7000 below must come from the
		// screen's own saved value.
		view.seekTo(0);
		confirmDialog("无线网络中断，是否继续浏览!"); // 继续浏览
		assertEquals(ShadowVideoView.RESUME, video.getPrevVideoState());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(7000, view.getCurrentPosition());
	}

	@Test
	public void j53ActiveLiveStartsTheEventStream() {
		ActivePlayActivity a = start(ActivePlayActivity.class, null);
		// The event id shown on the screen is the same one the player later receives.
		assertEquals("A2016062100002l4", text(a, R.id.active_content));
		click(a, R.id.startActive);
		// The start button launches PlayActivity with an event bundle that carries that id.
		Intent it = nextStarted(a);
		assertStarted(PlayActivity.class, it);
		PlayActivity p = start(PlayActivity.class, it);
		// The title bar is filled without waiting, so the event page does not wait for a backend
		// answer before setting it.
		assertEquals("乐视视频", text(p, R.id.title_title));
		Bundle data = player(p).getParameter();
		assertEquals("A2016062100002l4", data.getString("activityId"));
		assertEquals("831342", data.getString("uuid"));
	}

	/** Rule: a tap in the full grid marks that episode in both grids, and the grid opens again on it. */
	@Test
	public void ruleSelectedEpisodeMarkedInBothGrids() {
		played(logIn("13900050061"), "v102", "v201");
		PlayActivity p = letv(1, "星河往事");
		// Opens the full episode grid over the page.
		click(p, R.id.more_tv);
		GridView full = p.findViewById(R.id.xuanji_gridview);
		assertEquals("[1] 2 3 4", cells(full));
		// Position 3 is the fourth episode; after the tap both the full grid and the strip mark
		// it, and the player gets its id.
		tap(full, 3);
		assertEquals("1 2 3 [4]", cells(full));
		assertEquals("1 2 3 [4]", cells(p.findViewById(R.id.xuanji_gridview_ll)));
		assertEquals("mms201_4", vu(p));

		// Closing hides the whole full-grid panel.
		click(p, R.id.xuanji_close_iv);
		assertEquals(View.GONE, p.findViewById(R.id.xuanji_rl_full).getVisibility());
		click(p, R.id.more_tv);
		// Reopening shows the fourth episode still marked.
		assertEquals("1 2 3 [4]", cells(full));
	}

	/** Rule: without a video_key no history is added; the view log still opens and closes when the screen stops. */
	@Test
	public void ruleNoVideoKeyNoHistoryAndLogClosedOnStop() {
		String user = played(logIn("13900050062"));
		// No video_key extra; the .m3u8 ending selects the M3U8 media type.
		Intent it = new Intent().putExtra("url", "http://media.host.example/mytv/video/v802.m3u8");
		org.robolectric.android.controller.ActivityController<VideoActivity> c =
				Robolectric.buildActivity(VideoActivity.class, it.setClass(app(), VideoActivity.class)).setup();
		UVMediaPlayer mp = ReflectionHelpers.getField(c.get(), "mMediaplayer");
		// Waits for the source and for the id field that shows the view log was opened.
		waitUntil(() -> mp.getSource() != null && ReflectionHelpers.getField(c.get(), "id") != null);
		assertEquals(UVMediaType.UVMEDIA_TYPE_M3U8, mp.getMediaType());
		// The history stays empty because no key was given.
		assertTrue(backend.history.get(user).isEmpty());
		assertEquals(0, log(user).end);
		c.pause().stop();
		// The log's video id is the string "null", since no key was passed.
		assertLogClosed(user, "null");
	}

	/** Rule: a player needs its input: VideoActivity a url, PlayActivity the data bundle. */
	@Test
	public void ruleMissingUrlOrDataIsRefused() {
		// A null intent means no url, so the screen shows the toast and finishes at once.
		VideoActivity v = start(VideoActivity.class, null);
		assertEquals("视频地址错误，请稍后再重试！", lastToast());
		assertTrue(v.isFinishing());

		// Without a data bundle the player is never created, but the page still loads the info for
		// its letvId.
		PlayActivity p = start(PlayActivity.class, new Intent().putExtra("letvId", "70003").putExtra("category", "dianying"));
		assertEquals("no data", lastToast());
		assertNull(player(p));
		// The info for letvId 70003 still loads and sets the film title.
		waitUntil(() -> "流浪星球".equals(text(p, R.id.title_title)));
	}

	/** Rule: an unknown LeTV id gets the backend's error text and no info. */
	@Test
	public void ruleUnknownLetvIdShowsError() {
		// setVodParams builds the data bundle from its six string arguments.
		PlayActivity p = start(PlayActivity.class, new Intent().putExtra("letvId", "99999").putExtra("category", "dianshiju")
				.putExtra("data", com.brabelio.tv.letvutils.LetvParamsUtils.setVodParams("831342", "x", "", "", "", "102")));
		// The backend's error text arrives as a toast.
		awaitToast("内容不存在");
		// The title falls back to the category's label.
		assertEquals("电视剧", text(p, R.id.title_title));
		// The load-failure view stays hidden, because an error answer is not a network failure.
		assertNotEquals(View.VISIBLE, p.findViewById(R.id.netload_false_rl).getVisibility());
	}
}
