/*
 * Shows a splash image, sends a launch record to the server, chooses the server host later
 * requests use, then after a delay routes to the guide, login, home or personal screen. initData
 * checks Wi-Fi and mobile connectivity; with Wi-Fi, a background thread probes a fixed image URL
 * under Constant.V6_PREFIX, and a 200 answer switches Constant.HOST to Constant.V6_HOST and sets
 * v6_OK to "yes", otherwise the plain host and "no" are used. Each branch ends in delayLoad, which
 * after 1500 ms sends message 3 to the handler. The handler reads the stored guide flag, token and
 * info status to pick the next activity and passes v6_OK on as the "v6" extra.
 */
package com.brabelio.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.PersonalActivity;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.BitmapUtils;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.GMZSharedPreference;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WelcomeUI extends Activity {
    /**
     * Base name of the cached splash image, read from BitmapUtils.SDPATH with ".JPEG" appended.
     */
    String WELCOME_IMAGE = "tv_wellcome";
    ImageView welcome_iv;
    private static final String TAG = "WelcomeUI";
    /**
     * Same key GuidActivity sets to true when its start button is clicked.
     */
    public static final String IS_OPEN_MAIN_PAGER_KEY = "is_open_main_pager_key";
    /**
     * Static so the probe thread and the handler share it; holds "yes" or "no" once initData has
     * chosen a host, and "" before that.
     */
    public static String v6_OK="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
    }

    private void initView() {
        welcome_iv = (ImageView) findViewById(R.id.welcome_iv);
        Bitmap bitmap = BitmapUtils.getLocalBitmap(BitmapUtils.SDPATH + WELCOME_IMAGE + ".JPEG");
        // When no cached bitmap is returned, the image defined in the layout stays in place.
        if (bitmap!=null){
            welcome_iv.setImageBitmap(bitmap);
        }
        netDadian();
        initData();
    }

    /**
     * Raw map reused across calls; put overwrites the same two keys, so repeated calls send the
     * same entries.
     */
    Map map_dadian = new HashMap();

    private void netDadian() {
        String url="mytv/make/insertMake";//url: mytv/make/insertMake
        HttpFinal http=new HttpFinal(WelcomeUI.this,url);
        map_dadian.put("type","1");
        // netDadian runs before initData in initView, so this reads the static host left over from
        // earlier in the process, not the one this launch will choose.
        if (Constant.HOST.equals(Constant.V6_HOST)){
            map_dadian.put("network_type","2");
        }else {
            map_dadian.put("network_type","1");
        }
        // Response and failure are only logged; routing never waits on this request.
        http.doPost(map_dadian, new HttpBase.OnFinishListener() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG+"_netDadian", "onSuccess啊"+response);
            }

            @Override
            public void onFailure(int errNo, String errMsg) {
                Log.e(TAG+"_netDadian", "onFailure啊"+errMsg);
            }
        });
    }

    private void initData() {
        //判断当前网络
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // 设备可能没有wifi或移动网络，此时视为未连接
        boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
        boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
        //wifi和流量都没有
        if (!mobConnected && !wifiConnected) {
            v6_OK="no";
            Log.e(TAG,"!!!!!!!mobNetInfo.isConnected() && !!!!!!wifiNetInfo.isConnected()");
            Constant.HOST = "http://tv.host.example/";
            delayLoad();
        } else if (mobConnected && !wifiConnected) {//只有流量
            v6_OK="no";
            Log.e(TAG,"mobNetInfo.isConnected() && !!!!!!!!wifiNetInfo.isConnected()");
            Constant.HOST = "http://tv.host.example/";
            delayLoad();
        } else {//wifi已连接
            Log.e(TAG,"mobNetInfo.isConnected() && wifiNetInfo.isConnected()");
            // The blocking HTTP probe runs off the main thread; delayLoad posts to a handler
            // created on the main thread, so routing still runs there.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A 200 for this one image is the only test of whether the V6 host is
                    // reachable; any other status, or 0 when the connection fails, falls back to
                    // the plain host.
                    int IMGcode = getImageResponseCode(Constant.V6_PREFIX
                            + "static.cdn.example/mytv/4922d7c787488b4373d4db2de1d8c0b3/img/1472720373289.jpg");
                    if (IMGcode == HttpURLConnection.HTTP_OK) {
                        v6_OK="yes";
                        Log.e(TAG,"bitmap !!!!!!!!!!!!!!= null");
                        Constant.HOST = Constant.V6_HOST;
                        delayLoad();
                    } else {//走非v6接口
                        v6_OK="no";
                        Log.e(TAG,"bitmap ============== null");
                        Constant.HOST = "http://tv.host.example/";
                        delayLoad();
                    }
                }
            });
            thread.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The splash left before its delay ran out opens nothing.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens a GET connection and returns its status code; responseCode keeps its initial 0 when
     * the URL is malformed or connecting or reading throws, and the connection is disconnected in
     * the finally block either way.
     */
    private int getImageResponseCode(String IMG_URL) {
        URL imgUrl = null;
        int responseCode = 0;
        HttpURLConnection conn = null;
        try {
            imgUrl = new URL(IMG_URL);

            conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setDoInput(true);
            // 连接
            conn.connect();
            responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.e(TAG,"code ================ 200");
            } else {
                Log.e(TAG,"code !!!!!!!!!!!!!!!!!!!!!!! 200");
            }
        } catch (MalformedURLException e) {
            Log.e(TAG,"MalformedURLExceptionMalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IOException==" + e.toString());
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseCode;
    }

    /**
     * Built as a field during construction on the main thread, so it binds to the main looper and
     * messages sent from the probe thread are handled there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what equal to 3 acts; delayLoad sends 0x03, which is the same value.
                case 3:
                    boolean isOpenMainPager = GMZSharedPreference.getBoolean(WelcomeUI.this, IS_OPEN_MAIN_PAGER_KEY,
                            false);
                    // Flag still false means the guide was never finished, so GuidActivity is
                    // opened with v6_OK and does the token routing itself.
                    if (isOpenMainPager) {
                        // Same routing as GuidActivity's start button except "from" is "welcome"
                        // and v6_OK is passed; a non-empty status other than "1" or "0" starts no
                        // activity.
                        if (GMZSharedPreference.getToken(WelcomeUI.this).length() > 0) {
                            if (GMZSharedPreference.getInfoStatus(WelcomeUI.this).length() > 0) {
                                if (GMZSharedPreference.getInfoStatus(WelcomeUI.this).equals("1")) {
                                    Intent intent = new Intent(WelcomeUI.this, HomeActivity.class);
                                    intent.putExtra("version", "version");
                                    intent.putExtra("v6", v6_OK);
                                    startActivity(intent);
                                    finish();
                                } else if (GMZSharedPreference.getInfoStatus(WelcomeUI.this).equals("0")) {
                                    Intent intent = new Intent(WelcomeUI.this, PersonalActivity.class);
                                    intent.putExtra("from", "welcome");
                                    intent.putExtra("version", "version");
                                    intent.putExtra("v6", v6_OK);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent(WelcomeUI.this, PersonalActivity.class);
                                intent.putExtra("from", "welcome");
                                intent.putExtra("version", "version");
                                intent.putExtra("v6", v6_OK);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            // LoginActivity receives no v6 extra; the finish after the branches
                            // closes the splash.
                            Intent intent = new Intent(WelcomeUI.this, LoginActivity.class);
                            startActivity(intent);

                        }
                    } else {

                        Intent intent = new Intent(WelcomeUI.this, GuidActivity.class);
                        intent.putExtra("v6", v6_OK);
                        startActivity(intent);
                        finish();
                    }

                    // Runs after every branch, so the splash closes even when no activity was
                    // started.
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The 1500 ms count starts when this is called, which on Wi-Fi is only after the probe
     * returns, so the wait there is the probe time plus 1500 ms.
     */
    private void delayLoad() {
        // 延迟加载
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0x03);
            }
        }, 1500);
    }
}
