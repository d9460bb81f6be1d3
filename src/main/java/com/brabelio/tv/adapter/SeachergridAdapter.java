/*
 * Fills a search-results grid where each cell shows a cover image, the video name and its
 * recommend text, reusing cells through a ViewHolder stored as the view tag. The image source
 * depends on the host setting. When Constant.HOST equals Constant.V6_HOST, the URL is rewritten
 * and fetched with DownImgAsyncTask; otherwise the shared ImageLoader displays the URL as given.
 */
package com.brabelio.tv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.SearchResultBean;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索的Gridview的Adapter
 *
 */
public class SeachergridAdapter extends BaseAdapter {
    /**
     * One shared loader from ImageLoaderManager serves every cell of this adapter.
     */
    ImageLoader imageLoader = ImageLoaderManager.getInstance();
    private List<SearchResultBean.Result> list;
    private Context context;
    public SeachergridAdapter(Context context, List<SearchResultBean.Result> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // View lookups happen only when a new cell is inflated; a recycled cell brings its holder
        // back through getTag.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,R.layout.search_gridview_adapter, null);
            holder.sr_gv_panorama = (RelativeLayout) convertView.findViewById(R.id.sr_gv_panorama);
            holder.sr_gv_imageview = (ImageView) convertView.findViewById(R.id.sr_gv_imageview);
            holder.sr_panorama = (TextView) convertView.findViewById(R.id.sr_panorama);
            holder.sr_panorama1 = (TextView) convertView.findViewById(R.id.sr_panorama1);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if (Constant.HOST.equals(Constant.V6_HOST)) {
            Log.e("Fragment1_Adapter", Constant.V6_HOST );
            String new_image_url = list.get(position).getImg_url();
            new_image_url = new_image_url.replaceFirst("http://", Constant.V6_PREFIX);
            // A new download task is started on every bind, recycled cells included.
            new DownImgAsyncTask(holder.sr_gv_imageview).execute(new_image_url);
        } else {
            Log.e("Fragment1_Adapter", "http://203.0.113.10:8080/" );
            imageLoader.displayImage(list.get(position).getImg_url(), holder.sr_gv_imageview);
        }
        holder.sr_panorama.setText(list.get(position).getVIdeoName());
        holder.sr_panorama1.setText(list.get(position).getRecommend());
        return convertView;
    }

    class ViewHolder{
        public RelativeLayout sr_gv_panorama;
        public ImageView sr_gv_imageview;
        public TextView sr_panorama;
        public TextView sr_panorama1;
    }
}
