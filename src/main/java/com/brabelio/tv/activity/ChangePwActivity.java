/*
 * Changes the password of the stored user. The phone number comes from GMZSharedPreference, the
 * code button asks OtherTools.getVerifyData for a verification code, and handler receives the
 * outcome. On success it stores the returned cookie id, starts a 60-second MyCount that keeps the
 * code button disabled, and sets RegistActivity.code_sent. The finish button then sends phone, new
 * password, trimmed code and that cookie id to MemberController.login in "update" mode with the
 * modify URL.
 */
package com.brabelio.tv.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.utils.ErrorCodeUtils;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.MemberController;
import com.brabelio.tv.utils.OtherTools;

/*
 * 修改密码
 */
public class ChangePwActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private Button finish_bt;
	private TextView code_bt;
	private CheckBox password_see;
	private EditText password_number;
	private EditText code_edit;
	TextView phone_tv;
	/**
	 * Filled only by a success message from handler; until then the finish request carries an
	 * empty string.
	 */
	String cookieid="";
	private MyCount verifyCountdown;
	@Override
	public void addView(FrameLayout base_frame) {
		View view = inflater.inflate(R.layout.activity_changepw,null);
		base_frame.addView(view);
		title_bar_title.setText("修改密码");
		initView(view);
	}

	private void initView(View view) {
		// Static flag shared with RegistActivity; reset whenever this screen is built, and set
		// true only after a code has been sent.
		RegistActivity.code_sent=false;
		finish_bt=(Button) view.findViewById(R.id.finish_bt);
		code_bt=(TextView) view.findViewById(R.id.code_bt);
		finish_bt.setOnClickListener(this);
		code_bt.setOnClickListener(this);
		phone_tv=(TextView) view.findViewById(R.id.text);//手机号码
		phone_tv.setText(GMZSharedPreference.getUserName(context));
		
		code_edit= (EditText) view.findViewById(R.id.verify);
		
		password_see = (CheckBox)view.findViewById(R.id.password_see);
		password_see.setOnCheckedChangeListener(this);
		password_number = (EditText) view.findViewById(R.id.password);
		// Typed characters are limited to those in the register_name_digits string, and
		// getInputType reports the password variation.
		password_number.setKeyListener(new DigitsKeyListener(){

			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
			@Override
			protected char[] getAcceptedChars() {
				return ChangePwActivity.this.getString(R.string.register_name_digits).toCharArray();
			}
		});
		
		password_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters inserted by this single change, not the text
				// length, so pasting six characters sets the active background; afterTextChanged
				// then recomputes from the whole text and decides the final look.
				if (count>=6) {
					finish_bt.setBackgroundResource(R.drawable.long_register_true);
				}else{
					finish_bt.setBackgroundResource(R.drawable.long_register_false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed length decides: "12345 " trims to 5 characters and gets the inactive
				// background, while "123456" gets the active one.
				if (s.toString().trim().length()>=6) {
					finish_bt.setBackgroundResource(R.drawable.long_register_true);
				}else{
					finish_bt.setBackgroundResource(R.drawable.long_register_false);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_bt:		//获取验证码
			OtherTools.getVerifyData(phone_tv.getText().toString(),context,handler,single);
			break;
		case R.id.finish_bt:		//完成
			// Disabled before the request starts; the same button is handed to
			// MemberController.login along with the form values.
			finish_bt.setClickable(false);
			String url="mytv/user/password/modify";
			MemberController.login(context, url, phone_tv.getText().toString(), 
					password_number.getText().toString(), 
					code_edit.getText().toString().trim(), cookieid, "update", null, null,finish_bt);
			break;
		default:
			break;
		}
		// After its own switch, passes the click to BaseActivity so backBtn still finishes the
		// screen.
		super.onClick(v);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.password_see:
			if (isChecked) {
				// HideReturnsTransformationMethod shows the password as plain text;
				// PasswordTransformationMethod masks it again when unchecked.
				password_number.setTransformationMethod(HideReturnsTransformationMethod.getInstance());		//输入框内显示走进的密码
			} else {
				password_number.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			password_number.postInvalidate();
			break;
		default:
			break;
		}
	}
	/**
	 * Sent with each code request to OtherTools.getVerifyData.
	 */
	String single="xiugai";
	/**
	 * Message codes: 1 means the code was sent and obj holds the cookie id, 2 carries an
	 * error-code string for ErrorCodeUtils, 3 is a network failure.
	 */
	Handler handler = new Handler(){			//获取验证码
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Any running countdown is cancelled first, so two timers never write to code_bt
				// at the same time.
				if (verifyCountdown != null) {
					verifyCountdown.cancel();
				}
				// 60000 ms in total, ticking every 1000 ms.
				verifyCountdown=new MyCount(60000, 1000);
				verifyCountdown.start();
				code_bt.setClickable(false);
				cookieid = (String) msg.obj;
				OtherTools.ShowToast(context, "验证码已发送");
				RegistActivity.code_sent=true;
				break;
			case 2:
    			ErrorCodeUtils.showToast(context, (String)msg.obj);
				break;
			case 3:
				OtherTools.ShowToast(context, "请检查网络");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/*
	 * 60秒倒计时
	 */
	class MyCount extends CountDownTimer{		

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			code_bt.setText("获取验证码");
			code_bt.setBackgroundResource(R.drawable.regist_get_verify);
			code_bt.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			code_bt.setBackgroundResource(R.drawable.regist_get_again);
			// Integer division drops the fraction: 59500 ms remaining shows 59.
			code_bt.setText("重新获取("+millisUntilFinished/1000+")");
		}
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
	@Override
	protected void onDestroy() {
		// Cancelled so onTick and onFinish do not keep updating the views of a destroyed screen.
		if (verifyCountdown != null) {
			verifyCountdown.cancel();
		}
		super.onDestroy();
	}
	public void showDialog(){
		OtherTools.showDialog(context, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4,"继续，我是壕","退出应用");
	}
	
}
