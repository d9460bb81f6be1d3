/*
 * Plays the video named by the "url" extra in a VideoView with a MediaController, and reports any
 * "video_key" extra through MemberController.playHistory. When the stored setting from
 * GMZSharedPreference.getIsOpen is false, it registers a ConnectionChangeReceiver that is given
 * this activity's handler and video view. Message 0 on that handler resumes playback at the saved
 * position, and message 1 saves the position and stops. intPositionWhenPause links pause, resume
 * and the network handler: onPause and message 1 write it, and onResume reads it and then clears
 * it. The receiver is unregistered in onDestroy only if it was registered.
 */
package com.brabelio.tv.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brabelio.qke.R;
import com.brabelio.tv.receive.ConnectionChangeReceiver;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.MemberController;

/**
 * Plays the "url" extra in a VideoView. The position is saved on pause or network loss and
 * restored on the next onResume, or when the user keeps watching on mobile data.
 */
public class MyVideoActivity extends Activity implements MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,View.OnTouchListener{
    private int videoWidth;
    private int videoHeight;
    private VideoView videoView;
    private MediaController mediaController;
    private ProgressBar progressBar;
    private ConnectionChangeReceiver myReceiver;//网络状态监听广播类
    /**
     * -1 means no saved position; onResume restores only values of 0 or more and then resets the
     * field to -1.
     */
    private int intPositionWhenPause = -1;
    /**
     * 处理网络状态广播发来的消息：0继续播放，1记录位置并停止播放
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		switch(msg.what){//根据msg.what所获取的值将对应组件启动
    		case 0:
    		    // The receiver's stopPlayback released the player: open the video again where it stopped.
    		    videoView.resume();
    		    videoView.seekTo(intPositionWhenPause);
    		    videoView.start();
    		    videoView.setFocusable(true);
    			break;
    		case 1:
    		    // The position must be read before stopPlayback, because stopping releases the
    		    // player and its position with it.
    		    intPositionWhenPause = videoView.getCurrentPosition();
    		    videoView.stopPlayback();
    			break;
    		}
    		super.handleMessage(msg);
    	};
        
    };

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideo); 
		// Play history is sent only when the intent carries a video_key.
		if (getIntent().getExtras() != null && getIntent().getExtras().get("video_key") != null) {
			String video_key = (String) getIntent().getExtras().get(
					"video_key");
			MemberController.playHistory(MyVideoActivity.this,video_key);
		}
        initVideoView();
    }

	public void initVideoView() {
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
    	
        videoView = (VideoView)findViewById(R.id.videoView);
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        // A timeout of 0 keeps the controller on screen until it is hidden.
        mediaController.show(0);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnTouchListener(this);            
        // When the setting is true, no receiver is created and myReceiver stays null, which
        // onDestroy checks before unregistering.
        if(GMZSharedPreference.getIsOpen(MyVideoActivity.this) == false){//当用户状态勾选使用流量状态设置为可使用移动网络时，无需监听网络连接情况
            // 注册广播监听网络状态 
     	    IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
     	myReceiver = new ConnectionChangeReceiver(null,handler,null,null,videoView,MyVideoActivity.this,null,null,null);
     	registerReceiver(myReceiver, mFilter);
        }
     // Without a url extra, a null Uri is handed to setVideoURI.
     Uri uri = null;
     if(getIntent().getExtras()!=null&&getIntent().getExtras().get("url")!=null){
		  String url = (String) getIntent().getExtras().get("url");
			   Log.e("麦芽url",url);
			   uri = Uri.parse(url);
			   
        }

        videoView.setVideoURI(uri);    
        // Type 1 stretches the view to all four parent edges; the other branch is not used here.
        setVideoViewLayoutParams(1);   
    }
    @Override
    protected void onStart() {// 开始时 开始播放
        super.onStart();
        // Called before the video is prepared on first launch; VideoView holds the start request
        // and plays once preparation finishes.
        videoView.start();
        videoView.setFocusable(true);
    }
    /**
     * 设置视频控件全屏或固定大小的播放效果
     * @param paramsType 
     */ 
    public void setVideoViewLayoutParams(int paramsType){
        if (1 == paramsType) {
            android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            	lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            	lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            	lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(lp);
        } else {
            DisplayMetrics dm = new DisplayMetrics();            
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The view is 50 px smaller than the screen in each direction, so a 1080x1920 display
            // gives 1030x1870, centred in the parent.
            videoHeight = dm.heightPixels-50;
            videoWidth = dm.widthPixels-50;            
            android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(videoWidth, videoHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(lp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {       
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {        
        
        switch (what) {
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            //媒体服务器挂掉 此时，程序必须释放MediaPlayer对象，并重新new一个新的对象
            Log.e("text", "媒体服务器死机");
            break;
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            //未知错误
            Log.e("text", "发生未知错误");
            break;
        default:
            Log.e("text","onError+"+what);
        } 
        
        switch (extra) {
        case MediaPlayer.MEDIA_ERROR_IO:
            //一些文件或网络相关的IO操作错误
            Log.e("text", "文件或网络相关的IO操作错误");
            break;            
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
            //比特流编码标准或文件不符合相关规范
            Log.e("text", "比特流编码标准或文件不符合相关规范");
            break;
        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            //比特流编码标准或文件符合相关规范,但媒体框架不支持该功能
            Log.e("text", "比特流编码标准或文件符合相关规范,但媒体框架不支持该功能");
            break;
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            //操作超时
            Log.e("text", "操作超时");
            break;
        default:
            Log.e("text","onError+"+extra);
        }        
        // Errors are only logged; returning false leaves VideoView's own error handling to run.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {   
        // The spinner stays visible until the media is ready to play.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touches unconsumed, so VideoView still toggles its controller.
        return false;
    }  
    
    @Override
    protected void onPause() {//暂停         
        super.onPause();
        // Saving before stopping lets onResume reopen the video at the same place.
        intPositionWhenPause = videoView.getCurrentPosition();
        videoView.stopPlayback();     
        
    }
    @Override
    protected void onResume() {// 回到页面时，跳转到保存过的播放位置
        super.onResume();   
        // A stopped VideoView has released its player, so resume() opens the source again before
        // the seek and start.
        if (intPositionWhenPause >= 0) {
          // onPause released the player; a screen that was only partly hidden keeps its surface, so
          // nothing else opens the video again.
          videoView.resume();
          videoView.seekTo(intPositionWhenPause);
          videoView.start();
          intPositionWhenPause = -1;
        }         
    }
    
    @Override
    protected void onDestroy() {
        // Unregistering only when the receiver exists avoids unregistering a receiver that was
        // never registered.
        if(myReceiver!=null){
        	unregisterReceiver(myReceiver);
        	}
        super.onDestroy();
        if(videoView != null){
			videoView = null ;
		}

    }

    // 保存当前播放位置
    public void setVideoPosition(){
    	// Saves the position without stopping playback, so the next onResume seeks back to this
    	// point.
    	intPositionWhenPause = videoView.getCurrentPosition();
    	
    }
}
