/*
 * Drives the profile panel of HomeActivity: it binds the panel's rows to click handling, fills the
 * header from the user endpoint, and handles sign-in, version checks, cache clearing and logout. A
 * stored login token decides the start state: with a token, the history row is shown and
 * netMineInfo fetches the profile; without one, a login prompt is shown. netMineInfo writes
 * signin_status and mineResult, which initData and onClick read later. The sign-in button and the
 * personal page therefore depend on that request having returned.
 */
package com.brabelio.tv.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.AboutActivity;
import com.brabelio.tv.activity.CaptureActivity;
import com.brabelio.tv.activity.ChangePwActivity;
import com.brabelio.tv.activity.FeedBackActivity;
import com.brabelio.tv.activity.HelpActivity;
import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.IntegralAvtivity;
import com.brabelio.tv.activity.InviteActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.PersonalActivity;
import com.brabelio.tv.activity.SetUpActivity;
import com.brabelio.tv.activity.TVHistoryActivity;
import com.brabelio.tv.bean.MineRoot;
import com.brabelio.tv.bean.SignInBean;
import com.brabelio.tv.bean.VersionResult;
import com.brabelio.tv.bean.VersionRoot;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.DataCleanManager;
import com.brabelio.tv.utils.DownImgAsyncTask;
import com.brabelio.tv.utils.ErrorCodeUtils;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.OtherTools;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mine implements View.OnClickListener{
    View rootView;
    private ImageLoader imageLoader;
    LinearLayout history_ll,password_ll,help_ll,advice_ll,about_us_ll;
    RelativeLayout info_rl;
    private View cache_ll;
    HomeActivity homeActivity;
    CircleImageView avatar;
    RelativeLayout avatar_bg;
    TextView nickname,school;
    /**
     * First profile entry from the last successful netMineInfo, or null until then; when it is
     * null, PersonalActivity opens without the bundle.
     */
    MineRoot.MineResult mineResult;
    ToggleButton toggleButton;
    ImageView mine_close_iv;
    private TextView cache_text,tv_sigin;
    private LinearLayout scan_ll,integral_ll,setup_ll,sign_ll;
    /**
     * Sign-in state shown on tv_sigin. A value of 1 shows the signed-in label and blocks sign_ll,
     * and 0 lets signIn run. It starts at 1, so sign-in stays blocked until the server reports 0.
     */
    private int signin_status = 1;
    CustomShareBoard shareBoard;
    View sharedView;
    /**
     * Last version string that getVersion read from the server; it stays empty until a check
     * returns a result.
     */
    public String version = "";

    /**
     * The activity must be a HomeActivity, because the cast fails otherwise and getVersion and
     * checkError use its update_url, mhandler and alertdialog_layout. initView runs at once, so
     * rootView must already hold the panel layout.
     */
    public Mine(Activity activity,View rootView,View sharedView)
    {
        this.homeActivity=(HomeActivity)activity;
        this.rootView=rootView;
        this.sharedView=sharedView;
        imageLoader = ImageLoaderManager.getInstance();
        initView();
    }

    private void initView()
    {
        LinearLayout invite_ll = (LinearLayout) rootView.findViewById(R.id.invite_ll);
        invite_ll.setOnClickListener(this);

        toggleButton = (ToggleButton) rootView.findViewById(R.id.toggleButton);
        // Writes the open flag to GMZSharedPreference each time the toggle changes.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GMZSharedPreference.setIsOpen(true, homeActivity);
                } else {
                    GMZSharedPreference.setIsOpen(false, homeActivity);
                }
            }
        });
        // The listener is attached before the stored state is restored, so a change made by
        // setChecked here writes the same value straight back.
        if (!GMZSharedPreference.getIsOpen(homeActivity)){
            toggleButton.setChecked(false);
        }else{
            toggleButton.setChecked(true);
        }

        avatar_bg= (RelativeLayout) rootView.findViewById(R.id.avatar_bg);

        tv_sigin = (TextView) rootView.findViewById(R.id.tv_sigin);

        integral_ll = (LinearLayout) rootView.findViewById(R.id.integral_ll);
        integral_ll.setOnClickListener(this);

        sign_ll= (LinearLayout) rootView.findViewById(R.id.sign_ll);
        sign_ll.setOnClickListener(this);

        avatar= (CircleImageView) rootView.findViewById(R.id.avatar);
        info_rl= (RelativeLayout) rootView.findViewById(R.id.info_rl);
        nickname= (TextView) rootView.findViewById(R.id.nickname);
        school= (TextView) rootView.findViewById(R.id.school);
        history_ll= (LinearLayout) rootView.findViewById(R.id.history_ll);
        password_ll= (LinearLayout) rootView.findViewById(R.id.password_ll);
        // The password and cache rows start hidden, but both still get click handlers below.
        password_ll.setVisibility(View.GONE);
        help_ll= (LinearLayout) rootView.findViewById(R.id.help_ll);
        advice_ll= (LinearLayout) rootView.findViewById(R.id.advice_ll);
        about_us_ll= (LinearLayout) rootView.findViewById(R.id.about_us_ll);

        mine_close_iv= (ImageView) rootView.findViewById(R.id.mine_close_iv);

        cache_ll =  rootView.findViewById(R.id.cache_ll);
        cache_ll.setVisibility(View.GONE);
        cache_text= (TextView) rootView.findViewById(R.id.cache_text);

        setup_ll= (LinearLayout) rootView.findViewById(R.id.setup_ll);

        scan_ll= (LinearLayout) rootView.findViewById(R.id.scan_ll);

        rootView.findViewById(R.id.version_update).setOnClickListener(this);

        cache_ll.setOnClickListener(this);
        info_rl.setOnClickListener(this);
        history_ll.setOnClickListener(this);
        password_ll.setOnClickListener(this);
        help_ll.setOnClickListener(this);
        advice_ll.setOnClickListener(this);
        about_us_ll.setOnClickListener(this);
        mine_close_iv.setOnClickListener(this);
        scan_ll.setOnClickListener(this);
        setup_ll.setOnClickListener(this);
        // An empty token means logged out. The token is tested by length, so getToken must return
        // a non-null string.
        if(GMZSharedPreference.getToken(homeActivity).length() > 0)
        {
            history_ll.setVisibility(View.VISIBLE);
            netMineInfo();
        }
        else
        {
            history_ll.setVisibility(View.GONE);
            avatar_bg.setBackgroundResource(R.drawable.default_mine_avatar);
            avatar.setVisibility(View.GONE);
            nickname.setText("请登录");
            school.setText("立即登录，解锁“历史记录”等更多特权");
            school.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        }
        // The cache size label is filled whatever the login state, even though the cache row
        // itself is hidden above.
        cache_text.setText(DataCleanManager.getTotalCacheSize(homeActivity));
    }

    /**
     * Sends a GET to mytv/user through HttpFinal. When success is "1", it stores the first entry's
     * sign-in status and passes the list to initData. When an error code comes back, it goes to
     * checkError. Unparsable bodies and network failures are only logged, and the panel keeps its
     * current content.
     */
    public void netMineInfo()
    {
        String url = "mytv/user";
        HttpFinal http = new HttpFinal(homeActivity, url);
        http.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onSuccess(String result) {
                Log.e("mine", "onSuccess啊" + result);
                MineRoot root = null;
                try {
                    root = new Gson().fromJson(result, MineRoot.class);
                } catch (Exception e) {
                    Log.e("Mine", "Exception==" + e.toString());
                }
                if (root != null && root.getSuccess().equals("1")) {
                    List<MineRoot.MineResult> mineResultList = root.getResult();
                    if (mineResultList != null && mineResultList.size() > 0) {
                        // The status is set before initData so that the label drawn at the end of
                        // initData shows the server value; an empty list keeps the previous
                        // status.
                        signin_status = mineResultList.get(0).getsignin_status();
                    }
                    initData(mineResultList);
                }else if(root != null && root.getErrorCode() != null){
                    checkError(root.getErrorCode());
                }
            }

            @Override
            public void onFailure(int errNo, String strMsg) {
                Log.e("mine", "onFailure啊" + strMsg);
            }
        });
    }

    /**
     * Fills name, school and avatar from the first entry and uses placeholder text when the name
     * or school is blank. The name is trimmed before the blank test; the school is not. The
     * sign-in label at the end is set even for an empty or null list, from whatever signin_status
     * holds.
     */
    private void initData(List<MineRoot.MineResult> mineResultList) {
        if (mineResultList != null && mineResultList.size() > 0)
        {
            mineResult = mineResultList.get(0);
            if (mineResult.getName() != null && mineResult.getName().trim().length()>0)
            {
                nickname.setText(mineResult.getName());
            }
            else
            {  
                nickname.setText("昵称");
            }

            if (mineResult.getSchool_name() != null && mineResult.getSchool_name().length() > 0)
            {
                school.setText(mineResult.getSchool_name());
                school.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            }
            else
            {
                school.setText("立即完善学校信息");
                school.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            }

            if (mineResult.getAvatar_url() != null && mineResult.getAvatar_url().length()>0)
            {
                avatar.setVisibility(View.VISIBLE);
                avatar_bg.setBackgroundResource(R.drawable.personal_avatar_circle);
                if(Constant.HOST.equals(Constant.V6_HOST)){
                    String new_image_url = mineResult.getAvatar_url().replaceFirst("http://",Constant.V6_PREFIX);
                    Log.e("Mine", "DownImgAsyncTask=" + new_image_url);
                    new DownImgAsyncTask(avatar).execute(new_image_url);
                }else{
                    Log.e("Mine", "imageLoader=" + mineResult.getAvatar_url());
                    imageLoader.displayImage(mineResult.getAvatar_url(), avatar);
                }
            }else{
                // Without an avatar URL, the circular view is hidden and the background shows the
                // default image, the same look as the logged-out state.
                avatar_bg.setBackgroundResource(R.drawable.default_mine_avatar);
                avatar.setVisibility(View.GONE);
            }
        }

        // Example: a status of 1 gives the white signed-in label; any other value, such as 0,
        // gives the orange prompt.
        if(this.signin_status == 1){
            tv_sigin.setText("已签到");
            tv_sigin.setTextColor(Color.parseColor("#ffffff"));
        }else{
            tv_sigin.setText("点击立即签到");
            tv_sigin.setTextColor(Color.parseColor("#FF9100"));
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        switch (v.getId())
        {
            // Password, advice, info and invite check the stored token on every click and open
            // LoginActivity instead when it is empty. About, help, setup, scan, integral and
            // history open without a check.
            case R.id.password_ll :
                if (GMZSharedPreference.getToken(homeActivity).length() > 0) {
                    intent = new Intent(homeActivity, ChangePwActivity.class);
                    homeActivity.startActivity(intent);

                } else {
                    intent = new Intent(homeActivity, LoginActivity.class);
                    homeActivity.startActivity(intent);
                }
                break;
            case R.id.version_update:
                getVersion();
                break;
            case R.id.cache_ll:
                // The size label is read again after clearing so that it shows what is left.
                DataCleanManager.clearAllCache(homeActivity);
                cache_text.setText(DataCleanManager.getTotalCacheSize(homeActivity));
                OtherTools.ShowToast(homeActivity,"清除成功");
                break;
            case R.id.advice_ll :
                if (GMZSharedPreference.getToken(homeActivity).length() > 0) {

                    intent = new Intent(homeActivity, FeedBackActivity.class);
                    homeActivity.startActivity(intent);
                } else {
                    intent = new Intent(homeActivity, LoginActivity.class);
                    homeActivity.startActivity(intent);
                }
                break;
            case R.id.about_us_ll :
                intent = new Intent(homeActivity, AboutActivity.class);
                homeActivity.startActivity(intent);
                break;
            case R.id.info_rl :
                if(GMZSharedPreference.getToken(homeActivity).length()>0)
                {
                    intent = new Intent(homeActivity, PersonalActivity.class);
                    // The profile goes into a Bundle under "key" only after netMineInfo has
                    // succeeded, so PersonalActivity also gets started without it.
                    if (mineResult != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mineResult", mineResult);
                        intent.putExtra("key", bundle);
                    }
                    homeActivity.startActivity(intent);
                }
                else
                {
                    intent = new Intent(homeActivity, LoginActivity.class);
                    homeActivity.startActivity(intent);
                }
                break;
            case R.id.sign_ll :
                // Only a status of 0 starts a sign-in; with 1, the tap does nothing.
                if(this.signin_status == 0) {
                    signIn();
                }
                break;
            case R.id.scan_ll:
                intent = new Intent(homeActivity, CaptureActivity.class);
                homeActivity.startActivity(intent);
                break;
            case R.id.integral_ll:
                Intent i = new Intent(homeActivity, IntegralAvtivity.class);
                homeActivity.startActivity(i);
                break;
            case R.id.history_ll :
                Intent history = new Intent(homeActivity, TVHistoryActivity.class);
                homeActivity.startActivity(history);
                break;
            case R.id.invite_ll :
                if(GMZSharedPreference.getToken(homeActivity).length()>0)
                {
                    Intent intent_invite = new Intent(homeActivity, InviteActivity.class);
                    homeActivity.startActivity(intent_invite);
                }
                else
                {
                    intent = new Intent(homeActivity, LoginActivity.class);
                    homeActivity.startActivity(intent);
                }
                break;
            case R.id.help_ll:
                intent = new Intent(homeActivity, HelpActivity.class);
                homeActivity.startActivity(intent);
                break;
            case R.id.setup_ll:
                intent = new Intent(homeActivity, SetUpActivity.class);
                homeActivity.startActivity(intent);
                break;
            case R.id.mine_close_iv:
                // Closing only hides the panel; this object and its state remain for the next time
                // the panel is shown.
                rootView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets the status to 1 before posting, so repeated taps during the request do nothing. The
     * POST sends the stored user id. If the server's first result is 0, the status goes back to 0
     * and the prompt reappears, and a 1 shows the signed-in label. A network failure is logged and
     * leaves the status at 1 until the next netMineInfo.
     */
    private void signIn(){
        this.signin_status = 1;
        String url = "mytv/signin";
        HttpFinal httpFinal = new HttpFinal(homeActivity,url);
        Map map = new HashMap();
        String userId = GMZSharedPreference.getId(homeActivity);
        map.put("userId", userId);
        httpFinal.doPost(map, new HttpBase.OnFinishListener() {
            @Override
            public void onSuccess(String t) {
                SignInBean signInBean = null;
                try {
                    signInBean = new Gson().fromJson(t, SignInBean.class);
                    List<Integer> list;
                    if (signInBean != null & signInBean.getSuccess().equals("1")) {
                        list = signInBean.getResult();
                        // Only the first element of the result list is read, and values other than
                        // 0 or 1 leave the label and status unchanged.
                        if(list.get(0).equals(1)){
                            tv_sigin.setText("已签到");
                            tv_sigin.setTextColor(Color.parseColor("#ffffff"));
                        }else if(list.get(0).equals(0)){
                            tv_sigin.setText("点击立即签到");
                            tv_sigin.setTextColor(Color.parseColor("#FF9100"));
                            signin_status = 0;
                        }
                    }
                }catch (Exception E){
                }
            }
            @Override
            public void onFailure(int errNo, String errMsg) {
                Log.e("Mine",errMsg);
            }
        });
    }

    /**
     * Fetches the newest version from mytv/set/version and compares it with the installed
     * versionName part by part as integers. It opens the update dialog or shows the up-to-date
     * toast. A network failure or unparsable reply shows nothing.
     */
    private void getVersion(){
        String url = "mytv/set/version";
        HttpFinal http = new HttpFinal(homeActivity,url);
        http.doGet(new HttpBase.OnFinishListener() {
            @Override
            public void onFailure(int errNo, String errMsg) {
            }
            @Override
            public void onSuccess(String result) {
                Log.e("version", result);

                VersionRoot root = null;

                try {
                    root = new Gson().fromJson(result, VersionRoot.class);
                } catch (Exception e) {
                    Log.e("Mine", "Exception==" + e.toString());
                }

                List<VersionResult> versions = root != null ? root.getResult() : null;
                if (versions != null && versions.size() > 0) {
                    version = versions.get(0).getVersion();
                    String[] server_version = version.split("\\.");
                    String[] local_version = OtherTools.getVersionName(homeActivity).split("\\.");
                    // length is the smaller part count, so only the parts that both versions have
                    // are compared by index.
                    int length = 0;
                    if(server_version.length > local_version.length){
                        length = local_version.length;
                    }else{
                        length = server_version.length;
                    }

                    // compare the dotted version parts one by one; a longer server version wins on a tie
                    for(int i = 0;i<length;i++){
                        // Example: server 1.2.3 against local 1.2 compares 1=1, then 2=2, and at
                        // the last shared index the server has more parts, so the dialog opens.
                        // Server 1.3 against local 1.10 stops at index 1 because 3<10, and the
                        // toast is shown.
                        if(Integer.parseInt(server_version[i]) > Integer.parseInt(local_version[i])){
                            // update_url is set on HomeActivity before the dialog opens, so it is
                            // already in place when the dialog reports through
                            // homeActivity.mhandler.
                            homeActivity.update_url = versions.get(0).getUrl();
                            OtherTools.showDialog(homeActivity,"提示",versions.get(0).getInfo(),homeActivity.mhandler,"立即更新","下次再说");
                            return;
                        }else if(Integer.parseInt(server_version[i]) < Integer.parseInt(local_version[i])){
                            OtherTools.ShowToast(homeActivity,"当前已是最新版本！");
                            return;
                        }else if(i == length-1){
                            if(server_version.length > local_version.length){
                                homeActivity.update_url = versions.get(0).getUrl();
                                OtherTools.showDialog(homeActivity,"提示",versions.get(0).getInfo(),homeActivity.mhandler,"立即更新","下次再说");
                                return;
                            }else{
                                OtherTools.ShowToast(homeActivity,"当前已是最新版本！");

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts to mytv/logout. Only after the server answers does it clear all stored preferences and
     * hide the panel, so a failed request keeps the local login.
     */
    public void netLogOff()
    {
        String url = "mytv/logout";
        HttpFinal http = new HttpFinal(homeActivity, url);
        http.doPost(new HttpBase.OnFinishListener() {
            @Override
            public void onSuccess(String result) {
                Log.e("退出登录", "onSucess" + result);
                GMZSharedPreference.clearShared(homeActivity);
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int errNo, String strMsg) {
                Log.e("退出登录", "onFailure" + strMsg);
            }
        });
    }
    /**
     * Call this after a login: it shows the history row that initView hid and reloads the profile.
     * The avatar view hidden for logged-out users comes back only if initData gets an avatar URL.
     */
    public void netMineInfoLogin(){
        history_ll.setVisibility(View.VISIBLE);
        netMineInfo();
    }

    /**
     * Codes 11008 and 11010 clear all stored preferences, token included, and show HomeActivity's
     * alert layout. Every other code is shown as a toast through ErrorCodeUtils.
     */
    private void checkError(String errorCode){
        if(errorCode.equals("11008") || errorCode.equals("11010")){
            GMZSharedPreference.clearShared(homeActivity);
            homeActivity.alertdialog_layout.setVisibility(View.VISIBLE);
        }else{
            ErrorCodeUtils.showToast(homeActivity, errorCode);
        }
    }

    /**
     * A message with what 0 starts netLogOff, and other values only reach the default handling.
     * The Handler is built without a Looper argument, so it uses the Looper of the thread that
     * creates this object.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 0://退出登录
                    //清除登录信息
                    netLogOff();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
