/*
 * Base for the app's screens. onCreate sets the shared layout with its title bar, records the
 * activity in Constant.list, looks up the title widgets and then calls the subclass's addView with
 * the content frame. onDestroy removes the activity from that list again. The back button's click
 * finishes the activity, and subclasses that override onClick hand unmatched clicks on by calling
 * super.onClick.
 */
package com.brabelio.tv.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.receive.V6ConnectionChangeReceiver;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.OtherTools;

/*
 * 	所有Activity的基类
 */

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Created in onCreate from the activity itself; subclasses use it to inflate their content in
	 * addView.
	 */
	public LayoutInflater inflater;

	/**
	 * Set to this activity in onCreate; subclasses pass it to toasts, dialogs and HTTP helpers.
	 */
	public Activity context;

	public LinearLayout base_ll;
	//头部和标题
	public View title;
	
	public View titlebar;

	protected View back;
	
	public TextView title_bar_title;
	
	public EditText title_bar_search;
	
	public TextView title_right_text;
	
	private View title_head;
	
	public View title_search;
	
	public View title_search_delete;
	
	public View history_delete;
	
	private V6ConnectionChangeReceiver myReceiver;
	
	//网络断开连接，关闭app
	protected Handler closeHandler_v6v4 = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                case 1:  
                    OtherTools.closeActivity();  
                    break;  
                  
            }  
            super.handleMessage(msg);  
        }  
    };  
    
	public void showCloseDialog(){
		OtherTools.showDialog(context, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", closeHandler_v6v4,"继续，我是壕","退出应用");
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context and inflater must be set before initview runs, because initview calls addView
		// and subclasses inflate with them.
		context = this;
		inflater = LayoutInflater.from(context);
		
		// Must come before initview, which looks up every title and frame id in this layout.
		setContentView(R.layout.activity_base);
		// Paired with the removal in onDestroy; a subclass that overrides onDestroy must still
		// call super, or its entry stays in the list.
		Constant.list.add(this);	//加入程序回退时，要关闭的窗口集合

		initview();
	}

	private void initview() {
		base_ll = (LinearLayout) findViewById(R.id.base_ll);
		title = findViewById(R.id.title);
		back = title.findViewById(R.id.backBtn);
		back.setOnClickListener(this);
		title_head = title.findViewById(R.id.title_head);
		title_bar_title= (TextView) title.findViewById(R.id.title_title);
		titlebar = title.findViewById(R.id.title_bar);
		title_search = title.findViewById(R.id.title_search);
		title_bar_search=(EditText) title.findViewById(R.id.title_bar_search);
		title_search_delete= title.findViewById(R.id.title_search_delete);
		title_right_text= (TextView) title.findViewById(R.id.title_search_text);
		history_delete = title.findViewById(R.id.history_delete);			//删除 搜索历史
		
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.base_frame);
		// Subclass hook, run during onCreate after all title widgets are found, so subclasses may
		// already set title_bar_title or title_right_text inside it.
		addView(frameLayout);
	}
	//初始化状态栏和导航栏

	@SuppressLint("NewApi")
	private void initScreen() {
		//设置全屏
		Window window = getWindow();
		WindowManager mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		//判断手机是否有虚拟导航栏，有的话，设置XML高度为0，没有的就设置布局高度为标题栏高度
		if (hasSoftKeys(mWm)) {
			title_head.setVisibility(View.GONE);
			base_ll.setFitsSystemWindows(true);
		}else{
			title_head.setVisibility(View.VISIBLE);
			base_ll.setFitsSystemWindows(false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
	                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		 }
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			title_head.setVisibility(View.GONE);
		}
	}
	public abstract void addView(FrameLayout frameLayout);

	@Override
	public void onClick(View v) {
		// Only backBtn is handled here; the case has no break, but it falls into default, which
		// only breaks, so finish is the sole effect.
		switch (v.getId()) {
		case R.id.backBtn:	//返回键
			finish();
		default:
			break;
		}
	}
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private  boolean hasSoftKeys(WindowManager windowManager){  
	    Display d = windowManager.getDefaultDisplay();  
	  
	    DisplayMetrics realDisplayMetrics = new DisplayMetrics();  
	    d.getRealMetrics(realDisplayMetrics);  
	  
	    int realHeight = realDisplayMetrics.heightPixels;  
	    int realWidth = realDisplayMetrics.widthPixels;  
	  
	    DisplayMetrics displayMetrics = new DisplayMetrics();  
	    d.getMetrics(displayMetrics);  
	  
	    int displayHeight = displayMetrics.heightPixels;  
	    int displayWidth = displayMetrics.widthPixels;  
	  
	    return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;  
	}
	
	@Override
	protected void onDestroy() {
		
		// Removed before the framework teardown so the list no longer holds an activity that is
		// being destroyed.
		Constant.list.remove(this);
		super.onDestroy();
	}
}
