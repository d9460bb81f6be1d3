/*
 * Feeds a list view whose rows each hold three video cells taken from one flat list of
 * FragmentRoot.Result items, so row p shows items 3p, 3p+1 and 3p+2. getView inflates or reuses a
 * row, fills each cell with name, recommendation text and a cover image, and hides any cell past
 * the end of the list. Each cell also gets a click listener that picks a player screen from the
 * item's fields. The list and categoryId are set by the constructor and setList, and handlers read
 * both when tapped rather than when bound. Items that cannot be routed open a dialog that is given
 * the adapter's Handler.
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
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.bean.FragmentRoot;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.letvutils.LetvParamsUtils;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Fragment_ListAdapter2 extends BaseAdapter {
    /**
     * One shared loader instance from ImageLoaderManager, used for cover images whenever
     * Constant.HOST is not the V6 host.
     */
    ImageLoader imageLoader = ImageLoaderManager.getInstance();
    Context context;
    /**
     * The empty list is only a placeholder, because the constructor and setList each replace the
     * reference with the caller's own list. A null list makes getCount throw NullPointerException.
     */
    List<FragmentRoot.Result> list = new ArrayList<>();

    Handler mHandler;
    String status = "";
    /**
     * Stays empty until setList is called, so taps made before then start PlayActivity without any
     * "category" extra.
     */
    String categoryId = "";

    /**
     * Keeps references to the caller's list and Handler as given. The Handler is only used later,
     * when it is passed to OtherTools.showDialog for items that cannot be routed.
     */
    public Fragment_ListAdapter2(android.content.Context context, List<FragmentRoot.Result> list, String status, Handler mHandler) {
        this.context = context;
        this.list = list;
        this.status = status;
        this.mHandler = mHandler;
    }

    /**
     * Rounds the item count up to whole rows. For example, 7 items gives 7 % 3 = 1, so 7 / 3 + 1 =
     * 3 rows, and the last row shows one cell. 6 items gives exactly 2 rows, and an empty list
     * gives 0 rows, so getView is never called.
     */
    @Override
    public int getCount() {
        // Each row shows up to three items.
        return list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1;
    }

    /**
     * Rows are not backed by a single item, so this returns null for every position. Callers must
     * read the list directly instead of using getItem.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the three-cell layout once and stores its twelve child views in a
        // ViewHolder tag. A recycled row skips all findViewById lookups and reuses the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.base_fragment_item2, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.name2 = (TextView) convertView.findViewById(R.id.item_name2);
            holder.name3 = (TextView) convertView.findViewById(R.id.item_name3);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.title2 = (TextView) convertView.findViewById(R.id.item_title2);
            holder.title3 = (TextView) convertView.findViewById(R.id.item_title3);
            holder.imageView = (RoundCornerImageView) convertView.findViewById(R.id.item_image);
            holder.imageView2 = (RoundCornerImageView) convertView.findViewById(R.id.item_image2);
            holder.imageView3 = (RoundCornerImageView) convertView.findViewById(R.id.item_image3);
            holder.ll1 = convertView.findViewById(R.id.ll1);
            holder.ll2 = convertView.findViewById(R.id.ll2);
            holder.ll3 = convertView.findViewById(R.id.ll3);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Same test as index 3p < size. Each cell sets its visibility on both branches because a
        // recycled row may have been hidden or shown for a different position. INVISIBLE keeps the
        // cell's space, so cells stay in their columns. For example, with 7 items row 2 shows
        // index 6, while indexes 7 and 8 are hidden.
        if (position * 3 <= list.size() - 1) {
            holder.name.setText(list.get(position * 3).getName());
            holder.title.setText(list.get(position * 3).getRecommend());

            // In the V6 host case the image goes through DownImgAsyncTask instead of the shared
            // loader. That path does not pass the default placeholder drawable that the loader
            // branch uses. A null getImg_cross value throws NullPointerException at replaceFirst.
            if(Constant.HOST.equals(Constant.V6_HOST)){
                Log.e("Fragment_ListAdapter2",Constant.V6_HOST);
                String new_image_url=list.get(position * 3).getImg_cross();
                new_image_url=new_image_url.replaceFirst("http://",Constant.V6_PREFIX);
                new DownImgAsyncTask(holder.imageView, true).execute(new_image_url);
            }else {
                Log.e("Fragment_ListAdapter2","http://203.0.113.10:8080/");
                imageLoader.displayImage(list.get(position * 3).getImg_cross(), holder.imageView, ImageLoaderManager.changeDisplayImageOptions(R.drawable.defaultl_pic_vertical));
            }
            holder.ll1.setVisibility(View.VISIBLE);
            // A new listener replaces the one left from the row's previous binding. It captures
            // only the row position and looks up list.get(position * 3) when tapped, so it uses
            // whatever list is current at that moment.
            holder.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The first matching rule wins. A non-empty letvId sends the item to
                    // PlayActivity even if it also has a type, then the type list is tried, and
                    // anything else falls through to the dialog.
                    if (list.get(position * 3).getLetvId() != null && list.get(position * 3).getLetvId().length() > 0) {

                        Intent intent = new Intent(context, PlayActivity.class);
                        // The "data" extra is built by LetvParamsUtils.setVodParams from fixed
                        // arguments plus this item's mmsId. The "video_key" extra below carries
                        // the item id to every player screen.
                        intent.putExtra("data", LetvParamsUtils.setVodParams("831342", list.get(position * 3).getMmsId(),
                                "", "", "", "102"));
                        intent.putExtra("letvId", list.get(position * 3).getLetvId());
                        intent.putExtra("video_key", list.get(position * 3).getId());
                        // Only categoryId values "3", "4" and "5" add a "category" extra. Any
                        // other value, including the initial empty string, leaves the extra out.
                        if (categoryId != null && categoryId.length() > 0 && categoryId.equals("3")) {
                            intent.putExtra("category", "dianshiju");
                        } else if (categoryId != null && categoryId.length() > 0 && categoryId.equals("4")) {
                            intent.putExtra("category", "dianying");
                        } else if (categoryId != null && categoryId.length() > 0 && categoryId.equals("5")) {
                            intent.putExtra("category", "dongman");
                        }
                        context.startActivity(intent);
                    } else {

                        // These six type strings all open MidPlayActivity with just the video URL
                        // and id. A null type fails this test and the next one, so it ends at the
                        // dialog.
                        if (list.get(position * 3).getType() != null && (list.get(position * 3).getType().equals("VIDEO_TYPE_JUMP")
                                || list.get(position * 3).getType().equals("VIDEO_TYPE_LIVE") || list.get(position * 3).getType().equals("VIDEO_TYPE_IQIYI")
                                || list.get(position * 3).getType().equals("VIDEO_TYPE_SOUHU")
                                || list.get(position * 3).getType().equals("VIDEO_TYPE_YOUKU")
                                || list.get(position * 3).getType().equals("VIDEO_TYPE_TUDOU"))) {
                            Intent intent = new Intent(context, MidPlayActivity.class);
                            intent.putExtra("url", list.get(position * 3).getVIdeo_url());
                            intent.putExtra("video_key", list.get(position * 3).getId());
                            context.startActivity(intent);
                        } else if (list.get(position * 3).getType() != null && list.get(position * 3).getType().equals("VIDEO_TYPE_NORMAL")) {
                            // Only the normal type also passes a cover image, and it uses
                            // getImg_url rather than the getImg_cross URL shown in the grid.
                            Intent intent = new Intent(context, JcvplayerActivity.class);
                            intent.putExtra("cover_url", list.get(position * 3).getImg_url());
                            intent.putExtra("url", list.get(position * 3).getVIdeo_url());
                            intent.putExtra("video_key", list.get(position * 3).getId());
                            context.startActivity(intent);
                        } else {
                            // Unknown or missing types do not start any activity. Instead the
                            // dialog gets mHandler and two button labels, and what happens after a
                            // button press depends on OtherTools.showDialog.
                            OtherTools.showDialog(context, "提示",
                                    "该视频内容需更新翘客至最新版方可正常播放", mHandler, "立即更新", "取消");
                        }


                    }
                }


            });


        } else {
            holder.ll1.setVisibility(View.INVISIBLE);
        }


        // The second cell follows the same binding and routing as the first, using index 3p + 1.
        // For example, with 4 items row 1 shows only index 3, because 4 is not less than 4.
        if ((position * 3 + 1) < list.size()) {
            holder.name2.setText(list.get(position * 3 + 1).getName());
            holder.title2.setText(list.get(position * 3 + 1).getRecommend());

            if(Constant.HOST.equals(Constant.V6_HOST)){
                Log.e("Fragment_ListAdapter2",Constant.V6_HOST);
                String new_image_url=list.get(position * 3 + 1).getImg_cross();
                new_image_url=new_image_url.replaceFirst("http://",Constant.V6_PREFIX);
                new DownImgAsyncTask(holder.imageView2, true).execute(new_image_url);
            }else {
                Log.e("Fragment_ListAdapter2","http://203.0.113.10:8080/");
                imageLoader.displayImage(list.get(position * 3 + 1).getImg_cross(), holder.imageView2, ImageLoaderManager.changeDisplayImageOptions(R.drawable.defaultl_pic_vertical));
            }
            holder.ll2.setVisibility(View.VISIBLE);
            // This listener reads list.get(position * 3 + 1) when tapped, so it uses the list as
            // it is at that moment, not the one present at binding.
            holder.ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position * 3 + 1).getLetvId() != null && list.get(position * 3 + 1).getLetvId().length() > 0) {
                        Intent intent = new Intent(context, PlayActivity.class);
                        intent.putExtra("data", LetvParamsUtils.setVodParams("831342", list.get(position * 3 + 1).getMmsId(),
                                "", "", "", "102"));
                        intent.putExtra("letvId", list.get(position * 3 + 1).getLetvId());
                        intent.putExtra("video_key", list.get(position * 3 + 1).getId());
                        if (categoryId != null && categoryId.length() > 0 && categoryId.equals("3")) {
                            intent.putExtra("category", "dianshiju");
                        } else if (categoryId != null && categoryId.length() > 0 && categoryId.equals("4")) {
                            intent.putExtra("category", "dianying");
                        } else if (categoryId != null && categoryId.length() > 0 && categoryId.equals("5")) {
                            intent.putExtra("category", "dongman");
                        }
                        context.startActivity(intent);

                    } else {
                        if (list.get(position * 3 + 1).getType() != null && (list.get(position * 3 + 1).getType().equals("VIDEO_TYPE_JUMP")
                                || list.get(position * 3 + 1).getType().equals("VIDEO_TYPE_LIVE") || list.get(position * 3 + 1).getType().equals("VIDEO_TYPE_IQIYI")
                                || list.get(position * 3 + 1).getType().equals("VIDEO_TYPE_SOUHU")
                                || list.get(position * 3 + 1).getType().equals("VIDEO_TYPE_YOUKU")
                                || list.get(position * 3 + 1).getType().equals("VIDEO_TYPE_TUDOU"))) {
                            Intent intent = new Intent(context, MidPlayActivity.class);
                            intent.putExtra("url", list.get(position * 3 + 1).getVIdeo_url());
                            intent.putExtra("video_key", list.get(position * 3 + 1).getId());
                            context.startActivity(intent);
                        } else if (list.get(position * 3 + 1).getType() != null && list.get(position * 3 + 1).getType().equals("VIDEO_TYPE_NORMAL")) {
                            Intent intent = new Intent(context, JcvplayerActivity.class);
                            intent.putExtra("cover_url", list.get(position * 3 + 1).getImg_url());
                            intent.putExtra("url", list.get(position * 3 + 1).getVIdeo_url());
                            intent.putExtra("video_key", list.get(position * 3 + 1).getId());
                            context.startActivity(intent);
                        } else {
                            OtherTools.showDialog(context, "提示",
                                    "该视频内容需更新翘客至最新版方可正常播放", mHandler, "立即更新", "取消");
                        }

                    }
                }
            });

        } else {
            holder.ll2.setVisibility(View.INVISIBLE);
        }
        // The third cell mirrors the first two with index 3p + 2. It is hidden whenever the list
        // size leaves a remainder of 1 or 2 for the last row, and every row before that shows all
        // three cells.
        if (position * 3 + 2 < list.size()) {
            holder.name3.setText(list.get(position * 3 + 2).getName());
            holder.title3.setText(list.get(position * 3 + 2).getRecommend());
            if(Constant.HOST.equals(Constant.V6_HOST)){
                Log.e("Fragment_ListAdapter2",Constant.V6_HOST);
                String new_image_url=list.get(position * 3 + 2).getImg_cross();
                new_image_url=new_image_url.replaceFirst("http://",Constant.V6_PREFIX);
                new DownImgAsyncTask(holder.imageView3, true).execute(new_image_url);
            }else {
                Log.e("Fragment_ListAdapter2","http://203.0.113.10:8080/");
                imageLoader.displayImage(list.get(position * 3 + 2).getImg_cross(), holder.imageView3, ImageLoaderManager.changeDisplayImageOptions(R.drawable.defaultl_pic_vertical));
            }
            holder.ll3.setVisibility(View.VISIBLE);
            // Routing follows the same order as the other cells: letvId first, then the six jump
            // types, then the normal type, then the dialog.
            holder.ll3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (list.get(position * 3 + 2).getLetvId() != null && list.get(position * 3 + 2).getLetvId().length() > 0) {
                        Intent intent = new Intent(context, PlayActivity.class);
                        intent.putExtra("data", LetvParamsUtils.setVodParams("831342", list.get(position * 3 + 2).getMmsId(),
                                "", "", "", "102"));
                        intent.putExtra("letvId", list.get(position * 3 + 2).getLetvId());
                        intent.putExtra("video_key", list.get(position * 3 + 2).getId());
                        if (categoryId != null && categoryId.length() > 0 && categoryId.equals("3")) {
                            intent.putExtra("category", "dianshiju");
                        } else if (categoryId != null && categoryId.length() > 0 && categoryId.equals("4")) {
                            intent.putExtra("category", "dianying");
                        } else if (categoryId != null && categoryId.length() > 0 && categoryId.equals("5")) {
                            intent.putExtra("category", "dongman");
                        }
                        context.startActivity(intent);
                    } else {
                        if (list.get(position * 3 + 2).getType() != null && (list.get(position * 3 + 2).getType().equals("VIDEO_TYPE_JUMP")
                                || list.get(position * 3 + 2).getType().equals("VIDEO_TYPE_LIVE") || list.get(position * 3 + 2).getType().equals("VIDEO_TYPE_IQIYI")
                                || list.get(position * 3 + 2).getType().equals("VIDEO_TYPE_SOUHU")
                                || list.get(position * 3 + 2).getType().equals("VIDEO_TYPE_YOUKU")
                                || list.get(position * 3 + 2).getType().equals("VIDEO_TYPE_TUDOU"))) {
                            Intent intent = new Intent(context, MidPlayActivity.class);
                            intent.putExtra("url", list.get(position * 3 + 2).getVIdeo_url());
                            intent.putExtra("video_key", list.get(position * 3 + 2).getId());
                            context.startActivity(intent);
                        } else if (list.get(position * 3 + 2).getType() != null && list.get(position * 3 + 2).getType().equals("VIDEO_TYPE_NORMAL")) {
                            Intent intent = new Intent(context, JcvplayerActivity.class);
                            intent.putExtra("cover_url", list.get(position * 3 + 2).getImg_url());
                            intent.putExtra("url", list.get(position * 3 + 2).getVIdeo_url());
                            intent.putExtra("video_key", list.get(position * 3 + 2).getId());
                            context.startActivity(intent);
                        } else {
                            OtherTools.showDialog(context, "提示",
                                    "该视频内容需更新翘客至最新版方可正常播放", mHandler, "立即更新", "取消");
                        }
                    }
                }
            });
        } else {
            holder.ll3.setVisibility(View.INVISIBLE);
        }


        // The same row view is returned whether it was newly inflated or recycled, now fully
        // rebound for this position.
        return convertView;
    }

    /**
     * Stores the given list itself, not a copy. sortId becomes categoryId for the click handlers.
     * The constructor's status goes to the status field, which the handlers do not read.
     * notifyDataSetChanged makes the list re-run getCount and getView.
     */
    public void setList(List<FragmentRoot.Result> list, String sortId) {
        categoryId = sortId;
        this.list = list;
        // Because categoryId is assigned before the notify, both rebound rows and older listeners
        // see the new value on their next tap.
        notifyDataSetChanged();
    }

    /**
     * An inner class that caches the twelve child views of one three-cell row, attached to the row
     * view with setTag. name, title, imageView and ll1 belong to the first cell, and the 2 and 3
     * suffixes belong to the second and third.
     */
    public class ViewHolder {
        public TextView name;
        public TextView name2;
        public TextView name3;
        public TextView title;
        public TextView title2;
        public TextView title3;
        public RoundCornerImageView imageView;
        public RoundCornerImageView imageView2;
        public RoundCornerImageView imageView3;
        /**
         * The ll views are the clickable containers of each cell. Their visibility decides whether
         * a cell is shown for the current row.
         */
        public View ll1;
        public View ll2;
        public View ll3;
    }
}
