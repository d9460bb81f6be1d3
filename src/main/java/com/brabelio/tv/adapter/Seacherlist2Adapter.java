/*
 * Shows one text row per MmsIdList entry with its video name. Tapping the name starts PlayActivity
 * with that entry's video id as varietyId, playback params built from its mmsId, the letvId and
 * videoKey given to the constructor, and the fixed category "zongyi".
 */
package com.brabelio.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.SearchResultBean;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.letvutils.LetvParamsUtils;

import java.util.List;

public class Seacherlist2Adapter extends BaseAdapter {
    private Context context;
    private List<SearchResultBean.MmsIdList> list;
    private String letvId;
    private String videoKey;

    /**
     * For every row, letvId is passed on as "letvId" and videoKey as "video_key".
     */
    public Seacherlist2Adapter(Context context, List<SearchResultBean.MmsIdList> list, String letvId, String videoKey) {
        this.list = list;
        this.context = context;
        this.letvId = letvId;
        this.videoKey = videoKey;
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
        // Rows are reused: the TextView is looked up once per inflated view and found again later
        // through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.sr_listview_variety, null);
            holder.sr_variety_adapter = (TextView) convertView.findViewById(R.id.sr_variety_adapter);
            holder.sr_view_2 = convertView.findViewById(R.id.sr_view_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sr_variety_adapter.setText(list.get(position).getvIdeoName());

        // A new listener is set on every bind, so a recycled row opens the entry at its current
        // position rather than the one it was first built for.
        holder.sr_variety_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PlayActivity.class);
                intent.putExtra("varietyId", list.get(position).getvIdeoId());
                // setVodParams receives the entry's mmsId with the same fixed first argument,
                // empty strings and "102" that SearchCommendAdapter uses for on-demand items.
                intent.putExtra("data", LetvParamsUtils.setVodParams("LETV_UUID_PLACEHOLDER", list.get(position).getMmsId(), "", "", "", "102"));
                intent.putExtra("letvId", letvId);
                intent.putExtra("video_key", videoKey);
                intent.putExtra("category", "zongyi");
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView sr_variety_adapter;
        public View sr_view_2;
    }
}
