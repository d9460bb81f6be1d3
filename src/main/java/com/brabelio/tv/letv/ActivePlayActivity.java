/*
 * Screen that starts an activity live stream. onCreate loads the layout, reads the hasSkin flag,
 * fills the input fields, wires the start button and issues a GET whose response is only printed.
 * Tapping start launches PlayActivity with live parameters built from active_id.
 */
package com.brabelio.tv.letv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.letvutils.LetvParamsUtils;
import com.brabelio.tv.utils.OtherTools;

/**
 * 活动直播
 */
public class ActivePlayActivity extends Activity implements View.OnClickListener {
	private Button startActive;
	private TextView title;
	private EditText p_content;
	private EditText activeIdContent;
	private EditText customer_content;

	/**
	 * Default activity ID, shown in activeIdContent. startLeCloudActionLive passes this field, not
	 * the text the user edits.
	 */
	String active_id = "A2016062100002l4";
	boolean hasSkin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_play);
		hasSkin = getIntent().getBooleanExtra("hasSkin", false);
		initView();
		setOnClickListener();
		initData();
	}

	/**
	 * Fetches /mytv/braroTo. The response is only printed, and a failure is ignored.
	 */
	private void initData() {
		OtherTools.getDateMillis();

		String url = "/mytv" + "/braroTo";
		HttpFinal http = new HttpFinal(ActivePlayActivity.this, url);
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				System.out.println("啊啊啊" + t);
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
			}
		});

	}

	private void setOnClickListener() {
		// Only the start button is registered with this listener.
		startActive.setOnClickListener(this);
	}

	private void initView() {

		p_content = (EditText) findViewById(R.id.p_content);
		p_content.setText("");

		customer_content = (EditText) findViewById(R.id.customer_content);
		customer_content.setText("");

		activeIdContent = (EditText) findViewById(R.id.active_content);
		activeIdContent.setText(active_id);

		startActive = (Button) findViewById(R.id.startActive);
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 播放视频
		case R.id.startActive:
			startLeCloudActionLive();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void startLeCloudActionLive() {
		Intent intent = getStartActivity();
		// The data extra carries the parameters from setActionLiveParams; MyReceiver makes the
		// same call, with the same constants, for a videoType "7" push.
		intent.putExtra("data", LetvParamsUtils.setActionLiveParams(active_id, true, "102", "831342"));
		startActivity(intent);
	}

	private Intent getStartActivity() {
		return new Intent(ActivePlayActivity.this, PlayActivity.class);
	}

}
