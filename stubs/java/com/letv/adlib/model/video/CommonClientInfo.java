/*
 * Stand-in for the LeTV ad library's CommonClientInfo (com.letv.adlib.model.video): the client and
 * video an ad request is for.
 */
package com.letv.adlib.model.video;

import android.content.Context;

import com.letv.adlib.managers.status.ad.IPlayerStatusDelegate;

import java.util.HashMap;

public class CommonClientInfo {
	public boolean isDisableAd;
	public Context appContext;
	public IPlayerStatusDelegate playerStatusDelegate;
	public String vid;
	public String streamId;
	public String streamURL;
	public HashMap<String, String> dynamicParams;
	public String ext;
}
