/*
 * Shows the user's points history in a list that loads one page at a time: page 1 sets the total
 * and the adapter, and later pages are appended to the same list. A pull-up load waits 500 ms
 * through a Handler, moves to the next page and fetches it. When a page brings nothing or fails,
 * the page counter is moved back, so the next pull asks for the same page again. A rules row opens
 * IntegralRuleActivity, and showDialog offers a prompt whose message 1 kills the process.
 */
package com.brabelio.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.adapter.IntegralAdapter;
import com.brabelio.tv.bean.IntegralBean;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.XListView;
import com.google.gson.Gson;

import java.util.List;

public class IntegralAvtivity extends BaseActivity implements
		XListView.IXListViewListener {

	private RelativeLayout integral_rl_rule;

	private IntegralAdapter integralAdapter;

	private IntegralBean integralBean;
	private XListView integral_lv;

	private List<IntegralBean.ResultEntity> resultList;
	private TextView tv_detail1;// 总积分数量
	private int limitPage = 1;// 当前页
	private int limitNum = 5;// 每页显示数量
	/**
	 * The total points count from the first page's reply, shown in tv_detail1.
	 */
	private int sum;

	@Override
	public void addView(FrameLayout contentView) {
		context = this;
		title_bar_title.setText("我的积分");
		back.setOnClickListener(this);// 设置事件

		View view = inflater.inflate(R.layout.activity_integral, null);
		integral_rl_rule = (RelativeLayout) view
				.findViewById(R.id.integral_rl_rule);
		integral_rl_rule.setOnClickListener(this);
		integral_lv = (XListView) view.findViewById(R.id.integral_lv);
		integral_lv.setXListViewListener(this);
		// Only loading more is enabled; onRefresh just closes the header.
		integral_lv.setPullRefreshEnable(false);
		integral_lv.setPullLoadEnable(true);
		tv_detail1 = (TextView) view.findViewById(R.id.tv_detail1);
		contentView.addView(view);// 添加布局
		getData();// 获取网路数据并绑定数据
	}

	private void getData() {

		// The user id and the paging values go straight into the query string.
		String userId = GMZSharedPreference.getId(this);
		String url = "mytv/score/getScore?userId=" + userId + "&limitPage="
				+ limitPage + "&limitNum=" + limitNum;
		HttpFinal httpFinal = new HttpFinal(this, url);
		httpFinal.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				try {
					integralBean = new Gson().fromJson(t, IntegralBean.class);
					List<IntegralBean.ResultEntity> list = integralBean.getResult();
					if (list != null) {
						// Page 1 replaces the list and builds the adapter, while later pages add
						// to resultList. bindData must have run before then, or there is no
						// adapter to update.
						if (limitPage == 1) {
							resultList = list;
							sum = integralBean.getSumCount();
							bindData();// 第一次绑定
						} else {
							resultList.addAll(list);
							integralAdapter.notifyDataSetChanged(resultList);
						}
					} else {
						// A null list rolls the counter back. For example, asking for page 3 and
						// getting no list sets limitPage back to 2, so the next pull asks for 3
						// again.
						if (limitPage > 1) {
							limitPage--;

						}
					}

				} catch (Exception e) {
					// A parse error rolls back the page in the same way.
					if (limitPage > 1) {
						limitPage--;
					}
				}
				// The footer's loading state is cleared on every path, success or failure.
				integral_lv.stopLoadMore();
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				Log.e("Mine", "!!!!!" + errMsg);
				OtherTools.ShowToast(IntegralAvtivity.this, "获取数据失败");
				if (limitPage > 1) {
					limitPage--;
				}
				integral_lv.stopLoadMore();
			}

		});

	}

	// 绑定数据
	private void bindData() {
		// tv_detail1 shows the sum as text, so the number is joined to "" to avoid using it as a
		// resource id.
		tv_detail1.setText(sum + "");
		integralAdapter = new IntegralAdapter(IntegralAvtivity.this,
				resultList);// 创建适配器

		integral_lv.setAdapter(integralAdapter);// 绑定适配器
	}

	@SuppressLint("ResourceAsColor") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integral_rl_rule: // 积分规则
			Intent intent = new Intent(IntegralAvtivity.this,
					IntegralRuleActivity.class);
			startActivity(intent);
			break;
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}

	}

	/* 下拉刷新 */
	@Override
	public void onRefresh() {
		integral_lv.stopRefresh();
	};

	/* 上拉加载 */
	@Override
	public void onLoadMore() {
		// The fetch is delayed by 500 ms and done by the handler below, which moves to the next
		// page first.
		handler.sendEmptyMessageDelayed(1, 500);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				limitPage++;
				getData();
				break;
			default:
				break;
			}

		}
	};



	/* dialog上的事件 */
	public Handler handler_v6v4 = new Handler() {
		// Like the home screen, a message with what == 1 ends the process.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				android.os.Process.killProcess(android.os.Process.myPid());
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void showDialog() {
		OtherTools.showDialog(this, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4,
				"继续，我是壕", "退出应用");
	}

}
