/*
 * Shows the watch-history list: each row binds one HistoryBean.Result's cover, name, recommend
 * text and time, and a click opens a player activity chosen by the video's type string. getView
 * inflates a row or reuses one through ViewHolder. It loads the cover either by direct download or
 * through the shared ImageLoader, depending on whether Constant.HOST equals Constant.V6_HOST, and
 * then attaches a fresh click listener. The list is held by reference and swapped through setList,
 * which triggers a redraw. The Handler is only passed to the dialog shown for unrecognised types.
 */
package com.brabelio.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.JcvplayerActivity;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.bean.HistoryBean;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.letvutils.LetvParamsUtils;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	Context context;
	ImageLoader imageLoader = ImageLoaderManager
			.getInstance();
	/**
	 * Replaced by the caller's list in the constructor and in setList; the adapter keeps that
	 * reference, so the caller's later changes appear only after notifyDataSetChanged.
	 */
	List<HistoryBean.Result> list = new ArrayList<HistoryBean.Result>();
	/**
	 * Used only as an argument to OtherTools.showDialog, when a clicked item's type matches no
	 * branch.
	 */
	Handler mHandler;

	public HistoryAdapter(Context context, List<HistoryBean.Result> list, Handler mHandler) {
		this.context = context;
		this.list = list;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		// Row count is the held list's size, so every position getView receives is a valid index
		// into list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run once per inflated row; every field below is rewritten on each call because a reused
		// row still shows the previous item's data.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.history_adapter_item, parent, false);
			holder.image = (RoundCornerImageView) convertView
					.findViewById(R.id.history_image);
			holder.name = (TextView) convertView.findViewById(R.id.history_name);
			holder.title = (TextView) convertView
					.findViewById(R.id.history_title);
			holder.time = (TextView) convertView.findViewById(R.id.history_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// On the IPv6 host the image URL prefix is rewritten and the image downloaded directly
		if (Constant.HOST.equals(Constant.V6_HOST)) {
			String new_image_url = list.get(position).getVIdeoPojo().getImg_url()
					.replaceFirst("http://", Constant.V6_PREFIX);
			Log.e("Mine", "DownImgAsyncTask="
					+ new_image_url);

			new DownImgAsyncTask(holder.image).execute(new_image_url);
		} else {
			Log.e("Mine", "imageLoader="
					+ list.get(position).getVIdeoPojo().getImg_url());
			imageLoader.displayImage(list.get(position).getVIdeoPojo().getImg_url(), holder.image);
		}

		holder.name.setText(list.get(position).getVIdeoPojo().getName());
		holder.title.setText(list.get(position).getVIdeoPojo().getRecommend());
		holder.time.setText(list.get(position).getTime());
		Log.e("ssssssssssssssss",list.get(position).getTime());

		// A new listener is set on every bind because recycled rows change position; it captures
		// the final position and reads list only when clicked.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dispatch on the type string: panorama goes to VideoActivity with url and
				// video_key, LETV goes to PlayActivity, six jump, third-party and live types go to
				// MidPlayActivity, NORMAL goes to JcvplayerActivity, and anything else shows the
				// update dialog.
				if (list.get(position).getVIdeoPojo().getType()
						.equals("VIDEO_TYPE_PANORAMA")) {
					Intent intent = new Intent(context, VideoActivity.class);
					intent.putExtra("url", list.get(position).getVIdeoPojo().getVIdeo_url());
					intent.putExtra("video_key", list.get(position).getVIdeoPojo().getId());
					context.startActivity(intent);
				} else if (list.get(position).getVIdeoPojo().getType()
						.equals("VIDEO_TYPE_LETV")) {
					// The LETV player always gets video_key and letvId, and vIdeoType picks the
					// extra "data" payload and a category string. Types "1" to "6" build the same
					// on-demand parameters from mmsId and differ only in category, with "1" also
					// passing varietyId, while "7" builds live parameters instead. For any other
					// vIdeoType the activity still starts with only video_key and letvId.
					Log.e("vIdeoType", list.get(position).getVIdeoPojo().getvIdeoType());
					Intent intent = new Intent(context, PlayActivity.class);
					intent.putExtra("video_key", list.get(position).getVIdeoPojo().getId());
					intent.putExtra("letvId", list.get(position).getVIdeoPojo().getLetvId());
					if (list.get(position).getVIdeoPojo().getvIdeoType()
							.equals("1")) {
						intent.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", list.get(position).getVIdeoPojo().getMmsId(),
								"", "", "", "102"));
						intent.putExtra("varietyId", list.get(position).getVIdeoPojo().getVarietyId());
						intent.putExtra("category", "zongyi");
					} else if (list.get(position).getVIdeoPojo().getvIdeoType()
							.equals("2")) {
						intent.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", list.get(position).getVIdeoPojo().getMmsId(),
								"", "", "", "102"));
						intent.putExtra("category", "dianshiju");
					} else if (list.get(position).getVIdeoPojo().getvIdeoType()
							.equals("3")) {
						intent.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", list.get(position).getVIdeoPojo().getMmsId(),
								"", "", "", "102"));
						intent.putExtra("category", "dianying");
					} else if (list.get(position).getVIdeoPojo().getvIdeoType()
							.equals("4")) {
						intent.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", list.get(position).getVIdeoPojo().getMmsId(),
								"", "", "", "102"));
						intent.putExtra("category", "dongman");
					} else if (list.get(position).getVIdeoPojo().getvIdeoType()
							.equals("5")) {
						intent.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", list.get(position).getVIdeoPojo().getMmsId(),
								"", "", "", "102"));
						intent.putExtra("category", "yinyue");
					} else if (list.get(position).getVIdeoPojo().getvIdeoType()
							.equals("6")) {
						intent.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", list.get(position).getVIdeoPojo().getMmsId(),
								"", "", "", "102"));
						intent.putExtra("category", "duanshipin");
					} else if (list.get(position).getVIdeoPojo().getvIdeoType()
							.equals("7")) {
						// Unlike the on-demand cases, the live parameters take mmsId first plus a
						// boolean flag, and the two literal values come in the opposite order.
						intent.putExtra("data", LetvParamsUtils
								.setActionLiveParams(list.get(position).getVIdeoPojo().getMmsId(), true,
										"102", "831342"));
						intent.putExtra("category", "zhibo");
					}

					context.startActivity(intent);

				} else {
					if (list.get(position).getVIdeoPojo().getType()
							.equals("VIDEO_TYPE_JUMP")
							|| list.get(position).getVIdeoPojo().getType()
									.equals("VIDEO_TYPE_LIVE")
							|| list.get(position).getVIdeoPojo().getType()
									.equals("VIDEO_TYPE_IQIYI")
							|| list.get(position).getVIdeoPojo().getType()
									.equals("VIDEO_TYPE_SOUHU")
							|| list.get(position).getVIdeoPojo().getType()
									.equals("VIDEO_TYPE_YOUKU")
							|| list.get(position).getVIdeoPojo().getType()
									.equals("VIDEO_TYPE_TUDOU")) {
						Intent intentMid = new Intent(context,
								MidPlayActivity.class);
						intentMid.putExtra("url", list.get(position).getVIdeoPojo().getVIdeo_url());
						intentMid.putExtra("video_key", list.get(position).getVIdeoPojo().getId());
						context.startActivity(intentMid);

					} else if (list.get(position).getVIdeoPojo().getType()
							.equals("VIDEO_TYPE_NORMAL")) {
						Intent intent = new Intent(context,
								JcvplayerActivity.class);
						// Only this player also receives the cover image URL, as cover_url.
						intent.putExtra("cover_url", list.get(position).getVIdeoPojo()
								.getImg_url());
						intent.putExtra("url", list.get(position).getVIdeoPojo().getVIdeo_url());
						intent.putExtra("video_key", list.get(position).getVIdeoPojo().getId());
						context.startActivity(intent);
					} else {
						// Fallback for every type not matched above: a dialog with a title, a
						// message and two button labels is shown, and mHandler is handed to it.
						OtherTools.showDialog(context, "提示",
								"该视频内容需更新翘客至最新版方可正常播放", mHandler, "立即更新",
								"取消");
					}

				}

			}
		});
		return convertView;
	}

	/**
	 * Replaces the held list by reference and calls notifyDataSetChanged so the ListView asks for
	 * its rows again; passing the same list after mutating it also works as a refresh.
	 */
	public void setList(List<HistoryBean.Result> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the four row views, found once per inflated row and stored as that row's tag.
	 */
	public class ViewHolder {
		public RoundCornerImageView image;
		public TextView name;
		public TextView title;
		public TextView time;

	}

};
