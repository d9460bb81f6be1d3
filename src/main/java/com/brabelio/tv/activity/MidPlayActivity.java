/*
 * Shows the detail page for one video and launches TVPlayActivity for playback. onCreate reads the
 * video key, URL and push flag from the launching intent, calls initView to look up the views,
 * then calls netWorkInfo to request the first page of details. The response is parsed with Gson
 * into MidPlayRoot, and initData fills the header according to the first result's type code: 1
 * variety, 2 series, 3 film, 4 anime, 5 music, 6 short video, otherwise live. Only the variety
 * type turns on pull-to-load-more. Each further page goes through onLoadMore and
 * netWorkInfo("more"), which appends its episode list to results. The activity adds itself to
 * Constant.list on create and removes itself on destroy.
 */
package com.brabelio.tv.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.adapter.Fragment_ListAdapter2;
import com.brabelio.tv.adapter.MidPLayAdapter;
import com.brabelio.tv.adapter.MidPlayGridAdapter;
import com.brabelio.tv.bean.MidPlayRoot;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.ErrorCodeUtils;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.MemberController;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.CircleImageView;
import com.brabelio.tv.views.XListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放界面
 */
public class MidPlayActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener{

	private RelativeLayout detail_rl_full;
	private RelativeLayout netload_false_rl;
	private ImageView reload_iv;
	private View title;
	private View title_head;
	TextView title_name;
	/**
	 * Root of the activity layout; initScreen toggles its fitsSystemWindows flag depending on
	 * whether the device has soft keys.
	 */
	RelativeLayout root_rl;//跟布局
	TextView area_tv,year_tv,grade_tv,name_tv,content_tv,detail_area_tv,detail_content_tv,playcount_tv;
	ImageLoader imageLoader=ImageLoaderManager.getInstance();
	ImageView topImage,video_source;
	View detail_line;
	RelativeLayout xuanji_rl,personal_rl,arrow_rl;
	LinearLayout personal_ll,xuanji_ll;
	GridView xuanji_gridview;
	private RelativeLayout xuanji_rl_full;
	HorizontalScrollView number_scroll;
	/**
	 * Index of the episode last chosen in either the strip or the grid. The "more" button hands it
	 * to the grid adapter so the reopened grid highlights the same episode.
	 */
	int position_click=0;//选集当前点击的条目
	String varietyId2="";
	public static final String DATA="data";
	/**
	 * Handler with no message handling, passed to each Fragment_ListAdapter2 that is set as an
	 * empty placeholder list.
	 */
	public Handler handler_null=new Handler(){};

	/**
	 * Holds the "push" intent extra. When it equals FROM_RECEIVER, both back paths open
	 * HomeActivity before finishing.
	 */
	String push="";//是否从推送过来
	String FROM_RECEIVER="push";
	/**
	 * One-based page number for the detail request. It is incremented after every successful
	 * parse, so the first load-more asks for page 2. onFailure uses the value 1 to tell that no
	 * page has loaded yet.
	 */
	int limitPage=1;
	/**
	 * Result list from the latest first-page response. Load-more pages are merged into the episode
	 * list of its first element rather than replacing it.
	 */
	List<MidPlayRoot.Result> results=new ArrayList<MidPlayRoot.Result>();//接口返回的集合

	/**
	 * Playback URL from the intent. The top image click sends it to TVPlayActivity together with
	 * video_key.
	 */
	private String video_url;
	private String video_key;
	/**
	 * Created only for the variety type (code "1"). The load-more branch of netWorkInfo calls
	 * setList on it.
	 */
	MidPLayAdapter midPLayAdapter=null;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Both window settings are applied before super.onCreate and setContentView.
		// Keep-screen-on lasts while this window is shown.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_midplay);
		// Sizes are fractions of the display width. On a 1080-pixel-wide display, xuanji_width is
		// 135 and xuanji_marginLeft is 27.
		xuanji_width=OtherTools.getDisplayWidth(this)/8;
		xuanji_marginLeft=OtherTools.getDisplayWidth(this)/40;

		
		// These sizes drive the cast avatars in initPerson. At 1080 pixels wide, circle_width is
		// 154 and circle_marginLeft is 43 (integer division of 1080/25).
		circle_width=OtherTools.getDisplayWidth(this)/7;
		circle_marginLeft=OtherTools.getDisplayWidth(this)/25;
		
		// Expects the launching intent to carry an extras bundle. Each extra is read only when
		// present, so a missing key leaves its field at its initial value.
		if(getIntent().getExtras().get("video_key")!=null)
		{
			video_key=(String) getIntent().getExtras().get("video_key");
			//添加至播放历史
			MemberController.playHistory(this, video_key);
		}
		if(getIntent().getExtras().get("url")!=null)
		{
			video_url=(String) getIntent().getExtras().get("url");
		}
		if(getIntent().getExtras().get("push")!=null)
		{
			push=(String) getIntent().getExtras().get("push");
		}
		
		//将本类添加至栈中
		Constant.list.add(this);
		
