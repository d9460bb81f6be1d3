/*
 * Base for the episode grids. Subclasses pass the list and the starting selection, and only the
 * count and the selected index matter, never the content of the entries.
 */
package com.brabelio.tv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.TvplayRoot;

import java.util.List;

/**
 * Full episode grid of a LeTV series: one cell (play_grid_item, a LinearLayout holding TextView
 * name) per entry of the first result's mmsIdList, labelled 1..n in list order; the selected cell
 * is highlighted. MidPlayGridAdapter shows the detail page's episodes the same way.
 */
public class LetvGridAdapter extends BaseAdapter {
	private Context context;
	private List<?> mmsIdList;
	/**
	 * Index of the highlighted cell; a value outside 0 to count-1 highlights no cell.
	 */
	private int position;

	public LetvGridAdapter(Context context, List<TvplayRoot.Result> result, int position) {
		// Needs at least one result, because entry 0 is read.
		this(context, position, result.get(0).getMmsIdList());
	}

	LetvGridAdapter(Context context, int position, List<?> mmsIdList) {
		this.context = context;
		this.mmsIdList = mmsIdList;
		this.position = position;
	}

	/** Highlights the cell at position instead of the one chosen before. */
	public void setPosition(int position) {
		this.position = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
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
		// Cells are labelled from 1, so position 0 shows 1.
		name.setText((position + 1) + "");
		// Both branches set the colour and background, because a recycled cell still carries the
		// state of its last position.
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
