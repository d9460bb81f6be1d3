/*
 * Backs a grid of episode buttons for one title, each opening PlayActivity for its entry. Every
 * getView call first sorts the adapter's list in place by numeric episode, then labels the button
 * at position with that sorted entry's episode, so the buttons read in ascending episode order.
 * The click listener reads the same shared list when tapped, so the launched entry matches the
 * label shown. letvId and id pass unchanged into every launch intent.
 */
package com.brabelio.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.SearchResultBean;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.letvutils.LetvParamsUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultGrid2Adapter extends BaseAdapter {

	private Context context;
	private List<SearchResultBean.MmsIdList> list;
	private String letvId;
	private String id;

	public SearchResultGrid2Adapter(Context context, List<SearchResultBean.MmsIdList> list, String letvId, String id) {
		this.context = context;
		this.list = list;
		this.letvId = letvId;
		this.id = id;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so an entry can only be reached through list inside
		// this class.
		return null;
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
			convertView = View.inflate(context, R.layout.sr_grid_adapter, null);
			holder.sr_play_adapter = (TextView) convertView.findViewById(R.id.sr_play_adapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		List<SearchResultBean.MmsIdList> mmsIdList = new ArrayList<SearchResultBean.MmsIdList>();
		if (list != null && list.size() > 0) {
			List<SearchResultBean.MmsIdList> mmsIdList_temp = list;

			int n = list.size();
			// Exchange sort on the constructor's list itself, not a copy, so the caller's list is
			// reordered too. Integer.parseInt throws NumberFormatException on any non-numeric
			// episode. Example: episodes 3,1,2 become 1,3,2 after i=0, then 1,2,3 after i=1.
			for (int i = 0; i < n; i++) {// 按集数升序排序
				for (int j = i + 1; j < n; j++) {
					if (Integer.parseInt(mmsIdList_temp.get(i).getEpisode()) > Integer.parseInt(mmsIdList_temp.get(j).getEpisode())) {
						SearchResultBean.MmsIdList mmsid = mmsIdList_temp.get(j);
						mmsIdList_temp.set(j, mmsIdList_temp.get(i));
						mmsIdList_temp.set(i, mmsid);
					}
				}
			}
			mmsIdList.addAll(mmsIdList_temp);
			holder.sr_play_adapter.setText(list.get(position).getEpisode());
		}

		// Reattached on each bind because a recycled view keeps the previous row's listener;
		// position is captured final and looked up in list only when the tap happens.
		holder.sr_play_adapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent3 = new Intent(context, PlayActivity.class);
				intent3.putExtra("varietyId", list.get(position).getvIdeoId());
				intent3.putExtra("data", LetvParamsUtils.setVodParams("LETV_UUID_PLACEHOLDER", list.get(position).getMmsId(), "", "", "", "102"));
				intent3.putExtra("letvId", letvId);
				intent3.putExtra("video_key", id);
				intent3.putExtra("category", "zongyi");
				context.startActivity(intent3);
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
