/*
 * Shows the user agreement page from a fixed URL in a WebView with script and DOM storage enabled,
 * under the title 用户协议. handler_v6v4 and showDialog repeat TVPlayActivity's network-change dialog.
 */
package com.brabelio.tv.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brabelio.qke.R;
import com.brabelio.tv.utils.OtherTools;

/**
 * 用户协议页面
 *
 */
public class UserAgreeActivity extends BaseActivity{
	
	String url = "http://static.vendor.example/userstatement/";
	@Override
	public void addView(FrameLayout view) {
		View view1 = inflater.inflate(R.layout.activity_agree, null);
		view.addView(view1);
		title_bar_title.setText("用户协议");
		WebView mWebView = (WebView) view1.findViewById(R.id.agree_webview);
		WebSettings ws = mWebView.getSettings();
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setPluginState(WebSettings.PluginState.ON);
        ws.setAllowFileAccess(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setLoadWithOverviewMode(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		mWebView.loadUrl(url);
	}
	
	/**
	 * what 1 kills the whole process; other codes only return.
	 */
	public Handler handler_v6v4 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
			}

			super.handleMessage(msg);
		}
	};

	public void showDialog() {
		OtherTools.showDialog(context, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4, "继续，我是壕", "退出应用");
	}
}
