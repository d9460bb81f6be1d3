/*
 * Shows a list of video entries two per row, binding each entry's name, recommendation text and
 * cover image to one half of a recycled row view. Row i holds entries 2i and 2i+1, so the row
 * count is half the list rounded up, and the right half is hidden when an odd-sized list leaves it
 * empty. A click on either half picks a target activity from the adapter's status, the entry's
 * letvId and type, and the category set by setList. It then starts that activity with the entry's
 * id and URLs as extras. setList swaps in a new list and category and redraws; the constructor
 * leaves the category empty until then.
 */
package com.brabelio.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.JcvplayerActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.bean.FragmentRoot;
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

public class Fragment_ListAdapter extends BaseAdapter {


    /**
     * Caches the views of one inflated row; fields ending in 2, and ll2, belong to the right-hand
     * entry, the others to the left.
     */
    public class ViewHolder{

        public RoundCornerImageView imageView;
        public RoundCornerImageView imageView2;

        public TextView title;
        public TextView title2;

        public TextView name;
        public TextView name2;
        public View ll1,ll2;

    }

    /**
     * Shared image loader, used for covers whenever the host is not V6_HOST.
     */
    ImageLoader imageLoader = ImageLoaderManager.getInstance();

    Context context;
    /**
     * Held by reference, not copied; the row count and every click handler read it, so changes
     * made by the caller show after the next notifyDataSetChanged.
     */
    List<FragmentRoot.Result> list = new ArrayList<>();
    /**
     * Only the value "vr_play" is tested; it sends every click to the login check and
     * VideoActivity, whatever the entry's type.
     */
    String status = "";

    /**
     * Used only as an argument to OtherTools.showDialog when an entry's type is not handled.
     */
    Handler mHandler;
    /**
     * Empty until setList is called, so until then a click on an entry with a letvId starts
     * PlayActivity with only video_key.
     */
    String categoryId = "";

    /**
     * list must be non-null, since getCount calls size on it as soon as the list view asks for
     * rows.
     */
    public Fragment_ListAdapter(Context context, List<FragmentRoot.Result> list, String status, Handler mHandler) {
        this.context = context;
        this.list = list;
        this.status = status;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 entries give 5/2+5%2 = 2+1 = 3 rows, 4 entries give 2 rows, and an empty
        // list gives 0.
        return list.size()/2+list.size()%2;
    }

