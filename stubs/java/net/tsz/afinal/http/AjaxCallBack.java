/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http), which no registry serves: the callback
 * FinalHttp calls on the main thread. The methods do nothing by default; callers override them.
 */
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	public AjaxCallBack() {
	}

	/** The request succeeded; t is the response body (a String). */
	public void onSuccess(T t) {
	}

	/** Network error (errorNo 0) or HTTP status of 300 or more (errorNo = status). */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	public void onLoading(long count, long current) {
	}
}
