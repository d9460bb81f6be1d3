/*
 * Shows the home feed: a pull-to-refresh XListView whose header holds an auto-paging banner
 * ViewPager with a dot indicator, and whose rows arrive in pages of three modules. initView builds
 * the views, then requests the banners (mytv/sift/top) and the first module page
 * (mytv/sift/module) in parallel. The list callbacks swap between the banner header, a
 * failure/empty header and an end footer, depending on the page number and the result. limitPage
 * is shared state: refresh resets it to 1, each non-empty page increments it, and the callbacks
 * read it to choose the empty and failure UI. InternalHandler and InternalRunnable form a loop
 * that turns the banner every 3 s until onDestroyView clears it.
 */
package com.brabelio.tv.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.SearchTvActivity;
import com.brabelio.tv.adapter.Fragment1_Adapter;
import com.brabelio.tv.adapter.ViewPagerAdapter;
import com.brabelio.tv.bean.HeadRoot2;
import com.brabelio.tv.bean.HomeList;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.MyViewPager;
import com.brabelio.tv.views.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Fragment1 extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener {
	
	private MyViewPager mViewPager;
	List<HeadRoot2.Result> result;
	private List<View> imageViewList;
	private LinearLayout llPointGroup;
	private View redPointView;
	/**
	 * Pixel offset from the last onPageScrolled call that moved the red dot; it starts at -1,
	 * below any real offset.
	 */
	private int lastValue = -1;
	/**
	 * Measured after layout as the gap between the left edges of the first two dots; it stays 0
	 * until then, or with fewer than two banners, so the dot does not move.
	 */
	private int basicWidth;//每两个点之间的距离
	/**
	 * Drives banner auto-paging; InternalRunnable and InternalHandler both post through this one
	 * instance.
	 */
	private InternalHandler handler = new InternalHandler();
	private View header;
	private XListView listview;
	private Fragment1_Adapter adapter;
	/**
	 * Rows from all pages loaded so far; the same instance is handed to the adapter again after
	 * each change.
	 */
	List<HomeList.Result> list=new ArrayList<HomeList.Result>();
	ImageView iv_onloading_fragment1;
	View fragment1_load_end;
	ImageView netload_false_iv_fragment1;
	ImageView netload_null_iv_fragment1;
	View header_netload_false_fragment1;

	/**
	 * Next page to request, counted from 1; limitNum is the page size.
	 */
	int limitPage = 1;
	int limitNum = 3;
	boolean first = true;
	
	@Override
	public void initView(View view) {
		// Inflated once and then added or removed as a list header; its two images tell a network
		// failure apart from an empty first page.
		header_netload_false_fragment1= View.inflate(context, R.layout.item_home_netload_false, null);
		netload_false_iv_fragment1=(ImageView) header_netload_false_fragment1.findViewById(R.id.netload_false_iv);
		netload_null_iv_fragment1=(ImageView) header_netload_false_fragment1.findViewById(R.id.netload_null_iv);
		
		iv_onloading_fragment1 = (ImageView) view.findViewById(R.id.iv_onloading);
		iv_onloading_fragment1.setVisibility(View.VISIBLE);
		OtherTools.startLoadingAnimation(iv_onloading_fragment1);
		// Footer that is added only when a later page comes back empty, marking the end of the
		// data.
		fragment1_load_end=View.inflate(context, R.layout.item_load_end, null);
		
		listview = (XListView) view.findViewById(R.id.fragment1_listview);
		listview.setXListViewListener(this);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);

		
		// handler_update is inherited and is also given to the banner adapter.
		adapter = new Fragment1_Adapter(context, list,handler_update);
		

		header = View.inflate(context, R.layout.fragment1_header, null);
		header.findViewById(R.id.header_search1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent2=new Intent(context,SearchTvActivity.class);
						startActivity(intent2);
					}
				});
		redPointView = header.findViewById(R.id.view_point);
		llPointGroup  = (LinearLayout) header.findViewById(R.id.ll_guide_point_group);
		

		// limitPage is reset before initListData so the list is cleared and page 1 is fetched; the
		// adapter is attached before any rows arrive.
		initHeadData();
		limitPage = 1;
		listview.setAdapter(adapter);
		initListData();
	}

	private String getStatus() {
		return "";
	}
	private void initListData() {
		// Removed before every request, so the footer reappears only if this page turns out to be
		// the last.
		listview.removeFooterView(fragment1_load_end);
		// Page 1 means a fresh load, so old rows are dropped and a refresh does not append
		// duplicates.
		if(limitPage==1){
			list.clear();
			adapter.setList(list);
		}
		// For example, the first request is mytv/sift/module?limitPage=1&limitNum=3; after a
		// non-empty answer limitPage becomes 2.
		String url = "mytv/sift/module"+"?limitPage="+limitPage+"&limitNum="+limitNum;
		HttpFinal http = new HttpFinal(context, url);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String t) {
				Log.e("fragment1", t);
				HomeList homeList = null;
				try {
					Gson gson =new Gson();
					homeList = gson.fromJson(t, HomeList.class);
				} catch (Exception e) {
					Log.e("Fragment1", "Exception==" + e.toString());
					// Unparsable JSON is shown as a failed load.
					onFailure(0, e.toString());
					// Returning here skips the success tail; onFailure has already hidden the
					// spinner and stopped the indicators.
					return;
				}
				// Only status "1" changes the rows. Any other status falls through, which just
				// hides the spinner and stops refresh and load-more.
				if (homeList != null&&homeList.getSuccess().equals("1")) {
					List<HomeList.Result> result = homeList.getResult();
					if(result.size()>0){
						// The page advances only when rows arrive, so after an empty or failed
						// page the next load-more asks for the same number again.
						limitPage++;
						list.addAll(result);
						adapter.setList(list);
						listview.removeFooterView(fragment1_load_end);
						listview.setPullLoadEnable(true);
						// The header is removed before it is added, so repeated successes never
						// attach it twice.
						listview.removeHeaderView(header);
						listview.addHeaderView(header);
						listview.removeHeaderView(header_netload_false_fragment1);
					}else{
						// An empty later page means the data has ended: the footer and banner are
						// shown. An empty first page replaces the banner with the empty-state
						// image.
						if(limitPage!=1){
							listview.addFooterView(fragment1_load_end);
							listview.removeHeaderView(header);
							listview.addHeaderView(header);
							netload_null_iv_fragment1.setVisibility(View.GONE);
							listview.removeHeaderView(header_netload_false_fragment1);
						}else{
							listview.removeHeaderView(header);
							listview.removeHeaderView(header_netload_false_fragment1);
							listview.addHeaderView(header_netload_false_fragment1);
							netload_null_iv_fragment1.setVisibility(View.VISIBLE);
						}
						// Load-more stays off in both empty cases until a later non-empty page
						// turns it back on.
						listview.setPullLoadEnable(false);
					}
				}
				iv_onloading_fragment1.clearAnimation();
				iv_onloading_fragment1.setVisibility(View.GONE);
				Log.e("limt", limitPage+"");
				listview.stopLoadMore();
				listview.stopRefresh();
				
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				// If page 1 fails, the failure image replaces the banner and load-more is turned
				// off. If a later page fails, the banner and the rows already loaded stay and the
				// failure image is hidden.
				if(limitPage==1){
					listview.removeHeaderView(header);
					listview.removeHeaderView(header_netload_false_fragment1);
					listview.addHeaderView(header_netload_false_fragment1);
					netload_false_iv_fragment1.setVisibility(View.VISIBLE);
					listview.setPullLoadEnable(false);
				}else{
					listview.removeHeaderView(header);
					listview.addHeaderView(header);
					listview.removeHeaderView(header_netload_false_fragment1);
					netload_false_iv_fragment1.setVisibility(View.GONE);
				}
				iv_onloading_fragment1.clearAnimation();
				iv_onloading_fragment1.setVisibility(View.GONE);
				
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		});
		
	}
	
	// 请求头数据
	private void initHeadData() {
		// A parse error here is only logged; the pager is rebuilt only on status "1", and the
		// indicators stop either way.
		String url = "mytv/sift/top";
		HttpFinal http = new HttpFinal(context, url);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String t) {
				Log.e("fragment1_header", t);
				HeadRoot2 headRoot = null;
				try {
					Gson gson = new Gson();
					headRoot = gson.fromJson(t, HeadRoot2.class);
				} catch (Exception e) {
					Log.e("Fragment1", "Exception==" + e.toString());
				}
				if (headRoot != null && headRoot.getSuccess().equals("1")) {
					List<HeadRoot2.Result> result = headRoot.getResult();
					initData(result);
				}
				listview.stopLoadMore();
				listview.stopRefresh();
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		});
		
	}
	
	
	/**
	 * Stores the banners and builds one pager view and one dot for each. The dot group is cleared
	 * first so a refresh does not pile up dots. It then sets the pager adapter and restarts
	 * auto-paging after 3 s.
	 */
	private void initData(List<HeadRoot2.Result> result) {
		this.result=result;
		mViewPager = (MyViewPager) header.findViewById(R.id.header_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		imageViewList = new ArrayList<View>();
		llPointGroup.removeAllViews();
		Log.e("result.size()result.size()", result.size()+"");
		for (int i = 0; i < result.size(); i++) {
			View iv=View.inflate(context, R.layout.pager_item, null);
			imageViewList.add(iv);

			// 加小白点动态view
			View view = new View(context);
			view.setBackgroundResource(R.drawable.point);// 设置背景

			float scale = context.getResources().getDisplayMetrics().density;// 获取当前获取屏幕的密度
			// Converts 7 dp to px, with +0.5 rounding to nearest: at density 2.0 this is (int)(14
			// + 0.5) = 14 px.
			int px_default = (int) (7 * scale + 0.5f);

			// 每创建一个像素点就添加到线性布局中
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px_default,
					px_default);

			// 设置左间距
			if (i != 0) {
				// The 30 is raw px, not dp; the spacing measured later includes it, e.g. 14 + 30 =
				// 44 px at density 2.0.
				params.leftMargin = 30;
			}
			view.setLayoutParams(params);// 设置参数
			llPointGroup.addView(view);
		}
		
		if(result.size()>1){
			// Dot positions are known only after layout, so the spacing is read once in a global
			// layout listener; it needs two dots because it reads getChildAt(1).
			redPointView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					//移除监听
					redPointView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					//视图树的观察者会发现布局完成，从而回调此方法
					
					//第0个点距离左边的位置
					int leftDis = llPointGroup.getChildAt(0).getLeft();
					
					//第1个点距离左边的位置
					int leftDis2 = llPointGroup.getChildAt(1).getLeft();
					
					basicWidth = leftDis2 - leftDis;
					
				}
			});

		}
		mViewPager.setAdapter(new ViewPagerAdapter(context,imageViewList,result, handler_update));
		if(handler==null){
			handler=new InternalHandler();
			handler.postDelayed(new InternalRunnable(), 3000);
		}else{
			// Pending ticks are cleared before scheduling, so repeated banner loads on refresh do
			// not stack several paging loops.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new InternalRunnable(), 3000);
		}
	}
	/** The paging stops with the view; a new view loads the banners and starts it again. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the loop so pending ticks no longer page mViewPager once the view is gone.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Each message moves the pager one page forward and schedules the next tick 3 s later, so
	 * paging keeps going until the callbacks are removed. The index is never wrapped here; the
	 * indicator maps it back with a modulo.
	 */
	class InternalHandler extends Handler {


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int currentItem = mViewPager.getCurrentItem();
			currentItem += 1;
			mViewPager.setCurrentItem(currentItem);//换页
			handler.postDelayed(new InternalRunnable(), 3000);
			//设置到死循环
		}
	}
	
	class InternalRunnable implements Runnable {

		@Override
		public void run() {
			// Message 0 is handled by InternalHandler.handleMessage, which advances the page.
			handler.sendEmptyMessage(0);//发送消息
			
		}
	}
	
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		// 页面状态发生改变后调用
		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override// 页面切换后调用 position SHI 当前被选中的对应的索引号
		public void onPageSelected(int position) {

		}

		@Override // 页面滑动时调用回调 positionOffset 当前页面滑动比例，
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// The dot's margin is basicWidth × (position % size + offset): with 3 banners,
			// basicWidth 44, position 4 and offset 0.5 it is 44 × 1.5 = 66. On the last banner the
			// dot follows only while the offset is not growing, so it does not slide past the last
			// dot when the pager moves forward.
			if (imageViewList.size() > 0) {
				if (position % imageViewList.size() != imageViewList.size() - 1
						|| lastValue >= positionOffsetPixels) {
					
					// 页面滚动事件的回调 ： 移动原点
					
					// leftMargin对应的x = N（原点对应的角标(当前ViewPager的下标)）*每两个点的间距+positionOffset
					int leftMargin = (int)(basicWidth * (position % ( imageViewList.size() ) + positionOffset)) ;    // 左边距

					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) redPointView.getLayoutParams();// 获取布局参数

					lp.leftMargin = leftMargin;// 设置左间距				
					redPointView.setLayoutParams(lp);//重设小红点 的 布局参数
					// Updated only when the dot moves, so the comparison above is against the last
					// offset that was applied.
					lastValue = positionOffsetPixels;
				}

			}

		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	
	@Override
	String getSortId() {
		return null;
	}


	@Override
	public void onRefresh() {
		// After 1 s on the inherited mHandler, this reloads the banners and restarts the list from
		// page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initHeadData();
				limitPage = 1;
				initListData();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		// Asks for limitPage as the last non-empty page left it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initListData();
			}
		}, 1000);

	}
	

}
