/*
 * Holds the settings a caller fills in before an ad request, with two nested enums that map zone
 * kinds and request kinds to integer codes. getSimpleAdReqParams turns part of these settings into
 * the ad library's SimpleAdReqParams. It builds a CommonClientInfo with a player-status delegate
 * and a map of dynamic parameters, then sets the slot, timing and storage options. dynamicParams
 * must be assigned before that call, because it is read directly for uuid, vid, vlen and ext. Each
 * call builds a fresh request object and keeps it in reqParam.
 */
package com.lecloud.ad.types;

import android.content.Context;
import android.graphics.Rect;

import com.letv.adlib.managers.status.ad.IPlayerStatusDelegate;
import com.letv.adlib.model.ad.types.LetvVideoAdZoneType;
import com.letv.adlib.model.ad.types.TimeType;
import com.letv.adlib.model.request.SimpleAdReqParams;
import com.letv.adlib.model.video.CommonClientInfo;

import java.util.HashMap;
import java.util.Map;

public class BaseAdReqParam {

	public Context context; // 广告请求上下的Context
	public IPlayerStatus mIPlayerStatus; // 播放器与外部广告模块交互的接口
	public String sid; // 广告请求流id
	public String uid; // 用户的uid
	public String arkId; // 应用的applicationId
	public String streamId; // 视频请求流id
	public BaseAdReqType adReqType = BaseAdReqType.REQ_Vod; // 请求广告的类型，默认请求方式为点播
	public boolean isUseToPlay = true; // 广告数据是否立即使用于播放器 默认为立即应用
	public BaseLetvAdZoneType adZoneType = BaseLetvAdZoneType.PREROLL; // 具体的广告请求类型
	public boolean isDisableAd = false; // 用户是否禁用广告

	// 用户禁用离线广告
	public boolean isDisableOfflineAd = false;

	// 用户是否为VIP用户
	public boolean isVIP = false;

	// 当前视频是否为被推送的视频
	public boolean isFromPush = false;

	// 当前视频是否为“热播”的视频
	public boolean isHotVideo = false;

	// 当前视频是否为试看的视频
	public boolean isTryLook = false;

	// 当前视频是否是vip视频
	public boolean isVipMovie = false;

	// 是否去广告
	public boolean isDisableAVD = false;

	// 是否二维码去广告
	public boolean isFromQrCode = false;

	// 是否是离线的广告请求
	public boolean isOfflineAd = false;

	// 是否是横屏
	public boolean isLandscape = false;

	// 是否需要多前贴
	public boolean needMultiPreRoll = true;

	/**
	 * Caller-supplied values; getSimpleAdReqParams reads only the keys "uuid", "vid", "vlen" and
	 * "ext" from it.
	 */
	public Map<String, String> dynamicParams;

	// 具体的广告请求类型
	public enum BaseLetvAdZoneType {
		SPLASH_SCREEN(0), // 开屏
		FOCUS(1), // 轮播
		BANNER(2), // 右侧图片广告,banner
		ALERT(3), // 焦点框文字轮播
		KEYWORD(4), // 搜索指定关键字后出现的关键字广告
		PREROLL(5), // 前贴
		PAUSE(6), // 暂停广告
		OVERLAY(7), // 覆盖在播放视频上的浮层广告
		FLOATBALL(8), // 悬浮球广告
		TYPEBRAND(9), // 品牌图片
		TYPETITLE(10), // 片头广告贴片
		TEXTLINK(11), // 跑马灯广告
		;

		private int _value;

		BaseLetvAdZoneType(int value) {
			this._value = value;
		}

		/**
		 * BaseAdElement.isComplexAD compares this code with its mediaFileType.
		 */
		public int value() {
			return _value;
		}
	}

	// 请求广告的类型
	public enum BaseAdReqType {
		REQ_Vod(0), // 请求点播广告
		REQ_Live(1), // 请求直播广告
		REQ_Loop(2), // 轮播视频
		REQ_Offline(3), // 离线广告
		;

		private int _value;

		BaseAdReqType(int value) {
			this._value = value;
		}

		public int value() {
			return _value;
		}
	}

	private SimpleAdReqParams reqParam;

	public SimpleAdReqParams getSimpleAdReqParams(Context context) {
		// A new object replaces the one from any earlier call, so earlier returned requests are
		// not changed later.
		reqParam = new SimpleAdReqParams();

		CommonClientInfo c = new CommonClientInfo();
		c.isDisableAd = false;// 用于标识原有去广告版去广告标志
		c.appContext = context;
		// Only getAdCurrentTime returns live data. The other methods return fixed values, and
		// pause and resume do nothing.
		c.playerStatusDelegate = new IPlayerStatusDelegate() {

			@Override
			public Rect getPlayerRect() {
				return null;
			}

			@Override
			public int getVideoCurrentTime() {
				return 0;
			}

			@Override
			public int getAdCurrentTime() {
				// mIPlayerStatus is read each time the library asks, not when the request is
				// built, so an interface assigned later still applies; without one the ad time is
				// 0.
				return mIPlayerStatus == null ? 0
						: mIPlayerStatus.getCurADPlayerCurTime();
			}

			@Override
			public void pauseVideo() {
			}

			@Override
			public void resumeVideo() {
			}
		};
		// These throw if dynamicParams was never assigned.
		String uuid = dynamicParams.get("uuid");
		String vid = dynamicParams.get("vid");
		String vlen = dynamicParams.get("vlen");

		c.vid = vid;// 视频唯一标识
		HashMap<String, String> dparams = new HashMap<String, String>();
		dparams.put("p1", 3 + "");// 应用的一级分类号
		dparams.put("p2", 32 + "");// 应用的二级分类号
		dparams.put("p3", 322 + "");// 应用的三级分类号
		dparams.put("arkId", arkId);// 应用的applicationId
		dparams.put("lc", "YOUR_LC_ID");// 唯一标示用户存在的标记
		dparams.put("ch", "letv_cloud");// 用户购买的渠道类型
		dparams.put("pv", "3.0");// 版本号
		dparams.put("pcode", "");// 产品码
		dparams.put("uuid", uuid);// cms播放器传入uuid
		dparams.put("vlen", vlen);// cms播放器传入vlen
		// Only REQ_Live gives "1" and copies sid into the stream id. REQ_Vod, REQ_Loop and
		// REQ_Offline all give "0".
		String ty = "0";// 直播:1 点播:0
		if (BaseAdReqType.REQ_Live == adReqType) {
			ty = "1";
			c.streamId = sid;
			c.streamURL = "";
		}
		dparams.put("ty", ty);

		c.dynamicParams = dparams;
		c.ext = dynamicParams.get("ext");
		// The client info carries the dynamic map and the ext value taken from dynamicParams.
		reqParam.clientInfo = c;// 用户的原始信息，含拓展参数等
		reqParam.azType = LetvVideoAdZoneType.PREROLL.value();// 广告位类型：前贴
		reqParam.isSaveAdData = true;// 广告数据是否立即存入到本地数据库
		reqParam.timeType = TimeType.VIDEO_TIME;// 广告时间的定义
		reqParam.startTime = 120;
		reqParam.needMultiPreRoll = true;
		return reqParam;
	}

}
