/*
 * Looks up a backend error code in a fixed table and toasts its message; a code missing from the
 * table is toasted as a generic failure text followed by the raw code.
 */
package com.brabelio.tv.utils;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

/**
 * Toasts the text of a backend error code.
 */
public class ErrorCodeUtils {
	private static final Map<String, String> MESSAGES = new HashMap<String, String>();
	static {
		MESSAGES.put("11001", "请填写正确的电话号码");
		MESSAGES.put("11002", "该手机号已注册");
		MESSAGES.put("11003", "该手机号未注册");
		MESSAGES.put("11004", "验证码错误");
		MESSAGES.put("11005", "密码错误");
		MESSAGES.put("11006", "信息填写不完整");
		MESSAGES.put("11008", "登录已失效，请重新登录");
		MESSAGES.put("11010", "账号已在其他设备登录，请重新登录");
		MESSAGES.put("11011", "内容不存在");
	}

	public static void showToast(Context context, String errorCode) {
		String message = MESSAGES.get(errorCode);
		// A null or unknown code lands here: for example, "99999" shows the generic text with
		// 99999 appended.
		if (message == null) {
			message = "操作失败，错误码：" + errorCode;
		}
		OtherTools.ShowToast(context, message);
	}
}
