package com.brabelio.tv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.TvplayRoot;
import com.brabelio.tv.utils.OtherTools;

import java.util.List;

/**
 * One-row episode strip of a LeTV series (the grid's spacing separates the cells): square cells
 * (play_grid_item2) of an eighth of the screen width, labelled 1..n; the first starts selected.
 */
public class LetvGridAdapter2 extends BaseAdapter {
	private Context context;
	private List<TvplayRoot.Result.MmsIdList> mmsIdList;
	private int width;

	public LetvGridAdapter2(Context context, List<TvplayRoot.Result> result) {
		this.context = context;
		this.mmsIdList = result.get(0).getMmsIdList();
		this.width = OtherTools.getDisplayWidth(context) / 8;
	}

	@Override
	public int getCount() {
		return mmsIdList.size();
	}

	@Override
	public Object getItem(int position) {
		return mmsIdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.play_grid_item2, parent, false);
			convertView.findViewById(R.id.view_zhanwei).setVisibility(View.GONE);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		name.setText((position + 1) + "");
		if (position == 0) {
			name.setTextColor(Color.parseColor("#ffffff"));
			name.setBackgroundResource(R.drawable.icon_xuanji_true);
		} else {
			name.setTextColor(Color.parseColor("#4e4e4e"));
			name.setBackgroundResource(R.drawable.icon_xuanji_false);
		}
		return convertView;
	}
}
