/*
 * Shows the user's viewing history as a paged list fetched from the server ten entries at a time,
 * and lets the user clear it. addView inflates the layout, and initView wires up the list and
 * adapter before the first initData call; each later page is requested from onLoadMore. Fetched
 * entries pile up in list, which the adapter displays. The delete button opens a dialog whose
 * handler runs deleteHistory, and either an empty result or a successful clear swaps the list for
 * the empty-history view.
 */
package com.brabelio.tv.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.brabelio.qke.R;
import com.brabelio.tv.adapter.HistoryAdapter;
import com.brabelio.tv.bean.HistoryBean;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.ErrorCodeUtils;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TVHistoryActivity extends BaseActivity implements XListView.IXListViewListener{
	
	/**
	 * Advances only after a page with at least one entry arrives, so an empty or failed load asks
	 * for the same page again.
	 */
	int limitPage = 1;//当前页
	
	/**
	 * Shared with the adapter; each page is appended to it, never replacing earlier entries.
	 */
	List<HistoryBean.Result> list = new ArrayList<HistoryBean.Result>();
	
	private XListView listView ;
	
	private HistoryAdapter adapter;
	
	private View no_history;
	
	/**
	 * Given to the clear-history dialog; a message with what 0 starts the server-side clear.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				
				deleteHistory();
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Passed to the adapter; a message with what 0 downloads an APK through OtherTools with the
	 * "new" tag.
	 */
	Handler handler_update = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				
				String url = "https://downloads.example/app/latest.apk";
				
				OtherTools.downloadApk(url, context, "new");
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void addView(FrameLayout frameLayout) {
		// history_delete and title_bar_title are inherited fields; clicks on the delete button
		// reach onClick below.
		history_delete.setOnClickListener(this);
		
		title_bar_title.setText("历史记录");
		history_delete.setVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.activity_history, null);
		frameLayout.addView(view);
		
		initView(view);
	}

	@SuppressWarnings("static-access")
	private void initView(View view) {
		listView = (XListView) view.findViewById(R.id.fragment1_listview);
		// Paging uses pull-up load-more only; pull-to-refresh is off, which is why onRefresh does
		// nothing.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		
		no_history = view.findViewById(R.id.no_history);
		
		adapter = new HistoryAdapter(context,list,handler_update);
		listView.setAdapter(adapter);
		initData();
	}


	private void initData() {
		// Example: after two non-empty pages limitPage is 3, so this requests
		// limitPage=3&limitNum=10.
		String url = "mytv/history?limitPage="+limitPage+"&limitNum=10";
		HttpFinal http = new HttpFinal(context, url);
		
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSuccess(String t) {
				Log.e("history", t);
				HistoryBean history = null;
				// A parse failure leaves history null, so neither branch below runs and nothing is
				// appended.
				try {
					history = new Gson().fromJson(t, HistoryBean.class);
				} catch (Exception e2) {
					Log.e("TVHistoryActivity", "Exception==" + e2.toString());
				}
				if (history != null && history.getSuccess().equals("1")) {
					List<HistoryBean.Result> result = history.getResult();
					if (result.size() > 0) {
						limitPage++;
						
						list.addAll(result);
						adapter.setList(list);
					}
				}else if (history != null && history.getErrorCode() != null) {
					ErrorCodeUtils.showToast(context, history.getErrorCode());
				}
				
				// Checked even after a server error, so a failed first page still shows the empty
				// view.
				if (list.size() < 1) {
					dismissListView();
				}
				// Ends the load-more footer; onFailure does the same so it also stops after a
				// network failure.
				listView.stopLoadMore();
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
				listView.stopLoadMore();
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_delete:
			OtherTools.showDialog(context, "清空", "小主确定要清空历史记录么?", handler, "清空", "保留");
			break;

		default:
			break;
		}
		super.onClick(v);
	}
	
	
	
	private void deleteHistory() {
		String url = "mytv/history/clear";
		HttpFinal http = new HttpFinal(context, url);
		
		http.doPost(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSuccess(String t) {
				Log.e("deleteHistory", t);
				HistoryBean b = null;
				try {
					b = new Gson().fromJson(t, HistoryBean.class);
				} catch (Exception e2) {
					Log.e("TVHistoryActivity", "Exception==" + e2.toString());
				}
				// On success only the views are swapped; list and limitPage keep their current
				// values.
				if (b != null && b.getSuccess().equals("1")) {
					dismissListView();
				}else if (b != null && b.getErrorCode() != null) {
					ErrorCodeUtils.showToast(context, b.getErrorCode());
				}
			}
			
			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});
		
	}
	
	
	private void dismissListView(){
		listView.setVisibility(View.GONE);
		no_history.setVisibility(View.VISIBLE);
	}


	@Override
	public void onRefresh() {
	}


	@Override
	public void onLoadMore() {
		initData();
	}
	
	/**
	 * A message with what 1 ends the whole process; other values are ignored.
	 */
	public Handler handler_v6v4 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 退出应用
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	public void showDialog(){
		// Replies from this dialog go to handler_v6v4.
		OtherTools.showDialog(context, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4, "继续，我是壕", "退出应用");
	}
	
	
}
