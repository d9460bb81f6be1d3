/*
 * Shows one text row per MangoTvList entry with its video name. On tap, a row either opens
 * TVPlayActivity with the entry's video URL or shows an update prompt, chosen by the type given to
 * the constructor. Because type is shared by the whole adapter, every row takes the same branch.
 */
package com.brabelio.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.TVPlayActivity;
import com.brabelio.tv.bean.SearchResultBean;
import com.brabelio.tv.utils.OtherTools;

import java.util.List;

/**
 * 搜索的ListView二级界面的Adapter
 */
public class SeacherlistAdapter extends BaseAdapter {
    private Context context;
    private List<SearchResultBean.MangoTvList> list;
    Handler mHandler;
    String type;

    /**
     * type must not be null, since it is dereferenced on each click. mHandler is only handed on to
     * the dialog.
     */
    public SeacherlistAdapter(Context context, List<SearchResultBean.MangoTvList> list, String type, Handler mHandler) {
        this.list = list;
        this.context = context;
        this.type = type;
        this.mHandler = mHandler;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row; recycled rows get their holder back from the
        // tag.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,R.layout.sr_listview_variety, null);
            holder.sr_variety_adapter = (TextView) convertView.findViewById(R.id.sr_variety_adapter);
            holder.sr_view_2 = convertView.findViewById(R.id.sr_view_2);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sr_variety_adapter.setText(list.get(position).getVIdeoName());

        // The listener is reset on every bind, so a recycled row uses its current position.
        holder.sr_variety_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a type equal to "VIDEO_TYPE_JUMP" plays; every other value falls through to
                // the dialog.
                if(type.equals("VIDEO_TYPE_JUMP")||type.equals("VIDEO_TYPE_JUMP")||type.equals("VIDEO_TYPE_JUMP")){
                    Intent intent = new Intent(context, TVPlayActivity.class);
                    intent.putExtra("url",list.get(position).getVIdeo_url());
                    context.startActivity(intent);
                }else{
                    OtherTools.showDialog(context, "提示", "该视频内容需更新翘客至最新版方可正常播放", mHandler, "立即更新", "取消");
                }
            }
        });
        return convertView;
    }
    class ViewHolder{
        public TextView sr_variety_adapter;
        public View sr_view_2;
    }

}
