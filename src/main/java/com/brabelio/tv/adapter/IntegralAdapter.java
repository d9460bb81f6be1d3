/*
 * Lists points-history entries from IntegralBean.ResultEntity. getView reuses rows through a
 * tagged ViewHolder, maps the numeric type to a fixed label, splits createTime into a date line
 * and a clock line, and shows the signed score. The list can be replaced through the
 * notifyDataSetChanged(List) overload, which also redraws.
 */
package com.brabelio.tv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.IntegralAvtivity;
import com.brabelio.tv.bean.IntegralBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntegralAdapter extends BaseAdapter {
	private List<IntegralBean.ResultEntity> resultList;
	private IntegralAvtivity context;

	public IntegralAdapter(IntegralAvtivity context,
			List<IntegralBean.ResultEntity> resultList) {
		this.context = context;
		this.resultList = resultList;
	}

	@Override
	public int getCount() {
		return resultList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_integral, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Types 1 to 4 each map to a fixed label; any other type leaves the label empty rather
		// than failing.
		String type = "";
		switch (resultList.get(position).getType()) {
		case 1:
			type = "签到成功";
			break;
		case 2:
			type = "邀请好友";
			break;
		case 3:
			type = "好友拓展";
			break;
		case 4:
			type = "新用户奖励";
			break;
		}
		holder.tv1.setText(type);
		holder.tv2.setText(formatToYear(resultList.get(position)
				.getCreateTime().getTime()));
		holder.tv3.setText(formatToTime(resultList.get(position)
				.getCreateTime().getTime()));

		// Only positive scores get a leading plus: 5 becomes "+5分", -3 stays "-3分" and 0 shows as
		// "0分".
		String score = resultList.get(position).getScore() + "分";
		if (resultList.get(position).getScore()>0) {
			score = "+" + score;
		} 
		holder.tv4.setText(score);

		return convertView;
	}

	private class ViewHolder {
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
	}

	/**
	 * Treats time as epoch milliseconds and formats it in the device's default time zone; a new
	 * SimpleDateFormat is created on every call, so no formatter instance is shared.
	 */
	private static String formatToYear(long time) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		return format.format(date);
	}

	private static String formatToTime(long time) {
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		return format.format(date);
	}

	/**
	 * Overload of the base method: it swaps the list reference first, then calls the no-argument
	 * notifyDataSetChanged so the rows rebind against the new list.
	 */
	public void notifyDataSetChanged(List<IntegralBean.ResultEntity> resultList) {
		this.resultList = resultList;
		this.notifyDataSetChanged();
	}

}
