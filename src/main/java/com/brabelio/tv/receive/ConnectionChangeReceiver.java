/*
 * Reacts to connectivity broadcasts by halting the player views it was given when only mobile data
 * is up, and by showing a toast when neither Wi-Fi nor mobile is connected. On mobile-only, each
 * non-null player is paused or stopped, the toggle and start icon are reset, and a dialog is
 * posted through the shared Handler. That Handler later pauses the UVMediaPlayer after a delay.
 * When Wi-Fi is connected nothing happens.
 */
package com.brabelio.tv.receive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.MyVideoActivity;
import com.brabelio.tv.letvutils.LetvNormalAndPanoHelper;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.videoplayer.lib.JCVideoPlayer;
import com.utovr.player.UVMediaPlayer;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    boolean connect = true;
    WebView videowebview;
    Handler handler;
    private ImageView istart;

    UVMediaPlayer mediaplayer;
    ToggleButton playpauseBtn;
    VideoView videoView;
    private LetvNormalAndPanoHelper playHelper;
    private JCVideoPlayer jcVideoPlayer;

    MyVideoActivity myVideoActivity;

    /**
     * Any player argument may be null and is then skipped in onReceive. The activity must be a
     * MyVideoActivity, or the cast throws ClassCastException.
     */
    public ConnectionChangeReceiver(WebView videowebview,Handler handler, UVMediaPlayer mediaplayer,
                                    ToggleButton playpauseBtn, VideoView videoView, Activity activity, LetvNormalAndPanoHelper playHelper,ImageView istart,
                                    JCVideoPlayer jcVideoPlayer) {

        if (videowebview != null) {
            this.videowebview = videowebview;
        }
        this.handler = handler;
        this.mediaplayer = mediaplayer;
        this.playpauseBtn = playpauseBtn;
        this.videoView = videoView;
        // Only dereferenced when videoView is non-null, to save the playback position.
        this.myVideoActivity = (MyVideoActivity) activity;
        this.playHelper = playHelper;
        this.istart = istart;
        this.jcVideoPlayer = jcVideoPlayer;
    }

    /**
     * Mobile-only means mobile connected and Wi-Fi not. No network means mobile absent or
     * disconnected and Wi-Fi disconnected. Any state with Wi-Fi connected matches neither branch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取ConnectivityManager是Android 网络连接（WiFi，GPRS，3G）的管理者。
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获得网络连接信息
        // 这里通过TYPE_WIFI  和TYPE_MOBILE来判断当前网络处于连接的状态还是断开的状态
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without a mobile radio reports no mobile NetworkInfo: it counts as not connected.
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (mobNetInfo != null && mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {//如果只有3g网，弹出对话框
            if (istart != null){
                istart.setImageResource(R.drawable.click_video_play_selector);
            }
            if (jcVideoPlayer != null){
                jcVideoPlayer.pauseVideo();
            }
            if (playHelper != null) {
                playHelper.onPause();
            }
            if (videoView != null) {
                // The position is saved before stopPlayback, while the VideoView still holds its
                // playback.
                myVideoActivity.setVideoPosition();
                videoView.stopPlayback();
            }

            if (videowebview != null) {
                // The script pauses only the first video element on the page and assumes one
                // exists.
                String str = "var aA = document.getElementsByTagName('video');";
                str += "var b = aA[0];";
                str += "b.pause();";
                videowebview.loadUrl("javascript:" + str);

            }
            // Checked is the state this code sets when playback is halted.
            if (playpauseBtn != null) {
                playpauseBtn.setChecked(true);
            }
            OtherTools.showDialog(context, "提示", "无线网络中断，是否继续浏览!", handler,
                    "继续浏览", "暂不浏览");
            // The UVMediaPlayer is paused 2000 ms later on the Handler's thread, not at once.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // isInited guards against pausing a player whose setup has not finished.
                    if (mediaplayer != null && mediaplayer.isInited()) {
                        mediaplayer.pause();
                        Log.e("mediaplayer", "非空");
                    } else {
                        Log.e("mediaplayer", "空");
                    }

                }
            }, 2000);

        } else if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
            // unconnect network
            OtherTools.ShowToast(context, "无网络连接！");

        }

    }
}
