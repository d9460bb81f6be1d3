package com.lecloud.ad.types;

/**
 * What the player tells the ad module about itself (BaseAdReqParam.mIPlayerStatus).
 */
public interface IPlayerStatus {
	/** Current play time of the ad player. */
	int getCurADPlayerCurTime();
}
