/*
 * Runs the search screen. It shows up to six saved history words (stored as one "@"-joined string)
 * and a grid of hot keywords fetched from the server. Typing in the title search box sends live
 * suggestion requests. An explicit search (the search key, or tapping a hot word) first saves the
 * word to history, then posts a paged query. Pulling up loads the next page. A new search that
 * finds nothing falls back to a recommendation list with a feedback header. All requests share the
 * fields list, map, limitPage and Searchword. The clean and isClick flags let programmatic text
 * changes skip the suggestion request.
 */
package com.brabelio.tv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.adapter.SeachTvAdapter;
import com.brabelio.tv.adapter.SearchCommendAdapter;
import com.brabelio.tv.adapter.SearchResultAdapter;
import com.brabelio.tv.bean.SearchCommend;
import com.brabelio.tv.bean.SearchHot;
import com.brabelio.tv.bean.SearchResultBean;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.XListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sun.misc.BASE64Encoder;

/**
 * 搜索
 * 
 */@SuppressLint("ResourceAsColor")
public class SearchTvActivity extends BaseActivity implements TextWatcher, XListView.IXListViewListener {
	
	private GridLayout grid_layout_history;
	private GridLayout grid_layout_hot;

	/**
	 * The next page number to request. It is reset to 1 by every new search and incremented after
	 * each response that holds at least one result.
	 */
	int limitPage = 1;
	/**
	 * Page size, sent as limitNum with every search request.
	 */
	int limitNumber = 10;
	
	private XListView listView;
	private View header;
	/**
	 * The trimmed word of the latest request. doSuggestSearch compares against it to drop stale
	 * replies, and onLoadMore reuses it for the next page.
	 */
	String Searchword;
	View rootview;
	/**
	 * These views are static, so they stay reachable through the class until the next initView
	 * call reassigns them.
	 */
	public static LinearLayout bottom_listview;
	public static LinearLayout bottom_gridview;
	public GridView gv_bottom;
	public ListView lv_bottom;
	public static TextView sr_tv_variety;
	public static TextView sr_tv_play;
	public static ImageView touming1;
	private ImageView sr_close_variety, sr_image_close;
	// 搜索历史和搜索热门
	private View search_history_rl;
	private View search_history_hot;
	private SearchResultAdapter searchResultAdapter;
	private SeachTvAdapter seachTvAdapter;
	private ImageView search_image;
	/**
	 * Set to true just before code calls setText on the search box, so the watcher in initView
	 * skips that one change and issues no suggestion request.
	 */
	boolean clean = false;
	/**
	 * Cell height, left padding and cell width for generated keyword cells; addView computes them
	 * before initView builds any cell.
	 */
	private int height;
	private int left;
	private int width;
	/**
	 * History entries for the first panel build; the click listeners created in initView read from
	 * this array.
	 */
	private String[] splits;
	