		// initView must run before netWorkInfo, because the response callback writes into the
		// views it looks up.
		initView();
		// An empty load type selects the first-page branch of the success callback, which replaces
		// results and runs initData.
		netWorkInfo("");

	}
	/**
	 * 获取控件
	 */
	private void initView() {
		
		// Looks up every view the network callback and initData later write to. The header views
		// are inflated from a separate layout and attached to the list as its header, so they
		// scroll with it.
		root_rl= (RelativeLayout) findViewById(R.id.root_rl);
		
		View header=View.inflate(this, R.layout.play_header2, null);
		name_tv=(TextView) header.findViewById(R.id.name_tv);
		grade_tv=(TextView) header.findViewById(R.id.grade_tv);
		playcount_tv=(TextView) header.findViewById(R.id.count_tv);
		area_tv=(TextView) header.findViewById(R.id.area_tv);
		year_tv=(TextView) header.findViewById(R.id.year_tv);
		content_tv=(TextView) header.findViewById(R.id.content_tv);
		
		personal_ll=(LinearLayout) header.findViewById(R.id.personal_ll);
		
		xuanji_ll=(LinearLayout) header.findViewById(R.id.xuanji_ll);
		number_scroll=(HorizontalScrollView) header.findViewById(R.id.number_scroll);
		
		detail_line=header.findViewById(R.id.detail_line);
		video_source=(ImageView) header.findViewById(R.id.video_source);
		arrow_rl=(RelativeLayout) header.findViewById(R.id.arrow_rl);
		// Both clicks are routed through onClick. arrow_rl opens the full detail overlay and
		// more_tv opens the full episode grid.
		arrow_rl.setOnClickListener(this);
		
		xuanji_rl=(RelativeLayout) header.findViewById(R.id.xuanji_rl);
		TextView more_tv=(TextView) header.findViewById(R.id.more_tv);
		more_tv.setOnClickListener(this);
		
		personal_rl=(RelativeLayout) header.findViewById(R.id.personal_rl);
		
		// The title bar is an included layout, so its back button and head view are found inside
		// it. The text "视频" is only a placeholder until the response replaces it with the video
		// name.
		title=findViewById(R.id.title);
		title_name=(TextView) title.findViewById(R.id.title_title);
		title_name.setText("视频");
		title.findViewById(R.id.backBtn).setOnClickListener(this);
		title_head=title.findViewById(R.id.title_head);
		
		xuanji_rl_full=(RelativeLayout) findViewById(R.id.xuanji_rl_full);
		xuanji_gridview=(GridView) findViewById(R.id.xuanji_gridview);
		ImageView xuanji_close_iv=(ImageView) findViewById(R.id.xuanji_close_iv);
		xuanji_close_iv.setOnClickListener(this);
		
		// These ids match the header's area_tv and content_tv but are looked up in the activity
		// layout, so they bind to the full-screen detail overlay, not to the header.
		detail_rl_full=(RelativeLayout) findViewById(R.id.detail_rl_full);
		detail_area_tv=(TextView) findViewById(R.id.area_tv);
		detail_content_tv=(TextView) findViewById(R.id.content_tv);
		
		netload_false_rl=(RelativeLayout) findViewById(R.id.netload_false_rl);
		reload_iv=(ImageView) findViewById(R.id.reload_iv);
		reload_iv.setOnClickListener(this);
		
		ImageView close_iv=(ImageView) findViewById(R.id.close_iv);
		close_iv.setOnClickListener(this);
		
		topImage=(ImageView) findViewById(R.id.topimageview);
		
		// Pull-refresh and pull-load both start disabled. initData turns load-more on only for the
		// variety type.
		listView=(XListView) findViewById(R.id.listview);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.addHeaderView(header);
		
	}

	/**
	 * Requests one page of details and routes the answer by loadType. "more" appends episodes to
	 * the existing list, while any other value rebuilds the page through initData. On a parse
	 * failure or when success is not "1", nothing is updated except an error-code toast when one
	 * is present, and listView.stopLoadMore runs in every success callback.
	 */
	private void netWorkInfo(final String loadType) {
		// The path is relative; HttpFinal is given it as is. Each page asks for 10 items, and
		// video_key is concatenated without encoding.
		String url="mytv/playPage/findByVideoId?Id="+video_key+"&limitPage="+limitPage+"&limitNum=10";
		HttpFinal http=new HttpFinal(this,url);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String response) {
				Log.e("midplayactivity","onSucess啊啊啊"+response);
				
				// Any response, even one that later fails to parse, hides the network-failure
				// overlay.
				netload_false_rl.setVisibility(View.GONE);
				
				// A Gson exception is logged and swallowed, leaving midPlayRoot null so the code
				// falls through to stopLoadMore.
				MidPlayRoot midPlayRoot=null;
				try{
					midPlayRoot=new Gson().fromJson(response, MidPlayRoot.class);
				}catch(Exception e){
					Log.e("midplayactivity","Exception=="+e.toString());
				}
				if(midPlayRoot!=null&&midPlayRoot.getSuccess().equals("1"))//成功
				{
					limitPage++;
					
					if(loadType.equals("more"))//加载更多
					{
						// An empty episode list in the new page means the server has no more
						// pages, so further pull-loads are disabled. The list is still merged
						// below, which adds nothing.
						if(midPlayRoot.getResult().get(0).getMmsIdList().size()<1)//没有数据了
						{
							listView.setPullLoadEnable(false);
						}
						Log.e("midplayactivity","加载更多！！！limitPage="+limitPage+"getMmsIdList.size="+results.get(0).getMmsIdList().size());
						// Appends in place to the first result's episode list, then hands the same
						// results object back to the adapter so it redraws with the longer list.
						results.get(0).getMmsIdList().addAll(midPlayRoot.getResult().get(0).getMmsIdList());
						
						Log.e("midplayactivity","getMmsIdList.size22222="+results.get(0).getMmsIdList().size());
						midPLayAdapter.setList(results);
						
					}else{
						
						// A first-page load replaces the whole results list, and initData reads
						// everything from its element 0.
						results=midPlayRoot.getResult();
						initData(results,video_key);
					}
				}else if(midPlayRoot!=null&&midPlayRoot.getErrorCode()!=null){
					ErrorCodeUtils.showToast(MidPlayActivity.this, midPlayRoot.getErrorCode());

				}
				// Ends the footer's loading state after every success callback, including the
				// first-page load where no load-more is running.
				listView.stopLoadMore();
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				Log.e("midplayactivity","onFailure啊啊啊"+errMsg);
				// Before any page has loaded, a failure shows the full reload overlay. After that,
				// it only ends the load-more spinner and keeps the content already shown.
				if(limitPage==1){
					netload_false_rl.setVisibility(View.VISIBLE);
				}else{
					listView.stopLoadMore();
				}
			}
		});
	}

	/**
	 * Pull-to-load list whose header holds the video details. Its adapter is chosen per type in
	 * initData.
	 */
	private XListView listView;
	/**
	 * Fills the header from results.get(0) and picks per-type behaviour by its type code string.
	 * Every branch first sets a category label as the title and then immediately replaces it with
	 * the video name, so the name is what stays. The id parameter is not read inside this method.
	 */
	private void initData(List<MidPlayRoot.Result> results,String id) {
		
		
		if(results!=null)
		{
			//显示图片
				if(Constant.HOST.equals(Constant.V6_HOST))
				{
					String new_image_url=results.get(0).getImg_url().replaceFirst("http://", Constant.V6_PREFIX);
					Log.e("Mine","DownImgAsyncTask="+new_image_url);
					new DownImgAsyncTask(topImage).execute(new_image_url);
					
					String new_image_url2=results.get(0).getSource_url().replaceFirst("http://", Constant.V6_PREFIX);
					new DownImgAsyncTask(video_source).execute(new_image_url2);
				}else{
					// On any other host, ImageLoaderManager's shared ImageLoader displays the
					// original URLs.
					Log.e("Mine","imageLoader="+results.get(0).getImg_url());
					imageLoader.displayImage(results.get(0).getImg_url(), topImage);
					
					imageLoader.displayImage(results.get(0).getSource_url(), video_source);
				}
				
			
			// Variety shows have no episode picker, score or year. Their items come through
			// MidPLayAdapter and load-more, so this is the only branch that enables paging.
			if(results.get(0).getMangoVIdeoType().equals("1"))//综艺	
			{
				topImage.setOnClickListener(this);
				listView.setPullLoadEnable(true);
				xuanji_rl.setVisibility(View.GONE);//没有选集
				title_name.setText("综艺");
				grade_tv.setVisibility(View.GONE);
				year_tv.setVisibility(View.GONE);
				
				title_name.setText(results.get(0).getVIdeoName());//节目名称
				name_tv.setText(results.get(0).getVIdeoName());
				
				// Counts of 10000 or more are shown in units of ten thousand with one truncated
				// decimal. For 123456 views: 123456/10000 = 12, 123456 - 120000 = 3456, 3456/1000
				// = 3, giving "12.3万". Below 10000, the raw count is shown with "次".
				if(results.get(0).getPageView()>=10000){
					playcount_tv.setText("播放次数："+(results.get(0).getPageView()/10000)+"."+(results.get(0).getPageView()-(results.get(0).getPageView()/10000)*10000)/1000+"万");
				}else{
					playcount_tv.setText("播放次数："+ results.get(0).getPageView()+"次");
				}
				
				area_tv.setText("地区："+results.get(0).getArea());
		        content_tv.setText(results.get(0).getSynopsis());
		        content_tv.setSingleLine(true);
		        content_tv.setEllipsize(TextUtils.TruncateAt.END);//末尾省略
		        
		        detail_area_tv.setText("地区："+results.get(0).getArea());
				detail_content_tv.setText(results.get(0).getSynopsis());
		        
				// The cast row is cleared before refilling, because initPerson only appends views.
				personal_ll.removeAllViews();
				initPerson();//演职人员
				
				// Built with the whole results list and the first result's video URL. A later
				// load-more reuses this same adapter.
				midPLayAdapter = new MidPLayAdapter(this, results,results.get(0).getVIdeo_url());
				listView.setAdapter(midPLayAdapter);
		        
			}else if(results.get(0).getMangoVIdeoType().equals("2")){//电视剧
				topImage.setOnClickListener(this);
				// Non-variety types show an empty placeholder list so the XListView still renders
				// its header.
				listView.setAdapter(new Fragment_ListAdapter2(this, new ArrayList<>(),"",handler_null));//没有数据
				arrow_rl.setVisibility(View.GONE);//去掉剪头
				detail_line.setVisibility(View.GONE);
				title_name.setText("电视剧");
				
				title_name.setText(results.get(0).getVIdeoName());//电视剧名称
				name_tv.setText(results.get(0).getVIdeoName());
				grade_tv.setText(results.get(0).getScore()+"分");
				
				if(results.get(0).getPageView()>=10000){
					playcount_tv.setText("播放次数："+(results.get(0).getPageView()/10000)+"."+(results.get(0).getPageView()-(results.get(0).getPageView()/10000)*10000)/1000+"万");
				}else{
					playcount_tv.setText("播放次数："+ results.get(0).getPageView()+"次");
				}
				area_tv.setText("地区："+results.get(0).getArea());
				year_tv.setText("年份："+results.get(0).getCreateTimeSubYear());
		        content_tv.setText(results.get(0).getSynopsis());
		        
		        initPerson();//演职人员
		        
		        // Ordered copy of the episodes. Both the grid click handler and the strip buttons
		        // index into it by position, so its order must match the numbers 1..n shown in the
		        // strip.
		        List<MidPlayRoot.Result.MmsIdList> mmsIdList=new ArrayList<MidPlayRoot.Result.MmsIdList>();
		        if(results.get(0).getMmsIdList()!=null&&results.get(0).getMmsIdList().size()>0)
		        {
		        	List<MidPlayRoot.Result.MmsIdList> mmsIdList_temp=results.get(0).getMmsIdList();
		        	
		        	// Sorts the server list in place by numeric episode, ascending, using pairwise
		        	// swaps. For episodes "3","1","2": i=0 swaps with "1" giving 1,3,2, then i=1
		        	// swaps 3 and 2 giving 1,2,3. Integer.parseInt throws on a non-numeric
		        	// episode.
		        	int size=results.get(0).getMmsIdList().size();
		        	//排序
		        	for (int i = 0; i < size; i++) {  
		                for (int j = i + 1; j < size; j++) {  
		                    if (Integer.parseInt(mmsIdList_temp.get(i).getEpisode()) >  Integer.parseInt(mmsIdList_temp.get(j).getEpisode())) {  
		                    	MidPlayRoot.Result.MmsIdList mmsId = mmsIdList_temp.get(j);
		                    	mmsIdList_temp.set(j, mmsIdList_temp.get(i));
		                    	mmsIdList_temp.set(i, mmsId);
		                    }  
		                }  
		            }  
		        	
		        	// Copies the sorted entries, so mmsIdList holds the same objects in episode
		        	// order. An empty or null server list leaves it empty.
		        	mmsIdList.addAll(mmsIdList_temp);
		        	
		        }
		        
		        // The grid starts with position 0 selected, matching the first strip button that
		        // is drawn highlighted below.
		        xuanji_gridview.setAdapter(new MidPlayGridAdapter(this, results, 0));
		        xuanji_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		@Override
		    		public void onItemClick(AdapterView<?> parent, View view,
		    				int position, long id) {
		    			// Grid clicks update both pickers: the grid's visible cells, the scroll
		    			// offset of the strip, and the strip buttons.
		    			position_click=position;//全局保存
		    			
		    			//上面的选集
		    	        int count=xuanji_gridview.getChildCount();
		    	        for (int i = 0; i < count; i++) {
		    				// GridView recycles its children, so child i shows adapter position
		    				// firstVisible + i. Only the visible cells are recoloured, and
		    				// off-screen cells get their colours from the adapter.
		    				if(i==position-xuanji_gridview.getFirstVisiblePosition()){
		    					TextView name=(TextView) ((LinearLayout)xuanji_gridview.getChildAt(i)).findViewById(R.id.name);
		    					name.setTextColor(Color.parseColor("#ffffff"));
		    					name.setBackgroundResource(R.drawable.icon_xuanji_true);
		    				}else{
		    					TextView name=(TextView) ((LinearLayout)xuanji_gridview.getChildAt(i)).findViewById(R.id.name);
		    					name.setTextColor(Color.parseColor("#4e4e4e"));
		    					name.setBackgroundResource(R.drawable.icon_xuanji_false);
		    				}
		    			}
		    	        
		    			int width=OtherTools.getDisplayWidth(MidPlayActivity.this)/8;
		    			
		    			if(position>0)//滚动到所选位置
		    			{
		    				// Each strip button is width wide and every button after the first is
		    				// preceded by a spacer width/5 wide, so button n starts at n*(width +
		    				// width/5). With width 135 and position 3, the strip scrolls to 405 +
		    				// 81 = 486.
		    				number_scroll.scrollTo(width*position+(width/5)*position, 0);
		    			}else{
		    				number_scroll.scrollTo(0, 0);
		    			}
		    			
		    			//下面的适配
		    			int count2=xuanji_ll.getChildCount();
		    	        for (int i = 0; i < count2; i++) {
		    				// In the strip, the child index equals the episode position because
		    				// buttons are added in order, one per episode.
		    				if(i==position){
		    					TextView name=(TextView) ((LinearLayout)xuanji_ll.getChildAt(position)).findViewById(R.id.name);
		    					name.setTextColor(Color.parseColor("#ffffff"));
		    					name.setBackgroundResource(R.drawable.icon_xuanji_true);
		    				}else{
		    					TextView name=(TextView) ((LinearLayout)xuanji_ll.getChildAt(i)).findViewById(R.id.name);
		    					name.setTextColor(Color.parseColor("#4e4e4e"));
		    					name.setBackgroundResource(R.drawable.icon_xuanji_false);
		    				}
		    			}
		    	        
		    	        // Opens the chosen episode from the sorted copy, with the episode's own
		    	        // URL and video id as extras.
		    	        Intent detailIntent=new Intent(MidPlayActivity.this, TVPlayActivity.class);
		    	        //剧集的视频
		    	        detailIntent.putExtra("url", mmsIdList.get(position).getVIdeo_url());
		    	        detailIntent.putExtra("video_key", mmsIdList.get(position).getVIdeoId());
		    	        startActivity(detailIntent);
		    		}
		    	});
		        
		    	int width=OtherTools.getDisplayWidth(this)/8;
		    	
		        if(results.get(0).getMmsIdList()!=null&&results.get(0).getMmsIdList().size()>0)
		        {
		        	int size=results.get(0).getMmsIdList().size();
		        	// Builds one strip button per episode, numbered from 1. The first button
		        	// starts highlighted and has no spacer; every later one shows its width/5
		        	// spacer.
		        	for (int i = 0; i < size; i++) {
		        		
		        		View view=View.inflate(this, R.layout.play_grid_item2, null);
		        		TextView textView=(TextView) view.findViewById(R.id.name);
		        		
		        		// Buttons are square at display width / 8, the same width the scroll
		        		// offset calculation above assumes.
		        		LinearLayout.LayoutParams params_zhiwei_name= new LinearLayout.LayoutParams(width, width);
		        		LinearLayout.LayoutParams params_zhiwei_view= new LinearLayout.LayoutParams(width/5, width);
		        		
		        		View view_zhanwei=view.findViewById(R.id.view_zhanwei);
		        		view_zhanwei.setLayoutParams(params_zhiwei_view);
		        		if(i!=0)
		        		{
		        			view_zhanwei.setVisibility(View.VISIBLE);
		        			textView.setTextColor(Color.parseColor("#4e4e4e"));
			        		textView.setBackgroundResource(R.drawable.icon_xuanji_false);
		        		}else{
		        			view_zhanwei.setVisibility(View.GONE);
		        			textView.setTextColor(Color.parseColor("#ffffff"));
			        		textView.setBackgroundResource(R.drawable.icon_xuanji_true);
		        		}
		    			
		    			textView.setText((i+1)+"");
		    			textView.setLayoutParams(params_zhiwei_name);
		    			// Final locals capture the index, URL and id for the listener. This local
		    			// video_url shadows the field, so the episode's URL is sent, not the
		    			// page's.
		    			final int id_click=i;
		    			final String video_url=mmsIdList.get(i).getVIdeo_url();
		    			final String videoId=mmsIdList.get(i).getVIdeoId();
		    			textView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Mirrors the grid click handler: it highlights the matching strip
								// button and visible grid cell, then plays the episode directly.
								// Unlike the grid click, it does not scroll the strip.
								position_click=id_click;
								//下面的选集适配
				    			int count2=xuanji_ll.getChildCount();
				    	        for (int i = 0; i < count2; i++) {
				    				if(i==id_click){
				    					TextView name=(TextView) ((LinearLayout)xuanji_ll.getChildAt(id_click)).findViewById(R.id.name);
				    					name.setTextColor(Color.parseColor("#ffffff"));
				    					name.setBackgroundResource(R.drawable.icon_xuanji_true);
				    				}else{
				    					TextView name=(TextView) ((LinearLayout)xuanji_ll.getChildAt(i)).findViewById(R.id.name);
				    					name.setTextColor(Color.parseColor("#4e4e4e"));
				    					name.setBackgroundResource(R.drawable.icon_xuanji_false);
				    				}
				    			}
				    	        
				    	        //上面的选集
				    	        int count=xuanji_gridview.getChildCount();
				    	        for (int i = 0; i < count; i++) {
				    				// The same recycled-cell offset applies here: a grid child is
				    				// highlighted only when id_click is currently visible.
				    				if(i==id_click-xuanji_gridview.getFirstVisiblePosition()){
				    					TextView name=(TextView) ((LinearLayout)xuanji_gridview.getChildAt(i)).findViewById(R.id.name);
				    					name.setTextColor(Color.parseColor("#ffffff"));
				    					name.setBackgroundResource(R.drawable.icon_xuanji_true);
				    				}else{
				    					TextView name=(TextView) ((LinearLayout)xuanji_gridview.getChildAt(i)).findViewById(R.id.name);
				    					name.setTextColor(Color.parseColor("#4e4e4e"));
				    					name.setBackgroundResource(R.drawable.icon_xuanji_false);
				    				}
				    			}
				    	        
				    	        //直接播放
				    	        Intent detailIntent=new Intent(MidPlayActivity.this, TVPlayActivity.class);
				    	        detailIntent.putExtra("url", video_url);
				    	        detailIntent.putExtra("video_key",videoId );
				    	        startActivity(detailIntent);
							}
						});
						
		        		xuanji_ll.addView(view);
					}
		        	
		        }
				
			}else if(results.get(0).getMangoVIdeoType().equals("3")){//电影
				// Films show the full creation time as the release time; the series and anime
				// branches show only the year.
				topImage.setOnClickListener(this);
				listView.setAdapter(new Fragment_ListAdapter2(this, new ArrayList<>(),"",handler_null));//没有数据
				arrow_rl.setVisibility(View.GONE);//去掉剪头
				xuanji_rl.setVisibility(View.GONE);//去掉选集
				title_name.setText("电影");
				detail_line.setVisibility(View.GONE);
		        
				title_name.setText(results.get(0).getVIdeoName());//节目名称
				name_tv.setText(results.get(0).getVIdeoName());
				grade_tv.setText(results.get(0).getScore()+"分");
				
				if(results.get(0).getPageView()>=10000){
					playcount_tv.setText("播放次数："+(results.get(0).getPageView()/10000)+"."+(results.get(0).getPageView()-(results.get(0).getPageView()/10000)*10000)/1000+"万");
				}else{
					playcount_tv.setText("播放次数："+ results.get(0).getPageView()+"次");
				}
				area_tv.setText("地区："+results.get(0).getArea());
				
				Log.e("上映时间",results.get(0).getCreateTime().length()+"");
				
				year_tv.setText("上映时间："+results.get(0).getCreateTime());
		        content_tv.setText(results.get(0).getSynopsis());
		        
		        initPerson();//演职人员
			}else if(results.get(0).getMangoVIdeoType().equals("4")){//动漫
				topImage.setOnClickListener(this);
				listView.setAdapter(new Fragment_ListAdapter2(this, new ArrayList<>(),"",handler_null));//没有数据
				arrow_rl.setVisibility(View.GONE);//去掉剪头
				xuanji_rl.setVisibility(View.GONE);//去掉选集
				// Anime, like short video, hides the cast section. initPerson still adds views
				// into the hidden row.
				personal_rl.setVisibility(View.GONE);//去掉演职人员
				title_name.setText("动漫");
				detail_line.setVisibility(View.GONE);
		        
				title_name.setText(results.get(0).getVIdeoName());//节目名称
				name_tv.setText(results.get(0).getVIdeoName());
				grade_tv.setText(results.get(0).getScore()+"分");
				
				if(results.get(0).getPageView()>=10000){
					playcount_tv.setText("播放次数："+(results.get(0).getPageView()/10000)+"."+(results.get(0).getPageView()-(results.get(0).getPageView()/10000)*10000)/1000+"万");
				}else{
					playcount_tv.setText("播放次数："+ results.get(0).getPageView()+"次");
				}
				area_tv.setText("地区："+results.get(0).getArea());
				year_tv.setText("年份："+results.get(0).getCreateTimeSubYear());
		        content_tv.setText(results.get(0).getSynopsis());
		        
		        initPerson();//演职人员
			}else if(results.get(0).getMangoVIdeoType().equals("5")){//音乐
				topImage.setOnClickListener(this);
				listView.setAdapter(new Fragment_ListAdapter2(this, new ArrayList<>(),"",handler_null));//没有数据
				arrow_rl.setVisibility(View.GONE);//去掉剪头
				xuanji_rl.setVisibility(View.GONE);//去掉选集
				title_name.setText("音乐");
				// The score view is hidden for music even though its text is filled in below.
				grade_tv.setVisibility(View.GONE);//分数
				detail_line.setVisibility(View.GONE);
		        
				title_name.setText(results.get(0).getVIdeoName());//节目名称
				name_tv.setText(results.get(0).getVIdeoName());
				grade_tv.setText(results.get(0).getScore()+"分");
				
				if(results.get(0).getPageView()>=10000){
					playcount_tv.setText("播放次数："+(results.get(0).getPageView()/10000)+"."+(results.get(0).getPageView()-(results.get(0).getPageView()/10000)*10000)/1000+"万");
				}else{
					playcount_tv.setText("播放次数："+ results.get(0).getPageView()+"次");
				}
				area_tv.setText("地区："+results.get(0).getArea());
				year_tv.setText("年份："+results.get(0).getCreateTimeSubYear());
		        content_tv.setText(results.get(0).getSynopsis());
		        
		        initPerson();//演职人员
			}else if(results.get(0).getMangoVIdeoType().equals("6")){//短视频
				topImage.setOnClickListener(this);
				listView.setAdapter(new Fragment_ListAdapter2(this, new ArrayList<>(),"",handler_null));//没有数据
				arrow_rl.setVisibility(View.GONE);//去掉剪头
				xuanji_rl.setVisibility(View.GONE);//去掉选集
				personal_rl.setVisibility(View.GONE);//去掉演职人员
				// Short videos hide both cast and score. The area line shows the classification
				// instead of a region.
				grade_tv.setVisibility(View.GONE);
				title_name.setText("短视频");
				detail_line.setVisibility(View.GONE);
		        
				title_name.setText(results.get(0).getVIdeoName());//节目名称
				name_tv.setText(results.get(0).getVIdeoName());
				grade_tv.setText(results.get(0).getScore()+"分");
				
				if(results.get(0).getPageView()>=10000){
					playcount_tv.setText("播放次数："+(results.get(0).getPageView()/10000)+"."+(results.get(0).getPageView()-(results.get(0).getPageView()/10000)*10000)/1000+"万");
				}else{
					playcount_tv.setText("播放次数："+ results.get(0).getPageView()+"次");
				}
				area_tv.setText("类型："+results.get(0).getClassify());
				
				Log.e("上映时间",results.get(0).getCreateTime().length()+"");
				
				year_tv.setText("发布时间："+results.get(0).getCreateTime());
		        content_tv.setText(results.get(0).getSynopsis());
		        
		        initPerson();//演职人员
			}else{//直播
				
				// Any type code other than 1 to 6 is treated as a live broadcast. The score view
				// is restyled and reused to show the live status, and the play count is replaced
				// by the start and end times.
				listView.setAdapter(new Fragment_ListAdapter2(this, new ArrayList<>(),"",handler_null));//没有数据
				arrow_rl.setVisibility(View.GONE);//去掉剪头
				xuanji_rl.setVisibility(View.GONE);//去掉选集
				detail_line.setVisibility(View.GONE);
				
				title_name.setText("直播");
				title_name.setText(results.get(0).getVIdeoName());//节目名称
				name_tv.setText(results.get(0).getVIdeoName());
				
				grade_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				grade_tv.setTextColor(Color.parseColor("#949292"));
				// The top image becomes clickable only for the in-progress status and for any
				// unrecognised status. For the delayed, ended and not-started statuses it stays
				// unclickable and only the status text is shown.
				if(results.get(0).getLiveStatus().equals("直播中"))
				{
					topImage.setOnClickListener(this);
					grade_tv.setText("直播中");
				}else if(results.get(0).getLiveStatus().equals("已延期"))
				{
					grade_tv.setText("已延期");
				}else if(results.get(0).getLiveStatus().equals("已结束"))
				{
					grade_tv.setText("已结束");
				}else if(results.get(0).getLiveStatus().equals("未开始"))
				{
					grade_tv.setText("未开始");
				}else{
					topImage.setOnClickListener(this);
					grade_tv.setText("");
				}
				
				playcount_tv.setText("直播时间："+ results.get(0).getLiveStartTime()+"~"+results.get(0).getLiveEndTime());
				
				// Live broadcasts have no area or year, so both header lines are hidden.
				area_tv.setVisibility(View.GONE);
				year_tv.setVisibility(View.GONE);
		        content_tv.setText(results.get(0).getSynopsis());
		        initPerson();//演职人员
			}
			
		}
	}
	
	/**
	 * Set in onCreate as display width / 8 and / 40. initData's strip layout recomputes the width
	 * itself instead of reading these.
	 */
	private int xuanji_width;
	private int xuanji_marginLeft;
	
	/**
	 * Avatar size and spacing for the cast row, set in onCreate from the display width.
	 */
	private int circle_width;
	private int circle_marginLeft;
	/**
	 * 配置演职人员信息
	 */
	private void initPerson() {
		// Appends one avatar view per cast entry of results.get(0) to personal_ll and never clears
		// it, so the caller must remove old views before refilling. A null or empty cast list adds
		// nothing.
		if(results.get(0).getList()!=null&&results.get(0).getList().size()>0)
		{
			
			int size=results.get(0).getList().size();
			for (int i = 0; i < size; i++) {
				View view=View.inflate(this, R.layout.play_circle_item, null);
				CircleImageView circleImageView=(CircleImageView) view.findViewById(R.id.circleImageView);
				ImageView person_zhiwei=(ImageView) view.findViewById(R.id.person_zhiwei);
				TextView textView=(TextView) view.findViewById(R.id.personal_name_tv);

				// With circle_width 154, the avatar is 154x154 and each item's outer params wrap
				// its content.
				LinearLayout.LayoutParams params2 =new LinearLayout.LayoutParams(circle_width, circle_width);
				LinearLayout.LayoutParams params3 =			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The role badge is half the avatar wide and a quarter tall: 77x38 at circle_width
				// 154.
				LinearLayout.LayoutParams params_zhiwei =			new LinearLayout.LayoutParams(circle_width/2, circle_width/4);
				// The negative top margin pulls the badge up by its own height, 38 pixels at that
				// size. The left margin of 77 shifts it to the right half of the avatar, so the
				// badge overlaps the avatar's lower edge.
				params_zhiwei.topMargin=-circle_width/4;
				params_zhiwei.leftMargin=circle_width/2;
				
				// The singer badge is two thirds of the avatar wide (102 at circle_width 154),
				// with the same offsets as the other badges.
				LinearLayout.LayoutParams params_zhiwei_yinyue =			new LinearLayout.LayoutParams(circle_width*2/3, circle_width/4);
				params_zhiwei_yinyue.topMargin=-circle_width/4;
				params_zhiwei_yinyue.leftMargin=circle_width/2;
				
				LinearLayout.LayoutParams params_zhiwei_name =			new LinearLayout.LayoutParams(circle_width, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				
				//等于0就没有间隔
				if(i!=0)
				{
					// Only items after the first get a left gap, so the row starts flush and the
					// gaps sit between avatars.
					params3.leftMargin=circle_marginLeft;
				}
				
				
				// Role names are matched exactly. Only the three listed roles get a badge, and any
				// other role hides it.
				if(results.get(0).getList().get(i).getUser_type_name().equals("导演")){
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei.setBackgroundResource(R.drawable.icon_daoyan);
					person_zhiwei.setLayoutParams(params_zhiwei);
				}else if(results.get(0).getList().get(i).getUser_type_name().equals("嘉宾")){
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei.setBackgroundResource(R.drawable.icon_jiabin);
					person_zhiwei.setLayoutParams(params_zhiwei);
				}else if(results.get(0).getList().get(i).getUser_type_name().equals("歌手")){
					person_zhiwei.setVisibility(View.VISIBLE);
					person_zhiwei.setBackgroundResource(R.drawable.icon_yinyueren);
					person_zhiwei.setLayoutParams(params_zhiwei_yinyue);
				}else{
					person_zhiwei.setVisibility(View.GONE);
				}
				// Uses the same host switch as the header images: a rewritten URL through
				// DownImgAsyncTask on this host, otherwise the shared ImageLoader.
				if(Constant.HOST.equals(Constant.V6_HOST))
				{
					String new_image_url=results.get(0).getList().get(i).getImg_url().replaceFirst("http://", Constant.V6_PREFIX);
					Log.e("Mine","DownImgAsyncTask="+new_image_url);
					new DownImgAsyncTask(circleImageView).execute(new_image_url);
				}else{
					Log.e("Mine","imageLoader="+results.get(0).getList().get(i).getImg_url());
					imageLoader.displayImage(results.get(0).getList().get(i).getImg_url(), circleImageView);
				}
				
				textView.setText(results.get(0).getList().get(i).getUser_name());
				
				textView.setLayoutParams(params_zhiwei_name);
				circleImageView.setLayoutParams(params2);
				// The params are applied to the inflated view before it is added, so the parent
				// LinearLayout uses these sizes and margins.
				view.setLayoutParams(params3);
				
				personal_ll.addView(view);
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the activity from the shared list it joined in onCreate.
		Constant.list.remove(this);
		super.onDestroy();
	}

	/**
	 * Pull-refresh is disabled in initView, so this callback has no work.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Waits one second on mHandler before requesting the next page with the "more" load type.
		// netWorkInfo then appends the page and calls stopLoadMore.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				netWorkInfo("more");
			}
		}, 1000);
	}
	
	/**
	 * 采用Handler 和 postDelayed 方法，延迟时间请自行调整
	 */
	public Handler mHandler = new Handler() {

	};

	@Override
	public void onClick(View v) {
		// Every click registered in initView, initData and initScreen is routed here by view id.
		switch (v.getId()) {
		case R.id.reload_iv:
			//重新加载
			netWorkInfo("");
			// The overlay is hidden as soon as the request starts. onFailure shows it again only
			// while limitPage is still 1.
			netload_false_rl.setVisibility(View.GONE);
			break;
		case R.id.backBtn:
			// When the "push" extra equals FROM_RECEIVER, leaving this page opens HomeActivity
			// before finishing. Otherwise the page just finishes.
			if(push.equals(FROM_RECEIVER)){
				
				Intent intent=new Intent(this, HomeActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			break;
		// Plays the page's own video with the URL and key from the launching intent, not with any
		// episode selection.
		case R.id.topimageview:
			//直接播放
	        Intent detailIntent=new Intent(MidPlayActivity.this, TVPlayActivity.class);
	        detailIntent.putExtra("url", video_url);
	        detailIntent.putExtra("video_key", video_key);
	        startActivity(detailIntent);
			break;
		case R.id.xuanji_close_iv:
			xuanji_rl_full.setVisibility(View.GONE);
			break;
		case R.id.close_iv:
			detail_rl_full.setVisibility(View.GONE);
			break;
		// Opens the full episode grid and syncs its selection to position_click. This relies on
		// the grid adapter being a MidPlayGridAdapter, which only the series branch sets.
		case R.id.more_tv:
			xuanji_rl_full.setVisibility(View.VISIBLE);
			
			MidPlayGridAdapter midPlayGridAdapter=(MidPlayGridAdapter) xuanji_gridview.getAdapter();
			midPlayGridAdapter.setPosition(position_click);
			
			break;
		// Opens the full-screen detail overlay whose views were filled from the same result as the
		// header.
		case R.id.arrow_rl:
			detail_rl_full.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	

	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the title back button: it goes to HomeActivity
		// first when opened from a push.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(push.equals(FROM_RECEIVER)){
				
				Intent intent=new Intent(this, HomeActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			// Returning true consumes the back key, so the default back handling does not also
			// run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 初始化参数，全屏模式
	 */
	@SuppressLint("NewApi")
	private void initScreen() {
		// Adjusts the layout to the navigation bar. With soft keys, the title head is hidden and
		// the root view fits system windows. Without them, the head is shown and fitting is off.
		// On KitKat and later the status bar is made translucent; below KitKat the head is always
		// hidden.
		Window window = getWindow();
		WindowManager mWm=(WindowManager) getSystemService(WINDOW_SERVICE);

			// hasSoftKeys calls getRealMetrics, which is available only from API 17, as the
			// TargetApi annotation notes.
			if(hasSoftKeys(mWm))
			{//有虚拟按键
				
				title_head.setVisibility(View.GONE);
				root_rl.setFitsSystemWindows(true);
			}else{
				
				title_head.setVisibility(View.VISIBLE);
				root_rl.setFitsSystemWindows(false);
			}
		
			
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){  
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,   
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		}
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
			title_head.setVisibility(View.GONE);
		}
	}
	/**
	 * Receives the dialog result from OtherTools.showDialog. A message with what == 1 calls
	 * OtherTools.closeActivity, and any other value is ignored.
	 */
	public Handler handler_v6v4=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://退出应用
				Log.e("Mine","asdfsadf");
				OtherTools.closeActivity();
				break;
			}
			super.handleMessage(msg);
		};
	};

	public void showDialog(){
		// The two button labels are passed as continue and exit, and the dialog reports back
		// through handler_v6v4.
		OtherTools.showDialog(this, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4,"继续，我是壕", "退出应用");
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private boolean hasSoftKeys(WindowManager windowManager){  
		Display d = windowManager.getDefaultDisplay();  

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();  
		d.getRealMetrics(realDisplayMetrics);  

		int realHeight = realDisplayMetrics.heightPixels;  
		int realWidth = realDisplayMetrics.widthPixels;  

		DisplayMetrics displayMetrics = new DisplayMetrics();  
		d.getMetrics(displayMetrics);  

		int displayHeight = displayMetrics.heightPixels;  
		int displayWidth = displayMetrics.widthPixels;  

		// Compares the full physical display size with the size available to the app. Any gap in
		// width or height, such as 1920 real against 1794 usable, counts as soft keys.
		return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;  
	}  


}
