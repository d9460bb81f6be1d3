/*
 * Backs the search results list with two kinds of row. The constructor and setList pass the
 * results through getNewList, which moves every result whose jump type is empty and whose type is
 * VIDEO_TYPE_PANORAMA into one nested list. If that list is not empty, it becomes the last
 * element, so it shows as a single grid row after the ordinary result rows. getView inflates or
 * reuses a row through the two holder classes. For an ordinary row it highlights query characters
 * in the title, loads the cover, fills the small episode grid, sets labels and visibility by jump
 * type, and wires click handlers. Those handlers start player activities, or fill the bottom
 * ListView or GridView and reach the search screen through static fields of SearchTvActivity.
 */
package com.brabelio.tv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.JcvplayerActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.SearchTvActivity;
import com.brabelio.tv.activity.TVPlayActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.bean.SearchResultBean;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.letvutils.LetvParamsUtils;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.OtherTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are mixed: ordinary positions hold a SearchResultBean.Result, and the last position may
 * hold a List of panorama results, so any code that reads list entries has to check
 * getItemViewType first.
 */
public class SearchResultAdapter extends BaseAdapter {
    /**
     * The search screen's bottom list, which the sr_whole1 click handler fills with an episode
     * list adapter; its visibility is switched through SearchTvActivity.bottom_listview rather
     * than through this reference.
     */
    public ListView lv_bottom;
    /**
     * The search screen's bottom grid, which the sr_more6 click handler fills with a full episode
     * grid adapter; its visibility is switched through SearchTvActivity.bottom_gridview.
     */
    public GridView gv_bottom;
    ImageLoader imageLoader = ImageLoaderManager.getInstance();
    /**
     * The search box is read again on every bind of an ordinary row, so title highlighting follows
     * whatever the box holds at that moment; it is also handed to the adapter of the panorama grid
     * row.
     */
    EditText title_bar_search;
    /**
     * Not used directly here; it is only passed on to OtherTools.showDialog and to the child grid
     * and list adapters.
     */
    Handler mHandler;
    private Context context;
    /**
     * Declared as a list of results, but getNewList builds it as a raw list, so its last element
     * can be a List of results; getItem then returns that nested list.
     */
    private List<SearchResultBean.Result> list;

    public SearchResultAdapter(Context context,
                               List<SearchResultBean.Result> list, ListView lv_bottom, GridView gv_bottom, EditText title_bar_search,
                               Handler mHandler) {
        this.context = context;
        // Grouping has to happen here, before the first getCount or getItemViewType call, because
        // both depend on the nested panorama list already being in place.
        this.list = getNewList(list);
        this.lv_bottom = lv_bottom;
        this.gv_bottom = gv_bottom;
        this.title_bar_search = title_bar_search;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        // Counts rows, not results: five results, two of them panorama with an empty jump type,
        // give three ordinary rows plus one grid row, so the count is 4.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setList regroups the data.
        return position;
    }


