/*
 * Shows a web page, given by the "url" extra, in a WebView and logs the viewing on the server.
 * addView reads the intent extras and calls initView, which registers a connectivity receiver and
 * calls initData. initData configures the WebView, loads the page and sends the insert request.
 * When Constant.HOST equals Constant.V6_HOST, the WebViewClient injects asset scripts at page
 * start and, unless the device is on mobile data only, routes requests through gmzResponse, which
 * refetches them under the PROXY prefix. The insert reply stores id, which updateViewLog needs.
 * is_click_back decides whether the back press, onStop or the late insert reply sends the update.
 */
package com.brabelio.tv.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.JiluRoot;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.receive.ConnectionChangeReceiver;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.MemberController;
import com.brabelio.tv.utils.OtherTools;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TVPlayActivity extends BaseActivity implements
		View.OnClickListener {
	WebView webview;
	private FrameLayout videoview;
	private FrameLayout web_frame;
	String url_home = "";
	private ConnectionChangeReceiver myReceiver;
	private String id, video_key;

	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	/**
	 * Plays (what 0) or pauses (what 1) the first video element on the page by running script in
	 * the WebView; other codes are ignored. It is passed to ConnectionChangeReceiver in initView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String javascript;
			switch (msg.what) {
				case 0:
					javascript = "var aA = document.getElementsByTagName('video');"; // 本页索引为0的video
					javascript += "var b = aA[0];";
					javascript += "b.play();";
					webview.loadUrl("javascript:" + javascript);
					break;
				case 1:
					javascript = "var aA = document.getElementsByTagName('video');"; // 本页索引为0的video
					javascript += "var b = aA[0];";
					javascript += "b.pause();";
					webview.loadUrl("javascript:" + javascript);
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * On what 0, downloads the APK at downloadUrl, which onPageFinished stored before showing the
	 * dialog that receives this handler.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					OtherTools.downloadApk(downloadUrl, context, "mangguo");
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};
	String downloadUrl;

	/**
	 * Reads the optional url, video_key and push extras; url_home stays empty when no url extra is
	 * given, and a video_key also records play history through MemberController. Both asset
	 * scripts are loaded before initView, because initView ends in initData, which loads the page,
	 * and the page-start hook uses js_sohu and js_youku.
	 */
	@Override
	public void addView(FrameLayout view) {
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("url") != null) {

				url_home = (String) getIntent().getExtras().get(
						"url");
				Log.e("麦芽url", url_home);
			}
		}
		if (getIntent().getExtras() != null && getIntent().getExtras().get("video_key") != null) {
			video_key = (String) getIntent().getExtras().get("video_key");
			MemberController.playHistory(TVPlayActivity.this, video_key);
		}
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("push") != null) {
				push = (String) getIntent().getExtras().get("push");
			}
		}

		if (url_home.contains("static.vendor.example")) {
			title_bar_title.setText("翘客");
		} else {
			title_bar_title.setText("页面来自第三方网站");
		}
		View view1 = inflater.inflate(R.layout.activity_tvplay, null);
		view.addView(view1);
		js_sohu = OtherTools.getJsFromAssets(TVPlayActivity.this);
		js_youku = OtherTools.getYoukuJsFromAssets(TVPlayActivity.this);
		initView(view1);

	}

	/**
	 * Creates the server view log for video_key, with network_type 1, or 2 when HOST equals
	 * V6_HOST. On a success value of "1" it keeps the first result's id for updateViewLog. A parse
	 * failure is logged and leaves id null, so no later update is sent.
	 */
	private void insertViewLog() {

		String network_type = "1";

		if (Constant.HOST.equals(Constant.V6_HOST)) {
			network_type = "2";
		}

		String path = "mytv/videoLog/insert?video_id=" + video_key
				+ "&network_type=" + network_type + "";
		HttpFinal http = new HttpFinal(TVPlayActivity.this, path);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String t) {
				JiluRoot rt = null;
				try {
					rt = new Gson().fromJson(t, JiluRoot.class);
				} catch (Exception e) {
					Log.e("TVPlayActivity", "Exception==" + e.toString());
				}
				if (rt != null) {
					if (rt.getSuccess().equals("1")) {
						id = rt.getResult().get(0).getId();
						// Left by back before this reply came: the update goes now.
						if (is_click_back) {
							updateViewLog();
						}
					}

				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {

			}
		});

	}

	/**
	 * The connectivity receiver is registered only when GMZSharedPreference.getIsOpen is false,
	 * and onDestroy unregisters it only if myReceiver was set here.
	 */
	private void initView(View view) {

		videoview = (FrameLayout) view.findViewById(R.id.video);
		web_frame = (FrameLayout) view.findViewById(R.id.web_frame);

		webview = (WebView) view.findViewById(R.id.webview_maiyatv);

		if (!GMZSharedPreference.getIsOpen(context)) {

			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			myReceiver = new ConnectionChangeReceiver(webview, handler, null,
					null, null, null, null, null, null);
			registerReceiver(myReceiver, filter);

		}
		initData();
	}


	private final static String PROXY = Constant.V6_PREFIX ;

	@SuppressLint("NewApi")
	private void initData() {

		WebSettings ws = webview.getSettings();
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setAllowFileAccess(false);
		ws.setAllowFileAccessFromFileURLs(false);
		ws.setAllowUniversalAccessFromFileURLs(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());

		webview.setWebChromeClient(new xWebChromeClient());

		webview.setWebViewClient(new xWebViewClientent());

		// Exposes the inner Object class, not java.lang.Object, to page script as local_obj.
		webview.addJavascriptInterface(new Object(), "local_obj");

		// m3u8 and yuntv.letv.com live URLs keep the layout's own WebView size; every other page
		// is stretched to fill its parent.
		if (url_home != null && url_home.length() > 0
				&& url_home.endsWith("m3u8")) {

		} else if (url_home.contains("yuntv.letv.com/player/live")) {


		} else {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			webview.setLayoutParams(layoutParams);
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webview.loadUrl(url_home);
		insertViewLog();
	}

	public class xWebViewClientent extends WebViewClient {

		/**
		 * The choice depends on url_home, the first page, and not on the URL being started. Sohu
		 * pages get js_sohu only when HOST equals V6_HOST, mgtv pages get nothing, and any other
		 * page gets js_youku when HOST equals V6_HOST.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if (url_home.contains("tv.sohu.com")
					&& Constant.HOST.equals(Constant.V6_HOST)) {
				Log.e("onPageStarted_sohu=:", url_home);
				webview.loadUrl("javascript:" + js_sohu);
			} else if (url_home.contains("www.mgtv.com")) {// 芒果

				Log.e("onPageStarted_youku=:", url_home);

			}  else if (Constant.HOST.equals(Constant.V6_HOST)) {
				webview.loadUrl("javascript:" + js_youku);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// 证书无效时不再继续加载
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			Log.e("啊xWebViewClientent", "啊shouldOverrideUrlLoading: " + url);

			boolean bOverrided = false;
			String schem = url.split(":")[0];
			if (!schem.contains("http")) {
				try {
					bOverrided = true;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
				}
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}

			return bOverrided;
		}

		/**
		 * Returns null, so the WebView fetches the request itself, when only mobile data is up, or
		 * when Wi-Fi is up and HOST is not V6_HOST. Because && binds before ||, the test reads
		 * (mobile connected and Wi-Fi not) or (Wi-Fi connected and not V6). Otherwise requests go
		 * to gmzResponse.
		 */
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView webview, WebResourceRequest request) {
         WebResourceResponse response = null;

			ConnectivityManager connectivityManager = (ConnectivityManager) TVPlayActivity.this.context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetInfo = connectivityManager
            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobNetInfo = connectivityManager
            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         boolean isV6 = Constant.HOST.equals(Constant.V6_HOST);
         if (mobNetInfo != null && mobNetInfo.isConnected() && !wifiNetInfo.isConnected() || wifiNetInfo.isConnected() && !isV6) {
            return null;
         }

         if (request != null && request.getUrl() != null) {
            String url = "";

            if (request.getUrl().toString().contains("m.hunantv.com")) {
               url = request.getUrl().toString().replace("hunantv", "mgtv");// 旧域名改用 mgtv
            } else {
               url = request.getUrl().toString();
            Log.e("shouldInterceptRequest_request != null && request.getUrl() != null",
               request.getUrl().toString());
         }
            String scheme = request.getUrl().getScheme().trim();
				String method = request.getMethod().toUpperCase();

         if (url.contains("videos/v0") || url.contains("videos/other/")) {
            Log.e("shouldInterceptRequest_videos/v0", "videos/v0");
         }

            // URLs already on tv6.proxy-vendor.example are not proxied again; response stays null
            // and the WebView loads them directly.
            if (!url.contains("tv6.proxy-vendor.example")) {
					Map<String, String> headers = request.getRequestHeaders();
					response = gmzResponse(url, scheme, method, headers, TVPlayActivity.this.webview);
            }
         }
         return response;
		}

		/**
		 * When a finished page's path ends in .apk, its URL is kept in downloadUrl and a confirm
		 * dialog is shown with handler2, which does the download.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("onPageFinished", "啊=: " + url);

			if (String.valueOf(Uri.parse(url).getPath()).endsWith(".apk")) {

				downloadUrl = url;
				OtherTools.showDialog(context, "提示", "是否立即下载客户端", handler2,
						"确认", "取消");

			}

		};

		/**
		 * Resubmission is always allowed: resend is sent rather than dontResend, so reloading a
		 * POST page posts again without asking.
		 */
		@Override
		public void onFormResubmission(WebView view, Message dontResend,
									   Message resend) {
			resend.sendToTarget();
		}

	}

	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaultvideo;
		private View xprogressvideo;

		@Override
		public void onReceivedTitle(WebView view, String title) {
			TVPlayActivity.this.setTitle(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			System.out.println("progress" + newProgress);
		}

		private View xCustomView;

		// VIEW全屏
		@Override
		public void onShowCustomView(View view,
									 WebChromeClient.CustomViewCallback callback) {

			setFullScreen();

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (xCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				videoview.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				web_frame.setVisibility(View.INVISIBLE);
				videoview.setVisibility(View.VISIBLE);

			}
		}

		// VIEW隐藏

		@Override
		public void onHideCustomView() {
			if (xCustomView == null)
				return;

			xCustomView.setVisibility(View.GONE);
			videoview.removeAllViews();
			videoview.setVisibility(View.INVISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			xCustomView = null;
			xCustomViewCallback.onCustomViewHidden();
			web_frame.setVisibility(View.VISIBLE);
			quitFullScreen();

		}
	}

	/**
	 * quitFullScreen undoes both the hidden title and FLAG_FULLSCREEN.
	 */
	private void setFullScreen() {
		title.setVisibility(View.GONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		title.setVisibility(View.VISIBLE);
		final WindowManager.LayoutParams attrs = context.getWindow()
				.getAttributes();
		// Clears only the fullscreen bit and keeps the other window flags.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context.getWindow().setAttributes(attrs);
		context.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Set by onConfigurationChanged. While it is false (landscape), onKeyDown still consumes the
	 * back key but does nothing with it.
	 */
	private Boolean isPortrait = true;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");

		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("啊webview", "   啊现在是横屏1");
			isPortrait = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("啊webview", "   啊现在是竖屏1");
			isPortrait = true;

		}
	}

	/**
	 * Set from the push extra. When it equals FROM_RECEIVER, leaving the page opens HomeActivity
	 * instead of only finishing.
	 */
	String push = "";
	String FROM_RECEIVER = "push";

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			if (isPortrait) {

				if (webview.canGoBack()) {

					webview.goBack();
				}

				else {
					if (push.equals(FROM_RECEIVER)) {
						is_click_back = true;
						updateViewLog();
						Intent intent = new Intent(TVPlayActivity.this,
								HomeActivity.class);
						startActivity(intent);
						finish();


					} else {
						is_click_back = true;
						updateViewLog();
						webview.onPause();
						finish();
					}

				}
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	String js_sohu = "";
	String js_youku = "";

	boolean is_click_back = false;

	public class Object {

		@JavascriptInterface
		public void openImage() {

			if (GMZSharedPreference.getToken(context).length() > 0) {
			} else {
				Intent intent3 = new Intent(context, LoginActivity.class);
				startActivityForResult(intent3, 0);
				OtherTools.ShowToast(getApplicationContext(),
						context.getString(R.string.login_first));
			}
		}
	}

	@Override
	protected void onResume() {
		// On a page without a video element, aA[0] is undefined and the script stops at b.play().
		String javascript = "var aA = document.getElementsByTagName('video');"; // 本页索引为0的video
		javascript += "var b = aA[0];";
		javascript += "b.play();";

		webview.loadUrl("javascript:" + javascript);

		super.onResume();

	}

	@Override
	protected void onPause() {
		String javascript = "var aA = document.getElementsByTagName('video');"; // 本页索引为0的video
		javascript += "var b = aA[0];";
		javascript += "b.pause();";

		webview.loadUrl("javascript:" + javascript);


		super.onPause();

	}

	/**
	 * Sends the log update when the activity stops without a back press. It runs on every such
	 * stop, so repeated stops send repeated updates for the same id.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (!is_click_back) {
			updateViewLog();
		}

		Log.e("TvplayActivity_onStop", "onStop");
	}

	/**
	 * The pause script is queued before the WebView is destroyed.
	 */
	@Override
	protected void onDestroy() {
		String javascript = "var aA = document.getElementsByTagName('video');"; // 本页索引为0的video
		javascript += "var b = aA[0];";
		javascript += "b.pause();";

		webview.loadUrl("javascript:" + javascript);

		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		if(webview!=null){
			webview.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.backBtn: {

				is_click_back = true;

				updateViewLog();
				if (push.equals(FROM_RECEIVER)) {
					Intent intent = new Intent(TVPlayActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
				} else {
					super.onClick(view);
				}

				break;
			}

			default:
				break;
		}
	}

	private void updateViewLog() {
		// No id to update until the insert answers; after a back press its reply sends the update.
		if (id == null) {
			return;
		}
		// The reply and any failure are ignored, so each call sends one update with no retry.
		String path = "mytv/videoLog/update?Id=" + id;
		HttpFinal http = new HttpFinal(TVPlayActivity.this, path);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String t) {

			}

			@Override
			public void onFailure(int errNo, String errMsg) {

			}
		});
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WebResourceResponse gmzResponse(final String url, String scheme, String method, final Map<String, String> headers, final WebView wv) {
		if ((scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) && !url.contains(PROXY)) {

			URL uri = null;
			try {
				uri = new URL(url.replaceFirst("(?i)http(s?)://", PROXY));
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
				Log.i("arlog.1", conn.getURL().toString());
				// The page's own request headers are copied onto the proxied fetch.
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}

				conn.setConnectTimeout(60000);
				conn.setInstanceFollowRedirects(true);
				if (method.equals("POST")) {
					// A WebResourceRequest carries no body to forward: the WebView sends the POST itself.
					Log.e("gmzResponse","POST");
					return null;
				} else if ("OPTIONS,HEAD,PUT,DELETE,TRACE".contains(method)) {
					conn.setRequestMethod(method);
					Log.e("gmzResponse","OPTIONS,HEAD,PUT,DELETE,TRACE");
				} else {
					conn.setRequestMethod("GET");
					Log.e("gmzResponse","GET");
				}
				// Asks the server for an uncompressed body for the stream handed to
				// WebResourceResponse.
				conn.setRequestProperty("Accept-Encoding", "identity");
				int connCode = conn.getResponseCode();
				if (connCode == 302) {
					Log.e("gmzResponse——connCode == 302","connCode=："+ connCode +"");
				}
				if (connCode == 204 || connCode != 200) {
					Log.e("gmzResponse——connCode != 200","connCode=："+ connCode +"");
				}

				// 视频流不经本地代理，改为让页面中的 video 直接指向代理地址
				if (connCode == 206 || "video/mp4".equals(conn.getContentType())) {
					// 转义后再拼入脚本字符串
					final String finalUrl = url.replace("\\", "\\\\").replace("'", "\\'");
					// Both URLs are escaped for the single-quoted script literals. The script runs
					// on the UI thread and gives the first video whose src equals the original URL
					// the proxy URL.
					final String finalNewUrl = uri.toString().replace("\\", "\\\\").replace("'", "\\'");
					super.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							wv.evaluateJavascript("(function() { var v=document.getElementsByTagName('video'),s='" + finalUrl + "',ns='" + finalNewUrl + "';for(var i=0,j=v.length;i<j;i++){if(v[i] && v[i].src==s){v[i].src = ns; return 1;}}})();", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String s) {
									Log.d("arlog.LogName", s);
								}
							});
						}
					});

					// This connection is dropped unread, and the video loads from its new src.
					conn.disconnect();
					return null;
				}

				// The page gets the answer's own headers and the charset its Content-Type names.
				Map<String, String> connHeaders = new HashMap<String, String>();
				for (String key : conn.getHeaderFields().keySet()) {
					if (key != null) {
						connHeaders.put(key, conn.getHeaderField(key));
					}
				}
				String type = conn.getContentType();
				// The charset comes from a charset= parameter, quoted or not: "text/html;
				// charset=\"UTF-8\"" gives UTF-8. Without that parameter it is null.
				String charset = type != null && type.matches("(?i).*charset=.*") ? type.replaceFirst("(?i).*charset=\"?([^;\"\\s]+).*", "$1") : null;
				WebResourceResponse resp = new WebResourceResponse(type, charset, conn.getResponseCode(), conn.getResponseMessage(), connHeaders, conn.getInputStream());

				// Keeps only the part before the first semicolon, e.g. text/html from the example
				// above.
				if (resp.getMimeType() != null)
					resp.setMimeType(resp.getMimeType().replaceFirst("^([^;]+);.*", "$1"));
				Map<String, String> resHeaders = resp.getResponseHeaders();
				// Added to every proxied answer so page script may read it across origins.
				resHeaders.put("Access-Control-Allow-Origin", "*");
				resp.setResponseHeaders(resHeaders);
				return resp;

			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}catch (Exception e1){
				e1.printStackTrace();
				Log.e("gmzResponse","catch (Exception e)啊啊==："+ e1.toString() +"");
			}
		}
		return null;
	}
	
	/**
	 * what 1 kills the whole process; any other code only returns. showDialog passes this handler
	 * to the network-change dialog.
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
