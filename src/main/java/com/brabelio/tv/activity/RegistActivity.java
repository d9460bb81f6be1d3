/*
 * Runs one screen for both new-user sign-up and password reset, chosen by the intent action
 * "regist" or "forget". addView inflates the layout, and initView wires the widgets and sets the
 * texts for the chosen mode; in regist mode it also posts a record through netDadian. The code
 * button checks the phone and asks OtherTools.getVerifyData to send a code, and the reply arrives
 * in handler. Message 1 there stores the cookie id and starts a 60-second MyCount that keeps the
 * button locked. The submit button passes phone, password, code and cookie id to
 * MemberController.login; in regist mode this happens only after the agreement box is checked and
 * a JPush alias is set.
 */
package com.brabelio.tv.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brabelio.qke.R;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.ErrorCodeUtils;
import com.brabelio.tv.utils.MemberController;
import com.brabelio.tv.utils.OtherTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 用户注册、忘记密码
 * 
 */
public class RegistActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private EditText phone_number, regist_password, verify_code;
	private Button regist_bt, regist_get_verify;
	private String action;
	private CheckBox regist_password_see, register_check;
	/**
	 * Public static, so it outlives this instance; set to the trimmed phone each time a code is
	 * requested with a number that passes OtherTools.isMobile.
	 */
	public static String phone_for_code = "";
	/**
	 * Set true only when handler receives message 1, and reset to false by initView.
	 */
	public static boolean code_sent = false;
	private MyCount mc;
	/**
	 * Taken from msg.obj of message 1 and sent with the submit request; stays empty if no code was
	 * sent.
	 */
	String cookieid = "";
	/**
	 * Receives results from OtherTools.getVerifyData: 1 means sent, with the cookie id as obj; 2
	 * carries an error code string for ErrorCodeUtils; 3 means a network failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				OtherTools.ShowToast(context, "验证码已发送");
				// Cancels the previous timer so that two countdowns never write the button label
				// at the same time.
				if (mc != null) {
					mc.cancel();
				}
				// 60000 ms in 1000 ms ticks; with millisUntilFinished at 59999, onTick shows 59999
				// / 1000 = 59.
				mc = new MyCount(60000, 1000);
				mc.start();
				regist_get_verify.setClickable(false);
				cookieid = (String) msg.obj;
				code_sent = true;
				break;

			case 2:
				ErrorCodeUtils.showToast(context, (String) msg.obj);
				break;

			case 3:
				OtherTools.ShowToast(context, "请检查网络");

			}

			super.handleMessage(msg);
		}
	};
	private View regist_text;
	String alias="";
	String registrationId="";
	/**
	 * "zhuce" in regist mode and "wangji" in forget mode, passed to getVerifyData; any other
	 * action leaves it empty.
	 */
	String single="";
	Map map_dadian = new HashMap();

	@Override
	public void addView(FrameLayout mRootContainer) {
		// Must not be null, because initView calls action.equals on it.
		action = getIntent().getAction();
		Constant.list.add(this);
		View view = inflater.inflate(R.layout.activity_regist, null);
		mRootContainer.addView(view);
		initView(view);
	}

	private void initView(View view) {
		// Cleared so that a flag from an earlier instance does not carry over to this screen.
		code_sent = false;
		regist_text = view.findViewById(R.id.rl);

		view.findViewById(R.id.regist_agree).setOnClickListener(this);
		regist_bt = (Button) view.findViewById(R.id.regist_bt);
		regist_bt.setOnClickListener(this);
		TextView text_pass = (TextView) view.findViewById(R.id.text_pass);
		if (action.equals("regist")) {
			title_bar_title.setText("注册");
			regist_bt.setText("注册");
			text_pass.setText("密码：");
			single="zhuce";
			netDadian();
		} else if (action.equals("forget")) {
			title_bar_title.setText("忘记密码");
			regist_text.setVisibility(View.GONE);
			regist_bt.setText("完成");
			text_pass.setText("新密码：");
			single="wangji";
		}

		verify_code = (EditText) view.findViewById(R.id.verify_code);
		regist_get_verify = (Button) view.findViewById(R.id.regist_get_verify);
		regist_get_verify.setOnClickListener(this);
		regist_password_see = (CheckBox) view
				.findViewById(R.id.regist_password_see);
		register_check = (CheckBox) view
				.findViewById(R.id.register_check);
		regist_password_see.setOnCheckedChangeListener(this);
		phone_number = (EditText) view.findViewById(R.id.phone);
		regist_password = (EditText) view.findViewById(R.id.regist_password);
		// Accepts only the characters in R.string.register_name_digits and reports the password
		// input type.
		regist_password.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			protected char[] getAcceptedChars() {
				return getString(R.string.register_name_digits)
						.toCharArray();
			}
		});
		// Enables submit once the trimmed password reaches 6 characters; afterTextChanged
		// re-checks the whole text after every edit, so "abc12" keeps it off and "abc123" turns it
		// on.
		regist_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters inserted by this one edit, so only a paste of
				// six or more at once triggers this branch.
				if (count >= 6) {
					regist_bt.setBackgroundResource(R.drawable.long_register_true);
					regist_bt.setClickable(true);
					regist_bt.setEnabled(true);
				} else {
					regist_bt.setBackgroundResource(R.drawable.long_register_false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() >= 6) {
					regist_bt.setBackgroundResource(R.drawable.long_register_true);
					regist_bt.setClickable(true);
					regist_bt.setEnabled(true);
				} else {
					regist_bt.setBackgroundResource(R.drawable.long_register_false);
					regist_bt.setClickable(false);
				}
			}
		});
		regist_bt.setOnClickListener(this);
	}
	/**
	 * Posts type 2 to mytv/make/insertMake, with network_type 2 when Constant.HOST equals V6_HOST
	 * and 1 otherwise; the reply is only logged.
	 */
	private void netDadian() {
		String request_url = "mytv/make/insertMake";
		HttpFinal httpfinal = new HttpFinal(this, request_url);
			map_dadian.put("type", "2");
		if(Constant.HOST.equals(Constant.V6_HOST)){
			
			map_dadian.put("network_type", "2");
		}else{
			map_dadian.put("network_type", "1");
		}

		httpfinal.doPost(map_dadian, new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String data) {
				Log.e("RegistActivity_netDadian", "onSuccess啊" + data);
			}
			@Override
			public void onFailure(int errNo, String message) {
				Log.e("RegistActivity_netDadian", "onFailure啊" + message);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_get_verify:
			if (OtherTools.isMobile(phone_number.getText().toString().trim())) {
				phone_for_code = phone_number.getText().toString().trim();
				verify_code.requestFocus();
				OtherTools.getVerifyData(phone_number.getText().toString()
						.trim(), context, handler,single);
			} else {
				OtherTools.ShowToast(context, "请填写正确的电话号码");
			}
			break;

		case R.id.regist_bt:
			// Blocks double taps; it is restored below when the agreement is unchecked, and
			// otherwise regist_bt is handed to MemberController.login.
			regist_bt.setClickable(false);
			if (action.equals("regist")) {
				if(register_check.isChecked()){// 先绑定推送别名,再注册
					// Uses the phone as the push alias; the registration request is sent from the
					// callback whatever result code comes back, using the alias it returns and the
					// JPush registration id.
					JPushInterface.setAliasAndTags(context, phone_number.getText().toString().trim(), null, new TagAliasCallback() {
						@Override
						public void gotResult(int code, String alias, Set<String> tags) {
							RegistActivity.this.alias=alias;
							registrationId=JPushInterface.getRegistrationID(context);	
							String request_url="mytv/user/add";
							MemberController.login(context, request_url, phone_number
									.getText().toString().trim(),
									regist_password.getText().toString().trim(),
									verify_code.getText().toString().trim(),
									cookieid, "regist",RegistActivity.this.alias,registrationId, regist_bt);
						}
					});
					
				}else{
					regist_bt.setClickable(true);
					OtherTools.ShowToast(context, "请先同意协议哦！");
				}
				
			} else {
				// The reset path skips the agreement check and the push alias, passing null for
				// both alias and registration id.
				String request_url="mytv/user/password/forget";
				MemberController.login(context, request_url, phone_number
						.getText().toString().trim(), regist_password.getText()
						.toString().trim(), verify_code.getText().toString()
						.trim(), cookieid, "forget",null,null, regist_bt);
			}

			break;

		case R.id.regist_agree:
			Intent agree = new Intent(context, UserAgreeActivity.class);
			startActivity(agree);
			break;
		}
		// Runs after the cases above so that BaseActivity still handles its own views.
		super.onClick(v);
	}

	private void getPassword() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.regist_password_see:

			if (isChecked) {
				// 显示明文
				regist_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				// Swapping the transformation can move the cursor, so this puts it back at the
				// end; empty text is skipped.
				Editable content_edit = regist_password.getText();

				if (content_edit != null && content_edit.length() > 0) {
					Selection
							.setSelection(content_edit, content_edit.length());
				}

			} else {
				// 显示暗文
				regist_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				Editable content_edit = regist_password.getText();

				if (content_edit != null && content_edit.length() > 0) {
					Selection
							.setSelection(content_edit, content_edit.length());
				}
			}

			regist_password.postInvalidate();
			break;

		}

	}

	// 倒计时器
	class MyCount extends CountDownTimer {
		/**
		 * The caller supplies the total duration and the tick interval, both in milliseconds.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕
			regist_get_verify.setText("获取验证码");
			regist_get_verify
					.setBackgroundResource(R.drawable.regist_get_verify);
			regist_get_verify.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程

			regist_get_verify.setBackgroundResource(R.drawable.regist_get_again);
			regist_get_verify.setText("重新获取(" + millisUntilFinished / 1000
					+ ")");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so that its ticks no longer update views after the activity is
		// destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Offers to continue or quit; the choice comes back to handler_v6v4.
	 */
	public void showDialog() {
		OtherTools.showDialog(context, "提示",
				"网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4, "继续，我是壕", "退出应用");
	}

	public Handler handler_v6v4 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 from the dialog ends the whole app process at once.
			case 1:
				android.os.Process.killProcess(android.os.Process.myPid());
				break;

			}
			super.handleMessage(msg);
		};
	};
}
