/*
 * Plays a video through a player helper bound to the skin view, and fills a header above a list
 * with details fetched for the intent's "category" extra. onCreate reads the extras, builds the
 * views, and then starts one of four fetches: variety, album, vod or live. Each fetch's success
 * callback fills the header text and a row of people avatars; the album fetch also builds two
 * episode grids that share position_click as the selected index. A view-log entry is inserted at
 * start, and an update for its id is sent when the user leaves. Lifecycle and configuration calls
 * are forwarded to the helper.
 */
package com.brabelio.tv.letv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.adapter.Fragment_ListAdapter2;
import com.brabelio.tv.adapter.LetvAdapter;
import com.brabelio.tv.adapter.LetvGridAdapter;
import com.brabelio.tv.adapter.LetvGridAdapter2;
import com.brabelio.tv.bean.JiluRoot;
import com.brabelio.tv.bean.LiveRoot;
import com.brabelio.tv.bean.TvplayRoot;
import com.brabelio.tv.bean.TvplayRoot.Result.MmsIdList;
import com.brabelio.tv.bean.VarietyRoot;
import com.brabelio.tv.bean.VodRoot;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.letvutils.LetvNormalAndPanoHelper;
import com.brabelio.tv.letvutils.LetvParamsUtils;
import com.brabelio.tv.receive.ConnectionChangeReceiver;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.ErrorCodeUtils;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.MemberController;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.CircleImageView;
import com.brabelio.tv.views.MarqueeTextView;
import com.brabelio.tv.views.XListView;
import com.google.gson.Gson;
import com.letv.skin.v4.V4PlaySkin;
import com.letv.universal.iplay.ISplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐视云视频播放页
 */
