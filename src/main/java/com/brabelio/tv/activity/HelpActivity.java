/*
 * Help screen with two image entries: one opens SearchCdnSchoolActivity, and the other opens
 * FeedBackActivity when a token is stored and LoginActivity otherwise. showDialog passes
 * handler_v6v4 to OtherTools.showDialog, and message code 1 on that handler ends the process.
 */
package com.brabelio.tv.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brabelio.qke.R;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.OtherTools;

/*
 * 帮助界面
 */
public class HelpActivity extends BaseActivity {

	@Override
	public void addView(FrameLayout base_frame) {
		View view = inflater.inflate(R.layout.activity_help, null);
		base_frame.addView(view);
		initView(view);
		title_bar_title.setText("使用帮助");
	}

	private void initView(View view) {
		ImageView qa_school=(ImageView) view.findViewById(R.id.qa_school);
		qa_school.setOnClickListener(this);
		ImageView qa_advice=(ImageView) view.findViewById(R.id.qa_advice);
		qa_advice.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qa_school:
			Intent intent2 = new Intent(context, SearchCdnSchoolActivity.class);
			startActivity(intent2);
			break;
		case R.id.qa_advice:
			// A non-empty stored token counts as logged in; an empty token sends the user to login
			// instead of feedback.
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
		// Passed on so BaseActivity still finishes the screen when backBtn is clicked.
		super.onClick(v);
	}
	/**
	 * Receives the result of showDialog's prompt; code 1 kills this process.
	 */
	public  Handler handler_v6v4 = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                case 1:  
                     android.os.Process.killProcess(android.os.Process.myPid());
                	break;  
                  
            }  
            super.handleMessage(msg);  
        }  
    };  
    
	public void showDialog(){
		OtherTools.showDialog(context, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4,"继续，我是壕","退出应用");
	}
}
