/*
 * Backs a grid of episode buttons built from a list of episodes, with results and resultPosition
 * used only to choose between two item layouts. getView inflates the layout matching
 * getItemViewType on first use and otherwise reuses the cached ViewHolder, then sets the episode
 * label and a click listener. A tap opens TVPlayActivity with the episode URL when type is one of
 * five accepted values; any other type shows an update dialog through OtherTools, which is handed
 * mHandler.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.TVPlayActivity;
import com.brabelio.tv.bean.SearchResultBean;
import com.brabelio.tv.utils.OtherTools;

import java.util.List;

public class SearchResultGridAdapter extends BaseAdapter {

	private Context context;
	private List<SearchResultBean.MangoTvList> list;

	List<SearchResultBean.Result> results;
	private int resultPosition;
	String type = "";
	Handler mHandler;

	public SearchResultGridAdapter(Context context, List<SearchResultBean.MangoTvList> list, List<SearchResultBean.Result> results, int resultPosition, String type,
			Handler mHandler) {
		this.context = context;
		this.list = list;
		this.results = results;
		this.resultPosition = resultPosition;
		this.type = type;
		this.mHandler = mHandler;
	}

	/**
	 * Must cover every value getItemViewType returns; the list view then only passes getView a
	 * convertView inflated for the same type, so the cached holder fits the layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 0 (layout sr_grid_adapter4) applies only to positions 0 and 1, and only when the result
	 * at results[resultPosition] has MangoTeleplay_status "1". Every other item is type 1. Values
	 * must stay below getViewTypeCount(), which is 2. A null status throws.
	 */
	@Override
	public int getItemViewType(int position) {
		if (results.get(resultPosition).getMangoTeleplay_status().equals("1") && (position == 0 || position == 1))
			return 0;
		else
			return 1;
	}

	@Override
	public int getCount() {
		// Logs the size at error level on every count query.
		Log.e("list.size()list.size()list.size()list.size()", list.size() + "" + "");
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Type 0 uses sr_grid_adapter4 and type 1 uses sr_grid_adapter; both must contain
			// sr_play_adapter, or the holder field stays null and setText below throws.
			if (getItemViewType(position) == 0)
				convertView = View.inflate(context, R.layout.sr_grid_adapter4, null);
			else
				convertView = LayoutInflater.from(context).inflate(R.layout.sr_grid_adapter, null);

			holder.sr_play_adapter = (TextView) convertView.findViewById(R.id.sr_play_adapter);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.sr_play_adapter.setText(list.get(position).getEpisode());

		holder.sr_play_adapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null type passed to the constructor replaces the "" default, so equals here
				// would throw on tap.
				if (type.equals("VIDEO_TYPE_JUMP") || type.equals("VIDEO_TYPE_IQIYI") || type.equals("VIDEO_TYPE_SOUHU") || type.equals("VIDEO_TYPE_YOUKU")
						|| type.equals("VIDEO_TYPE_TUDOU")) {
					Intent intent3 = new Intent(context, TVPlayActivity.class);
					intent3.putExtra("url", list.get(position).getVIdeo_url());
					context.startActivity(intent3);
				} else {
					OtherTools.showDialog(context, "提示", "该视频内容需更新翘客至最新版方可正常播放", mHandler, "立即更新", "取消");
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView sr_more_adapter, sr_play_adapter;
		public RelativeLayout sr_close_rl;
		public ImageView sr_image_close;
		public TextView sr_tv_play;
	}
}
