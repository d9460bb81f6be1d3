/*
 * Collects feedback text and posts it. A TextWatcher keeps a length/200 counter current, and the
 * title bar's right text becomes a submit button. A submit sends the trimmed text as "info" to
 * mytv/set/feedback through HttpFinal.doPost. The JSON reply is parsed into FeedBackRoot with
 * Gson: success "1" clears the box and restores the hint saved at init, otherwise a non-null error
 * code is shown through ErrorCodeUtils.
 */
package com.brabelio.tv.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.FeedBackRoot;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.ErrorCodeUtils;
import com.brabelio.tv.utils.OtherTools;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/*
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	EditText advice_edit;
	/**
	 * Reused for every submission; each submit overwrites the "info" key, so only the latest text
	 * is sent.
	 */
	Map map = new HashMap<String, String>();
	private String feedback_content;
	private String hint;

	@Override
	public void addView(FrameLayout base_frame) {
		View view = inflater.inflate(R.layout.activity_feedback, null);
		base_frame.addView(view);
		initView(view);
		title_bar_title.setText("意见反馈");
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setText("提交");
		title_right_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		title_right_text.setTextColor(Color.parseColor("#ffffff"));
		title_right_text.setOnClickListener(this);
	}

	private void initView(View view) {
		final TextView count_content = (TextView) view.findViewById(R.id.count_content);
		advice_edit = (EditText) view.findViewById(R.id.advice_edit);
		// Saved once, so it can be set again after a successful submit clears the text.
		hint = advice_edit.getHint().toString();
		advice_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = advice_edit.getText().toString();
				// Shows the untrimmed length, so "hi " gives 3/200; FINAL_COUNT is used only in
				// this label.
				count_content.setText(content.length()+"/"+FINAL_COUNT);
			}
		});

	}
     private final static int FINAL_COUNT=200;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the keyboard before finishing; this override never calls super.onClick, so the
		// back button is handled entirely here.
		case R.id.backBtn:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			if (imm != null)  
			{  
			    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);  
			} 
			finish();
			break;
		case R.id.title_search_text:
			feedback_content = advice_edit.getText().toString().trim();
			// Empty or whitespace-only text is rejected with a toast and no request is made.
			if(advice_edit.getText().equals("string") || feedback_content.equals("")){
				OtherTools.ShowToast(this, "请填写内容");
			}else{
				netUpdateAdvice();
			}
			break;
		default:
			break;
		}

	}

	private void netUpdateAdvice() {
		String url = "mytv/set/feedback";
		HttpFinal http = new HttpFinal(context, url);
		map.put("info", feedback_content);
		http.doPost(map, new HttpBase.OnFinishListener() {

			@Override
			public void onFailure(int errNo, String errMsg) {
				// Failures are only logged; the user sees no message.
				Log.e("feedback", "onFailure啊" + errMsg);
			}

			@Override
			public void onSuccess(String data) {
				Log.e("feedback", "onSuccess啊" + data);
				FeedBackRoot root = null;
				// If parsing throws, root stays null, neither branch below runs, and nothing is
				// shown.
				try {
					root = new Gson().fromJson(data, FeedBackRoot.class);
				} catch (Exception e) {
					Log.e("FeedBackActivity", "Exception=="
							+ e.toString());
				}

				if (root != null && root.getSuccess().equals("1")) {
					OtherTools.ShowToast(FeedBackActivity.this, "提交成功，感谢您的支持");
					advice_edit.setText("");
					advice_edit.setHint(hint);
				}else if(root!=null&&root.getErrorCode()!=null)
	       		{
					ErrorCodeUtils.showToast(context, root.getErrorCode());		//显示提示的错误码
	       		}
			}
		});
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
