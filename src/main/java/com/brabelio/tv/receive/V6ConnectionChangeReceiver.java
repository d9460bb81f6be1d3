/*
 * Picks the media host stored in the static Constant.HOST whenever connectivity changes. With no
 * network or mobile-only, it sets a fixed host at once. With Wi-Fi up, a background thread waits
 * 10 s, requests a test image through Constant.V6_PREFIX, and switches HOST to Constant.V6_HOST on
 * HTTP 200 or to the fixed host otherwise. A probe whose change is no longer the latest exits
 * without touching HOST. On failure, message 3 goes to the Handler, which skips the first such
 * message and afterwards asks the foreground activity to show a dialog.
 */
package com.brabelio.tv.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.brabelio.tv.MyApplication;
import com.brabelio.tv.activity.AboutActivity;
import com.brabelio.tv.activity.BaseActivity;
import com.brabelio.tv.activity.ChangePwActivity;
import com.brabelio.tv.activity.FeedBackActivity;
import com.brabelio.tv.activity.HelpActivity;
import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.InviteActivity;
import com.brabelio.tv.activity.JcvplayerActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.MidPlayActivity;
import com.brabelio.tv.activity.PersonalActivity;
import com.brabelio.tv.activity.RegistActivity;
import com.brabelio.tv.activity.SearchCdnSchoolActivity;
import com.brabelio.tv.activity.SearchSchoolActivity;
import com.brabelio.tv.activity.SearchTvActivity;
import com.brabelio.tv.activity.SetUpActivity;
import com.brabelio.tv.activity.TVHistoryActivity;
import com.brabelio.tv.activity.TVPlayActivity;
import com.brabelio.tv.activity.UserAgreeActivity;
import com.brabelio.tv.activity.VideoActivity;
import com.brabelio.tv.letv.PlayActivity;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.videoplayer.lib.JCFullScreenActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class V6ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Holds the context of the latest broadcast, which the Handler's toasts use.
     */
    Context mContext;
    int net_state;
    /**
     * Cleared by the first message 3, so that first probe failure shows no dialog.
     */
    boolean first_open = true;
    /** Counts the changes seen: a probe sets HOST only while its change is still the latest. */
    volatile int changes;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // The counter value is captured for this broadcast only. Example: two changes arrive
        // within 10 s, so changes reaches 2, and the probe holding 1 returns without setting HOST.
        final int change = ++changes;
        // 获取ConnectivityManager是Android 网络连接（WiFi，GPRS，3G）的管理者。
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获得网络连接信息
        // 这里通过TYPE_WIFI  和TYPE_MOBILE来判断当前网络处于连接的状态还是断开的状态
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //3g 网络
        final NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device without a mobile radio reports no mobile NetworkInfo: it counts as not connected.
        if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
            Log.e("V6ConnectionChangeReceiver","!!!!!!!mobNetInfo.isConnected() && !!!!!!wifiNetInfo.isConnected()");
            // With no network there is nothing to probe, so the fixed host is set directly.
            Constant.HOST = "http://media-host.example/";
        } else if (mobNetInfo != null && mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
            Log.e("V6ConnectionChangeReceiver","mobNetInfo.isConnected() && !!!!!!!!wifiNetInfo.isConnected()");
            // Mobile-only also uses the fixed host and starts no probe.
            Constant.HOST = "http://media-host.example/";
        } else {
            // Reached whenever Wi-Fi is connected, whatever the mobile state.
            Log.e("V6ConnectionChangeReceiver","mobNetInfo.isConnected() && wifiNetInfo.isConnected()");

            // 延时后请求一张测试图片，判断V6地址是否可用
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The sleep runs on the worker thread and gives the new network 10 s to settle
                    // before probing.
                    SystemClock.sleep(10000);
                    String url =
                            Constant.V6_PREFIX+"assets.example/mytv/4922d7c787488b4373d4db2de1d8c0b3/img/1472720373289.jpg";
                    // A value of 0 means the request threw, so that case also falls back to the
                    // fixed host.
                    int code= getImageResponseCode(url);
                    // The check comes after the slow request, so an older probe finishing late
                    // cannot overwrite HOST chosen for a newer change.
                    if (change != changes) {
                        return;
                    }
                    if (code == HttpURLConnection.HTTP_OK) {
                        Log.e("V6ConnectionChangeReceiver","bitmap !!!!!!!!!!!!!!= null");
                        // Only an HTTP 200 from the test image selects the V6 host.
                        Constant.HOST = Constant.V6_HOST;
                    } else {
                        // The message is sent before HOST is reset. The dialog runs on the
                        // Handler's own thread, so it may show before or after this assignment.
                        handler.sendEmptyMessage(3);
                        Log.e("V6ConnectionChangeReceiver","bitmap ============== null");
                        Constant.HOST = "http://media-host.example/";
                    }
                }
            });
            thread.start();

        }
    }

    /**
     * Returns the HTTP status of a request to url, or 0 if the URL is malformed or the connection
     * fails. It does no reading beyond the status line.
     */
    private int getImageResponseCode(String url) {
        URL imgUrl = null;
        // Stays 0 when an exception skips getResponseCode.
        int responseCode=0;
        HttpURLConnection conn = null;
        try {
            imgUrl = new URL(url);
            conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // 判断请求Url是否成功
            responseCode=conn.getResponseCode();
            // This branch only logs; the caller makes the decision from the returned code.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.e("V6ConnectionChangeReceiver","code ================ 200");

            }else {
                Log.e("V6ConnectionChangeReceiver","code !!!!!!!!!!!!!!!!!!!!!!! 200");
            }
        } catch (MalformedURLException e) {
            // Swallowed so the caller sees 0 rather than an exception.
            Log.e("V6ConnectionChangeReceiver","MalformedURLExceptionMalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            // Timeouts and unreachable hosts land here and also yield 0.
            Log.e("V6ConnectionChangeReceiver","IOException=="+e.toString());
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // The connection is released on success and on failure alike.
                conn.disconnect();
            }
        }
        return  responseCode;
    }
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this receiver. Probe threads reach that thread through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Values other than 0, 1 and 3 are ignored.
            switch (msg.what) {
                case 1:
                    OtherTools.ShowToast(mContext, "暂停播放暂停播放暂停播放暂停播放暂停播放暂停播放");
                    break;
                case 0:
                    OtherTools.ShowToast(mContext, "\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5\u58d5");
                    break;
                // Only the probe failure path sends this value.
                case 3:
                        Log.e("V6ConnectionChangeReceiver","网络状况：手机不支持V6！！！网络状况：手机不支持V6！！！");
                        // 当前的activity
                        if (!first_open) {
                            Log.e("V6ConnectionChangeReceiver","不是第一次打开app，网络更改并弹出弹窗");
                            // When this returns null, the failure is logged and nothing is shown.
                            Context current_Activity = MyApplication.getmActivity();
                            if (current_Activity != null){
                                // The cast in each branch relies on the matched name.
                                String current_Activity_name = current_Activity.toString();
                                Log.e("V6ConnectionChangeReceiver","activity名字：===============" + current_Activity_name);
                                // Dispatch is by substring of toString(), so order matters:
                                // TVPlayActivity and MidPlayActivity must stay ahead of
                                // PlayActivity, which both contain; the leading dot keeps
                                // MyVideoActivity and ActivePlayActivity out. Unlisted BaseActivity
                                // subclasses fall through to showCloseDialog; anything else shows
                                // nothing.
                                if (current_Activity_name.contains("AboutActivity")) {
                                    ((AboutActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("ChangePwActivity")) {
                                    ((ChangePwActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("FeedBackActivity")) {
                                    ((FeedBackActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("HelpActivity")) {
                                    ((HelpActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("HomeActivity")) {
                                    ((HomeActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("JcvplayerActivity")) {
                                    ((JcvplayerActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("LoginActivity")) {
                                    ((LoginActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("PersonalActivity")) {
                                    ((PersonalActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("RegistActivity")) {
                                    ((RegistActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("SearchCdnSchoolActivity")) {
                                    ((SearchCdnSchoolActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("SearchSchoolActivity")) {
                                    ((SearchSchoolActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("SearchTvActivity")) {
                                    ((SearchTvActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("TVHistoryActivity")) {
                                    ((TVHistoryActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("TVPlayActivity")) {
                                    ((TVPlayActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("UserAgreeActivity")) {
                                    ((UserAgreeActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains(".VideoActivity")) {
                                    ((VideoActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("MidPlayActivity")) {
                                    ((MidPlayActivity)current_Activity).showDialog();
                                } else if (current_Activity_name.contains("JCFullScreenActivity")) {
                                    ((JCFullScreenActivity)current_Activity).showDialog();
                                }else if (current_Activity_name.contains(".PlayActivity")) {
                                    ((PlayActivity)current_Activity).showDialog();
                                }else if (current_Activity_name.contains("SetUpActivity")) {
                                    ((SetUpActivity)current_Activity).showDialog();
                                }else if (current_Activity_name.contains("InviteActivity")) {
                                    ((InviteActivity)current_Activity).showDialog();
                                }
                                else if (current_Activity instanceof BaseActivity){
                                    ((BaseActivity)current_Activity).showCloseDialog();
                                }
                            }

                        }else {
                            Log.e("V6ConnectionChangeReceiver","第一次打开app，网络更改了但不   弹出弹窗");
                            // From here on, each later probe failure handled by this receiver
                            // instance shows a dialog. Example: the first failure only clears the
                            // flag; the second reaches the activity dispatch.
                            first_open = false;
                        }
                    break;

                default:
                    break;
            }
        }

    };
}
