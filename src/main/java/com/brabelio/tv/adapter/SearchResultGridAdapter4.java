/*
 * Backs a grid of search result cards, each showing a poster, the result name with query
 * characters highlighted, and a recommendation line. getView reads the title-bar EditText on every
 * bind, so highlighting follows whatever the search box holds when the card is drawn. Posters load
 * either through DownImgAsyncTask with a rewritten URL or through the shared ImageLoader,
 * depending on whether Constant.HOST equals V6_HOST. A tap on the card opens VideoActivity when a
 * stored token exists, otherwise LoginActivity.
 */
package com.brabelio.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.bean.SearchResultBean;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchResultGridAdapter4 extends BaseAdapter {

	private Context context;
	private List<SearchResultBean.Result> list;
	/**
	 * Rebuilt at the start of each getView from the result name, so the field only holds the spans
	 * of the most recently bound row.
	 */
	private SpannableStringBuilder styledText;
	EditText title_bar_search;

	ImageLoader imageLoader = ImageLoaderManager.getInstance();

	public SearchResultGridAdapter4(Context context, List<SearchResultBean.Result> list, EditText title_bar_search) {
		this.context = context;
		this.list = list;
		this.title_bar_search = title_bar_search;
	}

	@Override
	public int getCount() {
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
			convertView = View.inflate(context, R.layout.search_gridview_adapter, null);
			holder.sr_gv_panorama = (RelativeLayout) convertView.findViewById(R.id.sr_gv_panorama);
			holder.sr_gv_imageview = (ImageView) convertView.findViewById(R.id.sr_gv_imageview);
			holder.sr_panorama = (TextView) convertView.findViewById(R.id.sr_panorama);
			holder.sr_panorama1 = (TextView) convertView.findViewById(R.id.sr_panorama1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		styledText = new SpannableStringBuilder(list.get(position).getVIdeoName());
		holder.sr_gv_panorama.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any non-empty token counts as logged in; the token's content is not checked
				// here.
				if (GMZSharedPreference.getToken(context).length() > 0) {
					Intent intent2 = new Intent(context, VideoActivity.class);
					intent2.putExtra("url", list.get(position).getVIdeo_url());
					intent2.putExtra("video_key", list.get(position).getId());
					context.startActivity(intent2);
				}else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		holder.sr_panorama.setText(list.get(position).getVIdeoName());//这里要跟着名字一起改变
		//将关键字替换橙色
		if (title_bar_search.getText().toString().trim() != null && title_bar_search.getText().toString().trim().length() > 0) {
			// Each query character highlights only its first occurrence in the name, one char
			// wide. Example: query "ab" on name "cabab" colors indexes 1 and 2, the later a and b
			// stay plain, and a repeated query character adds no new span.
			char[] charArray = title_bar_search.getText().toString().trim().toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				int indexOf = list.get(position).getVIdeoName().indexOf(charArray[i] + "");//这里要跟着名字一起改变
				if (indexOf >= 0) {
					styledText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorFF9100)), indexOf, indexOf + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Replaces the plain name set above only when the query is non-empty; with an empty
			// query the unstyled text stays.
			holder.sr_panorama.setText(styledText);
		}

		if (Constant.HOST.equals(Constant.V6_HOST)) {
			Log.e("Fragment1_Adapter", Constant.V6_HOST);
			String new_image_url = list.get(position).getImg_url();//这里要跟着名字一起改变
			new_image_url = new_image_url.replaceFirst("http://", Constant.V6_PREFIX);
			new DownImgAsyncTask(holder.sr_gv_imageview).execute(new_image_url);
		} else {
			Log.e("Fragment1_Adapter", "http://203.0.113.10:8080/");
			imageLoader.displayImage(list.get(position).getImg_url(), holder.sr_gv_imageview);//这里要跟着名字一起改变
		}

		holder.sr_panorama1.setText(list.get(position).getRecommend());//这里要跟着名字一起改变
		return convertView;
	}

	class ViewHolder {
		public RelativeLayout sr_gv_panorama;
		public ImageView sr_gv_imageview;
		public TextView sr_panorama, sr_panorama1;
	}
}
