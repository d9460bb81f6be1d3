/*
 * Builds the login form inside BaseActivity's frame through addView, and saves any "push", "url"
 * and "video_key" intent extras into static fields. Tapping login first shows a loading overlay
 * and disables the button. If the phone number passes OtherTools.isMobile and the trimmed password
 * has at least 6 characters, it calls MemberController.login, passing the phone number as the push
 * alias, the push registration id and the button. If either check fails, it undoes the loading
 * state and shows a toast. Back, whether from the title bar or the key, opens HomeActivity before
 * finishing when push equals "push", and otherwise just finishes.
 */
package com.brabelio.tv.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brabelio.qke.R;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.MemberController;
import com.brabelio.tv.utils.OtherTools;

/**
 * Class Note: 登录页面
 * 
 */
public class LoginActivity extends BaseActivity {
	private EditText phone_number;// 手机号
	private EditText password_number;// 密码框
	private Button login_bt;// 登陆按钮
	private TextView login_regist;// 注册帐号
	private TextView login_forget;// 忘记密码
	/**
	 * These are static, so they point at the views of the most recently built login screen.
	 */
	public static ImageView iv_onloading;// 加载动画图片
	public static RelativeLayout rl_onloading;// 加载中遮罩布局
	String FROM_RECEIVER = "push";
	/**
	 * addView sets these static fields only when the new intent carries the extra, so a value left
	 * by an earlier intent stays in place otherwise.
	 */
	public static String push = "";// 判断是否从push进来
	public static String url = "";// 判断是否从push进来并带跳转数据
	public static String video_key = "";// 判断是否从push进来并带跳转数据
	String alias = "";// 别名
	String registrationId = "";// 登陆设备的的注册ID

	@Override
	public void addView(FrameLayout frameLayout) {
		View login = LayoutInflater.from(context).inflate(
				R.layout.activity_login, null);
		Constant.list.add(this);
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().get("push") != null) {
			push = (String) getIntent().getExtras().get("push");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().get("url") != null) {
			url = (String) getIntent().getExtras().get("url");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().get("video_key") != null) {
			video_key = (String) getIntent().getExtras().get("video_key");
		}

		Log.e("login_push啊啊", "啊" + push + "\n啊啊啊" + url + "\n啊啊啊啊啊啊啊啊啊啊啊啊"
				+ video_key);
		frameLayout.addView(login);
		initView(login);

	}

	private void initView(View login) {
		// The title-bar back view from BaseActivity is hidden here, though onClick still handles
		// backBtn.
		back.setVisibility(View.GONE);
		title_bar_title.setText("登录");
		// 用户名输入框
		phone_number = (EditText) login.findViewById(R.id.phone);
		// 密码输入框
		password_number = (EditText) login.findViewById(R.id.password);
		// 登录按钮
		login_bt = (Button) login.findViewById(R.id.login_bt);
		login_bt.setText("登录");
		// 注册按钮
		login_regist = (TextView) login.findViewById(R.id.login_regist);
		// 忘记密码
		login_forget = (TextView) login.findViewById(R.id.login_forget);
		rl_onloading = (RelativeLayout) login.findViewById(R.id.rl_onloading);
		iv_onloading = (ImageView) login.findViewById(R.id.iv_onloading);
		// 密码框设置输入类型为密码
		password_number.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// This key listener limits typed characters to those in the register_name_digits string,
		// and reports a password input type so that the text stays masked.
		password_number.setKeyListener(new DigitsKeyListener() {
			// 这里规定password_number只能输入指定的字符
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			// 允许输入的字符
			@Override
			protected char[] getAcceptedChars() {
				// 从资源中读取允许输入的字符
				return getString(R.string.register_name_digits)
						.toCharArray();
			}
		});
		// 根据密码长度切换登录按钮背景
		password_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count >= 6) {
					login_bt.setBackgroundResource(R.drawable.long_register_true);
				} else {
					login_bt.setBackgroundResource(R.drawable.long_register_false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() >= 6) {
					login_bt.setBackgroundResource(R.drawable.long_register_true);
				} else {
					login_bt.setBackgroundResource(R.drawable.long_register_false);
				}
			}
		});

		login_bt.setOnClickListener(this);
		login_regist.setOnClickListener(this);
		login_forget.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_bt: {
			// 登陆按钮
			Log.e("LoginActivity", "点击登录");
			// The loading overlay, the animation and the disabled button are set before
			// validation; the failure branch reverses all three, and on success the button is
			// handed to MemberController.login.
			rl_onloading.setVisibility(View.VISIBLE);
			OtherTools.startLoadingAnimation(iv_onloading);
			login_bt.setClickable(false);
			if (OtherTools.isMobile(phone_number.getText().toString().trim())
					&& password_number.getText().toString().trim().length() >= 6) {
				Log.e("LoginActivity", "用户名密码符合要求");
				// The trimmed phone number doubles as the push alias sent with the login request.
				alias = phone_number.getText().toString().trim();
				registrationId = JPushInterface.getRegistrationID(context);// 获取设备注册的ID
				String url = "mytv/login";
				MemberController.login(context, url, phone_number.getText()
						.toString().trim(), password_number.getText()
						.toString().trim(), "", "", "login", alias,
						registrationId, login_bt);
				Log.e("JPushInterface.setAliasAndTagsJPushInterface.setAliasAndTags",
						"别名" + alias + "registrationId啊啊" + registrationId);

			} else {
				login_bt.setClickable(true);
				iv_onloading.clearAnimation();
				rl_onloading.setVisibility(View.GONE);
				// The same message is shown whether the phone number or the password failed the
				// check.
				OtherTools.ShowToast(context, "用户名或密码错误");
			}
			break;
		}
		case R.id.login_regist: {
			// 去注册界面
			Intent registIntent = new Intent(context, RegistActivity.class);
			registIntent.setAction("regist");
			startActivity(registIntent);
			break;
		}
		case R.id.login_forget: {// 去忘记密码页面
			Intent registIntent = new Intent(context, RegistActivity.class);
			registIntent.setAction("forget");
			startActivity(registIntent);
			break;
		}
		case R.id.backBtn:
			// A push value of "push" makes back open HomeActivity before closing this page; any
			// other value just closes it.
			if (push.equals(FROM_RECEIVER)) {
				Intent i = new Intent(this, HomeActivity.class);
				startActivity(i);
				finish();
			} else {
				finish();
			}
			break;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; every other key goes to super.
		boolean whetherConsumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (push.equals(FROM_RECEIVER)) {
				Intent i = new Intent(this, HomeActivity.class);
				startActivity(i);
				finish();
			} else {
				finish();
			}
			whetherConsumed = true;
			break;
		default:
			whetherConsumed = super.onKeyDown(keyCode, event);
		}
		return whetherConsumed;
	}

	public void showDialog() {
		// Shows a two-button prompt whose reply is delivered to handler_v6v4.
		OtherTools.showDialog(context, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？",
				handler_v6v4, "继续，我是壕", "退出应用");
	}

	/**
	 * A message with what == 1 kills the process; other values fall through to the default
	 * handling.
	 */
	public Handler handler_v6v4 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
			super.handleMessage(msg);
		};
	};

}
