/*
 * Handles the account requests: login, registration, password reset and password update all go
 * through one method. That method checks the input, builds a form map with an MD5-hashed password
 * and posts it. On success it stores the returned token, user name, id and info status in shared
 * preferences and decides which screen opens next. It reads and clears static fields on
 * RegistActivity, LoginActivity and HomeActivity, so those must be set before the call. A
 * token-returning success also fires follow-up posts for login score and statistics, whose replies
 * are only logged.
 */
package com.brabelio.tv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.brabelio.tv.WelcomeUI;
import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.PersonalActivity;
import com.brabelio.tv.activity.RegistActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.bean.VerifyCode;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MemberController {
	/**
	 * The action argument selects the flow ("login", "regist", "forget", "update"); ucode and
	 * cookieid must be non-null, and an empty string means omit them.
	 */
	public static void login(final Context context, String url,
			String userName, String passWord, String ucode, String cookieid,
			final String action, String aliasString, String registrationId,
			Button bt) {
		HttpFinal http = new HttpFinal(context, url);
		Map<String, String> map = new HashMap<String, String>();
		// For regist or forget after a code was sent, the phone number that received the code must
		// equal userName, otherwise nothing is posted; without code_sent the request falls through
		// to the last branch.
		if ((action.equals("regist") | action.equals("forget"))
				&& RegistActivity.code_sent) {
			if (!(RegistActivity.phone_for_code.equals(userName))) {
				bt.setClickable(true);
				OtherTools.ShowToast(context, "验证码错误");
				return;
			} else {
				map.put("userName", userName);
				// Passwords shorter than six characters are rejected here and in the update
				// branch, but the last branch hashes whatever is passed.
				if (passWord == null || passWord.length() < 6) {
					bt.setClickable(true);
					OtherTools.ShowToast(context, "请至少输入6位密码");
					return;
				}
				// The password is always sent as an MD5 hash, and "encode" is set to "1" in every
				// branch alongside it.
				map.put("passWord", OtherTools.stringToMD5(passWord));
				map.put("encode", "1");
			}
		} else if (action.equals("update") && RegistActivity.code_sent) {
			map.put("userName", userName);
			if (passWord == null || passWord.length() < 6) {
				bt.setClickable(true);
				OtherTools.ShowToast(context, "请至少输入6位密码");
				return;
			}
			map.put("passWord", OtherTools.stringToMD5(passWord));
			map.put("encode", "1");
		} else {
			map.put("userName", userName);
			map.put("passWord", OtherTools.stringToMD5(passWord));
			map.put("encode", "1");
		}
		// Device model, SDK level and push alias/registration id are only sent for login and
		// registration.
		if (action.equals("login") || action.equals("regist")) {
			map.put("agentType", "Android");
			map.put("agentString", Build.MODEL + "@" + Build.VERSION.SDK);
			map.put("alias", aliasString);
			map.put("registration_id", registrationId);
		}

		if (action.equals("regist")) {
			map.put("app_type", "mytv");
			map.put("promoter_id", "self");
			map.put("identification", HomeActivity.device);
			Log.e("MemberController", "别名" + aliasString + "registrationId啊啊"
					+ registrationId);
		}

		// An empty ucode is left out of the form, and a non-empty cookieid is sent as the session
		// cookie.
		if (ucode.length() > 0) {
			map.put("ucode", ucode);
		}
		if (cookieid.length() > 0) {
			http.addHeader("Cookie", "JSESSIONID=" + cookieid);
		}
		Log.e("LoginActivity", "开始登录请求");
		// The button is disabled just before posting so repeated taps cannot send a second
		// request; every callback path below enables it again.
		bt.setClickable(false);
		http.doPost(map, new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {

				// 返回内容含登录令牌，不记录原文
				Log.e("regist", "response length=" + (t == null ? 0 : t.length()));
				// If parsing throws, verifyCode stays null and the reply is handled as a failure
				// with no error toast.
				VerifyCode verifyCode = null;
				try {
					verifyCode = new Gson().fromJson(t, VerifyCode.class);
				} catch (Exception e) {
					Log.e("MemberController", "Exception==" + e.toString());
				}
				// A reply counts as successful only when its success field equals "1".
				if (verifyCode != null && verifyCode.getSuccess().equals("1")) {
					// A password reset stores no token; it returns to the login screen and closes
					// the current screen.
					if (action.equals("forget")) {
						Intent intent_forget = new Intent(context,
								LoginActivity.class);
						intent_forget
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent_forget);
						OtherTools.ShowToast(context.getApplicationContext(),
								"密码修改成功，请登录");
						((Activity) context).finish();
					} else if (action.equals("update")) {
						OtherTools.ShowToast(context.getApplicationContext(),
								"修改成功");
						((Activity) context).finish();
					} else {
						// Only the first result entry is used; its id is read back by
						// netLoginJifen below, so it must be stored first.
						VerifyCode.Result result = verifyCode.getResult().get(0);
						GMZSharedPreference.setToken(result.getToken(), context);
						GMZSharedPreference.setUserName(result.getUsername(),
								context);
						GMZSharedPreference.setId(result.getId(), context);
						GMZSharedPreference.setInfoStatus(
								result.getInformation_status(), context);
						if (action.equals("regist")) {
							OtherTools.ShowToast(
									context.getApplicationContext(), "注册成功");
							// 统计:注册
							Map<String, String> map_dadian = new HashMap<String, String>();
							// The statistics type is "3" for registration and "4" for login; other
							// actions reaching this branch send none.
							netDadian(context, "3", map_dadian);
						} else if (action.equals("login")) {
							// 登录动画
							LoginActivity.iv_onloading.clearAnimation();
							LoginActivity.rl_onloading.setVisibility(View.GONE);
							Log.e("LoginActivity", "登陆成功");
							OtherTools.ShowToast(
									context.getApplicationContext(), "登录成功");

							// 统计:登陆
							Map<String, String> map_dadian = new HashMap<String, String>();
							netDadian(context, "4", map_dadian);
						}
						// 登录积分
						Map<String, String> map_login = new HashMap<String, String>();
						netLoginJifen(context, map_login);
						// Routing by stored info status: an empty status or "0" opens
						// PersonalActivity with from=welcome, "1" opens HomeActivity, and any
						// other value opens neither.
						if (GMZSharedPreference.getInfoStatus(context).length() > 0) {
							if (GMZSharedPreference.getInfoStatus(context)
									.equals("0")) {
								Intent intent = new Intent(context,
										PersonalActivity.class);
								intent.putExtra("from", "welcome");
								intent.putExtra("version", "version");
								intent.putExtra("v6", WelcomeUI.v6_OK);
								context.startActivity(intent);
								((Activity) context).finish();
							} else if (GMZSharedPreference.getInfoStatus(
									context).equals("1")) {
								Intent intent = new Intent(context,
										HomeActivity.class);
								intent.putExtra("version", "version");
								intent.putExtra("v6", WelcomeUI.v6_OK);
								context.startActivity(intent);
								((Activity) context).finish();
							}
						} else {
							Intent intent = new Intent(context,
									PersonalActivity.class);
							intent.putExtra("from", "welcome");
							intent.putExtra("version", "version");
							intent.putExtra("v6", WelcomeUI.v6_OK);
							context.startActivity(intent);
							((Activity) context).finish();
						}
						// When the mine page is open on HomeActivity, it is refreshed with the
						// logged-in user's data.
						if (HomeActivity.isOpenMine) {
							Log.e("LoginActivity", "HomeActivity.isOpenMine="
									+ HomeActivity.isOpenMine);
							HomeActivity.mine.netMineInfoLogin();
						}
						// 从push过来点击登录到视频页面
						Log.e("push_login", LoginActivity.push);
						Log.e("login_push啊啊", "啊" + LoginActivity.push + "\n啊啊啊"
								+ LoginActivity.url + "\n啊啊啊啊啊啊啊啊啊啊啊啊"
								+ LoginActivity.video_key);
						// A login started from a push opens the pushed video, then clears the
						// three static push fields so a later login does not open it again.
						if (LoginActivity.push.equals("push")) {
							Log.e("login_push啊啊啊啊啊啊啊", "啊" + LoginActivity.push
									+ "\n啊啊啊" + LoginActivity.url
									+ "\n啊啊啊啊啊啊啊啊啊啊啊啊"
									+ LoginActivity.video_key);

							Intent intent = new Intent(context,
									VideoActivity.class);
							intent.putExtra("push", "push");
							intent.putExtra("url", LoginActivity.url);
							intent.putExtra("video_key",
									LoginActivity.video_key);
							LoginActivity.push = "";
							LoginActivity.url = "";
							LoginActivity.video_key = "";
							context.startActivity(intent);
						} else {
							Log.e("LoginActivity", "不是push过来的");
							Log.e("push_loginpush_loginpush_login",
									LoginActivity.push);
							((Activity) context).finish();
						}
					}
				} else {
					// A server error code is shown as a toast; otherwise only the login spinner is
					// hidden.
					if (verifyCode != null && verifyCode.getErrorCode() != null) {// 返回错误码
						// 登录动画
						if (action.equals("login")) {
							LoginActivity.iv_onloading.clearAnimation();
							LoginActivity.rl_onloading.setVisibility(View.GONE);
						}
						Log.e("LoginActivity", "登录errorcode" + verifyCode.getErrorCode());
						ErrorCodeUtils.showToast(context, verifyCode.getErrorCode());
					} else {
						// 登录动画
						if (action.equals("login")) {
							LoginActivity.iv_onloading.clearAnimation();
							LoginActivity.rl_onloading.setVisibility(View.GONE);
						}
					}
				}
				bt.setClickable(true);
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				// 登录动画
				if (action.equals("login")) {
					LoginActivity.iv_onloading.clearAnimation();
					LoginActivity.rl_onloading.setVisibility(View.GONE);
				}
				bt.setClickable(true);
				Log.e("LoginActivity", "登录onfailure=:" + errMsg);
			}
		});
	}

	// 上报播放记录
	public static void playHistory(final Context context, String video_key) {
		// Reports one played video_key to the history endpoint; the reply is only logged and
		// failures are ignored.
		String url = "mytv/history";
		Map<String, String> map = new HashMap<String, String>();
		map.put("video_key", video_key);
		HttpFinal http = new HttpFinal(context, url);
		http.doPost(map, new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String t) {
				Log.e("play", t);
			}

			@Override
			public void onFailure(int errNo, String errMsg) {// 参数分别为：错误码，错误信息
			}
		});
	}

	// 登录积分
	private static void netLoginJifen(Context context,
			Map<String, String> map_login) {
		String url = "mytv/score/insertScore4Login";
		HttpFinal http = new HttpFinal(context, url);
		// The user id comes from shared preferences, so this must run after login stores it.
		map_login.put("userId", GMZSharedPreference.getId(context));

		http.doPost(map_login, new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String t) {
				Log.e("MemberController_netLoginJifen", "onSuccess啊" + t);
			}

			@Override
			public void onFailure(int errNo, String errMsg) {// 参数分别为：错误码，错误信息
				Log.e("MemberController_netLoginJifen", "onFailure啊" + errMsg);
			}
		});
	}

	// 统计接口
	private static void netDadian(Context context, String type,
			Map<String, String> map_dadian) {
		String url = "mytv/make/insertMake";
		HttpFinal http = new HttpFinal(context, url);
		map_dadian.put("type", type);
		// network_type is "2" when the configured host is the V6 host and "1" otherwise.
		if (Constant.HOST.equals(Constant.V6_HOST)) {
			map_dadian.put("network_type", "2");
		} else {
			map_dadian.put("network_type", "1");
		}
		Log.e("MemberController_netDadian", "type=" + type);
		http.doPost(map_dadian, new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String t) {
				Log.e("MemberController_netDadian", "onSuccess啊" + t);
			}

			@Override
			public void onFailure(int errNo, String errMsg) {// 参数分别为：错误码，错误信息
				Log.e("MemberController_netDadian", "onFailure啊" + errMsg);
			}
		});
	}
}
