/*
 * Lists the episodes shown on the LETV player screen, reading every row from the mmsIdList of the
 * first VarietyRoot.Result only. getView fills in the name, synopsis, a formatted play count and
 * the cover, and highlights the row whose video id equals varietyId. A click hands control back to
 * the hosting PlayActivity: first the row's video id goes to netInfoVariety, then its mmsId goes
 * to play.
 */
package com.brabelio.tv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.VarietyRoot;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.views.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LetvAdapter extends BaseAdapter {
	PlayActivity context;
	List<VarietyRoot.Result> list = new ArrayList<VarietyRoot.Result>();
	/**
	 * Video id of the highlighted row; it is set only in the constructor, so clicks do not move
	 * the highlight from inside this class.
	 */
	String varietyId = "";

	public LetvAdapter(Context context, List<VarietyRoot.Result> list, String varietyId) {
		// The cast ties this adapter to PlayActivity: any other Context throws ClassCastException
		// here, and the click handler calls into this field.
		this.context = (PlayActivity) context;
		this.list = list;
		this.varietyId = varietyId;
	}

	ImageLoader imageLoader = ImageLoaderManager
			.getInstance();

	@Override
	public int getCount() {
		// Counts only the first Result's mmsIdList, so list must hold at least one element before
		// the ListView asks for a count; get(0) throws on an empty list.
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
		// Counts of 10000 or more are shown in units of 万 with one truncated decimal: 123456 gives
		// 123456/10000 = 12 and (123456 - 120000)/1000 = 3, so "12.3万". Smaller counts are shown
		// as the raw number followed by 次.
		if (pageView>=10000) {			
			holder.count.setText("播放次数："+pageView/10000+"."+(pageView-pageView/10000*10000)/1000+"万");
		} else {
			holder.count.setText("播放次数："+pageView+"次");
		}
		
		// Both branches set colour and visibility, because a recycled row would otherwise keep the
		// highlight of the item it showed before.
		if(varietyId.equals(list.get(0).getMmsIdList().get(position).getVIdeoId())){
			Log.e("LetvAdapterLetvAdapter", list.get(0).getMmsIdList().get(position).getVIdeoId());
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
					// netInfoVariety runs before play, and both calls read the list at click time
					// using the captured position.
					context.netInfoVariety(list.get(0).getMmsIdList().get(position).getVIdeoId());
					context.play(list.get(0).getMmsIdList().get(position).getMmsId());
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

};
