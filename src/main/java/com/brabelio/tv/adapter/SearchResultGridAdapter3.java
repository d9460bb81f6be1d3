/*
 * Drives a grid of episode buttons whose first two cells use a separate layout when the selected
 * search result's MangoTeleplay_status is "1". Each cell is inflated once, with a ViewHolder
 * caching its sr_play_adapter TextView, then rebound on every call with the episode text and a
 * fresh click listener. Clicking either opens TVPlayActivity with the episode's video URL for the
 * five listed types, or shows an update prompt through OtherTools, passing mHandler.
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

public class SearchResultGridAdapter3 extends BaseAdapter{
	
	private Context context;
	private List<SearchResultBean.MangoTvList> list;
	
	List<SearchResultBean.Result> results;
	private int resultPosition;
	String type = "";
	Handler mHandler;
	
	public SearchResultGridAdapter3(Context context, List<SearchResultBean.MangoTvList> list,List<SearchResultBean.Result> results,int resultPosition,String type,Handler mHandler) {
		this.context = context;
		this.list = list;
		this.results = results;
		this.resultPosition = resultPosition;
		this.type = type;
		this.mHandler = mHandler;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two layouts are in use; returning less than the highest item type plus one would break
		// view recycling.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 get layout type 0 only when the selected result results[resultPosition]
		// has MangoTeleplay_status "1". All other cases return 1. Results must stay within the two
		// types declared by getViewTypeCount(). A null status throws.
		if(results.get(resultPosition).getMangoTeleplay_status().equals("1")) {
			if(position == 0 || position == 1) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 1;
		}
	} 
	
	@Override
	public int getCount() {
		// Logs the size at error level on every count query.
		Log.e("list.size()list.size()list.size()list.size()",list.size() +"" +"");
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
		if(convertView == null){
			holder = new ViewHolder();
			// Reached only when no view is recycled; a reused convertView already has this
			// position's layout because getViewTypeCount keeps separate recycle pools per type.
			if(getItemViewType(position) == 0) {
				convertView = View.inflate(context, R.layout.sr_grid_adapter4, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.sr_grid_adapter, null);
			}
			holder.sr_play_adapter = (TextView) convertView.findViewById(R.id.sr_play_adapter);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.sr_play_adapter.setText(list.get(position).getEpisode());
		
		// Set on every bind so a recycled button points at the current position; type and list are
		// read at tap time.
		holder.sr_play_adapter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only these five type values launch playback; anything else, including the empty
				// default, shows the dialog.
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

	class ViewHolder{
		public TextView sr_more_adapter, sr_play_adapter;
		public RelativeLayout sr_close_rl;
		public ImageView sr_image_close;
		public TextView sr_tv_play;
	}
}
