/*
 * Receives push SDK broadcasts and branches on the intent action. Registration, custom-message,
 * notification-received, rich-push and connection-change actions are only logged, while a user tap
 * on a notification is routed to a screen. For a tap, Gson parses the JSON extras into a JpushBean
 * whose pushType ("1" to "5") picks the target activity. Before types 1 to 4 start their activity,
 * the static mine_layout and shared_layout views of HomeActivity are hidden if shown. Every launch
 * uses CLEAR_TOP and NEW_TASK, and printBundle builds the log text for all extras.
 */
package com.brabelio.tv.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.JcvplayerActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.bean.JpushBean;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.letvutils.LetvParamsUtils;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Push-type codes compared against JpushBean.getPushType(); each one selects one branch of the
	 * notification-opened case.
	 */
	private String HOME_PUSHTYPE = "1";
	private String MGuo_PUSHTYPE = "2";
	private String LETV_PUSHTYPE = "3";
	private String FULLVIEW_PUSHTYPE = "4";
	private String FREE_PUSHTYPE = "5";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs before any action is checked, so the extras of every broadcast are
		// logged whatever the action.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
			Log.e("接收到推送下来的自定义消息:",bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.e("extras11111111111111111111",String.valueOf(extras));
			// Gson returns null for a null or empty string, and the check below skips a null bean.
			JpushBean jpushBean = new Gson().fromJson(extras,JpushBean.class);
			// A route is taken only when pushType is non-empty; an unknown code such as "9"
			// matches no branch, so nothing is started.
			if(jpushBean != null && jpushBean.getPushType() != null && jpushBean.getPushType().length() > 0){
				String pushType = jpushBean.getPushType();
				if(pushType.equals(HOME_PUSHTYPE)){
					Intent home_intent = new Intent(context, HomeActivity.class);
					// Closes the mine and shared overlays that HomeActivity left visible; the null
					// checks cover a HomeActivity whose views have not been set.
					if(HomeActivity.mine_layout != null && HomeActivity.mine_layout.getVisibility() == View.VISIBLE){
						HomeActivity.mine_layout.setVisibility(View.GONE);
					}
					if(HomeActivity.shared_layout != null && HomeActivity.shared_layout.getVisibility() == View.VISIBLE){
						HomeActivity.shared_layout.setVisibility(View.GONE);
					}
					// NEW_TASK is required to start an activity from a receiver's context, which
					// is not an activity; CLEAR_TOP finishes any activities above an existing
					// HomeActivity in the task.
					home_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(home_intent);
				}else if(pushType.equals(MGuo_PUSHTYPE)){
					Intent mguo_intent = new Intent(context, MidPlayActivity.class);
					if(HomeActivity.mine_layout != null && HomeActivity.mine_layout.getVisibility() == View.VISIBLE){
						HomeActivity.mine_layout.setVisibility(View.GONE);
					}
					if(HomeActivity.shared_layout != null && HomeActivity.shared_layout.getVisibility() == View.VISIBLE){
						HomeActivity.shared_layout.setVisibility(View.GONE);
					}
					// Types 2, 4 and 5 pass the same three extras: "push" with the value "push",
					// plus the bean's video URL and video key.
					mguo_intent.putExtra("push","push");
					mguo_intent.putExtra("url",jpushBean.getVideo_url());
					mguo_intent.putExtra("video_key",jpushBean.getVideo_key());
					mguo_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mguo_intent);
				}else if(pushType.equals(LETV_PUSHTYPE)){
					Intent letv_intent = new Intent(context, PlayActivity.class);
					if(HomeActivity.mine_layout != null && HomeActivity.mine_layout.getVisibility() == View.VISIBLE){
						HomeActivity.mine_layout.setVisibility(View.GONE);
					}
					if(HomeActivity.shared_layout != null && HomeActivity.shared_layout.getVisibility() == View.VISIBLE){
						HomeActivity.shared_layout.setVisibility(View.GONE);
					}
					letv_intent.putExtra("push","push");
					letv_intent.putExtra("video_key",jpushBean.getVideo_key());
					letv_intent.putExtra("letvId",jpushBean.getLetvId());
					// videoType decides how the data extra is built and which category is set.
					// Values "1" to "6" use setVodParams with the bean's mmsId, "7" uses
					// setActionLiveParams, and only "1" adds varietyId. Any other value leaves
					// data and category unset, but PlayActivity is still started. Example:
					// videoType "3" gives category "dianying" with VOD params.
					if(jpushBean.getVideoType().equals("1")){
						letv_intent.putExtra("data",LetvParamsUtils.setVodParams("831342", jpushBean.getMmsId(), "", "", "", "102"));
						letv_intent.putExtra("varietyId",jpushBean.getVarietyId());
						letv_intent.putExtra("category","zongyi");
					}else if(jpushBean.getVideoType().equals("2")){
						letv_intent.putExtra("data",LetvParamsUtils.setVodParams("831342", jpushBean.getMmsId(), "", "", "", "102"));
						letv_intent.putExtra("category","dianshiju");
					}else if(jpushBean.getVideoType().equals("3")){
						letv_intent.putExtra("data",LetvParamsUtils.setVodParams("831342", jpushBean.getMmsId(), "", "", "", "102"));
						letv_intent.putExtra("category","dianying");
					}else if(jpushBean.getVideoType().equals("4")){
						letv_intent.putExtra("data",LetvParamsUtils.setVodParams("831342", jpushBean.getMmsId(), "", "", "", "102"));
						letv_intent.putExtra("category","dongman");
					}else if(jpushBean.getVideoType().equals("5")){
						letv_intent.putExtra("data",LetvParamsUtils.setVodParams("831342", jpushBean.getMmsId(), "", "", "", "102"));
						letv_intent.putExtra("category","yinyue");
					}else if(jpushBean.getVideoType().equals("6")){
						letv_intent.putExtra("data",LetvParamsUtils.setVodParams("831342", jpushBean.getMmsId(), "", "", "", "102"));
						letv_intent.putExtra("category","duanshipin");
					}else if(jpushBean.getVideoType().equals("7")){
						letv_intent.putExtra("data",LetvParamsUtils.setActionLiveParams(jpushBean.getMmsId(),true,"102","831342"));
						letv_intent.putExtra("category","zhibo");
					}
					letv_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(letv_intent);
				}else if(pushType.equals(FULLVIEW_PUSHTYPE)){
					if(HomeActivity.mine_layout != null && HomeActivity.mine_layout.getVisibility() == View.VISIBLE){
						HomeActivity.mine_layout.setVisibility(View.GONE);
					}
					if(HomeActivity.shared_layout != null && HomeActivity.shared_layout.getVisibility() == View.VISIBLE){
						HomeActivity.shared_layout.setVisibility(View.GONE);
					}
					// A non-empty token from GMZSharedPreference opens VideoActivity directly; an
					// empty token opens LoginActivity instead, with the same push, url and
					// video_key extras.
					if(GMZSharedPreference.getToken(context).length()> 0){
						Intent  fullView_intent = new Intent(context, VideoActivity.class);
						fullView_intent.putExtra("push","push");
						fullView_intent.putExtra("url",jpushBean.getVideo_url());
						fullView_intent.putExtra("video_key",jpushBean.getVideo_key());
						fullView_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(fullView_intent);
					}else{
						Intent  login_intent = new Intent(context, LoginActivity.class);
						login_intent.putExtra("push","push");
						login_intent.putExtra("url",jpushBean.getVideo_url());
						login_intent.putExtra("video_key",jpushBean.getVideo_key());
						login_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(login_intent);
					}

				}else if(pushType.equals(FREE_PUSHTYPE)){
					// Type "5" leaves the HomeActivity overlays as they are and opens
					// JcvplayerActivity at once.
					Intent free_intent = new Intent(context, JcvplayerActivity.class);
					free_intent.putExtra("push","push");
					free_intent.putExtra("url",jpushBean.getVideo_url());
					free_intent.putExtra("video_key",jpushBean.getVideo_key());
					free_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(free_intent);
				}
			}
		}
		else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The state is reported as false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each extra key adds one line. The notification ID is read as an int and the connection
		// change as a boolean, because getString returns null for values of those types.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty EXTRA_EXTRA string logs a note and adds nothing to the output.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					// The EXTRA_EXTRA JSON is expanded into one line per top-level field; for
					// example, {"pushType":"2"} gives a line ending in "value: [pushType - 2]".
					// Invalid JSON is logged, and that key then adds nothing.
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {

	}
}
