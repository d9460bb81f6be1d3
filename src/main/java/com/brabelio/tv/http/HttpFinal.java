/*
 * Makes requests to Constant.HOST followed by the path given to its constructor.
 */
package com.brabelio.tv.http;

import android.content.Context;

/** finalhttp 公共url 拼接内容 各种请求方式 */
public class HttpFinal extends HttpBase {
	private String url;

	public HttpFinal(Context context, String url) {
		super(context);
		this.url = url;
	}

	protected String getDoRequest() {
		return url;
	}

}
