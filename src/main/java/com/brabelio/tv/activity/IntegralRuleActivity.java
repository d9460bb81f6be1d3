/*
 * Shows the points rules page in a WebView with JavaScript turned on and all link loads kept
 * inside the view. A Java object is exposed to the page as "jsObj"; each of its three methods
 * posts a Runnable to the UI thread, because WebView calls such methods off the main thread.
 * showDialog offers the same network prompt as the other screens, and its message 1 kills the
 * process.
 */
package com.brabelio.tv.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brabelio.qke.R;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.OtherTools;

public class IntegralRuleActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void addView(FrameLayout contentView) {
		title_bar_title.setText("积分规则");

		View view = View.inflate(this, R.layout.activity_integralrule, null);
		webView = (WebView) view.findViewById(R.id.wv);
		webView.requestFocus();

		webView.setWebChromeClient(new WebChromeClient() {

		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loads every link in this same WebView and returns true, so no browser opens.
				view.loadUrl(url);
				return true;
			}
		});

		// 获取设置对象
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on, or the page cannot call the methods on jsObj.
		webSettings.setJavaScriptEnabled(true);// 让WebView能够执行javaScript
		webSettings.setDefaultTextEncodingName("utf-8");// 设置字符编码
		bindData();
		contentView.addView(view);
	}

	private void bindData() {
		// The interface is added before loadUrl, so the page can already see jsObj while it loads.
		webView.addJavascriptInterface(getHtmlObject(), "jsObj");// 增加接口方法,让html可以调用android的方法
		webView.loadUrl(Constant.HOST + "mytv/jsp/H5/rule.jsp");
	}

	// js可以调用如下方法
	private Object getHtmlObject() {
		// Only methods marked @JavascriptInterface can be called from the page; each one hands its
		// Runnable to runOnUiThread.
		return new Object() {
			@JavascriptInterface
			public void HtmlcallJava() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}

			@JavascriptInterface
			public void HtmlcallJava2() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}

			@JavascriptInterface
			public void HtmlcallJava3() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

		};
	}

	// 弹出框
	public void showDialog() {
		OtherTools.showDialog(this, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4,
				"继续，我是壕", "退出应用");
	}

	// dialog上的事件
	public Handler handler_v6v4 = new Handler() {
		// A message with what == 1 kills the process; any other message is just passed on to the
		// base handler.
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

}
