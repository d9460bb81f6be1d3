/*
 * Binds search results to rows that show each video name, colouring in it the characters typed in
 * the search box. Tapping a row hides listView, shows rootview, puts the tapped name into the
 * search box and has the hosting SearchTvActivity run a search for it. The click handler casts
 * context to SearchTvActivity, so the adapter must be created with that activity as its context.
 */
package com.brabelio.tv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.SearchTvActivity;
import com.brabelio.tv.bean.SearchResultBean;
import com.brabelio.tv.views.XListView;

import java.util.ArrayList;
import java.util.List;

public class SeachTvAdapter extends BaseAdapter {
    List<SearchResultBean.Result> list = new ArrayList<>();
    Context context;
    Handler mHandler;

    private XListView listView;
    View rootview;
    ListView lv_bottom;
    GridView gv_bottom;
    EditText title_bar_search;

    /**
     * The list is kept by reference, so later changes the caller makes to it show after
     * notifyDataSetChanged. listView, rootview and title_bar_search are the views a row click acts
     * on.
     */
    public SeachTvAdapter(Context context, List<SearchResultBean.Result> list, Handler mHandler,
                          XListView listView, View rootview,ListView lv_bottom,GridView gv_bottom,EditText title_bar_search) {
        this.context = context;
        this.list = list;
        this.mHandler = mHandler;
        this.listView = listView;
        this.rootview = rootview;
        this.lv_bottom= lv_bottom;
        this.gv_bottom=gv_bottom;
        this.title_bar_search = title_bar_search;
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

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored, which the
        // ViewHolder lint suppression covers.
        view = View.inflate(context, R.layout.search_adapter_text, null);
        final TextView tv = (TextView) view.findViewById(R.id.search_name);
        tv.setText(list.get(position).getVIdeoName());
        /*********************    设置多个字体高亮*************************/
        SpannableStringBuilder ssb = new SpannableStringBuilder(list.get(position).getVIdeoName());
        // Highlighting runs only when the trimmed search text is non-empty; otherwise the plain
        // name set above stays.
        if (this.title_bar_search.getText().toString().trim() != null && this.title_bar_search.getText().toString().trim().length() > 0) {
            char[] keyword = this.title_bar_search.getText().toString().trim().toCharArray();
            for (int i1 = 0; i1 < keyword.length; i1++) {
                // indexOf finds only the first match, so each typed character colours at most one
                // character of the name. For the name "abca" and the text "ax", 'a' colours index
                // 0, 'x' is not found and is skipped, and the last 'a' stays plain.
                int titleStartIndex = list.get(position).getVIdeoName().indexOf(String.valueOf(keyword[i1]));
                if (titleStartIndex >= 0)
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorFF9100)), titleStartIndex, titleStartIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(ssb);
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row's own list is hidden and rootview shown before the search runs.
                // setClick(true) comes before the search box text is replaced. doSearch then gets
                // the name with an empty second argument, and search() follows.
                listView.setVisibility(View.GONE);
                rootview.setVisibility(View.VISIBLE);
                ((SearchTvActivity)context).setClick(true);
                title_bar_search.setText(list.get(position).getVIdeoName());
                ((SearchTvActivity)context).doSearch(list.get(position).getVIdeoName(),"");
                ((SearchTvActivity)context).search();

            }
        });
        return view;
    }
}
