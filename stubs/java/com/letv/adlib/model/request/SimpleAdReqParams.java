/*
 * Stand-in for the LeTV ad library's SimpleAdReqParams (com.letv.adlib.model.request): the fields
 * of an ad request, filled by BaseAdReqParam.getSimpleAdReqParams.
 */
package com.letv.adlib.model.request;

import com.letv.adlib.model.ad.types.TimeType;
import com.letv.adlib.model.video.CommonClientInfo;

public class SimpleAdReqParams {
	public CommonClientInfo clientInfo;
	public int azType;
	public boolean isSaveAdData;
	public TimeType timeType;
	public int startTime;
	public boolean needMultiPreRoll;
}