	/**
	 * When isClick is true, the next non-empty text change clears it and skips the suggestion
	 * request; setClick lets other code arm it.
	 */
	public boolean isClick() {
		return isClick;
	}
	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
	@Override
	public void addView(FrameLayout frameLayout) {
		title_bar_title.setVisibility(View.GONE);
		title_search.setVisibility(View.VISIBLE);
		title_bar_search.addTextChangedListener(this);
		title_search_delete.setOnClickListener(this);
		title_right_text.setOnClickListener(this);
		title_right_text.setVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.activity_searchtv, null);
		frameLayout.addView(view);
		// Sizes scale with display width against a 1242-wide reference. On a 1080 px display:
		// height = 1080*120/1242 = 104 and left = 1080*82/1242 = 71 (integer division), and width
		// = 540.
		height =  OtherTools.getDisplayWidth(context)*120/1242;
		 left =  OtherTools.getDisplayWidth(context)*82/1242;
		 width =  OtherTools.getDisplayWidth(context)/2;
		initView(view);
	}
	
	/**
	 * Binds the views, starts the hot-keyword request, wires the close and text listeners, and
	 * builds the history panel from stored history.
	 */
	private void initView(View view) {
		bottom_listview = (LinearLayout) view.findViewById(R.id.bottom_listview);
		lv_bottom = (ListView) view.findViewById(R.id.lv_bottom);
		bottom_gridview = (LinearLayout) view.findViewById(R.id.bottom_gridview);
		gv_bottom = (GridView) view.findViewById(R.id.gv_bottom);
		rootview = view.findViewById(R.id.search_result_adapter);
		listView = (XListView) view.findViewById(R.id.search_tv_listview);
		touming1 = (ImageView) view.findViewById(R.id.touming1);
		search_image = (ImageView) view.findViewById(R.id.search_image);
		search_image.setOnClickListener(this);
		// Only pull-up loading is enabled; onRefresh does nothing, so pull-down refresh stays off.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		search_history_rl = view.findViewById(R.id.search_history_rl);
		search_history_hot = view.findViewById(R.id.search_history_hot);
		View delete_history = view.findViewById(R.id.delete_history);
		grid_layout_history = (GridLayout) view.findViewById(R.id.grid_layout_history);
		grid_layout_hot = (GridLayout) view.findViewById(R.id.grid_layout_hot);
		// 获取底部对象
		sr_close_variety = (ImageView) view.findViewById(R.id.sr_close_variety);
		sr_tv_variety = (TextView) view.findViewById(R.id.sr_tv_variety);
		sr_image_close = (ImageView) view.findViewById(R.id.sr_image_close);
		sr_tv_play = (TextView) view.findViewById(R.id.sr_tv_play);

		delete_history.setOnClickListener(this);
		// The request is asynchronous; hot cells are added to grid_layout_hot only when its
		// success callback runs initHotData.
		initHotNet();
		sr_close_variety.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom_listview.setVisibility(View.GONE);
				touming1.setVisibility(View.GONE);
				InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				// Closing either bottom panel also hides touming1 and the soft keyboard, using the
				// tapped view's window token.
				manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		sr_image_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom_gridview.setVisibility(View.GONE);
				touming1.setVisibility(View.GONE);
				InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		title_bar_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Consumes the clean flag, so exactly one programmatic change is skipped.
				if(clean){
					clean = false;
				}else{
					// Clearing the box or typing only spaces sends nothing; only non-blank text
					// reaches the suggestion search.
					if(title_bar_search.getText().toString().trim().length() > 0){
						if(rootview.getVisibility() == View.VISIBLE){
							rootview.setVisibility(View.GONE);
						}
						if(isClick){
							isClick = false;
						}else{
							doSuggestSearch(title_bar_search.getText().toString().trim(), "");
						}
						
					}
				}
			}
		});
		title_bar_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bottom_gridview.setVisibility(View.GONE);
				bottom_listview.setVisibility(View.GONE);
			}
		});
		// History is one string of words joined by "@"; an empty string hides the whole history
		// section.
		String searchHistory = GMZSharedPreference.getSearchHistory(context);
		if (searchHistory.equals("") || searchHistory.length() < 1) {
			search_history_rl.setVisibility(View.GONE);
		}else{
			splits = searchHistory.split("@");
			// Caps the panel at six cells: nine stored words give six cells, four give four.
			int total = 6;
			if (splits.length > 6) {
			} else {
				total = splits.length;
			}
			for (int i = 0; i < total; i++) {
				final int j = i;
				TextView text = new TextView(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
				params.height = height;
				params.width = width;
				text.setLayoutParams(params);
				text.setGravity(Gravity.CENTER_VERTICAL);
				text.setText(splits[i]);
				text.setTextSize(12);
				text.setTextColor(getResources().getColor(R.color.color949292));
				text.setPadding(left, 0, 0, 0);
				text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// clean stops the watcher from sending a suggestion for this text.
						// doSearch is called directly, so tapping a history word does not store it
						// again.
						clean = true;
						title_bar_search.setText(splits[j]);
						listView.setAdapter(null);
						listView.setPullLoadEnable(true);
						doSearch(splits[j], "");
					}
				});
				grid_layout_history.addView(text);
			}
			search_history_hot.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Runs an explicit search on the current box text. If the box is blank, it hides results and
	 * rebuilds the history panel instead.
	 */
	public void search() {
		bottom_listview.setVisibility(View.GONE);
		bottom_gridview.setVisibility(View.GONE);
		limitPage = 1;
		
		if (title_bar_search.getText().toString().trim().length() > 0) {
			String searchHistory = GMZSharedPreference.getSearchHistory(context);
			String[] split = searchHistory.split("@");
			// Duplicate check. For history "a@b" and text "b", i=1 matches and breaks, so nothing
			// is saved. For text "c", no entry matches, so at i=1 (the last index)
			// setSearchHistory is called. Empty history splits to [""], whose only index is the
			// last, so the first word is saved.
			if (split != null && split.length > 0) {
				for (int i = 0; i < split.length; i++) {
					if (title_bar_search.getText().toString().equals(split[i])) {
						break;
					}
					if (i == (split.length - 1)) {
						GMZSharedPreference.setSearchHistory(context, title_bar_search.getText().toString());
					}
				}
			}
			// Detaches old results before the new request, and re-enables pull loading, which an
			// earlier exhausted search may have turned off.
			listView.setAdapter(null);
			listView.setPullLoadEnable(true);
			doSearch(title_bar_search.getText().toString(), "");
		} else {
			listView.setVisibility(View.GONE);
			String searchHistory = GMZSharedPreference.getSearchHistory(context);
			if (searchHistory.equals("") || searchHistory.length() < 1) {
				search_history_rl.setVisibility(View.GONE);
			}else{
				search_history_rl.setVisibility(View.VISIBLE);
				// Removes existing cells so a rebuild never shows the same words twice.
				grid_layout_history.removeAllViews();
				String[] splits = searchHistory.split("@");
				int total = 6;
				if (splits.length > 6) {
				} else {
					total = splits.length;
				}
				for (int i = 0; i < total; i++) {
					final int j = i;
					TextView text = new TextView(context);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
					params.height = height;
					params.width = width;
					text.setLayoutParams(params);
					text.setGravity(Gravity.CENTER_VERTICAL);
					text.setText(splits[i]);
					text.setTextSize(12);
					text.setTextColor(getResources().getColor(R.color.color949292));
					text.setPadding(left, 0, 0, 0);
					text.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clean = true;
							title_bar_search.setText(splits[j]);
							listView.setAdapter(null);
							listView.setPullLoadEnable(true);
							doSearch(splits[j], "");
						}
					});
					grid_layout_history.addView(text);
				}
			}
			search_history_hot.setVisibility(View.VISIBLE);
		}
	}

	private void initHotNet() {
		// Hot keywords are fetched with a GET. Failures are ignored, and a reply that fails to
		// parse or lacks success "1" only shows a toast.
		String url = "mytv/sift/search/hot";
		HttpFinal http = new HttpFinal(context, url);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String t) {
				SearchHot searchHot = null;
				try {
				searchHot = new Gson().fromJson(t, SearchHot.class);
				}catch(Exception e){
					Log.e("SearchTvActivity", "Exception=="+e.toString());
				}
				if (searchHot == null || !searchHot.getSuccess().equals("1")) {
					OtherTools.ShowToast(context, "获取热门搜索失败");
					return;
				}
				List<SearchHot.Result> result = searchHot.getResult();
				initHotData(result);
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				
			}
		});
	}
	boolean isClick = false;
	/**
	 * Live suggestion search. It always requests page 1 and shows results through a freshly
	 * created SeachTvAdapter. It nulls searchResultAdapter, which tells a later load-more in
	 * doSearch to refresh seachTvAdapter instead.
	 */
	private void doSuggestSearch(String word, String type) {
		Log.e("CCCCCCCCC", "DDDDDDDDDDDDDDDDD");
	listView.setVisibility(View.VISIBLE);
	limitPage = 1;
		if (header != null) {
			listView.removeHeaderView(header);
		}
		// Searchword is updated before the request is sent. A reply whose word no longer matches
		// is dropped, so when "ab" is answered after the user has typed "abc", that reply is
		// ignored.
		Searchword = word.trim();
		try {
			URLEncoder.encode(Searchword, "GBK");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		BASE64Encoder encode = new BASE64Encoder();
		// The word's bytes in the platform default charset are Base64-encoded and sent as the name
		// parameter.
		String encodedWord = encode.encode(Searchword.getBytes());
		search_history_rl.setVisibility(View.GONE);
		search_history_hot.setVisibility(View.GONE);
		String url = "mytv/sift/search";
		// map is a shared field, so each request overwrites the same keys rather than building
		// fresh parameters.
		map.put("android", "android");
		map.put("name", encodedWord);
		Log.e("wordwordwordwordwordwordword", encodedWord);
		// The page is fixed at 1 here, but success still increments limitPage, so a following
		// load-more asks for page 2.
		map.put("limitPage", "1");
		map.put("limitNum", limitNumber + "");
		HttpFinal http = new HttpFinal(context, url);
		http.doPost(map,new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				Log.e("search_post", t);
				if (!word.trim().equals(Searchword)) {
					return;
				}
				SearchResultBean searchBean = null;
				try{
					searchBean = new Gson().fromJson(t, SearchResultBean.class);
				}catch(Exception e){
					Log.e("SearchTvActivity", "Exception=="+e.toString());
				}
				if (searchBean == null || !searchBean.getSuccess().equals("1")) {
					OtherTools.ShowToast(context, "搜索失败");
					return;
				}
				List<SearchResultBean.Result> result = searchBean.getResult();
				// The only caller shown passes an empty type, so the result list is cleared before
				// new suggestions are added.
				if (!type.equals("more")) {
					list.clear();
				}
				if (result.size() > 0 ) {
					limitPage ++;
					list.addAll(result);
					seachTvAdapter = new SeachTvAdapter(context, list,handler_update,listView,rootview,lv_bottom,gv_bottom,title_bar_search);
					listView.setAdapter(seachTvAdapter);
					searchResultAdapter = null;
				}else {
					// An empty reply with nothing kept leaves the list blank.
					if (list.size() < 1) {
						listView.setAdapter(null);
					}
				}
				
			}
			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
	}
	
	
	/**
	 * Adds one cell per hot keyword. A tap fills the box with clean set and calls search(), so
	 * unlike a history tap it also saves the word to history.
	 */
	private void initHotData(List<SearchHot.Result> result) {
		for (int i = 0; i < result.size(); i++) {
			final int j = i;
			TextView text1 = new TextView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
			params.height = height;
			params.width = width;
			text1.setLayoutParams(params);
			text1.setGravity(Gravity.CENTER_VERTICAL);
			text1.setText(result.get(i).getName());
			text1.setTextSize(12);
			text1.setTextColor(getResources().getColor(R.color.color949292));
			text1.setPadding(left, 0, 0, 0);
			text1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clean = true;
					title_bar_search.setText(result.get(j).getName());
					search();
				}
			});
			grid_layout_hot.addView(text1);
		}
	}

	public void showDialog(){
		// The dialog is given handler_v6v4, whose message 1 ends the process.
		OtherTools.showDialog(context, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4, "继续，我是壕", "退出应用");
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (title_right_text.getText().equals("搜索")) {
			title_right_text.setText("搜索");
		}
	}

	/**
	 * Dispatches taps on the title bar, history, search key and feedback views. super.onClick
	 * always runs afterwards, whichever case matched.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_history:
			// Confirmation only; the history is cleared later, when handler receives message 0.
			OtherTools.showDialog(context, "清空", "小主确定要清空搜索记录么？", handler, "清空",
					"保留");
			break;
		case R.id.title_search_delete:
			// Setting empty text sends no suggestion request, because the watcher ignores blank
			// text. search() then takes its blank branch and rebuilds the history panel.
			title_bar_search.setText("");
			bottom_listview.setVisibility(View.GONE);
			bottom_gridview.setVisibility(View.GONE);
			title_right_text.setText("搜索");
			search();
			break;
		case R.id.title_search_text:
			InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// 搜索
			limitPage = 1;
			bottom_listview.setVisibility(View.GONE);
			bottom_gridview.setVisibility(View.GONE);
			// Searches only when the label reads "搜索" and the box is not blank. History is
			// deduplicated the same way as in search().
			if (title_right_text.getText().toString().equals("搜索") && title_bar_search.getText().toString().trim().length() > 0) {
				String searchHistory = GMZSharedPreference.getSearchHistory(context);
				String[] split = searchHistory.split("@");
				if (split != null && split.length > 0) {
					for (int i = 0; i < split.length; i++) {
						if (title_bar_search.getText().toString().equals(split[i])) {
							break;
						}
						if (i == (split.length - 1)) {
							GMZSharedPreference.setSearchHistory(context, title_bar_search.getText().toString());
						}
					}
				}
				listView.setAdapter(null);
				listView.setPullLoadEnable(true);
				doSearch(title_bar_search.getText().toString(), "");
				// This break skips the history-panel rebuild below once a search has started.
				break;
			}
			if (!title_right_text.getText().toString().equals("搜索")) {
				OtherTools.ShowToast(context, "搜索不能为空");
			}
			// Otherwise the code falls through to the same rebuild as search()'s blank branch:
			// results hidden, history redrawn from storage, hot section shown.
			title_right_text.setText("搜索");
			listView.setVisibility(View.GONE);
			String searchHistory = GMZSharedPreference.getSearchHistory(context);
			if (searchHistory.equals("") || searchHistory.length() < 1) {
				search_history_rl.setVisibility(View.GONE);
			} else {
				search_history_rl.setVisibility(View.VISIBLE);
				grid_layout_history.removeAllViews();
				String[] splits = searchHistory.split("@");
				int total = 6;
				if (splits.length > 6) {

				} else {
					total = splits.length;
				}
				for (int i = 0; i < total; i++) {
					final int j = i;
					TextView text = new TextView(context);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
					params.height = height;
					params.width = width;
					text.setLayoutParams(params);
					text.setGravity(Gravity.CENTER_VERTICAL);
					text.setText(splits[i]);
					text.setTextSize(12);
					text.setTextColor(getResources().getColor(R.color.color949292));
					text.setPadding(left, 0, 0, 0);
					text.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clean = true;
							title_bar_search.setText(splits[j]);
							listView.setAdapter(null);
							listView.setPullLoadEnable(true);
							doSearch(splits[j], "");
						}
					});
					grid_layout_history.addView(text);
				}
			}

			search_history_hot.setVisibility(View.VISIBLE);
			break;
		// Reached from the recommendation header's feedback view. A non-empty stored token opens
		// FeedBackActivity; otherwise LoginActivity opens.
		case R.id.to_feedback:
			// 反馈
			if (GMZSharedPreference.getToken(context).length() > 0) {
				Intent intent = new Intent(context, FeedBackActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	/**
	 * Message 0 wipes the stored history string and hides the history section.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				GMZSharedPreference.setSearchHistory(context, "");
				search_history_rl.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Handed to every result adapter. Message 0 starts an APK download through
	 * OtherTools.downloadApk.
	 */
	Handler handler_update = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				OtherTools.downloadApk("https://downloads.example/app/client.apk", context, "new");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Accumulates result pages. The same list object is passed to the adapters, which are then
	 * refreshed through notifyDataSetChanged or setList as it grows.
	 */
	List<SearchResultBean.Result> list = new ArrayList<SearchResultBean.Result>();

	Map<String, String> map = new HashMap<String,String>();
	/**
	 * Paged search. The type "more" keeps limitPage and appends the next page; any other type
	 * restarts from page 1 and replaces the list.
	 */
	public void doSearch(String word, String type) {
		listView.setVisibility(View.VISIBLE);
		title_right_text.setText("搜索");
		if (header != null) {
			listView.removeHeaderView(header);
		}
		Searchword = word.trim();
		try {
			URLEncoder.encode(Searchword, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BASE64Encoder encode = new BASE64Encoder();
		String encodedWord = encode.encode(Searchword.getBytes());
		search_history_rl.setVisibility(View.GONE);
		search_history_hot.setVisibility(View.GONE);
		String url = "mytv/sift/search";
		map.put("android", "android");
		map.put("name", encodedWord);
		if (!type.equals("more")) {
			limitPage = 1;
		}
		// Worked case: a new search sends page 1. Ten results set limitPage to 2, so the next
		// load-more sends page 2. A later empty page with results already shown turns pull loading
		// off.
		map.put("limitPage", limitPage + "");
		map.put("limitNum", limitNumber + "");
		HttpFinal http = new HttpFinal(context, url);
		http.doPost(map,new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				Log.e("search_post", t);
				SearchResultBean searchBean = null;
				try{
					searchBean = new Gson().fromJson(t, SearchResultBean.class);
				}catch(Exception e){
					Log.e("SearchTvActivity", "Exception=="+e.toString());
				}
				if (searchBean == null || !searchBean.getSuccess().equals("1")) {
					OtherTools.ShowToast(context, "搜索失败");
					// Every exit path calls stopLoadMore so the pull-up loading state is always
					// ended.
					listView.stopLoadMore();
					return;
				}
				List<SearchResultBean.Result> result = searchBean.getResult();
				if (!type.equals("more")) {
					list.clear();
					limitPage = 1;
				}
				if (result.size() > 0 ) {
					limitPage ++;
					list.addAll(result);
					// A null searchResultAdapter means the visible results came from the
					// suggestion search, so that adapter is refreshed. Otherwise a load-more
					// updates the result adapter, and a new search creates a fresh
					// SearchResultAdapter.
					if (type.equals("more") && searchResultAdapter == null) {
						seachTvAdapter.notifyDataSetChanged();
					} else if (type.equals("more")) {
						searchResultAdapter.setList(list);
					} else {
						searchResultAdapter = new SearchResultAdapter(context,
								list,lv_bottom,gv_bottom,title_bar_search,handler_update);
						listView.setAdapter(searchResultAdapter);
					}
				} else {
					// A new search with no results shows recommendations instead; running out of
					// pages only stops further loading.
					if (list.size() < 1) {
						doDefaultSearch();
					} else {
						listView.setPullLoadEnable(false);
					}
				}
				listView.stopLoadMore();
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				listView.stopLoadMore();
			}
		});
	}

	/**
	 * Fallback for empty searches. It turns off pull loading, GETs recommendations, and replaces
	 * any earlier header so only one is attached. It wires the header's feedback view to this
	 * activity's onClick and shows the items through SearchCommendAdapter. A failed or
	 * unsuccessful reply leaves the view unchanged.
	 */
	private void doDefaultSearch() {
		listView.setPullLoadEnable(false);
		String url = "mytv/video/recommend";
		HttpFinal http = new HttpFinal(context, url);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				Log.e("default", t);
				SearchCommend searchCommend = null;
				try{
					searchCommend = new Gson().fromJson(t, SearchCommend.class);
				}catch(Exception e){
					Log.e("SearchTvActivity", "Exception=="+e.toString());
				}
				if (searchCommend == null || !searchCommend.getSuccess().equals("1")) {
					return;
				}
				if (header != null) {
					listView.removeHeaderView(header);
				}
				header = inflater.inflate(R.layout.search_header, null);
				header.findViewById(R.id.to_feedback).setOnClickListener(SearchTvActivity.this);
				listView.addHeaderView(header);
				listView.setAdapter(new SearchCommendAdapter(context,
						searchCommend.getResult(),handler_update));
			}

			@Override
			public void onFailure(int errNo, String errMsg) {

			}
		});
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Continues whichever word ran last, whether it came from a suggestion or an explicit search,
	 * because both update Searchword.
	 */
	@Override
	public void onLoadMore() {
		doSearch(Searchword, "more");
	}
	
	/**
	 * Message 1 kills this app's own process; other messages are ignored.
	 */
	public Handler handler_v6v4 = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//退出
				android.os.Process.killProcess(android.os.Process.myPid());
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
