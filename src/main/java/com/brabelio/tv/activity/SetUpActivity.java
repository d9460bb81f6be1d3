/*
 * Settings screen built inside BaseActivity's container: a persisted on/off toggle, password
 * change and feedback that require a stored token (otherwise they open login), cache clearing,
 * about, logout confirmation and a version check. getVersion fetches the server version, compares
 * its dotted parts with the installed one, and shows an update dialog whose handler2 downloads the
 * APK. The update_url and version fields carry the server values from getVersion to handler2, and
 * context, set in addView, is used by every listener and handler.
 */
package com.brabelio.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.VersionResult;
import com.brabelio.tv.bean.VersionRoot;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.DataCleanManager;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.OtherTools;
import com.google.gson.Gson;

import java.util.List;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout play_ll;
	private LinearLayout password_ll;
	private LinearLayout version_ll;
	private LinearLayout cache_ll;
	private LinearLayout advice_ll;
	private LinearLayout logoff_ll;
	private LinearLayout about_us_ll;
	private ToggleButton toggleButton;
	private TextView cache_text;
	/**
	 * Assigned in addView; the listeners and handlers below read it, so they rely on addView
	 * having run.
	 */
	private SetUpActivity context;
	HomeActivity homeActivity;
	public String update_url = "";
	public String version = "";
	@Override
	public void addView(FrameLayout container) {
		context = this;
		title_bar_title.setText("设置");
		back.setOnClickListener(this);
		View view = inflater.inflate(R.layout.activity_setup, null);
		container.addView(view);
		initView(view);
	}

	private void initView(View view) {
		toggleButton = (ToggleButton) view.findViewById(R.id.toggleButton);
		// 给开关设置事件
		toggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// Because the listener is attached before the stored state is restored below,
					// restoring true fires it and writes the same value back.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							GMZSharedPreference.setIsOpen(true, context);
						} else {
							GMZSharedPreference.setIsOpen(false, context);
						}
					}
				});
		if (GMZSharedPreference.getIsOpen(context) == false) {
			toggleButton.setChecked(false);
		} else {
			toggleButton.setChecked(true);
		}

		play_ll = (LinearLayout) view.findViewById(R.id.play_ll);
		password_ll = (LinearLayout) view.findViewById(R.id.password_ll);
		password_ll.setOnClickListener(this);
		version_ll = (LinearLayout) view.findViewById(R.id.version_ll);
		version_ll.setOnClickListener(this);
		cache_ll = (LinearLayout) view.findViewById(R.id.cache_ll);
		cache_ll.setOnClickListener(this);
		advice_ll = (LinearLayout) view.findViewById(R.id.advice_ll);
		advice_ll.setOnClickListener(this);
		logoff_ll = (LinearLayout) view.findViewById(R.id.logoff_ll);
		logoff_ll.setOnClickListener(this);
		cache_text = (TextView) view.findViewById(R.id.cache_text);
		// The cache size text is read once here and again after each clear.
		cache_text.setText(DataCleanManager.getTotalCacheSize(context));
		about_us_ll = (LinearLayout) view.findViewById(R.id.about_us_ll);
		about_us_ll.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button's listener is registered in addView and handled here by its backBtn id.
		case R.id.backBtn:
			finish();
			break;
		case R.id.password_ll:
			// A non-empty stored token is treated as logged in.
			if (GMZSharedPreference.getToken(context).length() > 0) {
				Intent intent_onChange = new Intent(context, ChangePwActivity.class);
				startActivity(intent_onChange);
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.version_ll:
			getVersion();
			break;
		case R.id.cache_ll:
			DataCleanManager.clearAllCache(context);
			// Read again after clearing so the label shows the size that is left.
			cache_text.setText(DataCleanManager.getTotalCacheSize(context));
			OtherTools.ShowToast(context, "清除成功");
			break;
		case R.id.advice_ll:
			if(GMZSharedPreference.getToken(context).length()>0){
				Intent intent_feedback = new Intent(context, FeedBackActivity.class);
				startActivity(intent_feedback);
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case  R.id.about_us_ll:
			Intent intent = new Intent(context, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.logoff_ll:
			if (GMZSharedPreference.getToken(context).length()>0) {
				// When the dialog sends message 0 (UPDATE), mHandler clears every stored
				// preference; no server call is made on this path.
				OtherTools.showDialog(context, "提示", "是否注销当前用户", mHandler, "注销", "取消");
			} else {
				OtherTools.ShowToast(context, "注销登录");
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Message code shared by mHandler (clear preferences) and handler2 (download).
	 */
	protected static final int UPDATE=0;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				GMZSharedPreference.clearShared(context);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Reads update_url and version, which getVersion sets before showing the dialog that reaches
	 * this handler.
	 */
	public Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:

				OtherTools.downloadApk(update_url, context,version);
				break;

			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The request path is relative and failures are ignored; a body Gson can't parse is logged and
	 * ends the check with no message.
	 */
	private void getVersion() {
		String url = "mytv/set/version";
		HttpFinal http = new HttpFinal(context, url);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				Log.e("version", t);
				VersionRoot root = null;
				try {
					root = new Gson().fromJson(t, VersionRoot.class);
				} catch (Exception e) {
					Log.e("Mine", "Exception==" + e.toString());
				}
				if (root == null) {
					return;
				}
				List<VersionResult> result = root.getResult();
				if(result!=null&&result.size()>0){
					version = result.get(0).getVersion();
					//服务器版本需要解析的字段
					String[] s_version = version.split("\\.");
					//当前版本需要解析的字段
					String[] local_version = OtherTools.getVersionName(context).split("\\.");
					// Only the shorter number of parts is compared, numerically and part by part.
					// For example, server "1.2.10" against local "1.2.9" finds 10 > 9 at part 2,
					// so an update is offered. Server "1.2.1" against local "1.2" is equal through
					// 2 parts, and the longer server version then offers the update. Two equal
					// versions of the same length show the up-to-date toast.
					int length = 0;
					if(s_version.length>local_version.length){
						length = local_version.length;
					}else{
						length = s_version.length;
					}
					for (int i = 0; i < length; i++) {
						if(Integer.parseInt(s_version[i])>Integer.parseInt(local_version[i])){
							update_url = result.get(0).getUrl();
							OtherTools.showDialog(context, "提示", result.get(0).getInfo(), handler2, "立即更新", "下次再说");
							return;
						}else{
							if(Integer.parseInt(s_version[i])<Integer.parseInt(local_version[i])){
								OtherTools.ShowToast(context, "当前已是最新版本！");
								return;
							}else{
								if(i==length-1){
									//长度较长的版本比较
									if(s_version.length>local_version.length){
										update_url = result.get(0).getUrl();
										OtherTools.showDialog(context, "提示", result.get(0).getInfo(), handler2, "立即更新", "下次再说");
										return;
									}else{
										OtherTools.ShowToast(context, "当前已是最新版本！");
										return;
									}
								}
							}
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
	 * 退出登录
	 */
	public void netLogOff() {
		// Tapping the row again is blocked until either callback runs, and both callbacks
		// re-enable it.
		logoff_ll.setClickable(false);
		String url = "mytv/logout";
		HttpFinal http = new HttpFinal(context, url);
		http.doPost(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				Log.e("退出登录", "onSucess"+t);
				// Clears stored preferences, including the token the other rows check, before
				// closing the screen.
				GMZSharedPreference.clearShared(context);
				finish();
				logoff_ll.setClickable(true);
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				Log.e("退出登录", "onFailure"+errMsg);
				logoff_ll.setClickable(true);
			}
		});
	}
	
	/**
	 * Message code 1 kills this app's own process; other codes get only the default handling.
	 */
	public Handler handler_v6v4 = new Handler() {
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
	/**
	 * The dialog reports its choice through handler_v6v4, where only message code 1 acts.
	 */
	public void showDialog() {
		OtherTools.showDialog(SetUpActivity.this, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4,"继续，我是壕","退出应用");
	}
}
