/*
 * Lists the items of the first MidPlayRoot.Result's mmsIdList on the mid-play screen, using the
 * same row layout and play-count formatting as the LETV episode list. The row whose video URL
 * equals videoUrl is highlighted. Clicking a row makes it the highlighted one, redraws the list
 * and starts TVPlayActivity for that item. The held videoUrl is therefore state shared between
 * getView and the click handler.
 */
package com.brabelio.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.TVPlayActivity;
import com.brabelio.tv.bean.MidPlayRoot;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.views.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MidPLayAdapter extends BaseAdapter {
	MidPlayActivity context;
	List<MidPlayRoot.Result> list = new ArrayList<MidPlayRoot.Result>();
	/**
	 * URL of the highlighted item; it starts as the constructor argument and is overwritten by
	 * each click.
	 */
	String videoUrl = "";

	public MidPLayAdapter(Context context, List<MidPlayRoot.Result> list, String videoUrl) {
		// Requires a MidPlayActivity; any other Context throws ClassCastException on this cast.
		this.context = (MidPlayActivity) context;
		this.list = list;
		this.videoUrl = videoUrl;
	}

	ImageLoader imageLoader = ImageLoaderManager
			.getInstance();

	@Override
	public int getCount() {
		// Only the first Result is counted, so list must be non-empty or get(0) throws.
		return list.get(0).getMmsIdList().size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.play_item, parent, false);
			holder.image = (RoundCornerImageView) convertView
					.findViewById(R.id.tvdetail_image);
			holder.name = (TextView) convertView.findViewById(R.id.tvdetail_name);
			holder.title = (TextView) convertView
					.findViewById(R.id.tvdetail_title);
			holder.count = (TextView) convertView.findViewById(R.id.tvdetail_count);
			holder.play = (ImageView) convertView.findViewById(R.id.tvdetail_playing);
			holder.tvdetail_bg = (ImageView) convertView.findViewById(R.id.tvdetail_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(list.get(0).getMmsIdList().get(position).getVIdeoName());
		holder.title.setText(list.get(0).getMmsIdList().get(position).getSynopsis());
		int pageView = list.get(0).getMmsIdList().get(position).getPageView();
		// Example: 45678 views give 4 and (45678 - 40000)/1000 = 5, shown as "4.5万". The decimal
		// is truncated, not rounded, and 9999 is shown as "9999次".
		if (pageView>=10000) {			
			holder.count.setText("播放次数："+pageView/10000+"."+(pageView-pageView/10000*10000)/1000+"万");
		} else {
			holder.count.setText("播放次数："+pageView+"次");
		}
		
		// Matching uses URL string equality, so two items sharing a URL would both be highlighted;
		// both branches reset colour and visibility because rows are recycled.
		if(videoUrl.equals(list.get(0).getMmsIdList().get(position).getVIdeo_url())){
			holder.name.setTextColor(Color.parseColor("#FF9100"));
			holder.play.setVisibility(View.VISIBLE);
			holder.tvdetail_bg.setVisibility(View.VISIBLE);
		}else{
			holder.name.setTextColor(Color.parseColor("#4e4e4e"));
			holder.play.setVisibility(View.GONE);
			holder.tvdetail_bg.setVisibility(View.GONE);
		}
		
		// On the IPv6 host the cover URL prefix is rewritten and the image downloaded directly
		if (Constant.HOST.equals(Constant.V6_HOST)) {
			String new_image_url = list.get(0).getMmsIdList().get(position)
					.getCover()
					.replaceFirst("http://", Constant.V6_PREFIX);
			Log.e("Mine", "DownImgAsyncTask=" + new_image_url);

			new DownImgAsyncTask(holder.image).execute(new_image_url);
		} else {
			Log.e("Mine", "imageLoader="
					+ list.get(0).getMmsIdList().get(position).getCover());
			imageLoader.displayImage(list.get(0).getMmsIdList().get(position)
					.getCover(), holder.image);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Updating videoUrl before notifyDataSetChanged moves the highlight to the clicked
				// row when the list rebinds. TVPlayActivity then opens with that row's url, and
				// its video id as video_key.
				videoUrl = list.get(0).getMmsIdList().get(position)
						.getVIdeo_url();
				notifyDataSetChanged();
				Intent intent = new Intent(context, TVPlayActivity.class);
				intent.putExtra("url", list.get(0).getMmsIdList().get(position)
						.getVIdeo_url());
				intent.putExtra("video_key", list.get(0).getMmsIdList()
						.get(position).getVIdeoId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public RoundCornerImageView image;
		public TextView name;
		public TextView title;
		public TextView count;
		public ImageView play;
		public ImageView tvdetail_bg;
	}

	/**
	 * Replaces the held list and redraws; videoUrl is kept, so the highlight lands on whichever
	 * new item has the same URL.
	 */
	public void setList(List<MidPlayRoot.Result> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

};