    final int VIEW_TYPE = 3;
    /**
     * The two row types are 0 and 1; BaseAdapter needs every value returned by getItemViewType to
     * lie in 0 to getViewTypeCount() - 1.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    /**
     * Only getNewList places a List in the data, and only as the last element, so the instanceof
     * check singles out the panorama grid row.
     */
    public int getItemViewType(int position) {
        if (list.get(position) instanceof List<?>) {
            return TYPE_2;
        } else {
            return TYPE_1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return (TYPE_1 and TYPE_2);
        // adding a row kind means raising this too.
        return 2;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder that matches the row type gets assigned; the other stays null and is
        // never touched in the switch below.
        ViewHolder holder = null;
        ViewHolder1 holder1 = null;
        int type = getItemViewType(position);
        // Inflates the layout for the row type and caches its child views in a holder. Because the
        // view type methods are overridden, the list only hands back a convertView built for the
        // same type, so the casts in the else branch match.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.search_result_adapter, null);
                    holder.sr_rela = (RelativeLayout) convertView
                            .findViewById(R.id.sr_rela);
                    holder.search_rl = (RelativeLayout) convertView
                            .findViewById(R.id.search_rl);
                    holder.sr_imageview = (ImageView) convertView
                            .findViewById(R.id.sr_imageview);
                    holder.sr_name = (TextView) convertView
                            .findViewById(R.id.sr_name);
                    holder.sr_tv_kinds = (TextView) convertView
                            .findViewById(R.id.sr_tv_kinds);
                    holder.sr_rl2 = (RelativeLayout) convertView
                            .findViewById(R.id.sr_rl2);
                    holder.sr_types = (TextView) convertView
                            .findViewById(R.id.sr_types);
                    holder.sr_types_name = (TextView) convertView
                            .findViewById(R.id.sr_types_name);
                    holder.sr_types_name1 = (TextView) convertView
                            .findViewById(R.id.sr_types_name1);
                    holder.sr_performer_name = (TextView) convertView
                            .findViewById(R.id.sr_performer_name);
                    holder.sr_performer = (TextView) convertView
                            .findViewById(R.id.sr_performer);
                    holder.sr_source = (TextView) convertView
                            .findViewById(R.id.sr_source);
                    holder.sr_score1 = (TextView) convertView
                            .findViewById(R.id.sr_score1);
                    holder.sr_source_name = (TextView) convertView
                            .findViewById(R.id.sr_source_name);
                    holder.sr_Play = (Button) convertView
                            .findViewById(R.id.sr_Play);
                    holder.sr_score = (TextView) convertView
                            .findViewById(R.id.sr_score);
                    holder.sr_view_relativelayout = convertView
                            .findViewById(R.id.sr_view_relativelayout);
                    holder.sr_whole1 = (TextView) convertView
                            .findViewById(R.id.sr_whole1);
                    // The sr_whole field is bound to the view with id sr_whole2; sr_whole1 is a
                    // separate view that gets its own click handler further down.
                    holder.sr_whole = (TextView) convertView
                            .findViewById(R.id.sr_whole2);
                    holder.sr_rl_whole = (RelativeLayout) convertView
                            .findViewById(R.id.sr_rl_whole);
                    holder.sr_view1 = convertView.findViewById(R.id.sr_view1);
                    holder.sr_view_more = convertView
                            .findViewById(R.id.sr_view_more);
                    holder.sr_rl_variety = (RelativeLayout) convertView
                            .findViewById(R.id.sr_rl_variety);
                    holder.sr_rl_more = (RelativeLayout) convertView
                            .findViewById(R.id.sr_rl_more);
                    holder.sr_more1 = (GridView) convertView
                            .findViewById(R.id.sr_more1);
                    holder.sr_more6 = (TextView) convertView
                            .findViewById(R.id.sr_more6);
                    // The holder travels with the row view as its tag, so a recycled view skips
                    // the findViewById lookups.
                    convertView.setTag(holder);
                    break;
                case TYPE_2:
                    holder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.search_gridview, null);
                    holder1.search_grid = (GridView) convertView
                            .findViewById(R.id.search_grid);
                    convertView.setTag(holder1);
                    break;
            }

        } else {
            switch (type) {
                case TYPE_1:
                    // Reused ordinary rows keep every text, visibility and listener from the
                    // result they showed before; the binding below overwrites only what each
                    // branch sets.
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_2:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_1:
                // Spans are laid over a copy of the title. The plain setText just below makes an
                // empty query show the title with no highlighting.
                final SpannableStringBuilder style = new SpannableStringBuilder(
                        list.get(position).getVIdeoName());
                holder.sr_name.setText(list.get(position).getVIdeoName());
                if (title_bar_search.getText().toString().trim() != null
                        && title_bar_search.getText().toString().trim().length() > 0) {
                    // Each query character is looked up with indexOf, so only its first occurrence
                    // in the title is coloured, one character wide. For query "ab" and title
                    // "abcab", index 0 and index 1 are coloured and the second "ab" stays plain.
                    // Characters missing from the title return -1 and are skipped, and spaces
                    // inside the query are looked up like any other character.
                    char[] chars = title_bar_search.getText().toString().trim()
                            .toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        int star = list.get(position).getVIdeoName()
                                .indexOf(String.valueOf(chars[i]));
                        if (star >= 0) {
                            style.setSpan(new ForegroundColorSpan(
                                            context.getResources().getColor(
                                                    R.color.colorFF9100)), star, star + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // Replaces the plain title with the styled one, but only when the trimmed
                    // query is non-empty.
                    holder.sr_name.setText(style);
                }
                // 加载图片
                if (Constant.HOST.equals(Constant.V6_HOST)) {
                    Log.e("Fragment1_Adapter", Constant.V6_HOST);
                    String new_image_url = list.get(position).getImg_cross();
                    new_image_url = new_image_url.replaceFirst("http://",
                            Constant.V6_PREFIX);
                    new DownImgAsyncTask(holder.sr_imageview)
                            .execute(new_image_url);
                } else {
                    Log.e("Fragment1_Adapter", "http://203.0.113.1:8080/");
                    imageLoader.displayImage(list.get(position).getImg_cross(),
                            holder.sr_imageview);
                }

                // 加载图片
                if (Constant.HOST.equals(Constant.V6_HOST)) {
                    Log.e("Fragment1_Adapter", Constant.V6_HOST);
                    String new_image_url = list.get(position).getImg_cross();
                    new_image_url = new_image_url.replaceFirst("http://",
                            Constant.V6_PREFIX);
                    new DownImgAsyncTask(holder.sr_imageview)
                            .execute(new_image_url);
                } else {
                    Log.e("Fragment1_Adapter", "http://203.0.113.1:8080/");
                    imageLoader.displayImage(list.get(position).getImg_cross(),
                            holder.sr_imageview);
                }

                // Picks the adapter for the small episode grid by type. VIDEO_TYPE_LETV gets
                // SearchResultGrid2Adapter with the mms id list, letv id and item id. Every other
                // type gets SearchResultGridAdapter3 with the mango list, the whole row list, the
                // position, the type and the handler. getType must be non-null.
                if (list.get(position).getType().equals("VIDEO_TYPE_LETV")) {
                    holder.sr_more1.setAdapter(new SearchResultGrid2Adapter(
                            context, list.get(position).getMmsIdList(),list.get(
                            position).getLetvId(),list.get(position).getId()));
                } else if (list.get(position).getType()
                        .equals("VIDEO_TYPE_JUMP")) {
                    holder.sr_more1.setAdapter(new SearchResultGridAdapter3(
                            context, list.get(position).getMangoTvList(),
                            list, position, list.get(position).getType(),
                            mHandler));
                } else {
                    holder.sr_more1.setAdapter(new SearchResultGridAdapter3(
                            context, list.get(position).getMangoTvList(),
                            list, position, list.get(position).getType(),
                            mHandler));
                }

                // 播放
                holder.sr_Play.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dispatches on the type string. Five types open TVPlayActivity with only
                        // the url. VIDEO_TYPE_NORMAL opens JcvplayerActivity with url, cover and
                        // id. VIDEO_TYPE_LETV opens PlayActivity with params built by jump type.
                        // VIDEO_TYPE_PANORAMA needs a stored token. Any other type shows the
                        // update dialog. The listener reads the list field at click time, using
                        // the captured position.
                        if (list
                                .get(position)
                                .getType()
                                .equals("VIDEO_TYPE_JUMP")
                                || list.get(position).getType()
                                .equals("VIDEO_TYPE_IQIYI")
                                || list.get(position).getType()
                                .equals("VIDEO_TYPE_SOUHU")
                                || list.get(position).getType()
                                .equals("VIDEO_TYPE_YOUKU")
                                || list.get(position).getType()
                                .equals("VIDEO_TYPE_TUDOU")) {
                            // Only the url is passed here, so TVPlayActivity receives no id or
                            // cover for these types.
                            Intent intent = new Intent(context,
                                    TVPlayActivity.class);
                            intent.putExtra("url", list.get(position)
                                    .getVIdeo_url());
                            context.startActivity(intent);

                        } else if (list.get(position).getType()
                                .equals("VIDEO_TYPE_NORMAL")) {
                            Intent intent2 = new Intent(context,
                                    JcvplayerActivity.class);
                            intent2.putExtra("url", list.get(position)
                                    .getVIdeo_url());
                            intent2.putExtra("cover_url", list.get(position)
                                    .getImg_url());
                            intent2.putExtra("video_key", list.get(position)
                                    .getId());
                            context.startActivity(intent2);
                        } else if (list.get(position).getType()
                                .equals("VIDEO_TYPE_LETV")) {
                            Intent intent2 = new Intent(context,
                                    PlayActivity.class);

                            // For jump type 1, varietyId is added, and the data extra that reaches
                            // PlayActivity is the one built from the last element of getMmsIdList,
                            // because a later putExtra with the same key replaces the earlier
                            // value. An empty mms id list would throw at get(size - 1).
                            if (list.get(position).getJump_type().equals("1")) {
                                intent2.putExtra("varietyId",
                                        list.get(position).getVarietyId());
                                intent2.putExtra(
                                        "data",
                                        LetvParamsUtils.setVodParams("YOUR_LETV_UUID",list.get(position).getMmsId(),"","","","102"));
                                intent2.putExtra(
                                        "data",
                                        LetvParamsUtils.setVodParams("YOUR_LETV_UUID",list.get(position).getMmsIdList().get(list.get(position).getMmsIdList().size() - 1).getMmsId(),"","","","102"));
                                // Each jump type from 1 to 7 sets its own category string, which
                                // PlayActivity receives with the data extra: 1 zongyi, 2
                                // dianshiju, 3 dianying, 4 dongman, 5 yinyue, 6 duanshipin, 7
                                // zhibo.
                                intent2.putExtra("category", "zongyi");
                            } else if (list.get(position).getJump_type()
                                    .equals("2")) {
                                intent2.putExtra(
                                        "data",
                                        LetvParamsUtils.setVodParams("YOUR_LETV_UUID",list.get(position).getMmsId(),"","","","102"));
                                intent2.putExtra("category", "dianshiju");
                            } else if (list.get(position).getJump_type()
                                    .equals("3")) {
                                intent2.putExtra(
                                        "data",
                                        LetvParamsUtils.setVodParams("YOUR_LETV_UUID",list.get(position).getMmsId(),"","","","102"));
                                intent2.putExtra("category", "dianying");
                            } else if (list.get(position).getJump_type()
                                    .equals("4")) {
                                intent2.putExtra(
                                        "data",
                                        LetvParamsUtils.setVodParams("YOUR_LETV_UUID",list.get(position).getMmsId(),"","","","102"));
                                intent2.putExtra("category", "dongman");
                            } else if (list.get(position).getJump_type()
                                    .equals("5")) {
                                intent2.putExtra(
                                        "data",
                                        LetvParamsUtils.setVodParams("YOUR_LETV_UUID",list.get(position).getMmsId(),"","","","102"));
                                intent2.putExtra("category", "yinyue");
                            } else if (list.get(position).getJump_type()
                                    .equals("6")) {
                                intent2.putExtra(
                                        "data",
                                        LetvParamsUtils.setVodParams("YOUR_LETV_UUID",list.get(position).getMmsId(),"","","","102"));
                                intent2.putExtra("category", "duanshipin");
                            } else if (list.get(position).getJump_type()
                                    .equals("7")) {
                                // Jump type 7 is the only case built with setActionLiveParams,
                                // whose arguments come in a different order: mms id, a true flag,
                                // "102", then the uuid string.
                                intent2.putExtra(
                                        "data",
                                        LetvParamsUtils.setActionLiveParams(list.get(position).getMmsId(),true,"102","YOUR_LETV_UUID"));
                                intent2.putExtra("category", "zhibo");
                            }
                            // These two extras are added for every jump type. A jump type outside
                            // 1 to 7 therefore starts PlayActivity with letvId and video_key but
                            // no data or category.
                            intent2.putExtra("letvId", list.get(position).getLetvId());
                            intent2.putExtra("video_key", list.get(position).getId());
                            context.startActivity(intent2);
                        }else if (list.get(position).getType().equals("VIDEO_TYPE_PANORAMA")) {
                            // A non-empty stored token opens the panorama video; an empty one
                            // sends the user to LoginActivity instead, and the video is not opened
                            // afterwards by this code. getToken must not return null.
                            if(GMZSharedPreference.getToken(context).length()>0){
                                Intent intent2 = new Intent(context,
                                        VideoActivity.class);
                                intent2.putExtra("url", list.get(position)
                                        .getVIdeo_url());
                                intent2.putExtra("video_key", list.get(position)
                                        .getId());
                                context.startActivity(intent2);
                            }else{
                                Intent intent=new Intent(context,LoginActivity.class);
                                context.startActivity(intent);
                            }
                        } else {
                            // Reached for every type not named above; the dialog asks the user to
                            // update the app, and the handler is passed along with the two button
                            // captions.
                            OtherTools.showDialog(context, "提示",
                                    "该视频内容需更新翘客至最新版方可正常播放", mHandler,
                                    "立即更新", "取消");
                        }
                    }
                });
                // These five texts are set for every ordinary row, whatever its jump type, so they
                // never carry over from a recycled view.
                holder.sr_score.setText(list.get(position).getScore());
                holder.sr_tv_kinds.setText(list.get(position).getSort());
                holder.sr_types_name.setText(list.get(position).getArea());
                holder.sr_types_name1.setText(list.get(position).getClassify());
                holder.sr_source_name.setText(list.get(position).getSource());
                // Each jump type branch shows or hides its own set of views, but none resets all
                // of them. With recycling, a view a branch leaves alone keeps the state from the
                // previous row; jump type 1, for instance, does not touch sr_score or sr_score1.
                // The same holds for sr_performer_name when a type matches no inner branch.
                if (list.get(position).getJump_type().equals("1")) {
                    holder.sr_rl2.setVisibility(View.VISIBLE);
                    holder.sr_rl_more.setVisibility(View.GONE);
                    holder.sr_view_more.setVisibility(View.GONE);
                    holder.sr_rl_whole.setVisibility(View.VISIBLE);
                    holder.sr_performer.setVisibility(View.VISIBLE);
                    holder.sr_view_relativelayout.setVisibility(View.VISIBLE);
                    holder.sr_performer.setText("主持人：");
                    // For these three types the hosts come from getRelatedList, keeping only
                    // entries whose role label is the host label, joined with "、". Entries [A
                    // host, B guest, C host] give "A、C".
                    if (list.get(position).getType()
                            .equals("VIDEO_TYPE_JUMP")
                            || list.get(position).getType()
                            .equals("VIDEO_TYPE_IQIYI")
                            || list.get(position).getType()
                            .equals("VIDEO_TYPE_SOUHU")) {
                        // 说话人
                        String hosts = "";

                        for (int i = 0; i < list.get(position)
                                .getRelatedList().size(); i++) {
                            if (list.get(position)
                                    .getRelatedList().get(i)
                                    .getUser_type_name().equals("主持人")) {
                                // The first matching name goes in without a separator, so no
                                // leading "、" appears.
                                if (hosts.equals("")) {
                                    hosts += list.get(position)
                                            .getRelatedList().get(i)
                                            .getUser_name();
                                } else {
                                    hosts += "、"
                                            + list.get(position)
                                            .getRelatedList().get(i)
                                            .getUser_name();
                                }
                            }

                        }
                        holder.sr_performer_name.setText(hosts);
                        // 名字
                        for (int j = 0; j < list.get(position)
                                .getMangoTvList().size(); j++) {
                            // Each pass overwrites the text and listener, so after the loop
                            // sr_whole shows the last entry's name. Its click opens TVPlayActivity
                            // with the row's own url, not the entry's. An empty mango list leaves
                            // whatever a recycled view had.
                            holder.sr_whole
                                    .setText(list.get(position)
                                            .getMangoTvList().get(j)
                                            .getVIdeoName());
                            holder.sr_whole
                                    .setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(
                                                    context,
                                                    TVPlayActivity.class);
                                            intent.putExtra(
                                                    "url",
                                                    list.get(position)
                                                            .getVIdeo_url());
                                            context.startActivity(intent);
                                        }
                                    });
                        }
                    } else if (list.get(position).getType()
                            .equals("VIDEO_TYPE_LETV")) {
                        // 说话人
                        String hosts = "";

                        // LETV rows take people from getList instead of getRelatedList, with the
                        // same label filter and "、" joining.
                        for (int i = 0; i < list.get(position).getList()
                                .size(); i++) {
                            if (list.get(position).getList().get(i)
                                    .getUser_type_name().equals("主持人")) {
                                if (hosts.equals("")) {
                                    hosts += list.get(position).getList()
                                            .get(i).getUser_name();
                                } else {
                                    hosts += "、"
                                            + list.get(position).getList()
                                            .get(i).getUser_name();
                                }
                            }

                        }
                        holder.sr_performer_name.setText(hosts);
                        // 名字
                        for (int j = 0; j < list.get(position)
                                .getMmsIdList()
                                .size(); j++) {
                            // Again, only the last mms entry's name remains on screen. The click
                            // builds params from the row's own getMmsId, always with category
                            // zongyi, plus the row's letvId and id.
                            holder.sr_whole
                                    .setText(list.get(position)
                                            .getMmsIdList().get(j)
                                            .getvIdeoName());
                            holder.sr_whole
                                    .setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent2 = new Intent(
                                                    context,
                                                    PlayActivity.class);
                                            intent2.putExtra(
                                                    "data",
                                                    LetvParamsUtils.setVodParams("YOUR_LETV_UUID",list.get(position).getMmsId(),"","","","102"));
                                            intent2.putExtra("category",
                                                    "zongyi");
                                            intent2.putExtra("letvId", list.get(position).getLetvId());
                                            intent2.putExtra(
                                                    "video_key",list.get(position)
                                                            .getId());
                                            context.startActivity(intent2);
                                        }
                                    });
                        }
                    } else {
                        // This runs during binding, not on a click, so the update dialog appears
                        // each time a jump type 1 row of any other type is bound or rebound while
                        // scrolling.
                        OtherTools.showDialog(context, "提示",
                                "该视频内容需更新翘客至最新版方可正常播放", mHandler,
                                "立即更新", "取消");
                    }
                } else if (list.get(position).getJump_type().equals("2")) {
                    // Jump type 2 shows the score, the small episode grid and its divider, and
                    // hides the whole-series link. Actor names are collected with the lead actor
                    // label.
                    holder.sr_score.setVisibility(View.VISIBLE);
                    holder.sr_score1.setVisibility(View.VISIBLE);

                    holder.sr_rl_more.setVisibility(View.VISIBLE);
                    holder.sr_rl2.setVisibility(View.VISIBLE);
                    holder.sr_rl_whole.setVisibility(View.GONE);
                    holder.sr_view_more.setVisibility(View.VISIBLE);
                    holder.sr_view_relativelayout.setVisibility(View.GONE);
                    holder.sr_performer.setText("演员：");
                    if (list.get(position).getType()
                            .equals("VIDEO_TYPE_JUMP")) {
                        // Only VIDEO_TYPE_JUMP and VIDEO_TYPE_LETV fill the actor names; other
                        // types leave sr_performer_name as the previous bind left it.
                        String actors = "";

                        for (int i = 0; i < list.get(position)
                                .getRelatedList().size(); i++) {
                            if (list.get(position)
                                    .getRelatedList().get(i)
                                    .getUser_type_name().equals("主演")) {
                                if (actors.equals("")) {
                                    actors += list.get(position)
                                            .getRelatedList().get(i)
                                            .getUser_name();
                                } else {
                                    actors += "、"
                                            + list.get(position)
                                            .getRelatedList().get(i)
                                            .getUser_name();
                                }
                            }

                        }
                        holder.sr_performer_name.setText(actors);
                    } else if (list.get(position).getType()
                            .equals("VIDEO_TYPE_LETV")) {
                        String actors = "";

                        for (int i = 0; i < list.get(position).getList()
                                .size(); i++) {
                            if (list.get(position).getList().get(i)
                                    .getUser_type_name().equals("主演")) {
                                if (actors.equals("")) {
                                    actors += list.get(position).getList()
                                            .get(i).getUser_name();
                                } else {
                                    actors += "、"
                                            + list.get(position).getList()
                                            .get(i).getUser_name();
                                }
                            }

                        }
                        holder.sr_performer_name.setText(actors);
                    }

                } else if (list.get(position).getJump_type().equals("3")) {
                    // Jump type 3 looks like jump type 2 except that the episode grid is hidden
                    // and the relative layout divider is shown.
                    holder.sr_score.setVisibility(View.VISIBLE);
                    holder.sr_score1.setVisibility(View.VISIBLE);
                    holder.sr_rl2.setVisibility(View.VISIBLE);
                    holder.sr_rl_more.setVisibility(View.GONE);
                    holder.sr_rl_whole.setVisibility(View.GONE);
                    holder.sr_view_relativelayout.setVisibility(View.VISIBLE);
                    holder.sr_performer.setText("演员：");
                    if (list.get(position).getType()
                            .equals("VIDEO_TYPE_JUMP")) {
                        String actors = "";

                        for (int i = 0; i < list.get(position)
                                .getRelatedList().size(); i++) {
                            if (list.get(position)
                                    .getRelatedList().get(i)
                                    .getUser_type_name().equals("主演")) {
                                if (actors.equals("")) {
                                    actors += list.get(position)
                                            .getRelatedList().get(i)
                                            .getUser_name();
                                } else {
                                    actors += "、"
                                            + list.get(position)
                                            .getRelatedList().get(i)
                                            .getUser_name();
                                }
                            }
                            // The text is set on each iteration, so the result matches setting it
                            // after the loop; with an empty related list it is never set for this
                            // row.
                            holder.sr_performer_name.setText(actors);
                        }
                    } else if (list.get(position).getType()
                            .equals("VIDEO_TYPE_LETV")) {
                        String actors = "";

                        for (int i = 0; i < list.get(position).getList()
                                .size(); i++) {
                            if (list.get(position).getList().get(i)
                                    .getUser_type_name().equals("主演")) {
                                if (actors.equals("")) {
                                    actors += list.get(position).getList()
                                            .get(i).getUser_name();
                                } else {
                                    actors += "、"
                                            + list.get(position).getList()
                                            .get(i).getUser_name();
                                }
                            }

                        }
                        holder.sr_performer_name.setText(actors);
                    }
                } else if (list.get(position).getJump_type().equals("4")) {
                    // Jump type 4 hides the performer row entirely and sets no performer text;
                    // only the score views and the divider layout are shown.
                    holder.sr_score.setVisibility(View.VISIBLE);
                    holder.sr_score1.setVisibility(View.VISIBLE);
                    holder.sr_rl_whole.setVisibility(View.GONE);
                    holder.sr_rl_more.setVisibility(View.GONE);
                    holder.sr_rl2.setVisibility(View.GONE);
                    holder.sr_view_relativelayout.setVisibility(View.VISIBLE);
                } else if (list.get(position).getJump_type().equals("5")) {
                    // Jump type 5 hides the score and lists musicians, chosen by the musician
                    // label, for VIDEO_TYPE_JUMP and VIDEO_TYPE_LETV rows.
                    holder.sr_score.setVisibility(View.GONE);
                    holder.sr_rl2.setVisibility(View.VISIBLE);
                    holder.sr_score1.setVisibility(View.GONE);
                    holder.sr_rl_more.setVisibility(View.GONE);
                    holder.sr_rl_whole.setVisibility(View.GONE);
                    holder.sr_view_relativelayout.setVisibility(View.VISIBLE);
                    holder.sr_performer.setText("音乐人：");
                    if (list.get(position).getType()
                            .equals("VIDEO_TYPE_JUMP")) {
                        String musicians = "";

                        for (int i = 0; i < list.get(position)
                                .getRelatedList().size(); i++) {
                            if (list.get(position)
                                    .getRelatedList().get(i)
                                    .getUser_type_name().equals("音乐人")) {
                                if (musicians.equals("")) {
                                    musicians += list.get(position)
                                            .getRelatedList().get(i)
                                            .getUser_name();
                                } else {
                                    musicians += "、"
                                            + list.get(position)
                                            .getRelatedList().get(i)
                                            .getUser_name();
                                }
                            }
                            holder.sr_performer_name.setText(musicians);
                        }
                    } else if (list.get(position).getType()
                            .equals("VIDEO_TYPE_LETV")) {
                        String musicians = "";

                        for (int i = 0; i < list.get(position).getList()
                                .size(); i++) {
                            if (list.get(position).getList().get(i)
                                    .getUser_type_name().equals("音乐人")) {
                                if (musicians.equals("")) {
                                    musicians += list.get(position).getList()
                                            .get(i).getUser_name();
                                } else {
                                    musicians += "、"
                                            + list.get(position).getList()
                                            .get(i).getUser_name();
                                }
                            }

                        }
                        holder.sr_performer_name.setText(musicians);
                    }
                } else if (list.get(position).getJump_type().equals("6")) {
                    // Jump type 6 hides the score, performer row, episode grid and whole-series
                    // link, leaving only the divider layout among these views.
                    holder.sr_score.setVisibility(View.GONE);
                    holder.sr_score1.setVisibility(View.GONE);
                    holder.sr_rl_more.setVisibility(View.GONE);
                    holder.sr_rl_whole.setVisibility(View.GONE);
                    holder.sr_rl2.setVisibility(View.GONE);
                    holder.sr_view_relativelayout.setVisibility(View.VISIBLE);
                } else if (list.get(position).getJump_type().equals("7")) {
                    // Jump type 7 hides the score and lists streamers, chosen by the streamer
                    // label, from the same two sources as the other branches.
                    holder.sr_score.setVisibility(View.GONE);
                    holder.sr_score1.setVisibility(View.GONE);
                    holder.sr_rl2.setVisibility(View.VISIBLE);
                    holder.sr_rl_more.setVisibility(View.GONE);
                    holder.sr_rl_whole.setVisibility(View.GONE);
                    holder.sr_view_relativelayout.setVisibility(View.VISIBLE);
                    holder.sr_performer.setText("主播：");
                    if (list.get(position).getType()
                            .equals("VIDEO_TYPE_JUMP")) {
                        String anchors = "";

                        for (int i = 0; i < list.get(position)
                                .getRelatedList().size(); i++) {
                            if (list.get(position)
                                    .getRelatedList().get(i)
                                    .getUser_type_name().equals("主播")) {
                                if (anchors.equals("")) {
                                    anchors += list.get(position)
                                            .getRelatedList().get(i)
                                            .getUser_name();
                                } else {
                                    anchors += "、"
                                            + list.get(position)
                                            .getRelatedList().get(i)
                                            .getUser_name();
                                }
                            }
                            holder.sr_performer_name.setText(anchors);
                        }
                    } else if (list.get(position).getType()
                            .equals("VIDEO_TYPE_LETV")) {
                        String anchors = "";

                        for (int i = 0; i < list.get(position).getList()
                                .size(); i++) {
                            if (list.get(position).getList().get(i)
                                    .getUser_type_name().equals("主播")) {
                                if (anchors.equals("")) {
                                    anchors += list.get(position).getList()
                                            .get(i).getUser_name();
                                } else {
                                    anchors += "、"
                                            + list.get(position).getList()
                                            .get(i).getUser_name();
                                }
                            }

                        }
                        holder.sr_performer_name.setText(anchors);
                    }
                }
                // 全部
                holder.sr_more6.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SearchTvActivity's static views touming1, bottom_gridview and sr_tv_play
                        // must already be set up by that activity before this handler runs, or
                        // these calls throw.
                        SearchTvActivity.touming1.setVisibility(View.VISIBLE);
                        // close InputMethodManager
                        InputMethodManager imm = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden with the clicked view's window token;
                        // HIDE_NOT_ALWAYS leaves it open if the user forced it open explicitly.
                        imm.hideSoftInputFromWindow(
                                v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // 搜索结果
                        SearchTvActivity.bottom_gridview
                                .setVisibility(View.VISIBLE);

                        SearchTvActivity.sr_tv_play.setText(list
                                .get(position).getVIdeoName());
                        // The bottom grid gets the LETV adapter for VIDEO_TYPE_LETV. Every other
                        // type, VIDEO_TYPE_JUMP included, gets SearchResultGridAdapter built from
                        // the mango list, the row list, the position, the type and the handler.
                        if (list.get(position).getType()
                                .equals("VIDEO_TYPE_JUMP")) {
                            gv_bottom
                                    .setAdapter(new SearchResultGridAdapter(
                                            context, list.get(position)
                                            .getMangoTvList(), list,
                                            position, list.get(
                                            position).getType(),
                                            mHandler));
                        } else if (list.get(position).getType()
                                .equals("VIDEO_TYPE_LETV")) {
                            gv_bottom
                                    .setAdapter(new SearchResultGrid2Adapter(
                                            context, list.get(position)
                                            .getMmsIdList(),list.get(
                                            position).getLetvId(),list.get(
                                            position).getId()));
                        } else {
                            gv_bottom
                                    .setAdapter(new SearchResultGridAdapter(
                                            context, list.get(position)
                                            .getMangoTvList(), list,
                                            position, list.get(
                                            position).getType(),
                                            mHandler));
                        }
                    }
                });

                // 综艺剧集
                holder.sr_whole1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the sr_more6 handler, this shows the bottom list before hiding
                        // the keyboard. It relies on the same static SearchTvActivity views being
                        // ready.
                        SearchTvActivity.touming1.setVisibility(View.VISIBLE);
                        SearchTvActivity.bottom_listview
                                .setVisibility(View.VISIBLE);
                        // 搜索列表
                        SearchTvActivity.sr_tv_variety.setText(list
                                .get(position).getVIdeoName());
                        Log.e("asasasasasasasasssasasasas", list
                                .get(position).getVIdeoName());
                        // close InputMethodManager
                        InputMethodManager imm = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // VIDEO_TYPE_LETV fills the list with Seacherlist2Adapter from mms ids,
                        // letv id and item id; every other type uses SeacherlistAdapter with the
                        // mango list, type and handler.
                        if (list.get(position).getType()
                                .equals("VIDEO_TYPE_JUMP")) {
                            lv_bottom
                                    .setAdapter(new SeacherlistAdapter(context,
                                            list.get(position)
                                                    .getMangoTvList(), list
                                            .get(position).getType(),
                                            mHandler));
                        } else if (list.get(position).getType()
                                .equals("VIDEO_TYPE_LETV")) {
                            lv_bottom
                                    .setAdapter(new Seacherlist2Adapter(context,
                                            list.get(position)
                                                    .getMmsIdList(), list
                                            .get(position).getLetvId(), list
                                            .get(position).getId()));
                        } else {
                            lv_bottom
                                    .setAdapter(new SeacherlistAdapter(context,
                                            list.get(position)
                                                    .getMangoTvList(), list
                                            .get(position).getType(),
                                            mHandler));
                        }

                    }
                });

                break;
            case TYPE_2:
                // The grid row's element is the nested panorama list built by getNewList, so this
                // unchecked cast holds; a new grid adapter is made on every bind and also gets the
                // search box.
                holder1.search_grid
                        .setAdapter(new SearchResultGridAdapter4(context,
                                (List<SearchResultBean.Result>) list
                                        .get(position), title_bar_search));
                break;
        }
        return convertView;
    }

    /**
     * Builds a raw list that keeps ordinary results in their original order and adds the panorama
     * group last. Input [A, P1, B, P2], where P1 and P2 are panorama results with an empty jump
     * type, gives [A, B, [P1, P2]]. A panorama result with a non-empty jump type stays an ordinary
     * row. Every result needs a non-null jump type, and a non-null type whenever its jump type is
     * empty.
     */
    private List<SearchResultBean.Result> getNewList(
            List<SearchResultBean.Result> list) {
        List newlist = new ArrayList();
        List<SearchResultBean.Result> panoramaList = new ArrayList<>();
        for (SearchResultBean.Result result : list) {
            if (result.getJump_type().equals("") && result.getType().equals("VIDEO_TYPE_PANORAMA"))
                panoramaList.add(result);
            else
                newlist.add(result);
        }
        // With no qualifying panorama results, no empty grid row is added.
        if (panoramaList.size() > 0)
            newlist.add(panoramaList);
        return newlist;
    }

    /**
     * Regroups new results exactly as the constructor does and asks the list to rebind; like any
     * adapter change, call it on the main thread.
     */
    public void setList(List<SearchResultBean.Result> list) {
        this.list = getNewList(list);
        notifyDataSetChanged();
    }

    /**
     * Holds the child views of one search_result_adapter row so reused rows skip findViewById; it
     * is stored as the row's tag for TYPE_1.
     */
    class ViewHolder {
        public GridView sr_more, sr_more1, sr_more_grid;
        public RelativeLayout sr_rl2, sr_rela, search_rl, sr_rl_more;
        public TextView sr_types, sr_name, sr_types_name, sr_source,
                sr_score, sr_score1, sr_source_name, sr_types_name1, sr_more6,
                sr_tv_kinds, sr_whole1, sr_whole, sr_performer,
                sr_performer_name;
        public Button sr_Play;
        public ImageView sr_imageview;
        public ListView sr_variety;
        public View sr_view1, sr_view_more, sr_view_whole,
                sr_view_relativelayout;
        public RelativeLayout sr_rl_variety, sr_rl_whole, rl_rl_more;
    }

    /**
     * Holds the grid of the search_gridview row used for the panorama group, stored as the row's
     * tag for TYPE_2.
     */
    class ViewHolder1 {
        public GridView search_grid;
    }

}
