/*
 * Reuses the parent's labelling and highlighting, and changes only the layout and the cell size.
 */
package com.brabelio.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.TvplayRoot;
import com.brabelio.tv.utils.OtherTools;

import java.util.List;

/**
 * One-row episode strip of a LeTV series (the grid's spacing separates the cells): the cells of
 * LetvGridAdapter, made square (play_grid_item2) at an eighth of the screen width; the first
 * starts selected.
 */
public class LetvGridAdapter2 extends LetvGridAdapter {
	private int width;

	public LetvGridAdapter2(Context context, List<TvplayRoot.Result> result) {
		super(context, 0, result.get(0).getMmsIdList());
		// For example, a screen 1080 pixels wide gives cells of 135 by 135 pixels.
		this.width = OtherTools.getDisplayWidth(context) / 8;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_grid_item2, parent, false);
			// Done only on fresh inflation, since a recycled view already has this setup; the
			// parent sets the text and colours every time.
			convertView.findViewById(R.id.view_zhanwei).setVisibility(View.GONE);
			convertView.findViewById(R.id.name).setLayoutParams(new LinearLayout.LayoutParams(width, width));
		}
		return super.getView(position, convertView, parent);
	}
}