@SuppressLint("InflateParams")
public class PlayActivity extends Activity implements XListView.IXListViewListener,
		View.OnClickListener {

	/** 播放器使用 */
	private V4PlaySkin skin;
	/**
	 * Created in initView before any fetch starts; the lifecycle overrides, the handler and the
	 * episode clicks all null-check it before use.
	 */
	private LetvNormalAndPanoHelper playHelper;

	/**
	 * Holds the inflated play_header as its header view; its adapter is an empty placeholder for
	 * most categories and a LetvAdapter once variety data arrives.
	 */
	private XListView listView;

	/**
	 * Taken from the intent under DATA and passed to playHelper.init; stays null when the extra is
	 * absent, and init still runs.
	 */
	private Bundle bundle;

	/**
	 * title is hidden or shown on configuration changes; title_head is touched only by initScreen.
	 */
	private View title, title_head;
	/**
	 * Full-screen overlays: the episode list opens from more_tv and closes from xuanji_close_iv;
	 * the detail panel opens from arrow_rl and closes from close_iv.
	 */
	private RelativeLayout xuanji_rl_full, detail_rl_full;
	private GridView xuanji_gridview;
	/**
	 * Found in the activity layout, not the header, although they use the same ids (area_tv,
	 * content_tv) as header views, so both copies are filled separately.
	 */
	TextView detail_area_tv, detail_content_tv;

	// 屏幕宽度相关
	private int circleImageviewWidth;
	/**
	 * Avatar side is a seventh and avatar spacing a twenty-fifth of the display width; on a 1080
	 * px display that gives 154 px and 43 px.
	 */
	private int circleImageviewMarginLeft;

	private int xuanjiWidth;
	/**
	 * Episode cell width is an eighth and spacing a fortieth of the display width, so 135 px and
	 * 27 px at 1080 px; both size the small episode grid.
	 */
	private int xuanjiMarginLeft;

	/**
	 * Error overlay: each fetch shows it on failure and hides it on success, and tapping reload_iv
	 * hides it and refetches.
	 */
	private RelativeLayout netload_false_rl;
	private ImageView reload_iv;

	/** 头文件相关 */
	TextView name_tv, grade_tv, playcount_tv, area_tv, year_tv, content_tv;
	/**
	 * Header row that receives one inflated avatar item per person in the fetched result.
	 */
	LinearLayout personal_ll;
	/**
	 * Small one-row episode grid in the header; its children line up one to one with episode
	 * positions because every column is laid out.
	 */
	GridView xuanji_gridview_ll;
	LinearLayout xuanji_ll;
	View detail_line;

	/**
	 * Used for avatars whenever Constant.HOST is not V6_HOST; the other host path uses
	 * DownImgAsyncTask instead.
	 */
	ImageLoader imageLoader = ImageLoaderManager.getInstance();

	/**
	 * Index of the last tapped episode in either grid, shared so the full-screen grid and the grid
	 * rebuilt on rotation show the same selection.
	 */
	int position_click = 0;

	MarqueeTextView title_name;
	/**
	 * Read from the "category" extra; it picks the fetch, the hidden sections, the reload target
	 * and some header labels in initVodData.
	 */
	String category = "";// 电影、电视剧.....

	/**
	 * Intent extra key for the bundle handed to the player helper.
	 */
	public static final String DATA = "data";

	/**
	 * Non-null only when registered in initView, which lets onDestroy unregister only in that
	 * case.
	 */
	private ConnectionChangeReceiver myReceiver;

	/** 视频ID **/
	private String video_key;

	/** 综艺 **/
	String varietyId2 = "";

	/** 电视剧 **/
	List<TvplayRoot.Result> result_Tvplay = new ArrayList<TvplayRoot.Result>();

	/**
	 * Empty handler passed to the placeholder Fragment_ListAdapter2 instances.
	 */
	public Handler handler_null = new Handler() {
	};

	/**
	 * Given to ConnectionChangeReceiver; message 0 resumes and message 1 pauses the player helper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other what value is ignored apart from the super call.
			switch (msg.what) {
			case 0:
				if (playHelper != null) {
					playHelper.onResume();
				}
				break;
			case 1:
				if (playHelper != null) {
					playHelper.onPause();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/** 用于区分PlayActivity的来源：正常还是推送 */
	String push = "";
	/**
	 * Compared with the "push" extra; when they match, leaving the page starts HomeActivity before
	 * finishing.
	 */
	String FROM_RECEIVER = "push";

	/**
	 * Set on the back button or back key; onStop then skips its own update, and a late insert
	 * reply sends the update instead.
	 */
	boolean is_click_back = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window format and keep-screen-on are set before super.onCreate and setContentView so
		// they apply to the first layout.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// 保持屏幕长亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play);

		// Cell and avatar sizes are fixed fractions of the display width, computed once here, so
		// they stay at their starting values after a rotation.
		xuanjiWidth = OtherTools.getDisplayWidth(PlayActivity.this) / 8;
		xuanjiMarginLeft = OtherTools.getDisplayWidth(PlayActivity.this) / 40;
		circleImageviewWidth = OtherTools.getDisplayWidth(PlayActivity.this) / 7;
		circleImageviewMarginLeft = OtherTools.getDisplayWidth(PlayActivity.this) / 25;

		// Requires the intent to carry extras; when video_key is present, a play-history record is
		// made for it straight away.
		if (getIntent().getExtras().get("video_key") != null) {
			video_key = (String) getIntent().getExtras().get("video_key");
			MemberController.playHistory(PlayActivity.this, video_key);
		}
		// push stays "" unless the extra is set, so equals checks against FROM_RECEIVER are false
		// for normal launches.
		if (getIntent().getExtras().get("push") != null) {
			push = (String) getIntent().getExtras().get("push");
		}

		// Must run before initView, because initView passes bundle to the player helper.
		loadDataFromIntent();

		initView();

		// The log id arrives asynchronously. Until the insert answers, id stays null and updateViewLog
		// sends nothing.
		insertViewLog();// 获取日志ID
	}

	/**
	 * Log entry id from the insert reply; null until a successful reply arrives, and it gates
	 * updateViewLog.
	 */
	private String id;

	/**
	 * 获取日志ID
	 */
	private void insertViewLog() {
		// network_type is "2" when Constant.HOST equals V6_HOST and "1" otherwise; the same host
		// test picks the avatar loader further down.
		String network_type = "1";
		if (Constant.HOST.equals(Constant.V6_HOST)) {
			network_type = "2";
		} else {
			network_type = "1";
		}
		String path = "mytv/videoLog/insert?video_id=" + video_key
				+ "&network_type=" + network_type;
		// The request is asynchronous, so onCreate returns before id is set.
		HttpFinal http = new HttpFinal(PlayActivity.this, path);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				// A parse error is only logged; rt then stays null and neither id nor the late
				// update is touched.
				JiluRoot rt = null;
				try {
					rt = new Gson().fromJson(t, JiluRoot.class);
				} catch (Exception e) {
					Log.e(PlayActivity.class.getSimpleName(), "Exception"
							+ "==" + e.toString());
				}

				// Only a success value of "1" stores an id, and the id is taken from the first
				// result entry.
				if (rt != null && rt.getSuccess().equals("1")) {
					id = rt.getResult().get(0).getId();
					// Left by back before this reply came: the update goes now.
					if (is_click_back) {
						updateViewLog();
					}
				}

			}

			// On failure id stays null, so no later update is sent for this play.
			@Override
			public void onFailure(int errNo, String errMsg) {
			}

		});
	}

	/**
	 * Does not stop the activity when the bundle is missing: it shows a toast and returns, and
	 * initView runs anyway.
	 */
	private void loadDataFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			bundle = intent.getBundleExtra(DATA);
			if (bundle == null) {
				Toast.makeText(PlayActivity.this, "no data",
						Toast.LENGTH_LONG).show();
				return;
			}
		}
	}

	private void initView() {
		// Inflated without a parent; its views must be looked up through header because the
		// activity layout reuses some of the same ids.
		View header = View.inflate(PlayActivity.this, R.layout.play_header, null);

		name_tv = (TextView) header.findViewById(R.id.name_tv);
		grade_tv = (TextView) header.findViewById(R.id.grade_tv);
		playcount_tv = (TextView) header.findViewById(R.id.count_tv);
		area_tv = (TextView) header.findViewById(R.id.area_tv);
		year_tv = (TextView) header.findViewById(R.id.year_tv);
		content_tv = (TextView) header.findViewById(R.id.content_tv);
		personal_ll = (LinearLayout) header.findViewById(R.id.personal_ll);
		xuanji_ll = (LinearLayout) header.findViewById(R.id.xuanji_ll);
		xuanji_gridview_ll = (GridView) header
				.findViewById(R.id.xuanji_gridview_ll);
		detail_line = header.findViewById(R.id.detail_line);

		// arrow_rl opens the detail overlay and more_tv opens the full-screen episode list, both
		// through onClick.
		RelativeLayout arrow_rl = (RelativeLayout) header
				.findViewById(R.id.arrow_rl);
		arrow_rl.setOnClickListener(this);

		RelativeLayout xuanji_rl = (RelativeLayout) header
				.findViewById(R.id.xuanji_rl);
		TextView more_tv = (TextView) header.findViewById(R.id.more_tv);
		more_tv.setOnClickListener(this);

		RelativeLayout personal_rl = (RelativeLayout) header
				.findViewById(R.id.personal_rl);

		// The title text starts as a default and is replaced by the category branch and later by
		// the fetched name.
		title = findViewById(R.id.title);
		title_name = (MarqueeTextView) title.findViewById(R.id.title_title);
		title_name.setText("乐视视频");

		// 返回
		title.findViewById(R.id.backBtn).setOnClickListener(this);

		title_head = title.findViewById(R.id.title_head);

		// The skin view is both the player surface given to the helper and the source of the UI
		// play context checked on rotation.
		skin = (V4PlaySkin) findViewById(R.id.videobody);
		xuanji_rl_full = (RelativeLayout) findViewById(R.id.xuanji_rl_full);
		xuanji_gridview = (GridView) findViewById(R.id.xuanji_gridview);
		ImageView xuanji_close_iv = (ImageView) findViewById(R.id.xuanji_close_iv);
		xuanji_close_iv.setOnClickListener(this);

		detail_rl_full = (RelativeLayout) findViewById(R.id.detail_rl_full);
		detail_area_tv = (TextView) findViewById(R.id.area_tv);
		detail_content_tv = (TextView) findViewById(R.id.content_tv);

		netload_false_rl = (RelativeLayout) findViewById(R.id.netload_false_rl);
		reload_iv = (ImageView) findViewById(R.id.reload_iv);
		reload_iv.setOnClickListener(this);

		ImageView close_iv = (ImageView) findViewById(R.id.close_iv);
		close_iv.setOnClickListener(this);

		// Pull refresh and pull load are both disabled, which leaves the onRefresh and onLoadMore
		// callbacks empty.
		listView = (XListView) findViewById(R.id.listview);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.addHeaderView(header);

		// Initialised with the application context, the intent bundle and the skin view.
		playHelper = new LetvNormalAndPanoHelper();
		playHelper.init(getApplicationContext(), bundle, skin);// 播放器
		// 监听网络连接变化
		if (!GMZSharedPreference.getIsOpen(PlayActivity.this)) {
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			// The receiver gets the pause/resume handler and the helper; the other arguments are
			// null.
			myReceiver = new ConnectionChangeReceiver(null, handler, null,
					null, null, null, playHelper, null, null);
			registerReceiver(myReceiver, filter);
		}

		// Each branch hides the header sections it does not use, sets the title, and starts one
		// fetch; most also install an empty placeholder adapter. An unknown category starts no
		// fetch. For example, "dongman" hides the arrow, episode and people rows and calls
		// netInfoVod.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().get("category") != null) {
			category = (String) getIntent().getExtras().get("category");
			// Only this branch uses netInfoTvplay and builds episode grids; it keeps the episode
			// row and hides the detail arrow and the divider.
			if (category.equals("dianshiju")) {
				listView.setAdapter(new Fragment_ListAdapter2(this,
						new ArrayList<>(), "",
						handler_null));
				arrow_rl.setVisibility(View.GONE);
				detail_line.setVisibility(View.GONE);
				title_name.setText("电视剧");
				netInfoTvplay();
			} else if (category.equals("dianying")) {
				listView.setAdapter(new Fragment_ListAdapter2(this,
						new ArrayList<>(), "",
						handler_null));

				arrow_rl.setVisibility(View.GONE);
				xuanji_rl.setVisibility(View.GONE);

				title_name.setText("电影");
				netInfoVod();
			} else if (category.equals("dongman")) {
				listView.setAdapter(new Fragment_ListAdapter2(this,
						new ArrayList<>(), "",
						handler_null));
				arrow_rl.setVisibility(View.GONE);
				xuanji_rl.setVisibility(View.GONE);
				personal_rl.setVisibility(View.GONE);
				title_name.setText("动漫");
				netInfoVod();
			} else if (category.equals("zongyi")) {
				// The id is kept in varietyId2 as well so the reload button can repeat the same
				// variety request.
				String varietyId = "";
				if (getIntent().getExtras() != null
						&& getIntent().getExtras().get("varietyId") != null) {
					varietyId = (String) getIntent().getExtras().get(
							"varietyId");
					varietyId2 = (String) getIntent().getExtras().get(
							"varietyId");
				}
				xuanji_rl.setVisibility(View.GONE);

				title_name.setText("综艺");
				grade_tv.setVisibility(View.GONE);
				year_tv.setVisibility(View.GONE);
				netInfoVariety(varietyId);
			} else if (category.equals("yinyue")) {
				listView.setAdapter(new Fragment_ListAdapter2(this,
						new ArrayList<>(), "",
						handler_null));
				arrow_rl.setVisibility(View.GONE);
				xuanji_rl.setVisibility(View.GONE);
				title_name.setText("音乐");
				grade_tv.setVisibility(View.GONE);
				netInfoVod();
			} else if (category.equals("duanshipin")) {
				listView.setAdapter(new Fragment_ListAdapter2(this,
						new ArrayList<>(), "",
						handler_null));
				arrow_rl.setVisibility(View.GONE);
				xuanji_rl.setVisibility(View.GONE);
				personal_rl.setVisibility(View.GONE);
				grade_tv.setVisibility(View.GONE);
				title_name.setText("短视频");
				netInfoVod();
			} else if (category.equals("zhibo")) {
				listView.setAdapter(new Fragment_ListAdapter2(this,
						new ArrayList<>(), "",
						handler_null));
				arrow_rl.setVisibility(View.GONE);
				xuanji_rl.setVisibility(View.GONE);
				detail_line.setVisibility(View.GONE);
				title_name.setText("直播");
				netInfoLive();

			}
		}
	}

	/**
	 * 网络连接：综艺
	 * 
	 * @param varietyId
	 */
	public void netInfoVariety(final String varietyId) {
		// albumId comes from the "letvId" extra and stays empty when that extra is absent; both
		// ids are sent as query parameters.
		String albumId = "";
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().get("letvId") != null) {
			albumId = (String) getIntent().getExtras().get("letvId");
		}
		String url = "mytv/braroTo/variety/info?albumId=" + albumId
				+ "&varietyId=" + varietyId;
		// Same callback pattern as the other three fetches: parse with Gson, fill the view on
		// success "1", toast an error code otherwise.
		HttpFinal http = new HttpFinal(PlayActivity.this, url);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				// The error overlay is hidden on any reply, even when the parse below fails.
				netload_false_rl.setVisibility(View.GONE);
				Log.e("play综艺", "onSucess啊啊啊" + t);
				VarietyRoot varietyRoot = null;
				try {
					varietyRoot = new Gson().fromJson(t, VarietyRoot.class);
				} catch (Exception e1) {
					Log.e(PlayActivity.class.getSimpleName(), "Exception" + "=="
							+ e1.toString());
				}
				// A parse failure with no error code shows nothing, and the header keeps its
				// placeholder values.
				if (varietyRoot != null
						&& varietyRoot.getSuccess().equals("1")) {
					List<VarietyRoot.Result> result = varietyRoot.getResult();
					initVariety(result, varietyId);
				} else if (varietyRoot != null
						&& varietyRoot.getErrorCode() != null) {
					ErrorCodeUtils.showToast(PlayActivity.this,
							varietyRoot.getErrorCode());
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				// The overlay stays until reload_iv is tapped.
				netload_false_rl.setVisibility(View.VISIBLE);
				Log.e("play综艺", "onFailure啊啊啊" + errMsg);
			}

		});
	}

	/**
	 * 网络连接：电视剧
	 */
	private void netInfoTvplay() {
		// Without a "letvId" extra, url stays an empty string.
		String url_tvplay = "mytv/braroTo/album/info?albumId=";

		String url = "";
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().get("letvId") != null) {
			String albumId = (String) getIntent().getExtras().get("letvId");
			url = url_tvplay + albumId;
		}

		HttpFinal http = new HttpFinal(PlayActivity.this, url);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				netload_false_rl.setVisibility(View.GONE);
				Log.e("play电视剧", "onSucess啊啊啊" + t);
				TvplayRoot tvplayRoot = null;
				try {
					tvplayRoot = new Gson().fromJson(t, TvplayRoot.class);
				} catch (Exception e1) {
					Log.e(PlayActivity.class.getSimpleName(), "Exception" + "=="
							+ e1.toString());
				}
				if (tvplayRoot != null
						&& tvplayRoot.getSuccess().equals("1")) {
					// Kept in a field so onConfigurationChanged can rebuild the full-screen grid
					// from the same data.
					result_Tvplay = tvplayRoot.getResult();
					initTvplay(result_Tvplay);
				} else if (tvplayRoot != null
						&& tvplayRoot.getErrorCode() != null) {
					ErrorCodeUtils.showToast(PlayActivity.this,
							tvplayRoot.getErrorCode());
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				netload_false_rl.setVisibility(View.VISIBLE);
				Log.e("play电视剧", "onFailure啊啊啊" + errMsg);
			}

		});

	}

	/**
	 * 网络连接：点播
	 */
	private void netInfoVod() {
		String url_tvplay = "mytv/braroTo/vod/info?videoId=";

		String url = "";
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().get("letvId") != null) {
			String videoId = (String) getIntent().getExtras().get("letvId");
			url = url_tvplay + videoId;
		}

		HttpFinal http = new HttpFinal(PlayActivity.this, url);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				netload_false_rl.setVisibility(View.GONE);
				Log.e("play点播", "onSucess啊啊啊" + t);
				VodRoot vodRoot = null;
				try {
					vodRoot = new Gson().fromJson(t, VodRoot.class);
				} catch (Exception e1) {
					Log.e(PlayActivity.class.getSimpleName(), "Exception" + "=="
							+ e1.toString());
				}
				if (vodRoot != null && vodRoot.getSuccess().equals("1")) {
					List<VodRoot.Result> result = vodRoot.getResult();
					initVodData(result);
				} else if (vodRoot != null && vodRoot.getErrorCode() != null) {
					ErrorCodeUtils.showToast(PlayActivity.this,
							vodRoot.getErrorCode());
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				netload_false_rl.setVisibility(View.VISIBLE);
				Log.e("play点播", "onFailure啊啊啊" + errMsg);
			}

		});

	}

	/**
	 * 网络连接：直播
	 */
	private void netInfoLive() {
		String url_tvplay = "mytv/braroTo/live/info?liveId=";

		String url = "";
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().get("letvId") != null) {
			String liveId = (String) getIntent().getExtras().get("letvId");
			url = url_tvplay + liveId;
		}

		HttpFinal http = new HttpFinal(PlayActivity.this, url);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				netload_false_rl.setVisibility(View.GONE);
				Log.e("play直播", "onSucess啊啊啊" + t);
				LiveRoot liveRoot = null;
				try {
					liveRoot = new Gson().fromJson(t, LiveRoot.class);
				} catch (Exception e1) {
					Log.e(PlayActivity.class.getSimpleName(), "Exception" + "=="
							+ e1.toString());
				}
				if (liveRoot != null && liveRoot.getSuccess().equals("1")) {
					List<LiveRoot.Result> result = liveRoot.getResult();
					initLiveData(result);
				} else if (liveRoot != null && liveRoot.getErrorCode() != null) {
					ErrorCodeUtils.showToast(PlayActivity.this,
							liveRoot.getErrorCode());
				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				netload_false_rl.setVisibility(View.VISIBLE);
				Log.e("play直播", "onFailure啊啊啊" + errMsg);
			}

		});

	}

	/**
	 * 初始化综艺内容
	 * 
	 * @param result
	 * @param varietyId
	 */
	private void initVariety(List<VarietyRoot.Result> result, String varietyId) {
		// Only the first result is read, so the list must not be empty.
		title_name.setText(result.get(0).getVarietyName());
		name_tv.setText(result.get(0).getVarietyName());
		// Counts of 10000 or more are shown in units of ten thousand with one truncated decimal:
		// 123456 gives 123456/10000 = 12 and (123456 − 120000)/1000 = 3, so "12.3万". Smaller
		// counts are shown whole with "次".
		if (result.get(0).getPageView() >= 10000) {
			playcount_tv.setText("播放次数："
					+ result.get(0).getPageView()
					/ 10000
					+ "."
					+ (result.get(0).getPageView()
							- result.get(0).getPageView() / 10000 * 10000)
					/ 1000 + "万");
		} else {
			playcount_tv.setText("播放次数：" + result.get(0).getPageView() + "次");
		}
		area_tv.setText("地区：" + result.get(0).getArea());
		content_tv.setText(result.get(0).getSynopsis());
		// The header synopsis is cut to one ellipsized line; the full text goes to the detail
		// overlay.
		content_tv.setSingleLine(true);
		content_tv.setEllipsize(TextUtils.TruncateAt.END);

		detail_area_tv.setText("地区：" + result.get(0).getArea());
		detail_content_tv.setText(result.get(0).getSynopsis());

		// Cleared first so a reload does not add a second set of avatars to the row.
		personal_ll.removeAllViews();
		if (result.get(0).getList() != null
				&& result.get(0).getList().size() > 0) {
			// One avatar item per person: a square image circleImageviewWidth on a side, a role
			// badge drawn over it, and a name as wide as the image.
			for (int i = 0, size = result.get(0).getList().size(); i < size; i++) {
				View view = View.inflate(PlayActivity.this,
						R.layout.play_circle_item, null);
				CircleImageView circleImageView = (CircleImageView) view
						.findViewById(R.id.circleImageView);
				ImageView person_zhiwei = (ImageView) view
						.findViewById(R.id.person_zhiwei);
				TextView textView = (TextView) view
						.findViewById(R.id.personal_name_tv);

				// params3 holds the spacing between items, params2 the avatar size, and the badge
				// params its size and offset.
				LayoutParams params2 = new LayoutParams(circleImageviewWidth,
						circleImageviewWidth);
				LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				// At 154 px the badge is 77×38 with margins top −38 and left 77, so the negative
				// top margin pulls it up over the lower right of the avatar; the singer badge is
				// wider at 102 px.
				LayoutParams params_zhiwei = new LayoutParams(
						circleImageviewWidth / 2, circleImageviewWidth / 4);
				params_zhiwei.topMargin = -circleImageviewWidth / 4;
				params_zhiwei.leftMargin = circleImageviewWidth / 2;

				LayoutParams params_zhiwei_yinyue = new LayoutParams(
						circleImageviewWidth * 2 / 3,
						circleImageviewWidth / 4);
				params_zhiwei_yinyue.topMargin = -circleImageviewWidth / 4;
				params_zhiwei_yinyue.leftMargin = circleImageviewWidth / 2;

				LayoutParams params_zhiwei_name = new LayoutParams(
						circleImageviewWidth, LayoutParams.WRAP_CONTENT);

				// The first item has no left margin, so spacing appears only between items.
				if (i != 0) {
					params3.leftMargin = circleImageviewMarginLeft;
				}
				String user_type_name = result.get(0).getList().get(i)
						.getUser_type_name();
				// Three role names get a badge; any other role hides it.
				if (user_type_name.equals("导演")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei.setBackgroundResource(R.drawable.icon_daoyan);
					person_zhiwei.setLayoutParams(params_zhiwei);
				} else if (user_type_name.equals("嘉宾")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei.setBackgroundResource(R.drawable.icon_jiabin);
					person_zhiwei.setLayoutParams(params_zhiwei);
				} else if (user_type_name.equals("歌手")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei
							.setBackgroundResource(R.drawable.icon_yinyueren);
					person_zhiwei.setLayoutParams(params_zhiwei_yinyue);
				} else {
					person_zhiwei.setVisibility(View.GONE);
				}

				if (Constant.HOST.equals(Constant.V6_HOST)) {
					String newImageUrl = result
							.get(0)
							.getList()
							.get(i)
							.getImg_url()
							.replaceFirst("http://", Constant.V6_PREFIX);
					Log.e("Mine", "DownImgAsyncTask=" + newImageUrl);
					new DownImgAsyncTask(circleImageView).execute(newImageUrl);
				} else {
					Log.e("Mine",
							"imageLoader="
									+ result.get(0).getList().get(i)
											.getImg_url());
					// The variety list adapter is set after this loop, replacing the empty list
					// with the fetched items.
					imageLoader.displayImage(result.get(0).getList().get(i)
							.getImg_url(), circleImageView);
				}

				textView.setText(result.get(0).getList().get(i).getUser_name());

				textView.setLayoutParams(params_zhiwei_name);

				circleImageView.setLayoutParams(params2);
				view.setLayoutParams(params3);
				personal_ll.addView(view);
			}
		}

		// 初始化综艺GRIDVIEW内容：
		listView.setAdapter(new LetvAdapter(PlayActivity.this, result,
				varietyId));

	}

	/**
	 * 初始化头文件
	 */
	private void initTvplay(List<TvplayRoot.Result> result) {
		// Header values come from the first result only, the same way initVariety builds them,
		// plus a score and a year line.
		title_name.setText(result.get(0).getAlbumName());
		name_tv.setText(result.get(0).getAlbumName());
		grade_tv.setText(result.get(0).getScore() + "分");
		if (result.get(0).getPageView() >= 10000) {
			playcount_tv.setText("播放次数："
					+ result.get(0).getPageView()
					/ 10000
					+ "."
					+ (result.get(0).getPageView()
							- result.get(0).getPageView() / 10000 * 10000)
					/ 1000 + "万");
		} else {
			playcount_tv.setText("播放次数：" + result.get(0).getPageView() + "次");
		}
		area_tv.setText("地区：" + result.get(0).getArea());
		year_tv.setText("年份：" + result.get(0).getCreateTimeSubYear() + "年");
		content_tv.setText(result.get(0).getSynopsis());

		// Avatar row built the same way as in initVariety, but the row is not cleared first here.
		if (result.get(0).getList() != null
				&& result.get(0).getList().size() > 0) {
			for (int i = 0, size = result.get(0).getList().size(); i < size; i++) {
				View view = View.inflate(PlayActivity.this,
						R.layout.play_circle_item, null);
				CircleImageView circleImageView = (CircleImageView) view
						.findViewById(R.id.circleImageView);
				ImageView person_zhiwei = (ImageView) view
						.findViewById(R.id.person_zhiwei);
				TextView textView = (TextView) view
						.findViewById(R.id.personal_name_tv);

				LayoutParams params2 = new LayoutParams(circleImageviewWidth,
						circleImageviewWidth);
				LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				LayoutParams params_zhiwei = new LayoutParams(
						circleImageviewWidth / 2, circleImageviewWidth / 4);
				params_zhiwei.topMargin = -circleImageviewWidth / 4;
				params_zhiwei.leftMargin = circleImageviewWidth / 2;

				LayoutParams params_zhiwei_yinyue = new LayoutParams(
						circleImageviewWidth * 2 / 3,
						circleImageviewWidth / 4);
				params_zhiwei_yinyue.topMargin = -circleImageviewWidth / 4;
				params_zhiwei_yinyue.leftMargin = circleImageviewWidth / 2;

				LayoutParams params_zhiwei_name = new LayoutParams(
						circleImageviewWidth, LayoutParams.WRAP_CONTENT);

				if (i != 0) {
					params3.leftMargin = circleImageviewMarginLeft;
				}
				String user_type_name = result.get(0).getList().get(i)
						.getUser_type_name();
				if (user_type_name.equals("导演")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei.setBackgroundResource(R.drawable.icon_daoyan);
					person_zhiwei.setLayoutParams(params_zhiwei);
				} else if (user_type_name.equals("嘉宾")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei.setBackgroundResource(R.drawable.icon_jiabin);
					person_zhiwei.setLayoutParams(params_zhiwei);
				} else if (user_type_name.equals("歌手")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei
							.setBackgroundResource(R.drawable.icon_yinyueren);
					person_zhiwei.setLayoutParams(params_zhiwei_yinyue);
				} else {
					person_zhiwei.setVisibility(View.GONE);
				}

				if (Constant.HOST.equals(Constant.V6_HOST)) {
					String newImageUrl = result
							.get(0)
							.getList()
							.get(i)
							.getImg_url()
							.replaceFirst("http://", Constant.V6_PREFIX);
					Log.e("Mine", "DownImgAsyncTask=" + newImageUrl);
					new DownImgAsyncTask(circleImageView).execute(newImageUrl);
				} else {
					Log.e("Mine",
							"imageLoader="
									+ result.get(0).getList().get(i)
											.getImg_url());
					imageLoader.displayImage(result.get(0).getList().get(i)
							.getImg_url(), circleImageView);
				}
				textView.setText(result.get(0).getList().get(i).getUser_name());

				textView.setLayoutParams(params_zhiwei_name);

				circleImageView.setLayoutParams(params2);
				view.setLayoutParams(params3);
				personal_ll.addView(view);
			}
		}

		// Episodes are sorted by their numeric episode value with an in-place exchange sort before
		// being copied, so grid position i maps to the i-th smallest episode: "3","1","2" become
		// 1, 2, 3. parseInt throws on a non-numeric episode.
		List<MmsIdList> mmsIdList = new ArrayList<TvplayRoot.Result.MmsIdList>();
		if (result.get(0).getMmsIdList() != null
				&& result.get(0).getMmsIdList().size() > 0) {
			List<MmsIdList> mmsIdList_temp = result.get(0).getMmsIdList();
			// The sort rewrites the list returned by getMmsIdList itself, so later readers of the
			// result see the sorted order.
			for (int i = 0, size = result.get(0).getMmsIdList().size(); i < size; i++) {
				for (int j = i + 1; j < size; j++) {
					int episode_i = Integer.parseInt(mmsIdList_temp.get(i)
							.getEpisode());
					int episode_j = Integer.parseInt(mmsIdList_temp.get(j)
							.getEpisode());
					if (episode_i > episode_j) {
						MmsIdList mmsId = mmsIdList_temp.get(j);
						mmsIdList_temp.set(j, mmsIdList_temp.get(i));
						mmsIdList_temp.set(i, mmsId);
					}
				}
			}
			mmsIdList.addAll(mmsIdList_temp);
		}

		// 选集
		xuanji_gridview.setAdapter(new LetvGridAdapter(PlayActivity.this,
				result, 0));
		// The full-screen grid starts with position 0 selected; a tap stores the position,
		// recolours the cells, restarts the player on that episode, and mirrors the selection in
		// the small grid.
		xuanji_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				position_click = position;
				// GridView keeps child views only for visible cells, so the adapter position is
				// turned into a child index by subtracting getFirstVisiblePosition.
				int count = xuanji_gridview.getChildCount();
				for (int i = 0; i < count; i++) {
					if (i == position - xuanji_gridview.getFirstVisiblePosition()) {
						LinearLayout ll = (LinearLayout) xuanji_gridview
								.getChildAt(i);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#ffffff"));
						name.setBackgroundResource(R.drawable.icon_xuanji_true);
					} else {
						LinearLayout ll = (LinearLayout) xuanji_gridview
								.getChildAt(i);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#4e4e4e"));
						name.setBackgroundResource(R.drawable.icon_xuanji_false);
					}
				}
				// The player is stopped and reset before new parameters are set, then prepared
				// asynchronously; mmsIdList is final in effect and is captured from this call.
				if (playHelper != null) {
					ISplayer player = playHelper.getPlayer();
					if (player != null) {
						player.stop();
						player.reset();
						player.setParameter(
								player.getPlayerId(),
								LetvParamsUtils.setVodParams("831342",
										mmsIdList.get(position).getMmsId(), "",
										"", "", "102"));
						player.prepareAsync();
					}
				}

				// In the small grid every column has a child, so child index equals position here.
				int count2 = xuanji_gridview_ll.getChildCount();
				for (int i = 0; i < count2; i++) {
					if (i == position) {
						LinearLayout ll = (LinearLayout) xuanji_gridview_ll
								.getChildAt(position);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#ffffff"));
						name.setBackgroundResource(R.drawable.icon_xuanji_true);
					} else {
						LinearLayout ll = (LinearLayout) xuanji_gridview_ll
								.getChildAt(i);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#4e4e4e"));
						name.setBackgroundResource(R.drawable.icon_xuanji_false);
					}
				}
			}
		});

		// 选集gridView_small
		int gridviewWidth = 0;
		// The small grid width is count × (cell + spacing): 20 episodes at 1080 px give 20 × 135 +
		// 20 × 27 = 3240 px, with one column per episode so they all sit in a single row.
		if (result.get(0).getMmsIdList() != null
				&& result.get(0).getMmsIdList().size() > 0) {
			gridviewWidth = result.get(0).getMmsIdList().size()
					* xuanjiWidth
					+ result.get(0).getMmsIdList().size() * xuanjiMarginLeft;
		}
		LayoutParams params_xuanji_gridview_ll = new LayoutParams(
				gridviewWidth, LayoutParams.MATCH_PARENT);
		xuanji_gridview_ll.setLayoutParams(params_xuanji_gridview_ll);
		xuanji_gridview_ll.setHorizontalSpacing(xuanjiMarginLeft);
		// Zero episodes give width 0 and zero columns.
		xuanji_gridview_ll.setNumColumns(mmsIdList.size());

		xuanji_gridview_ll.setAdapter(new LetvGridAdapter2(PlayActivity.this,
				result));
		// Mirrors the full-screen grid listener with the roles of the two grids swapped.
		xuanji_gridview_ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				position_click = position;
				int count = xuanji_gridview_ll.getChildCount();
				for (int i = 0; i < count; i++) {
					if (i == position) {
						LinearLayout ll = (LinearLayout) xuanji_gridview_ll
								.getChildAt(position);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#ffffff"));
						name.setBackgroundResource(R.drawable.icon_xuanji_true);
					} else {
						LinearLayout ll = (LinearLayout) xuanji_gridview_ll
								.getChildAt(i);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#4e4e4e"));
						name.setBackgroundResource(R.drawable.icon_xuanji_false);
					}
				}
				// Same restart sequence as the full-screen grid, looked up in the same sorted
				// mmsIdList.
				if (playHelper != null) {
					ISplayer player = playHelper.getPlayer();
					if (player != null) {
						player.stop();
						player.reset();
						player.setParameter(
								player.getPlayerId(),
								LetvParamsUtils.setVodParams("831342",
										mmsIdList.get(position).getMmsId(), "",
										"", "", "102"));
						player.prepareAsync();
					}
				}

				// The full-screen grid may be scrolled, so its highlight again offsets by the
				// first visible position.
				int count2 = xuanji_gridview.getChildCount();
				for (int i = 0; i < count2; i++) {
					if (i == position - xuanji_gridview.getFirstVisiblePosition()) {
						LinearLayout ll = (LinearLayout) xuanji_gridview
								.getChildAt(i);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#ffffff"));
						name.setBackgroundResource(R.drawable.icon_xuanji_true);
					} else {
						LinearLayout ll = (LinearLayout) xuanji_gridview
								.getChildAt(i);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#4e4e4e"));
						name.setBackgroundResource(R.drawable.icon_xuanji_false);
					}
				}
			}
		});
	}

	/**
	 * 初始化点播内容
	 * 
	 * @param result
	 */
	private void initVodData(List<VodRoot.Result> result) {
		// Reached for every category whose fetch is netInfoVod; labels below depend on category.
		detail_line.setVisibility(View.GONE);
		title_name.setText(result.get(0).getVIdeoName());
		name_tv.setText(result.get(0).getVIdeoName());
		grade_tv.setText(result.get(0).getScore() + "分");
		if (result.get(0).getPageView() >= 10000) {
			playcount_tv.setText("播放次数："
					+ result.get(0).getPageView()
					/ 10000
					+ "."
					+ (result.get(0).getPageView()
							- result.get(0).getPageView() / 10000 * 10000)
					/ 1000 + "万");
		} else {
			playcount_tv.setText("播放次数：" + result.get(0).getPageView() + "次");
		}
		// Short video shows its sub-category as a type line; the others show the area.
		if (category.equals("duanshipin")) {
			area_tv.setText("类型：" + result.get(0).getSubCategoryName());
		} else {
			area_tv.setText("地区：" + result.get(0).getArea());
		}

		Log.e("上映时间", result.get(0).getCreateTime().length() + "");

		// The date lines take the first ten characters of createTime, so it must be at least ten
		// long; other categories show the year value instead.
		if (category.equals("duanshipin")) {
			year_tv.setText("发布时间："
					+ result.get(0).getCreateTime().substring(0, 10));
		} else if (category.equals("dianying")) {
			year_tv.setText("上映时间："
					+ result.get(0).getCreateTime().substring(0, 10));
		} else {
			year_tv.setText("年份：" + result.get(0).getCreateTimeSubYear() + "年");
		}
		content_tv.setText(result.get(0).getSynopsis());
		if (result.get(0).getList() != null
				&& result.get(0).getList().size() > 0) {
			for (int i = 0, size = result.get(0).getList().size(); i < size; i++) {
				View view = View.inflate(PlayActivity.this,
						R.layout.play_circle_item, null);
				CircleImageView circleImageView = (CircleImageView) view
						.findViewById(R.id.circleImageView);
				ImageView person_zhiwei = (ImageView) view
						.findViewById(R.id.person_zhiwei);
				TextView textView = (TextView) view
						.findViewById(R.id.personal_name_tv);

				LayoutParams params2 = new LayoutParams(circleImageviewWidth,
						circleImageviewWidth);
				LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				LayoutParams params_zhiwei = new LayoutParams(
						circleImageviewWidth / 2, circleImageviewWidth / 4);
				params_zhiwei.topMargin = -circleImageviewWidth / 4;
				params_zhiwei.leftMargin = circleImageviewWidth / 2;

				LayoutParams params_zhiwei_yinyue = new LayoutParams(
						circleImageviewWidth * 2 / 3,
						circleImageviewWidth / 4);
				params_zhiwei_yinyue.topMargin = -circleImageviewWidth / 4;
				params_zhiwei_yinyue.leftMargin = circleImageviewWidth / 2;

				LayoutParams params_zhiwei_name = new LayoutParams(
						circleImageviewWidth, LayoutParams.WRAP_CONTENT);

				if (i != 0) {
					params3.leftMargin = circleImageviewMarginLeft;
				}
				String user_type_name = result.get(0).getList().get(i)
						.getUser_type_name();
				if (user_type_name.equals("导演")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei.setBackgroundResource(R.drawable.icon_daoyan);
					person_zhiwei.setLayoutParams(params_zhiwei);
				} else if (user_type_name.equals("嘉宾")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei.setBackgroundResource(R.drawable.icon_jiabin);
					person_zhiwei.setLayoutParams(params_zhiwei);
				} else if (user_type_name.equals("歌手")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei
							.setBackgroundResource(R.drawable.icon_yinyueren);
					person_zhiwei.setLayoutParams(params_zhiwei_yinyue);
				} else {
					person_zhiwei.setVisibility(View.GONE);
				}

				if (Constant.HOST.equals(Constant.V6_HOST)) {
					String newImageUrl = result
							.get(0)
							.getList()
							.get(i)
							.getImg_url()
							.replaceFirst("http://", Constant.V6_PREFIX);
					Log.e("Mine", "DownImgAsyncTask=" + newImageUrl);
					new DownImgAsyncTask(circleImageView).execute(newImageUrl);
				} else {
					Log.e("Mine",
							"imageLoader="
									+ result.get(0).getList().get(i)
											.getImg_url());
					imageLoader.displayImage(result.get(0).getList().get(i)
							.getImg_url(), circleImageView);
				}
				textView.setText(result.get(0).getList().get(i).getUser_name());

				textView.setLayoutParams(params_zhiwei_name);

				circleImageView.setLayoutParams(params2);
				view.setLayoutParams(params3);
				personal_ll.addView(view);
			}
		}

	}

	/**
	 * 初始化直播内容
	 * 
	 * @param result
	 */
	private void initLiveData(List<LiveRoot.Result> result) {
		// Only the first result is used; grade_tv is reused here as a live-status label in small
		// grey text.
		title_name.setText(result.get(0).getLiveName());
		name_tv.setText(result.get(0).getLiveName());
		grade_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		grade_tv.setTextColor(Color.parseColor("#949292"));
		// Status 3 is shown as live, 4 as postponed, 5 as ended, and any other value as not
		// started.
		if (result.get(0).getLiveStatus() == 3) {
			grade_tv.setText("直播中");
		} else if (result.get(0).getLiveStatus() == 4) {
			grade_tv.setText("已延期");
		} else if (result.get(0).getLiveStatus() == 5) {
			grade_tv.setText("已结束");
		} else {
			grade_tv.setText("未开始");
		}
		// The play-count line shows the start and end times joined by "~", and the area and year
		// lines are hidden.
		playcount_tv.setText("直播时间：" + result.get(0).getLiveStartTime() + "~"
				+ result.get(0).getLiveEndTime());
		area_tv.setVisibility(View.GONE);
		year_tv.setVisibility(View.GONE);
		content_tv.setText(result.get(0).getSynopsis());

		if (result.get(0).getList() != null
				&& result.get(0).getList().size() > 0) {
			for (int i = 0, size = result.get(0).getList().size(); i < size; i++) {
				View view = View.inflate(PlayActivity.this,
						R.layout.play_circle_item, null);
				CircleImageView circleImageView = (CircleImageView) view
						.findViewById(R.id.circleImageView);
				ImageView person_zhiwei = (ImageView) view
						.findViewById(R.id.person_zhiwei);
				TextView textView = (TextView) view
						.findViewById(R.id.personal_name_tv);

				LayoutParams params2 = new LayoutParams(circleImageviewWidth,
						circleImageviewWidth);
				LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				LayoutParams params_zhiwei = new LayoutParams(
						circleImageviewWidth / 2, circleImageviewWidth / 4);
				params_zhiwei.topMargin = -circleImageviewWidth / 4;
				params_zhiwei.leftMargin = circleImageviewWidth / 2;

				LayoutParams params_zhiwei_yinyue = new LayoutParams(
						circleImageviewWidth * 2 / 3,
						circleImageviewWidth / 4);
				params_zhiwei_yinyue.topMargin = -circleImageviewWidth / 4;
				params_zhiwei_yinyue.leftMargin = circleImageviewWidth / 2;

				LayoutParams params_zhiwei_name = new LayoutParams(
						circleImageviewWidth, LayoutParams.WRAP_CONTENT);

				if (i != 0) {
					params3.leftMargin = circleImageviewMarginLeft;
				}
				String user_type_name = result.get(0).getList().get(i)
						.getUser_type_name();
				if (user_type_name.equals("导演")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei.setBackgroundResource(R.drawable.icon_daoyan);
					person_zhiwei.setLayoutParams(params_zhiwei);
				} else if (user_type_name.equals("嘉宾")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei.setBackgroundResource(R.drawable.icon_jiabin);
					person_zhiwei.setLayoutParams(params_zhiwei);
				} else if (user_type_name.equals("歌手")) {
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei
							.setBackgroundResource(R.drawable.icon_yinyueren);
					person_zhiwei.setLayoutParams(params_zhiwei_yinyue);
				} else {
					person_zhiwei.setVisibility(View.GONE);
				}

				if (Constant.HOST.equals(Constant.V6_HOST)) {
					String newImageUrl = result
							.get(0)
							.getList()
							.get(i)
							.getImg_url()
							.replaceFirst("http://", Constant.V6_PREFIX);
					Log.e("Mine", "DownImgAsyncTask=" + newImageUrl);
					new DownImgAsyncTask(circleImageView).execute(newImageUrl);
				} else {
					Log.e("Mine",
							"imageLoader="
									+ result.get(0).getList().get(i)
											.getImg_url());
					imageLoader.displayImage(result.get(0).getList().get(i)
							.getImg_url(), circleImageView);
				}
				textView.setText(result.get(0).getList().get(i).getUser_name());

				textView.setLayoutParams(params_zhiwei_name);

				circleImageView.setLayoutParams(params2);
				view.setLayoutParams(params3);
				personal_ll.addView(view);
			}
		}

	}

	@Override
	protected void onResume() {
		// The helper is resumed after the activity so the player follows the activity state;
		// onPause forwards in the same way.
		super.onResume();
		if (playHelper != null) {
			playHelper.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playHelper != null) {
			playHelper.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, and the helper is destroyed after
		// it.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
		if (playHelper != null) {
			playHelper.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The helper sees the new configuration first. The skin's no-window-title flag then picks
		// a branch: when it is set, the title is hidden and the flag cleared; otherwise the title
		// and window are restored and the flag set. So unless the skin changes it, the branches
		// alternate.
		super.onConfigurationChanged(newConfig);
		if (playHelper != null) {
			playHelper.onConfigurationChanged(newConfig);
		}
		if (skin.getUIPlayContext() != null
				&& skin.getUIPlayContext().isNoWindowTitle()) {
			title.setVisibility(View.GONE);
			skin.getUIPlayContext().setNoWindowTitle(false);
		} else {

			// Rebuilt with position_click so the selected episode stays highlighted.
			// Before the series has answered there are no episodes to show.
			if (category.equals("dianshiju") && !result_Tvplay.isEmpty()) {
				initXuanjiGridView(result_Tvplay, position_click);
			}

			title.setVisibility(View.VISIBLE);
			// FULLSCREEN is cleared from the attributes here and applied by the setAttributes call
			// below, after the system UI flags.
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Stable, hide-navigation and fullscreen layout flags let the content lay out behind
			// the system bars while they stay visible.
			final int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			getWindow().getDecorView().setSystemUiVisibility(flag);

			getWindow().setAttributes(attr);
			// FLAG_LAYOUT_NO_LIMITS is removed so the window is again limited to the screen
			// bounds.
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			if (skin.getUIPlayContext() != null) {
				skin.getUIPlayContext().setNoWindowTitle(true);
			}
		}
	}

	/**
	 * Pull refresh and pull load are disabled in initView, so these callbacks do nothing.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			// Set before updateViewLog so that, if the insert has not answered yet, its reply
			// sends the update itself.
			is_click_back = true;
			if (push.equals(FROM_RECEIVER)) {

				Intent intent = new Intent(PlayActivity.this,
						HomeActivity.class);

				updateViewLog();
				startActivity(intent);

				finish();
			} else {

				updateViewLog();
				finish();
			}
			break;
		case R.id.reload_iv:

			// Refetches with the same mapping as initView, except that an unknown category falls
			// through to netInfoVod.
			if (category.equals("zhibo")) {
				netInfoLive();
			} else {
				if (category.equals("dianshiju")) {
					netInfoTvplay();
				} else {
					if (category.equals("zongyi")) {
						netInfoVariety(varietyId2);
					} else {
						netInfoVod();
					}
				}
			}
			// Hidden at once; a failed refetch shows it again.
			netload_false_rl.setVisibility(View.GONE);

			break;
		case R.id.xuanji_close_iv:
			xuanji_rl_full.setVisibility(View.GONE);
			break;
		case R.id.close_iv:
			detail_rl_full.setVisibility(View.GONE);
			break;
		case R.id.arrow_rl:
			detail_rl_full.setVisibility(View.VISIBLE);
			break;
		case R.id.more_tv:
			// Syncs the full-screen adapter's selection with position_click each time the overlay
			// opens.
			xuanji_rl_full.setVisibility(View.VISIBLE);
			LetvGridAdapter letvGridAdapter = (LetvGridAdapter) xuanji_gridview
					.getAdapter();
			// 剧集数据未加载完成时还没有适配器
			if (letvGridAdapter != null) {
				letvGridAdapter.setPosition(position_click);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled entirely here, and true is returned so the default back handling does
		// not run; other keys go to super.
		boolean flag = true;
		// Same steps as the back button in onClick, including the HomeActivity start for push
		// launches.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (push.equals(FROM_RECEIVER)) {
				is_click_back = true;
				Intent intent = new Intent(PlayActivity.this,
						HomeActivity.class);
				updateViewLog();
				startActivity(intent);
				finish();
			} else {
				is_click_back = true;
				updateViewLog();
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void updateViewLog() {
		// No id to update until the insert answers; after a back press its reply sends the update.
		if (id == null) {
			return;
		}
		// Reply and failure are both ignored.
		String path = "mytv/videoLog/update?Id=" + id;
		HttpFinal http = new HttpFinal(PlayActivity.this, path);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}

	@SuppressLint("NewApi")
	private void initScreen() {
		// Translucent status bar from KitKat up; below KitKat the title_head view is hidden.
		Window window = getWindow();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			title_head.setVisibility(View.GONE);
		}
	}

	/**
	 * mmsId：视频ID
	 * 
	 * @param mmsId
	 */
	public void play(String mmsId) {
		// Same stop, reset, parameter and prepareAsync sequence the episode grids use, for a
		// caller-supplied mmsId.
		if (playHelper != null) {
			ISplayer player = playHelper.getPlayer();
			if (player != null) {
				player.stop();
				player.reset();
				player.setParameter(
						player.getPlayerId(),
						LetvParamsUtils.setVodParams("831342", mmsId, "", "",
								"", "102"));
				player.prepareAsync();
			}
		}
	}

	/**
	 * 选集Gridview
	 * 
	 * @param result
	 * @param position
	 */
	private void initXuanjiGridView(List<TvplayRoot.Result> result, int position) {
		// Sorting again leaves already sorted data unchanged; the adapter gets the saved position
		// so the highlight survives the rebuild.
		List<MmsIdList> mmsIdList = new ArrayList<TvplayRoot.Result.MmsIdList>();
		if (result.get(0).getMmsIdList() != null
				&& result.get(0).getMmsIdList().size() > 0) {
			List<MmsIdList> mmsIdList_temp = result.get(0).getMmsIdList();
			for (int i = 0, size = result.get(0).getMmsIdList().size(); i < size; i++) {
				for (int j = i + 1; j < size; j++) {
					int episode_i = Integer.parseInt(mmsIdList_temp.get(i)
							.getEpisode());
					int episode_j = Integer.parseInt(mmsIdList_temp.get(j)
							.getEpisode());
					if (episode_i > episode_j) {
						MmsIdList mmsId = mmsIdList_temp.get(j);
						mmsIdList_temp.set(j, mmsIdList_temp.get(i));
						mmsIdList_temp.set(i, mmsId);
					}
				}
			}
			mmsIdList.addAll(mmsIdList_temp);
		}

		// 选集
		xuanji_gridview.setAdapter(new LetvGridAdapter(PlayActivity.this,
				result, position));
		// Same handling as the full-screen listener in initTvplay; the small grid keeps its
		// existing adapter and listener.
		xuanji_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				position_click = position;
				int count = xuanji_gridview.getChildCount();
				for (int i = 0; i < count; i++) {
					// Visible-child offset as in initTvplay.
					if (i == position - xuanji_gridview.getFirstVisiblePosition()) {
						LinearLayout ll = (LinearLayout) xuanji_gridview
								.getChildAt(i);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#ffffff"));
						name.setBackgroundResource(R.drawable.icon_xuanji_true);
					} else {
						LinearLayout ll = (LinearLayout) xuanji_gridview
								.getChildAt(i);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#4e4e4e"));
						name.setBackgroundResource(R.drawable.icon_xuanji_false);
					}
				}
				if (playHelper != null) {
					ISplayer player = playHelper.getPlayer();
					if (player != null) {
						player.stop();
						player.reset();
						player.setParameter(
								player.getPlayerId(),
								LetvParamsUtils.setVodParams("831342",
										mmsIdList.get(position).getMmsId(), "",
										"", "", "102"));
						player.prepareAsync();
					}
				}

				int count2 = xuanji_gridview_ll.getChildCount();
				for (int i = 0; i < count2; i++) {
					// Small-grid child index equals position, as in initTvplay.
					if (i == position) {
						LinearLayout ll = (LinearLayout) xuanji_gridview_ll
								.getChildAt(position);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#ffffff"));
						name.setBackgroundResource(R.drawable.icon_xuanji_true);
					} else {
						LinearLayout ll = (LinearLayout) xuanji_gridview_ll
								.getChildAt(i);
						TextView name = (TextView) ll.findViewById(R.id.name);
						name.setTextColor(Color.parseColor("#4e4e4e"));
						name.setBackgroundResource(R.drawable.icon_xuanji_false);
					}
				}

			}
		});

	}

	/***
	 * 网络环境改变时的提示框
	 */
	public void showDialog() {
		// Shows a two-button dialog whose result comes back through handler_v6v4.
		OtherTools.showDialog(PlayActivity.this, "提示",
				"网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4, "继续，我是壕",
				"退出应用");
	}

	public Handler handler_v6v4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 kills the app's process; any other value is ignored.
			switch (msg.what) {
			case 1:
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onStop() {
		// Covers leaving by other means than back; a back press has already sent the update, so it
		// is not sent twice.
		super.onStop();

		if (!is_click_back) {
			updateViewLog();
		}
	}
}
