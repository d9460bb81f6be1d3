/*
 * Builds and launches social shares through the Umeng ShareAction API for a chosen SHARE_MEDIA
 * platform. share and shareInvite set the same title, text and image, and differ only in their
 * target link and callback. share links to a fixed page and uses ShareListener, which hides the
 * passed view after a completed share. shareInvite builds a per-user link and uses ShareListener2,
 * which only shows toasts.
 */
package com.brabelio.tv.utils;

import android.app.Activity;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareController {
    public static void share(Activity context, SHARE_MEDIA medium, View shareView){
        ShareAction shareAction = new ShareAction(context);
        UMImage NetImage=new UMImage(context,"http://static.sharehost.example/MYTV.png");
        shareAction.setPlatform(medium);
        // The listener keeps shareView so that a completed share can hide it; cancel and error
        // leave it untouched.
        shareAction.setCallback(new ShareListener(context,shareView));
        shareAction.withTitle("翘客免流量，你的小伙伴都在这");
        shareAction.withText("全景，直播，热门影视剧，搭配上免流量，根本不能拒绝");
        shareAction.withTargetUrl("http://static.sharehost.example/mytvshare/");
        shareAction.withMedia(NetImage);
        shareAction.share();
    }

    public static void shareInvite(Activity context,SHARE_MEDIA medium){
        ShareAction shareAction = new ShareAction(context);
        UMImage NetImage=new UMImage(context,"http://static.sharehost.example/MYTV.png");
        shareAction.setPlatform(medium);
        shareAction.setCallback(new ShareListener2(context));
        shareAction.withTitle("翘客免流量，你的小伙伴都在这");
        shareAction.withText("全景，直播，热门影视剧，搭配上免流量，根本不能拒绝");
        // Unlike share, this link is built per user: Constant.HOST, then the share page path, then
        // the stored user id as recommenderId.
        shareAction.withTargetUrl(Constant.HOST+"mytv/jsp/H5/share.jsp?recommenderId="+GMZSharedPreference.getId(context));
        shareAction.withMedia(NetImage);
        shareAction.share();
    }

    /**
     * Reports each share outcome as a toast on the given Activity and hides the passed view after
     * a completed share.
     */
    public static class ShareListener implements UMShareListener{
        Activity context;
        View view;
        public ShareListener(Activity context,View share_view){
            this.context=context;
            this.view=share_view;
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            OtherTools.ShowToast(context,"分享取消");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            OtherTools.ShowToast(context,"分享失败");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The platform is compared by enum name: WEIXIN_FAVORITE gets its own toast text, and
            // every other platform gets the generic success text.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                OtherTools.ShowToast(context,"收藏成功");
            }else{
                OtherTools.ShowToast(context,"分享成功");
            }
            // Only a completed share hides the view, so after a cancel or error the panel stays up
            // for another try.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the same toasts as ShareListener but holds no view, so a completed invite share
     * changes nothing on screen.
     */
    public static class ShareListener2 implements UMShareListener{
        Activity context;
        public ShareListener2(Activity context){
            this.context=context;
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            OtherTools.ShowToast(context,"分享取消");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            OtherTools.ShowToast(context,"分享失败");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if(platform.name().equals("WEIXIN_FAVORITE")){
                OtherTools.ShowToast(context,"收藏成功");
            }else{
                OtherTools.ShowToast(context,"分享成功");
            }
        }
    }


}
