/*
 * Stand-in for the LeTV ad library's TimeType (com.letv.adlib.model.ad.types): what an ad request's
 * times are measured against.
 */
package com.letv.adlib.model.ad.types;

public enum TimeType {
	VIDEO_TIME
}