    @Override
    public Object getItem(int position) {
        // Each row stands for two entries, so no single object is returned; this gives null for
        // every position and getItemId gives 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view already carries its holder as a tag, so only new views are inflated and
        // searched for their children.
        if(convertView==null){
            holder  = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.base_fragment_item,parent,false);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.name2 = (TextView) convertView.findViewById(R.id.item_name2);

            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.title2 = (TextView) convertView.findViewById(R.id.item_title2);

            holder.imageView = (RoundCornerImageView) convertView.findViewById(R.id.item_image);
            holder.imageView2 = (RoundCornerImageView) convertView.findViewById(R.id.item_image2);

            holder.ll1 = convertView.findViewById(R.id.ll1);
            holder.ll2 = convertView.findViewById(R.id.ll2);

            // The tag lets the else branch below reuse these lookups on later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This holds for any position below getCount, since 2*position is at most size-1; for
        // example, 5 entries and row 2 give index 4.
        if(position*2 <= list.size()-1){
            holder.name.setText(list.get(position*2).getName());
            holder.title.setText(list.get(position*2).getRecommend());

            //判断域名，使用不同加载
            if(Constant.HOST.equals(Constant.V6_HOST)){

                Log.e("Fragment_ListAdapter",Constant.V6_HOST);

                String new_image_url = list.get(position*2).getImg_url();
                new_image_url = new_image_url.replaceFirst("http://",Constant.V6_PREFIX);
                // A new download task starts on every bind, including when a recycled row is bound
                // again.
                new DownImgAsyncTask(holder.imageView).execute(new_image_url);

            }else{
                Log.e("Fragment_ListAdapter","http://203.0.113.10:8080/");

                // Other hosts pass the URL unchanged to the shared loader.
                imageLoader.displayImage(list.get(position*2).getImg_url(),holder.imageView);
            }

            // The listener captures position, so it is replaced on each bind to point at the entry
            // this row now shows.
            holder.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(status.equals("vr_play")){
                        // An empty stored token sends the user to LoginActivity and shows a toast
                        // instead of playing.
                        if(GMZSharedPreference.getToken(context).length()<1){
                            Intent intent = new Intent(context,LoginActivity.class);
                            context.startActivity(intent);
                            OtherTools.ShowToast(context,"请先登录");
                        }else{
                            // Logged-in users get VideoActivity with the entry's video URL and id;
                            // letvId and type are not consulted here.
                            Intent intent = new Intent(context,VideoActivity.class);
                            intent.putExtra("url",list.get(position*2).getVIdeo_url());
                            intent.putExtra("video_key",list.get(position*2).getId());
                            context.startActivity(intent);
                        }
                    }else{
                        // A non-empty letvId takes priority over type; type is checked only when
                        // letvId is null or empty.
                        if(list.get(position*2).getLetvId()!=null && list.get(position*2).getLetvId().length()>0){
                            Intent intent = new Intent(context, PlayActivity.class);
                            intent.putExtra("video_key",list.get(position*2).getId());
                            // The category tests are exclusive; if none of "2", "6", "7" or "8"
                            // matches, no data, letvId or category extras are added.
                            if(categoryId!=null&& categoryId.length()>0 && categoryId.equals("2")){
                                // Only category "2" also passes varietyId.
                                intent.putExtra("data", LetvParamsUtils.setVodParams("831342", list.get(position*2).getMmsId(), "", "", "", "102"));
                                intent.putExtra("letvId", list.get(position*2).getLetvId());
                                intent.putExtra("varietyId", list.get(position*2).getVarietyId());
                                intent.putExtra("category", "zongyi");
                            }else if(categoryId!=null&& categoryId.length()>0 && categoryId.equals("6")){
                                intent.putExtra("data", LetvParamsUtils.setVodParams("831342", list.get(position*2).getMmsId(), "", "", "", "102"));
                                intent.putExtra("letvId", list.get(position*2).getLetvId());
                                intent.putExtra("category", "yinyue");
                            }else if(categoryId!=null&& categoryId.length()>0 && categoryId.equals("7")){
                                intent.putExtra("data", LetvParamsUtils.setVodParams("831342", list.get(position*2).getMmsId(), "", "", "", "102"));
                                intent.putExtra("letvId", list.get(position*2).getLetvId());
                                intent.putExtra("category", "duanshipin");
                            }else if(categoryId!=null&& categoryId.length()>0 && categoryId.equals("8")){
                                // Category "8" builds its parameters through setActionLiveParams
                                // rather than setVodParams.
                                intent.putExtra("data", LetvParamsUtils.setActionLiveParams(list.get(position*2).getMmsId(), true, "102", "831342"));
                                intent.putExtra("letvId", list.get(position*2).getLetvId());
                                intent.putExtra("category", "zhibo");
                            }
                            // Started whether or not a category matched.
                            context.startActivity(intent);
                        }else if(list.get(position*2).getType()!=null && (list.get(position*2).getType().equals("VIDEO_TYPE_JUMP") ||
                                list.get(position*2).getType().equals("VIDEO_TYPE_LIVE") ||
                                list.get(position*2).getType().equals("VIDEO_TYPE_IQIYI") ||
                                list.get(position*2).getType().equals("VIDEO_TYPE_SOUHU") ||
                                list.get(position*2).getType().equals("VIDEO_TYPE_YOUKU") ||
                                list.get(position*2).getType().equals("VIDEO_TYPE_TUDOU"))){
                            // Any of the six listed types goes to MidPlayActivity with only url
                            // and video_key.
                            Intent intent = new Intent(context,MidPlayActivity.class);
                            intent.putExtra("url",list.get(position*2).getVIdeo_url());
                            intent.putExtra("video_key",list.get(position*2).getId());
                            context.startActivity(intent);
                        }else if(list.get(position*2).getType()!=null && list.get(position*2).getType().equals("VIDEO_TYPE_NORMAL")){
                            // VIDEO_TYPE_NORMAL also passes the cover image URL to the player.
                            Intent intent = new Intent(context,JcvplayerActivity.class);
                            intent.putExtra("cover_url",list.get(position*2).getImg_url());
                            intent.putExtra("url",list.get(position*2).getVIdeo_url());
                            intent.putExtra("video_key",list.get(position*2).getId());
                            context.startActivity(intent);
                        }else{
                            // Reached for a null type or any type not named above; the dialog
                            // receives mHandler along with its two button labels.
                            OtherTools.showDialog(context,"提示","该视频内容需更新翘客至最新版方可正常播放",mHandler,"立即更新","取消");
                        }
                    }
                }
            });



        }
        // The right half exists only when index 2*position+1 is in range; with 5 entries, row 2
        // would need index 5 and so falls to the else branch.
        if(position*2+1 < list.size()){
            holder.name2.setText(list.get(position*2+1).getName());
            holder.title2.setText(list.get(position*2+1).getRecommend());

            //判断域名，使用不同加载
            if(Constant.HOST.equals(Constant.V6_HOST)){

                Log.e("Fragment_ListAdapter",Constant.V6_HOST);

                String new_image_url = list.get(position*2+1).getImg_url();
                new_image_url = new_image_url.replaceFirst("http://",Constant.V6_PREFIX);
                new DownImgAsyncTask(holder.imageView2).execute(new_image_url);

            }else{
                Log.e("Fragment_ListAdapter","http://203.0.113.10:8080/");

                imageLoader.displayImage(list.get(position*2+1).getImg_url(),holder.imageView2);
            }
            // Set back to visible because a recycled view may have been hidden when it last showed
            // a row with no second entry.
            holder.ll2.setVisibility(View.VISIBLE);
            // Same dispatch as the left half, applied to entry 2*position+1.
            holder.ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(status.equals("vr_play")){
                        if(GMZSharedPreference.getToken(context).length()<1){
                            Intent intent = new Intent(context,LoginActivity.class);
                            context.startActivity(intent);
                            OtherTools.ShowToast(context,"请先登录");
                        }else{
                            Intent intent = new Intent(context,VideoActivity.class);
                            intent.putExtra("url",list.get(position*2+1).getVIdeo_url());
                            intent.putExtra("video_key",list.get(position*2+1).getId());
                            context.startActivity(intent);
                        }
                    }else{
                        if(list.get(position*2+1).getLetvId()!=null && list.get(position*2+1).getLetvId().length()>0){
                            Intent intent = new Intent(context, PlayActivity.class);
                            intent.putExtra("video_key",list.get(position*2+1).getId());
                            if(categoryId!=null&& categoryId.length()>0 && categoryId.equals("2")){
                                intent.putExtra("data", LetvParamsUtils.setVodParams("831342", list.get(position*2+1).getMmsId(), "", "", "", "102"));
                                intent.putExtra("letvId", list.get(position*2+1).getLetvId());
                                intent.putExtra("varietyId", list.get(position*2+1).getVarietyId());
                                intent.putExtra("category", "zongyi");
                            }else if(categoryId!=null&& categoryId.length()>0 && categoryId.equals("6")){
                                intent.putExtra("data", LetvParamsUtils.setVodParams("831342", list.get(position*2+1).getMmsId(), "", "", "", "102"));
                                intent.putExtra("letvId", list.get(position*2+1).getLetvId());
                                intent.putExtra("category", "yinyue");
                            }else if(categoryId!=null&& categoryId.length()>0 && categoryId.equals("7")){
                                intent.putExtra("data", LetvParamsUtils.setVodParams("831342", list.get(position*2+1).getMmsId(), "", "", "", "102"));
                                intent.putExtra("letvId", list.get(position*2+1).getLetvId());
                                intent.putExtra("category", "duanshipin");
                            }else if(categoryId!=null&& categoryId.length()>0 && categoryId.equals("8")){
                                intent.putExtra("data", LetvParamsUtils.setActionLiveParams(list.get(position*2+1).getMmsId(), true, "102", "831342"));
                                intent.putExtra("letvId", list.get(position*2+1).getLetvId());
                                intent.putExtra("category", "zhibo");
                            }
                            context.startActivity(intent);
                        }else if(list.get(position*2+1).getType()!=null && (list.get(position*2+1).getType().equals("VIDEO_TYPE_JUMP") ||
                                list.get(position*2+1).getType().equals("VIDEO_TYPE_LIVE") ||
                                list.get(position*2+1).getType().equals("VIDEO_TYPE_IQIYI") ||
                                list.get(position*2+1).getType().equals("VIDEO_TYPE_SOUHU") ||
                                list.get(position*2+1).getType().equals("VIDEO_TYPE_YOUKU") ||
                                list.get(position*2+1).getType().equals("VIDEO_TYPE_TUDOU"))){
                            Intent intent = new Intent(context,MidPlayActivity.class);
                            intent.putExtra("url",list.get(position*2+1).getVIdeo_url());
                            intent.putExtra("video_key",list.get(position*2+1).getId());
                            context.startActivity(intent);
                        }else if(list.get(position*2+1).getType()!=null && list.get(position*2+1).getType().equals("VIDEO_TYPE_NORMAL")){
                            Intent intent = new Intent(context,JcvplayerActivity.class);
                            intent.putExtra("cover_url",list.get(position*2+1).getImg_url());
                            intent.putExtra("url",list.get(position*2+1).getVIdeo_url());
                            intent.putExtra("video_key",list.get(position*2+1).getId());
                            context.startActivity(intent);
                        }else{
                            OtherTools.showDialog(context,"提示","该视频内容需更新翘客至最新版方可正常播放",mHandler,"立即更新","取消");
                        }
                    }
                }
            });

        } else {
            // Hides the right half of the last row when the list has an odd count; text and image
            // left from an earlier bind stay on the view but are not shown.
            holder.ll2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * sortId becomes the category that the click handlers test; "2", "6", "7" and "8" select play
     * parameters.
     */
    public void setList(List<FragmentRoot.Result> result,String sortId){
        // Read at click time by every listener, including those attached before this call.
        categoryId = sortId;
        // Replaced by reference; a null result would make getCount throw during the redraw.
        this.list = result;
        System.out.println("啊啊啊 "+list.size());
        // Makes the list call getCount and getView again, so rows and listeners match the new
        // list.
        notifyDataSetChanged();
    }

}
