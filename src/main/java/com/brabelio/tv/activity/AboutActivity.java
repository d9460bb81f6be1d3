/*
 * Shows the About screen inside the frame supplied by BaseActivity: addView inflates the layout,
 * fills the version label from the package manager and sets the title. showDialog opens a
 * two-button prompt through OtherTools.showDialog and passes it handler_v6v4, which ends the app's
 * own process when it receives message code 1.
 */
package com.brabelio.tv.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.utils.OtherTools;

/*
 * 关于我们
 */
public class AboutActivity extends BaseActivity{
	
	private TextView version_info;
	
	/**
	 * Receives the result of the prompt opened by showDialog; what 1 kills this process, and any
	 * other code just falls through to the default handling.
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

	@Override
	public void addView(FrameLayout base_frame) {
		// Inflated with a null parent, so the layout root's params are not applied; the view is
		// then attached to the frame that BaseActivity.initview passes in.
		View view = inflater.inflate(R.layout.activity_about,null);
		base_frame.addView(view);
		initView(view);
		title_bar_title.setText("关于我们");
	}
	private void initView(View view) {
		version_info = (TextView) view.findViewById(R.id.tv_version_info);
		PackageManager pm=getPackageManager();
		PackageInfo info= null;
		try {
			// Flag 0 requests no extra package details, since only versionName is read; if the
			// lookup throws, the label keeps its layout text.
			info = pm.getPackageInfo(this.getPackageName(), 0);
			 version_info.setText("V "+info.versionName); 
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	}
	
	public void showDialog(){
		OtherTools.showDialog(context, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4,"继续，我是壕","退出应用");
	}

}
