/*
 * Binds each HomeList.Result section to one list row, showing its title, an optional banner taken
 * from the first top video, and a two-column grid of the section's videos. On each bind, getView
 * creates the grid cells anew and attaches click listeners. The banner listener and initListener
 * use the same dispatch on the video's type string: they start a player activity, start the login
 * screen, or show an update dialog through mHandler. Images come from DownImgAsyncTask with a
 * rewritten URL when Constant.HOST equals V6_HOST, and from the shared ImageLoader otherwise.
 * setList swaps the backing list and asks the view to rebind.
 */
package com.brabelio.tv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.JcvplayerActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.bean.HomeList;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.letvutils.LetvParamsUtils;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Fragment1_Adapter extends BaseAdapter {
	Activity context;
	/**
	 * The constructor replaces this list with its argument. That argument is a raw List, so any
	 * element that is not a HomeList.Result only fails later, with a ClassCastException in
	 * getView.
	 */
	List<HomeList.Result> list = new ArrayList<HomeList.Result>();
	/**
	 * Used only as the handler argument to OtherTools.showDialog when a video's type matches no
	 * known branch.
	 */
	Handler mHandler = null;
	public Fragment1_Adapter(Activity context, List list, Handler mHandler) {
		super();
		this.context = context;
		this.list = list;
		this.mHandler = mHandler;
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		public RoundCornerImageView image;
		public TextView image_title;
		public GridLayout gridLayout;
		public TextView item_title;
		public View image_rl;
	}

	@Override
	public int getCount() {
		// One row per section; setList changes this count.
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

	/**
	 * The one loader instance for all rows; it is used only when the host is not V6_HOST.
	 */
	ImageLoader imageLoader = ImageLoaderManager.getInstance();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Final so both click listeners capture this row's section. The banner listener is set
		// again on every bind, so a recycled row never opens the previous section's video.
		final HomeList.Result result = list.get(position);
		// A new row inflates fragment1_item2 and stores the holder in its tag. A recycled row
		// reads the holder back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment1_item2, parent, false);
			holder.image = (RoundCornerImageView) convertView.findViewById(R.id.image);
			holder.image_title = (TextView) convertView
					.findViewById(R.id.image_title);
			holder.gridLayout = (GridLayout) convertView
					.findViewById(R.id.grid_layout);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.image_rl = convertView.findViewById(R.id.image_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_title.setText(result.getName());
		// The banner area is shown only when the section has at least one top video; otherwise
		// image_rl is hidden. The image's click listener is still attached in both cases.
		if (result.getTopVIdeoList().size() > 0) {
			holder.image_rl.setVisibility(View.VISIBLE);
			if (Constant.HOST.equals(Constant.V6_HOST)) {
				Log.e("Fragment1_Adapter", Constant.V6_HOST);
				String new_image_url = result.getTopVIdeoList().get(0).getImg_url_top();
				new_image_url = new_image_url.replaceFirst("http://",Constant. V6_PREFIX);
				new DownImgAsyncTask(holder.image).execute(new_image_url);
			} else {
				Log.e("Fragment1_Adapter", "http://203.0.113.10:8080/");
				imageLoader.displayImage(result.getTopVIdeoList().get(0)
						.getImg_url_top(), holder.image);
			}
			holder.image_title.setText(result.getTopVIdeoList().get(0)
					.getVIdeoPojo().getName());
		} else {
			holder.image_rl.setVisibility(View.GONE);
		}
		// Every branch reads the first top video again at click time. Each type check calls equals
		// on getType(), so a null type throws before any activity starts.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (result.getTopVIdeoList().get(0).getVIdeoPojo().getType()
						.equals("VIDEO_TYPE_JUMP")
						|| result.getTopVIdeoList().get(0).getVIdeoPojo()
								.getType().equals("VIDEO_TYPE_LIVE")
						|| result.getTopVIdeoList().get(0).getVIdeoPojo()
								.getType().equals("VIDEO_TYPE_IQIYI")
						|| result.getTopVIdeoList().get(0).getVIdeoPojo()
								.getType().equals("VIDEO_TYPE_SOUHU")
						|| result.getTopVIdeoList().get(0).getVIdeoPojo()
								.getType().equals("VIDEO_TYPE_YOUKU")
						|| result.getTopVIdeoList().get(0).getVIdeoPojo()
								.getType().equals("VIDEO_TYPE_TUDOU")) {
					// The six types above all open MidPlayActivity with just the video URL and its
					// id as video_key.
					Intent intent1 = new Intent(context, MidPlayActivity.class);
					intent1.putExtra("url", result.getTopVIdeoList().get(0)
							.getVIdeoPojo().getVIdeo_url());
					intent1.putExtra("video_key", result.getTopVIdeoList()
							.get(0).getVIdeoPojo().getId());
					context.startActivity(intent1);
				} else if (result.getTopVIdeoList().get(0).getVIdeoPojo()
						.getType().equals("VIDEO_TYPE_PANORAMA")) {
					// Panorama videos need a non-empty stored token. Without one the user is sent
					// to LoginActivity and the video is not opened.
					if(GMZSharedPreference.getToken(context).length()>0){
						Intent intent1 = new Intent(context, VideoActivity.class);
						intent1.putExtra("url", result.getTopVIdeoList().get(0)
								.getVIdeoPojo().getVIdeo_url());
						intent1.putExtra("video_key", result.getTopVIdeoList()
								.get(0).getVIdeoPojo().getId());
						context.startActivity(intent1);
					}else{
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				} else if (result.getTopVIdeoList().get(0).getVIdeoPojo()
						.getType().equals("VIDEO_TYPE_LETV")) {
					// video_key and letvId are always set. vIdeoType "1" to "6" add on-demand
					// params plus a category, and "1" also adds varietyId. "7" builds live params
					// instead. Any other vIdeoType still starts PlayActivity, but with no data or
					// category extras.
					Intent intent1 = new Intent(context, PlayActivity.class);
					intent1.putExtra("video_key", result.getTopVIdeoList()
							.get(0).getVIdeoPojo().getId());
					intent1.putExtra("letvId", result.getTopVIdeoList().get(0)
							.getVIdeoPojo().getLetvId());
					if (result.getTopVIdeoList().get(0).getVIdeoPojo()
							.getvIdeoType().equals("1")) {
						intent1.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", result.getTopVIdeoList().get(0)
										.getVIdeoPojo().getMmsId(), "", "",
								"", "102"));
						intent1.putExtra("varietyId",
								result.getTopVIdeoList().get(0).getVIdeoPojo()
										.getVarietyId());
						intent1.putExtra("category", "zongyi");
					} else if (result.getTopVIdeoList().get(0).getVIdeoPojo()
							.getvIdeoType().equals("2")) {
						intent1.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", result.getTopVIdeoList().get(0)
										.getVIdeoPojo().getMmsId(), "", "",
								"", "102"));
						intent1.putExtra("category", "dianshiju");
					} else if (result.getTopVIdeoList().get(0).getVIdeoPojo()
							.getvIdeoType().equals("3")) {
						intent1.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", result.getTopVIdeoList().get(0)
										.getVIdeoPojo().getMmsId(), "", "",
								"", "102"));
						intent1.putExtra("category", "dianying");
					} else if (result.getTopVIdeoList().get(0).getVIdeoPojo()
							.getvIdeoType().equals("4")) {
						intent1.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", result.getTopVIdeoList().get(0)
										.getVIdeoPojo().getMmsId(), "", "",
								"", "102"));
						intent1.putExtra("category", "dongman");
					} else if (result.getTopVIdeoList().get(0).getVIdeoPojo()
							.getvIdeoType().equals("5")) {
						intent1.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", result.getTopVIdeoList().get(0)
										.getVIdeoPojo().getMmsId(), "", "",
								"", "102"));
						intent1.putExtra("category", "yinyue");
					} else if (result.getTopVIdeoList().get(0).getVIdeoPojo()
							.getvIdeoType().equals("6")) {
						intent1.putExtra("data", LetvParamsUtils.setVodParams(
								"831342", result.getTopVIdeoList().get(0)
										.getVIdeoPojo().getMmsId(), "", "",
								"", "102"));
						intent1.putExtra("category", "duanshipin");
					} else if (result.getTopVIdeoList().get(0).getVIdeoPojo()
							.getvIdeoType().equals("7")) {
						intent1.putExtra("data", LetvParamsUtils
								.setActionLiveParams(result.getTopVIdeoList()
										.get(0).getVIdeoPojo().getMmsId(),
										true, "102", "831342"));
						intent1.putExtra("category", "zhibo");
					}
					// This single startActivity serves every vIdeoType branch above, including the
					// case where none matched.
					context.startActivity(intent1);
				
				}else if(result.getTopVIdeoList().get(0).getVIdeoPojo().getType().equals("VIDEO_TYPE_NORMAL")){
					// Normal videos go to JcvplayerActivity, which also gets the banner image URL
					// as its cover.
					Intent intent1 = new Intent(context, JcvplayerActivity.class);
					intent1.putExtra("cover_url", result.getTopVIdeoList().get(0).getImg_url_top());
					intent1.putExtra("url", result.getTopVIdeoList().get(0).getVIdeoPojo().getVIdeo_url());
					intent1.putExtra("video_key", result.getTopVIdeoList().get(0).getVIdeoPojo().getId());
					context.startActivity(intent1);
				
				} else {
					// Reached for any type string not listed above; the dialog gets mHandler along
					// with its two button labels.
					OtherTools.showDialog(context, "提示", "该视频内容需更新翘客至最新版方可正常播放", mHandler,"立即更新","取消");

				}

			}
		});
		// Grid cells are built fresh on each bind. Without this clear, a recycled row would keep
		// the previous section's cells and add new ones after them.
		holder.gridLayout.removeAllViews();
		final List<HomeList.VIdeoList> vIdeoList = result.getVIdeoList();
		for (int i = 0; i < result.getVIdeoList().size(); i++) {
			View inflate = View.inflate(context, R.layout.frament1_item, null);
			TextView name = (TextView) inflate.findViewById(R.id.item_name);
			TextView title = (TextView) inflate.findViewById(R.id.item_title);
			RoundCornerImageView image = (RoundCornerImageView) inflate
					.findViewById(R.id.item_image);
			if (Constant.HOST.equals(Constant.V6_HOST)) {
				Log.e("Fragment1_Adapter", Constant.V6_HOST);
				String new_image_url = vIdeoList.get(i).getImg_url_module();
				new_image_url = new_image_url.replaceFirst("http://",Constant. V6_PREFIX);
				new DownImgAsyncTask(image).execute(new_image_url);
			} else {
				Log.e("Fragment1_Adapter", "http://203.0.113.10:8080/");
				imageLoader.displayImage(vIdeoList.get(i).getImg_url_module(), image);
			}
			title.setText(vIdeoList.get(i).getRecommend());
			name.setText(vIdeoList.get(i).getVIdeoPojo().getName());
			// Cell i goes to row i/2+1 and column i%2+1, so i=0 lands at (1,1), i=1 at (1,2) and
			// i=2 at (2,1). Row 0 and column 0 are never used.
			GridLayout.Spec row = GridLayout.spec(i / 2 + (1));
			GridLayout.Spec column = GridLayout.spec(i % 2 + (1));
			GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
			// two columns sharing the screen width minus the side margins
			gp.width = (OtherTools.getDisplayWidth(context) - 50
					* OtherTools.getDisplayWidth(context) / 1240) / 2;
			// Each cell gets its own listener that holds the list and index i. The entry is looked
			// up when the cell is clicked, not when it is bound.
			initListener(inflate, vIdeoList, i);
			holder.gridLayout.addView(inflate, gp);

		}
		// The divider is hidden only on the last row. The else branch is needed because a recycled
		// view that was once last would otherwise keep its divider hidden.
		if (position == (list.size() - 1)) {			
			convertView.findViewById(R.id.divider).setVisibility(View.GONE);
		}else{
			convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Repeats the banner's type dispatch for grid cell i, reading vIdeoList.get(i) on each access.
	 * For normal videos the cover is the module image rather than the top image.
	 */
	private void initListener(View inflate, final List<HomeList.VIdeoList> vIdeoList,
			final int i) {
		inflate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vIdeoList.get(i).getVIdeoPojo().getType()
						.equals("VIDEO_TYPE_JUMP")
						|| vIdeoList.get(i).getVIdeoPojo().getType()
								.equals("VIDEO_TYPE_LIVE")
						|| vIdeoList.get(i).getVIdeoPojo().getType()
								.equals("VIDEO_TYPE_IQIYI")
						|| vIdeoList.get(i).getVIdeoPojo().getType()
								.equals("VIDEO_TYPE_SOUHU")
						|| vIdeoList.get(i).getVIdeoPojo().getType()
								.equals("VIDEO_TYPE_YOUKU")
						|| vIdeoList.get(i).getVIdeoPojo().getType()
								.equals("VIDEO_TYPE_TUDOU")) {
					Intent intent1 = new Intent(context, MidPlayActivity.class);
					intent1.putExtra("url", vIdeoList.get(i).getVIdeoPojo()
							.getVIdeo_url());
					intent1.putExtra("video_key",
							vIdeoList.get(i).getVIdeoPojo().getId());
					context.startActivity(intent1);
				} else if (vIdeoList.get(i).getVIdeoPojo().getType()
						.equals("VIDEO_TYPE_PANORAMA")) {
					// Same token rule as the banner: an empty token opens LoginActivity instead of
					// VideoActivity.
					if(GMZSharedPreference.getToken(context).length()>0){
						Intent intent1 = new Intent(context, VideoActivity.class);
						intent1.putExtra("url", vIdeoList.get(i).getVIdeoPojo()
								.getVIdeo_url());
						intent1.putExtra("video_key",
								vIdeoList.get(i).getVIdeoPojo().getId());
						context.startActivity(intent1);
					}else{
						Intent intent1 = new Intent(context, LoginActivity.class);
						context.startActivity(intent1);
					}
				} else if (vIdeoList.get(i).getVIdeoPojo().getType()
						.equals("VIDEO_TYPE_LETV")) {
					Intent intent1 = new Intent(context, PlayActivity.class);
					intent1.putExtra("video_key", vIdeoList.get(i)
							.getVIdeoPojo().getId());
					intent1.putExtra("letvId", vIdeoList.get(i).getVIdeoPojo()
							.getLetvId());
					if (vIdeoList.get(i).getVIdeoPojo().getvIdeoType()
							.equals("1")) {
						intent1.putExtra("data", LetvParamsUtils
								.setVodParams("831342", vIdeoList.get(i)
										.getVIdeoPojo().getMmsId(), "", "", "",
										"102"));
						intent1.putExtra("varietyId", vIdeoList.get(i)
								.getVIdeoPojo().getVarietyId());
						intent1.putExtra("category", "zongyi");
					} else if (vIdeoList.get(i).getVIdeoPojo().getvIdeoType()
							.equals("2")) {
						intent1.putExtra("data", LetvParamsUtils
								.setVodParams("831342", vIdeoList.get(i)
										.getVIdeoPojo().getMmsId(), "", "", "",
										"102"));
						intent1.putExtra("category", "dianshiju");
					} else if (vIdeoList.get(i).getVIdeoPojo().getvIdeoType()
							.equals("3")) {
						intent1.putExtra("data", LetvParamsUtils
								.setVodParams("831342", vIdeoList.get(i)
										.getVIdeoPojo().getMmsId(), "", "", "",
										"102"));
						intent1.putExtra("category", "dianying");
					} else if (vIdeoList.get(i).getVIdeoPojo().getvIdeoType()
							.equals("4")) {
						intent1.putExtra("data", LetvParamsUtils
								.setVodParams("831342", vIdeoList.get(i)
										.getVIdeoPojo().getMmsId(), "", "", "",
										"102"));
						intent1.putExtra("category", "dongman");
					} else if (vIdeoList.get(i).getVIdeoPojo().getvIdeoType()
							.equals("5")) {
						intent1.putExtra("data", LetvParamsUtils
								.setVodParams("831342", vIdeoList.get(i)
										.getVIdeoPojo().getMmsId(), "", "", "",
										"102"));
						intent1.putExtra("category", "yinyue");
					} else if (vIdeoList.get(i).getVIdeoPojo().getvIdeoType()
							.equals("6")) {
						intent1.putExtra("data", LetvParamsUtils
								.setVodParams("831342", vIdeoList.get(i)
										.getVIdeoPojo().getMmsId(), "", "", "",
										"102"));
						intent1.putExtra("category", "duanshipin");
					} else if (vIdeoList.get(i).getVIdeoPojo().getvIdeoType()
							.equals("7")) {
						// Only vIdeoType "7" passes the mmsId to live params; the other types pass
						// it to on-demand params.
						intent1.putExtra("data", LetvParamsUtils
								.setActionLiveParams(vIdeoList.get(i)
										.getVIdeoPojo().getMmsId(), true, "102",
										"831342"));
						intent1.putExtra("category", "zhibo");
					}
					// Also runs when vIdeoType matches none of "1" to "7", launching PlayActivity
					// with only video_key and letvId.
					context.startActivity(intent1);
				
				}else if(vIdeoList.get(i).getVIdeoPojo().getType().equals("VIDEO_TYPE_NORMAL")){
					Intent intent1 = new Intent(context, JcvplayerActivity.class);
					intent1.putExtra("cover_url", vIdeoList.get(i).getImg_url_module());
					intent1.putExtra("url", vIdeoList.get(i).getVIdeoPojo().getVIdeo_url());
					intent1.putExtra("video_key", vIdeoList.get(i).getVIdeoPojo().getId());
					context.startActivity(intent1);
				} else {
					// Unrecognised types show the same update dialog as the banner path.
					OtherTools.showDialog(context, "提示", "该视频内容需更新翘客至最新版方可正常播放", mHandler,"立即更新","取消");

				}
			}
		});
	}

	/**
	 * Stores the given list reference as-is. notifyDataSetChanged makes the attached view query
	 * getCount again and rebind visible rows from the new list.
	 */
	public void setList(List<HomeList.Result> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
