/*
 * Binds recommended videos to rows showing a rounded cover image, a name and recommend text. A tap
 * on a row is routed to a player, a login screen or an update prompt according to the item's type
 * string. Images load as in the search grid: under the V6 host they are rewritten and fetched by
 * DownImgAsyncTask, otherwise through the shared ImageLoader. LeTV items further pick their
 * playback params and category from vIdeoType.
 */
package com.brabelio.tv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.JcvplayerActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.bean.SearchCommend;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.letvutils.LetvParamsUtils;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchCommendAdapter extends BaseAdapter {

    Activity context;
    /**
     * The initial empty list is replaced by the constructor argument, which is kept by reference.
     */
    List<SearchCommend.Result> list = new ArrayList<>();
    Handler mHandler;
    ImageLoader imageLoader = ImageLoaderManager.getInstance();

    /**
     * The list is raw, so nothing checks its element type. An element that is not a
     * SearchCommend.Result fails with ClassCastException when its row is bound.
     */
    public SearchCommendAdapter(Activity context, List list, Handler mHandler) {
        this.context = context;
        this.list = list;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.search_commend, null);
            holder.commend_image = (RoundCornerImageView) convertView.findViewById(R.id.commend_image);
            holder.commend_name = (TextView) convertView.findViewById(R.id.commend_name);
            holder.commend_title = (TextView) convertView.findViewById(R.id.commend_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (Constant.HOST.equals(Constant.V6_HOST)) {
            String new_image_url = list.get(position).getImg_url();
            new_image_url = new_image_url.replaceFirst("http://", Constant.V6_PREFIX);
            Log.e("Mine", "DownImgAsyncTask="+new_image_url);
            new DownImgAsyncTask(holder.commend_image).execute(new_image_url);
        } else {
            Log.e("Mine", "imageLoader="+list.get(position).getImg_url());
            imageLoader.displayImage(list.get(position).getImg_url(), holder.commend_image);
        }
        holder.commend_name.setText(list.get(position).getName());
        holder.commend_title.setText(list.get(position).getRecommend());
        // The listener covers the whole row and is replaced on each bind, so a recycled row acts
        // on its current position. A null type throws NullPointerException on tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These six types all go through MidPlayActivity, with the video URL and the item
                // id as video_key.
                if (list.get(position).getType().equals("VIDEO_TYPE_JUMP") || list.get(position).getType().equals("VIDEO_TYPE_LIVE") ||
                        list.get(position).getType().equals("VIDEO_TYPE_IQIYI") || list.get(position).getType().equals("VIDEO_TYPE_SOUHU") ||
                        list.get(position).getType().equals("VIDEO_TYPE_YOUKU") || list.get(position).getType().equals("VIDEO_TYPE_TUDOU")) {
                    Intent intent = new Intent(context, MidPlayActivity.class);
                    intent.putExtra("url", list.get(position).getVIdeo_url());
                    intent.putExtra("video_key", list.get(position).getId());
                    context.startActivity(intent);
                } else if (list.get(position).getType().equals("VIDEO_TYPE_PANORAMA")) {
                    if (GMZSharedPreference.getToken(context).length() > 0) {//有令牌则播放，否则进入登录环节
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtra("url", list.get(position).getVIdeo_url());
                        intent.putExtra("video_key", list.get(position).getId());
                        context.startActivity(intent);
                    } else {
                        // An empty token opens LoginActivity without any of the item's data.
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                } else if (list.get(position).getType().equals("VIDEO_TYPE_LETV")) {
                    // video_key and letvId are set for every LeTV item; data and category depend
                    // on vIdeoType below.
                    Intent intent = new Intent(context, PlayActivity.class);
                    intent.putExtra("video_key", list.get(position).getId());
                    intent.putExtra("letvId", list.get(position).getLetvId());
                    // Types "1" to "6" all build on-demand params from mmsId the same way and
                    // differ only in category; "1" also passes varietyId. For example, vIdeoType
                    // "3" yields category "dianying".
                    if (list.get(position).getvIdeoType().equals("1")) {
                        intent.putExtra("data", LetvParamsUtils.setVodParams("LETV_UUID_PLACEHOLDER", list.get(position).getMmsId(), "", "", "", "102"));
                        intent.putExtra("varietyId", list.get(position).getVarietyId());
                        intent.putExtra("category", "zongyi");
                    } else if (list.get(position).getvIdeoType().equals("2")) {
                        intent.putExtra("data", LetvParamsUtils.setVodParams("LETV_UUID_PLACEHOLDER", list.get(position).getMmsId(), "", "", "", "102"));
                        intent.putExtra("category", "dianshiju");
                    } else if (list.get(position).getvIdeoType().equals("3")) {
                        intent.putExtra("data", LetvParamsUtils.setVodParams("LETV_UUID_PLACEHOLDER", list.get(position).getMmsId(), "", "", "", "102"));
                        intent.putExtra("category", "dianying");
                    } else if (list.get(position).getvIdeoType().equals("4")) {
                        intent.putExtra("data", LetvParamsUtils.setVodParams("LETV_UUID_PLACEHOLDER", list.get(position).getMmsId(), "", "", "", "102"));
                        intent.putExtra("category", "dongman");
                    } else if (list.get(position).getvIdeoType().equals("5")) {
                        intent.putExtra("data", LetvParamsUtils.setVodParams("LETV_UUID_PLACEHOLDER", list.get(position).getMmsId(), "", "", "", "102"));
                        intent.putExtra("category", "yinyue");
                    } else if (list.get(position).getvIdeoType().equals("6")) {
                        intent.putExtra("data", LetvParamsUtils.setVodParams("LETV_UUID_PLACEHOLDER", list.get(position).getMmsId(), "", "", "", "102"));
                        intent.putExtra("category", "duanshipin");
                    } else if (list.get(position).getvIdeoType().equals("7")) {
                        // Type "7" instead builds live params from mmsId, with the flag set to
                        // true.
                        intent.putExtra("data", LetvParamsUtils.setActionLiveParams(list.get(position).getMmsId(), true, "102", "LETV_UUID_PLACEHOLDER"));
                        intent.putExtra("category", "zhibo");
                    }
                    // A vIdeoType outside "1" to "7" still starts PlayActivity, with no data or
                    // category extras.
                    context.startActivity(intent);
                } else if (list.get(position).getType().equals("VIDEO_TYPE_NORMAL")) {
                    Intent intent = new Intent(context, JcvplayerActivity.class);
                    // Plain videos also pass the image URL as cover_url for the player.
                    intent.putExtra("cover_url", list.get(position).getImg_url());
                    intent.putExtra("url",list.get(position).getVIdeo_url());
                    intent.putExtra("video_key",list.get(position).getId());
                    context.startActivity(intent);
                } else {
                    // Any unrecognised type shows the update prompt, with mHandler handed to the
                    // dialog.
                    OtherTools.showDialog(context, "提示", "该视频内容需更新翘客至最新版方可正常播放", mHandler, "立即更新", "取消");
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the three views looked up once per inflated row.
     */
    public class ViewHolder {
        public RoundCornerImageView commend_image;
        public TextView commend_name;
        public TextView commend_title;
    }
}
