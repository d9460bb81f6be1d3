package com.brabelio.tv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.MidPlayRoot;

import java.util.List;

/**
 * Full episode grid of a TV series on the detail page: one cell (play_grid_item, a LinearLayout
 * holding TextView name) per entry of the first result's mmsIdList (none when it is null, which
 * MidPlayActivity allows), labelled 1..n in list order; the selected cell is highlighted.
 */
public class MidPlayGridAdapter extends BaseAdapter {
	private Context context;
	private List<MidPlayRoot.Result.MmsIdList> mmsIdList;
	private int position;

	public MidPlayGridAdapter(Context context, List<MidPlayRoot.Result> result, int position) {
		this.context = context;
		this.mmsIdList = result.get(0).getMmsIdList();
		this.position = position;
	}

	/** Highlights the cell at position instead of the one chosen before. */
	public void setPosition(int position) {
		this.position = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mmsIdList == null ? 0 : mmsIdList.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.play_grid_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText((position + 1) + "");
		if (position == this.position) {
			name.setTextColor(Color.parseColor("#ffffff"));
			name.setBackgroundResource(R.drawable.icon_xuanji_true);
		} else {
			name.setTextColor(Color.parseColor("#4e4e4e"));
			name.setBackgroundResource(R.drawable.icon_xuanji_false);
		}
		return convertView;
	}
}
