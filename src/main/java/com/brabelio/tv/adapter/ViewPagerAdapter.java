/*
 * The views list and the result list are indexed together, so result must be at least as long as
 * views. instantiateItem reuses a view from the list, binds its image and tap to the matching
 * result, and destroyItem detaches it again. open sends the user to MidPlayActivity, VideoActivity
 * (login needed), PlayActivity with LeTV parameters, or JcvplayerActivity, chosen by the type
 * string. Any other type gets an update dialog posted through mHandler.
 */
package com.brabelio.tv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.JcvplayerActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.bean.HeadRoot2;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.letvutils.LetvParamsUtils;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.OtherTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Endless banner pager of the home tab: page p shows banner p % n (a pager_item with ImageView
 * pager_image), so the home screen can page forward for ever. A tap opens the banner's video by
 * its type, the same way Fragment1_Adapter opens a video.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Activity context;
	private List<View> views;
	private List<HeadRoot2.Result> result;
	private Handler mHandler;
	private ImageLoader imageLoader = ImageLoaderManager.getInstance();

	public ViewPagerAdapter(Activity context, List<View> views, List<HeadRoot2.Result> result,
			Handler mHandler) {
		this.context = context;
		this.views = views;
		this.result = result;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages make the pager look endless. With no views it reports 0, so the
		// modulo in instantiateItem never divides by zero.
		return views.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with 3 banners, page 7 shows banner 1.
		final int index = position % views.size();
		View view = views.get(index);
		// With one or two banners the same banner is wanted on two pages at once: the second gets
		// a fresh copy.
		if (view.getParent() != null) {
			view = View.inflate(context, R.layout.pager_item, null);
		}
		ImageView image = (ImageView) view.findViewById(R.id.pager_image);
		String img_url = result.get(index).getImg_url();
		// On the V6 host the image comes from the rewritten URL through DownImgAsyncTask instead
		// of the shared ImageLoader.
		if (Constant.HOST.equals(Constant.V6_HOST)) {
			new DownImgAsyncTask(image).execute(img_url.replaceFirst("http://", Constant.V6_PREFIX));
		} else {
			imageLoader.displayImage(img_url, image);
		}
		// index is captured for each page, so a copied view still opens its own banner.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(result.get(index));
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaching the view lets a later instantiateItem find it without a parent and reuse it.
		container.removeView((View) object);
	}

	private void open(HeadRoot2.Result r) {
		String type = r.getType();
		// These six types all open the detail page with the video url and id.
		if (type.equals("VIDEO_TYPE_JUMP") || type.equals("VIDEO_TYPE_LIVE")
				|| type.equals("VIDEO_TYPE_IQIYI") || type.equals("VIDEO_TYPE_SOUHU")
				|| type.equals("VIDEO_TYPE_YOUKU") || type.equals("VIDEO_TYPE_TUDOU")) {
			Intent intent1 = new Intent(context, MidPlayActivity.class);
			intent1.putExtra("url", r.getVIdeo_url());
			intent1.putExtra("video_key", r.getId());
			context.startActivity(intent1);
		} else if (type.equals("VIDEO_TYPE_PANORAMA")) {
			// Panorama videos need a login token; without one the login page opens instead.
			if (GMZSharedPreference.getToken(context).length() > 0) {
				Intent intent1 = new Intent(context, VideoActivity.class);
				intent1.putExtra("url", r.getVIdeo_url());
				intent1.putExtra("video_key", r.getId());
				context.startActivity(intent1);
			} else {
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		} else if (type.equals("VIDEO_TYPE_LETV")) {
			Intent intent1 = new Intent(context, PlayActivity.class);
			intent1.putExtra("video_key", r.getId());
			intent1.putExtra("letvId", r.getLetvId());
			String vIdeoType = r.getvIdeoType();
			// Value 7 is live, and 1 to 6 map in order to the category names, so 3 gives dianying.
			// Any other value opens PlayActivity with no data and no category.
			if (vIdeoType.equals("7")) {
				intent1.putExtra("data", LetvParamsUtils.setActionLiveParams(r.getMmsId(), true,
						"102", "831342"));
				intent1.putExtra("category", "zhibo");
			} else {
				String[] categories = { "zongyi", "dianshiju", "dianying", "dongman", "yinyue",
						"duanshipin" };
				for (int i = 0; i < categories.length; i++) {
					if (vIdeoType.equals((i + 1) + "")) {
						intent1.putExtra("data", LetvParamsUtils.setVodParams("831342",
								r.getMmsId(), "", "", "", "102"));
						intent1.putExtra("category", categories[i]);
					}
				}
				// Only type 1 also gets a varietyId.
				if (vIdeoType.equals("1")) {
					intent1.putExtra("varietyId", r.getVarietyId());
				}
			}
			context.startActivity(intent1);
		} else if (type.equals("VIDEO_TYPE_NORMAL")) {
			Intent intent1 = new Intent(context, JcvplayerActivity.class);
			// Only this path passes cover_url, which JcvplayerActivity shows over the player.
			intent1.putExtra("cover_url", r.getImg_url());
			intent1.putExtra("url", r.getVIdeo_url());
			intent1.putExtra("video_key", r.getId());
			context.startActivity(intent1);
		} else {
			// Unknown types ask the user to update, and the choice goes to mHandler.
			OtherTools.showDialog(context, "提示", "该视频内容需更新翘客至最新版方可正常播放", mHandler,
					"立即更新", "取消");
		}
	}
}
