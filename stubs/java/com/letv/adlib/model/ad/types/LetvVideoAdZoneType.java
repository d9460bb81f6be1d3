/*
 * Stand-in for the LeTV ad library's LetvVideoAdZoneType (com.letv.adlib.model.ad.types): the ad
 * slot asked for. PREROLL has code 5, as the app's own BaseAdReqParam.BaseLetvAdZoneType.
 */
package com.letv.adlib.model.ad.types;

public enum LetvVideoAdZoneType {
	PREROLL(5);

	private final int value;

	LetvVideoAdZoneType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
