/*
 * Wraps one ad item from the ad library for the player. createFromCommonAdItem copies the click
 * URL, duration and media URL from a CommonAdItem and builds an AdStatusManager around that item.
 * The onAd* methods then pass playback events to that manager. Until createFromCommonAdItem has
 * run, the manager is null and those methods do nothing. Callers set the other public fields
 * directly.
 */
package com.lecloud.ad.types;

import android.content.Context;

import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.model.ad.common.CommonAdItem;

import java.io.Serializable;

public class BaseAdElement implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clickUrl;
    public String text; // 文字广告
    public String textEx;
    public String streamURL;
    public String localPath; // 本地缓存地址
    public int isRequestOffline; // 是否为离线广告的请求
    private String shortPath; // 短链接
    public String mediaFileUrl;
    public int duration; // 广告的播放时长
    public int index; // 第几个广告id
    public String pid;
    public String vid;
    public String sid;
    public int mediaFileType;
    public int clickShowType;

    public int errCode = -1;

    public boolean hadExposed = false;

    // ad上报类
    private AdStatusManager mAdStatusManager;

    /**
     * Source item set by createFromCommonAdItem; the same object is handed to the status manager.
     */
    private CommonAdItem mCommonAdItem;

    /**
     * Returns true for every mediaFileType except the PREROLL code 5; for example, 6 gives true
     * and 5 gives false.
     */
    public boolean isComplexAD() {
        if (mediaFileType != BaseAdReqParam.BaseLetvAdZoneType.PREROLL.value()) {
            return true;
        }
        return false;
    }

    public String getClickThrough() {
        return clickUrl;
    }

    public String toString() {
        return super.toString();
    }

    /**
     * Overwrites any earlier item and replaces the status manager, so events then go to the new
     * item. The argument must not be null, because its getter is called at once. Returns this for
     * chaining.
     */
    public BaseAdElement createFromCommonAdItem(CommonAdItem commonAdItem) {
        mCommonAdItem = commonAdItem;
        clickUrl = commonAdItem.getClickUrl();
        duration = commonAdItem.duration;
        mediaFileUrl = commonAdItem.mediaFileUrl;
        mAdStatusManager = new AdStatusManager(mCommonAdItem);
        return this;
    }

    /**
     * 点击上报
     * 
     * @param context
     *            Context对象
     * @param record
     *            点击后的记录
     */
    public void onAdClicked(Context context, String record) {
    }

    /**
     * 广告开始播放上报
     */
    public void onAdPlayStart() {
        // The null check makes playback events before createFromCommonAdItem a silent no-op.
        if (mAdStatusManager != null)
            mAdStatusManager.onAdPlayStart();
    }

    /**
     * 广告播放异常
     */
    public void onAdLoadError() {
        if (mAdStatusManager != null)
            mAdStatusManager.onAdLoadError();
    }

    /**
     * 广告播放完毕处理
     */
    public void onAdPlayComplete() {
        if (mAdStatusManager != null)
            mAdStatusManager.onAdPlayComplete();
    }

    /**
     * 广告界面恢复播放
     */
    public void onAdResumed() {
        if (mAdStatusManager != null)
            mAdStatusManager.onAdResumed();
    }

    /**
     * 广告界面暂停上报
     */
    public void onAdPaused() {
        if (mAdStatusManager != null)
            mAdStatusManager.onAdPaused();
    }
}
