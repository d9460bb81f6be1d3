/*
 * Hosts the home screen. It shows a pager of fragments tabbed by a radio group, overlay panels for
 * the user area, sharing, a login prompt and a first-run hint, and it starts three server requests
 * from addView. Tabs and pages stay in step both ways: checking a button moves the pager, and
 * selecting a page checks the button at the same child index. The back key and clicks hide
 * overlays in a fixed order of priority. Update and exit actions come back as Handler messages
 * from dialogs built by OtherTools, so update_url and a version string must be set before an
 * update message arrives.
 */
package com.brabelio.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.StartPageRoot;
import com.brabelio.tv.bean.VersionResult;
import com.brabelio.tv.bean.VersionRoot;
import com.brabelio.tv.fragment.FragmentAdapter;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.BitmapUtils;
import com.brabelio.tv.utils.ErrorCodeUtils;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.ImageLoaderManager;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.views.Mine;
import com.brabelio.tv.views.MyViewPager2;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives its own radio and page callbacks and also handles clicks, through the onClick override
 * that first defers to BaseActivity.
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{

	private ImageView header_search;
	private MyViewPager2 mViewPager;
	private Context context;
	RadioGroup radioGroup;
	HorizontalScrollView hscrollView;
	public View alertdialog_layout;
	RelativeLayout dismiss_rl ;
	/**
	 * The static fields device, shared_layout, mine_layout, mine and isOpenMine belong to the
	 * class, so every instance and any other class reads the values the latest instance wrote.
	 */
	public static String device;

	public static View shared_layout;
	public static View mine_layout;
	private ImageView home_mine;
	public static Mine mine;
	public static boolean isOpenMine = false; 
	public static String WELCOME_NAME = "tv_wellcome";
	
	/**
	 * The message code that both download handlers react to.
	 */
	final int UPDATE  = 0 ;
	public String update_url = ""; 
	public Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE:
				// Reads the static mine, so this case needs ToMine or a home_name click to have
				// built a Mine first, or mine is null.
				OtherTools.downloadApk(update_url,context,mine.version);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public Handler handler2 = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE:	
				// Passes version2, the server version stored by checkVersion, along with the
				// update_url that checkVersion set just before it showed the dialog.
				OtherTools.downloadApk(update_url,context,version2);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	public Handler handler_v6 = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// Has no cases, so any message from the confirmation dialog is ignored apart from the
			// base handling.
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*dialog上的事件*/
	public Handler handler_v6v4 = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// A message with what == 1 kills this process right away; any other code just falls
			// through to the base handler.
			switch (msg.what) {
			case 1:
				android.os.Process.killProcess(android.os.Process.myPid());
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Request parameters for sendPhoneInfo, kept as a field so one map is reused.
	 */
	Map<String, String> map = new HashMap<>();

	public void showDialog(){
		OtherTools.showDialog(context, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4, "继续，我是壕", "退出应用");
	}

	@Override
	public void addView(FrameLayout frameLayout) {

		// The home layout supplies its own header, so the shared title bar from BaseActivity is
		// hidden.
		titlebar.setVisibility(View.GONE);
		// context must be set here, before initData and the request callbacks, because all of them
		// read it.
		context = this;
		View home = LayoutInflater.from(context).inflate(R.layout.activity_main, null);

		header_search = (ImageView) home.findViewById(R.id.header_search2);
		radioGroup = (RadioGroup) home.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);

		hscrollView = (HorizontalScrollView) home.findViewById(R.id.hscrollView1);

		mViewPager = (MyViewPager2) home.findViewById(R.id.viewpager);
		mViewPager.addOnPageChangeListener(this);

		shared_layout = home.findViewById(R.id.shared_layout);
		shared_layout.setOnClickListener(this);

		mine_layout = home.findViewById(R.id.mine_layout);

		home_mine = (ImageView) home.findViewById(R.id.home_name);
		home_mine.setOnClickListener(this);

		alertdialog_layout =  home.findViewById(R.id.alertdialog_layout);
		alertdialog_layout.setOnClickListener(this);




		dismiss_rl = (RelativeLayout) home.findViewById(R.id.dismiss_rl);
		dismiss_rl.setOnClickListener(this);

		frameLayout.addView(home);

		// initData needs mViewPager and dismiss_rl, so it runs only after the views above are
		// looked up.
		initData();

		// The confirmation dialog appears only when the launching intent carries the extra "v6"
		// with the exact value "yes".
		if(getIntent().getExtras() != null){
			if(getIntent().getExtras().get("v6") != null){
				String v6 = (String) getIntent().getExtras().get("v6");
				if(v6.equals("yes")){
					OtherTools.showDialog2(this, "恭喜您", "您所在的学校现已支持翘客免流量服务，快来挑选感兴趣的视频看看吧~", handler_v6, "确认");
				}
			}
		}

		// Only whether the "version" extra is present matters; its value is never read.
		if(getIntent().getExtras() != null){
			if(getIntent().getExtras().get("version") != null){
				checkVersion();
			}
		}
		getStartPage();
		sendPhoneInfo();

		header_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SearchTvActivity.class);
				startActivity(intent);
			}
		});
	}

	// 发送手机信息到服务器
	private void sendPhoneInfo() {
		
		// Posts the device ID, OS release, model and app version to the server once per addView;
		// the reply is only logged.
		String url = "mytv/openApp/add";
		TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String  DEVICE_ID = tManager.getDeviceId();
		// Calls getDeviceId a second time to fill the static device field, so other classes can
		// read it after this runs.
		device = tManager.getDeviceId();

		String versionName = "";
		PackageManager manager = this.getPackageManager();  
	    try {
	    	// If the package lookup fails, versionName stays "" and the request still goes out.
	    	PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);  
	        versionName = info.versionName; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		
		map.put("identification", DEVICE_ID); // 手机识别码
		map.put("mobileVersion", Build.VERSION.RELEASE); // 系统版本号
		map.put("mobileModel", Build.MODEL); // 型号
		map.put("applicationVersion", versionName); // 客户端App版本
		
		
		Log.e("sendPhoneInfo","手机设备识别码:"+DEVICE_ID+"\n"+
		"手机系统版本号:"+Build.VERSION.RELEASE+"\n"+
		"手机型号:"+Build.MODEL+Build.VERSION.RELEASE+"\n"+
		"手机应用版本号:"+versionName);
		
		HttpFinal http = new HttpFinal(this, url);
		http.doPost(map, new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String t) {
				Log.e("sendPhoneInfo", "onSucess啊" + t);

			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				Log.e("sendPhoneInfo", "onFailure啊" + errMsg);
			}
		});
		
	}

	private ImageLoader imageLoader = ImageLoaderManager.getInstance();

	/**
	 * Fetches the start-page image settings and keeps the welcome image saved on the device in
	 * step with them.
	 */
	private void getStartPage() {

		String url = "mytv/startpage";
		HttpFinal http = new HttpFinal(this, url);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String t) {
				Log.e("home_startpage", "onSucess啊啊啊" + t);

				StartPageRoot startPageRoot = null;
				try{
					startPageRoot = new Gson().fromJson(t,StartPageRoot.class);
				}catch (Exception e){
					Log.e("HomeActivity", "Exception=="+e.toString());
				}
				// Only a success value of "1" counts; any other reply that has an error code is
				// shown as a toast, and anything else is ignored.
				if(startPageRoot != null && startPageRoot.getSuccess().equals("1")){

					// Uses only the first result entry.
					final String image_url = startPageRoot.getResult().get(0).getImg_url();
					// A URL must be at least two characters long. It is then loaded synchronously
					// on a new thread, since loadImageSync blocks, and saved under WELCOME_NAME.
					if(image_url!=null && image_url.length()>1){	
						new Thread(new Runnable() {
							public void run() {
								Bitmap bitmap = imageLoader.loadImageSync(image_url);										
								BitmapUtils.saveBitmap2(bitmap,WELCOME_NAME,context);
							}
						}).start();
					}else{
						// With no usable URL, the saved JPEG is deleted, so the next launch has no
						// welcome image.
						File f = new File(BitmapUtils.SDPATH, WELCOME_NAME + ".JPEG");
						f.delete();
					}


				}else if(startPageRoot != null && startPageRoot.getErrorCode()!=null){
					ErrorCodeUtils.showToast(HomeActivity.this, startPageRoot.getErrorCode());

				}

			}

			@Override
			public void onFailure(int errNo, String errMsg) {

				Log.e("home_startpage", "onFailure啊啊啊" + errMsg);

			}

		});

	}

	/**
	 * Compares the server's dotted version with the local one, part by part, and offers an update
	 * dialog when the server's is newer.
	 */
	private void checkVersion() {

		String url = "mytv/set/version";
		HttpFinal http = new HttpFinal(this, url);
		http.doGet(new HttpBase.OnFinishListener() {

			@Override
			public void onSuccess(String t) {	

				Log.e("version", "onSucess啊" + t);

				VersionRoot root = null;
				List<VersionResult> result = null;
				try{
					root = new Gson().fromJson(t,VersionRoot.class);
					result = root.getResult();
				}catch (Exception e){
					Log.e("HomeActivity", "Exception=="+e.toString());
				}
				
				// If parsing failed or the list is empty, nothing happens.
				if(result!= null && result.size() > 0){				

					version2 = result.get(0).getVersion();
					String[] server_version = version2.split("\\.");
					String[] local_version = (OtherTools.getVersionName(HomeActivity.this)).split("\\.");

					// Only the parts both versions share are compared in the loop.
					int length = 0;
					if(server_version.length > local_version.length){
						length = local_version.length;	
					}else {
						length = server_version.length;	
					}

					for(int i=0;i<length;i++){
						// The first part that differs decides. For example, server 1.3 against
						// local 1.2.5 compares 1 and 1, then 3 and 2, so the dialog opens. Server
						// 1.2 against local 1.3 stops at the second part with no dialog.
						if(Integer.parseInt(server_version[i]) > Integer.parseInt(local_version[i])){		

							update_url = result.get(0).getUrl();
							OtherTools.showDialog(HomeActivity.this, "提示", result.get(0).getInfo(), handler2, "立即更新", "下次再说");
							break;
						}else if(Integer.parseInt(server_version[i]) < Integer.parseInt(local_version[i])){
							break;
						}else {
							// All shared parts are equal, and the server has more parts. For
							// example, server 1.2.1 against local 1.2 reaches i == 1 with equal
							// values and shows the dialog. Equal lengths with equal parts show
							// nothing.
							if(i == length-1 && server_version.length > local_version.length){

								update_url = result.get(0).getUrl();
								OtherTools.showDialog(HomeActivity.this, "提示", result.get(0).getInfo(), handler2, "立即更新", "下次再说");
							}
							else {
								continue;
							}
						}
					}	

				}
			}

			@Override
			public void onFailure(int errNo, String errMsg) {

			}

		});		

	}
	/**
	 * Set by checkVersion and read by handler2 when the update download starts.
	 */
	public String version2 = "";

	@SuppressWarnings("deprecation")
	private void initData() {

		// When the stored flag reads false, the first-run hint overlay is shown and true is
		// written, so a later read that returns true skips it.
		boolean isFirstOpenHome = GMZSharedPreference.getFirstGame(context, false);
		if(!isFirstOpenHome){
			dismiss_rl.setVisibility(View.VISIBLE);
			GMZSharedPreference.setFirstGame(context, true);
		}


		FragmentAdapter fa = new FragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(fa);

	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button id maps to a fixed pager index from 0 to 8. The adapter must supply at least
		// that many pages.
		switch (checkedId) {
		case R.id.rb1:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.rb2:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.rb3:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.rb4:
			mViewPager.setCurrentItem(3);
			break;
		case R.id.rb5:
			// The scrolls keep the tab strip in view at its two ends. 10000 just goes past the far
			// right, and HorizontalScrollView clamps it to the furthest valid position.
			hscrollView.scrollTo(0, 0);
			mViewPager.setCurrentItem(4);
			break;
		case R.id.rb6:
			
			mViewPager.setCurrentItem(5);
			hscrollView.scrollTo(10000, 0);
			break;			
		case R.id.rb7:
			mViewPager.setCurrentItem(6);
			break;
		case R.id.rb8:
			mViewPager.setCurrentItem(7);
			break;		
		case R.id.rb9:
			mViewPager.setCurrentItem(8);
			break;		
		}	

	}


	@Override
	public void onPageScrollStateChanged(int arg0) {


	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {


	}

	@Override
	public void onPageSelected(int position) {
		// This assumes the radio buttons are the group's direct children, in the same order as the
		// pages. Checking the button then calls onCheckedChanged, which sets the same page again.
		RadioButton rb =(RadioButton) radioGroup.getChildAt(position);
		rb.setChecked(true);

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// Opening the user area builds a new Mine each time, replacing the static instance.
		case R.id.home_name:
			isOpenMine = true;
			mine_layout.setVisibility(View.VISIBLE);
			mine = new Mine(this,mine_layout,shared_layout);  
			break;

		case R.id.alertdialog_layout:

			Intent intent = new Intent(this, LoginActivity.class);
			// The two flags together clear the current task, so this activity is gone once the
			// login screen starts.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
			startActivity(intent);
			break;
			
		case R.id.shared_layout:
			shared_layout.setVisibility(View.GONE);
			break;
			
		case R.id.dismiss_rl:
			dismiss_rl.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back is handled in priority order: login prompt, share panel, user area. It is
			// consumed by the first visible one; otherwise the default back action runs.
			if (alertdialog_layout.getVisibility() == View.VISIBLE) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
				startActivity(intent);
				return true;
			}
			else if (shared_layout.getVisibility() == View.VISIBLE) {
				shared_layout.setVisibility(View.GONE);
				return true;

			}else if (mine_layout.getVisibility() == View.VISIBLE) {
				mine_layout.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Does the same as the home_name click, so code outside this class can open the user area.
	 */
	public void ToMine(){
		isOpenMine = true;
		mine_layout.setVisibility(View.VISIBLE);
		mine = new Mine(this,mine_layout,shared_layout);  
	}

	@Override
	protected void onResume() {

		// When the user area is open and the stored token is empty, Mine is rebuilt on resume, so
		// it shows the logged-out state.
		if(mine_layout.getVisibility()==View.VISIBLE && GMZSharedPreference.getToken(this).length()<1){
			Log.e("HomeActivity_onResume","onResumeonResumeonResumeonResumeonResume");
			ToMine();
		}
		super.onResume();
	}

}
