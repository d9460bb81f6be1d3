/*
 * Runs the invite page: each share icon hands a fixed share target to ShareController, and the
 * code icon shows an overlay holding a QR code of a share link built from Constant.HOST and the
 * stored account id. On creation it fetches the invite rules with a GET through HttpFinal, parses
 * the reply with Gson into InviteRoot, and shows the first result's rule text. The overlay is
 * hidden by tapping its background, tapping the close text or pressing back, and back leaves the
 * page only when the overlay is not showing. Activity results are passed on to UMShareAPI so that
 * the share library sees the outcome of shares started here.
 */
package com.brabelio.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.bean.InviteRoot;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.Constant;
import com.brabelio.tv.utils.ErrorCodeUtils;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.utils.ShareController;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Invite page. Each share icon calls ShareController.shareInvite with a fixed SHARE_MEDIA target.
 * The code icon opens an overlay with a QR code that carries this account's id.
 */
public class InviteActivity extends Activity implements View.OnClickListener {
	/**
	 * Requested width and height passed to the encoder; createCode sizes the bitmap from the
	 * matrix the encoder returns, not from this constant.
	 */
	private static final int CODE_WIDTH = 440;// 生成二维码的图片的尺寸
	private static final int WHITE = 0xFFFFFFFF;// 二维码的背景
	private static final int BLACK = 0xFF000000;// 二维码图片的颜色
	/**
	 * With CODE_WIDTH 440 these are 88 and 44; they go into the encoder as the MAX_SIZE and
	 * MIN_SIZE hints.
	 */
	private static final int LOGO_WIDTH_MAX = CODE_WIDTH / 5;
	private static final int LOGO_WIDTH_MIN = CODE_WIDTH / 10;
	private ImageView back;
	ImageView code_sacn_iv;// 二维码图片
	RelativeLayout  rl_code_bg;
	String searchword;
	TextView tv_invite_rules;//邀请规则
	List<String> list = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		initview();
	}

	private void initview() {
		View title_bar = findViewById(R.id.title_bar3);
		RelativeLayout backBtn = (RelativeLayout) title_bar.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		TextView title_bar_title = (TextView) title_bar
				.findViewById(R.id.title_bar_title);
		title_bar_title.setText("邀请好友");
		ImageView wechat_iv = (ImageView) findViewById(R.id.wechat);
		ImageView wechat_circle_iv = (ImageView) findViewById(R.id.wechat_circle);
		ImageView qq_iv = (ImageView) findViewById(R.id.qq);
		ImageView qzone_iv = (ImageView) findViewById(R.id.qzone);
		ImageView sina_iv = (ImageView) findViewById(R.id.sina);
		ImageView code_iv = (ImageView) findViewById(R.id.code);
		wechat_iv.setOnClickListener(this);
		wechat_circle_iv.setOnClickListener(this);
		qq_iv.setOnClickListener(this);
		qzone_iv.setOnClickListener(this);
		sina_iv.setOnClickListener(this);
		code_iv.setOnClickListener(this);
		rl_code_bg = (RelativeLayout) findViewById(R.id.rl_code_bg);
		code_sacn_iv = (ImageView) findViewById(R.id.code_iv);
		TextView code_false_tv = (TextView) findViewById(R.id.code_false_tv);
		code_false_tv.setOnClickListener(this);
		rl_code_bg.setOnClickListener(this);
		tv_invite_rules = (TextView) findViewById(R.id.tv_invite_rules);
		netRulesInfo();//联网获取邀请规则信息
	}
	
	/**
	 * 联网获取邀请规则信息
	 */
	private void netRulesInfo() {
		// Only the first element of the result list is used, and only when its rule_text is not
		// null.
		String url = "mytv/getIntegraRule";
		HttpFinal http = new HttpFinal(InviteActivity.this,url);
		http.doGet(new HttpBase.OnFinishListener() {
			
			@Override
			public void onSuccess(String t) {
				Log.e("InviteActivity_netRulesInfo", "onSuccess啊" + t);
				InviteRoot inviteRoot = null;
				// A parse failure is logged and leaves inviteRoot null, so neither branch below
				// runs and the rules view keeps the text from the layout.
				try{
				    inviteRoot = new Gson().fromJson(t, InviteRoot.class);
				}catch(Exception e){
					Log.e("InviteActivity_netRulesInfo","Exception=="+e.toString()); 
				}
				// A success value of "1" means the rules came back; any other reply that carries
				// an error code is shown as a toast through ErrorCodeUtils.
				if(inviteRoot != null&&inviteRoot.getSuccess().equals("1")){
					//邀请规则信息返回结果：1
					List<InviteRoot.Result> mList = inviteRoot.getResult();
						if(mList != null && !mList.isEmpty() && mList.get(0).getRule_text() != null){
							tv_invite_rules.setText(mList.get(0).getRule_text());
						}
				}else if(inviteRoot != null &&inviteRoot.getErrorCode() != null){
					ErrorCodeUtils.showToast(InviteActivity.this, inviteRoot.getErrorCode());
				}
			}
			@Override
			public void onFailure(int errNo, String errMsg) {
				// Network failure is only logged; the page stays usable without rules text.
				Log.e("InviteActivity_netRulesInfo", "onFailure啊"+errMsg);
				
			}
		});
	}

	/**
	 * 捕获返回事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The first back press only closes an open QR overlay and consumes the key; the next one
		// reaches super, which closes the page.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& rl_code_bg.getVisibility() == View.VISIBLE) {
			rl_code_bg.setVisibility(View.GONE);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wechat:
			ShareController.shareInvite(InviteActivity.this, SHARE_MEDIA.WEIXIN);
			break;
		case R.id.wechat_circle:
			ShareController
					.shareInvite(InviteActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.qq:
			ShareController.shareInvite(InviteActivity.this, SHARE_MEDIA.QQ);
			break;
		case R.id.qzone:
			ShareController.shareInvite(InviteActivity.this, SHARE_MEDIA.QZONE);
			break;
		case R.id.sina:
			ShareController.shareInvite(InviteActivity.this, SHARE_MEDIA.SINA);
			break;
		case R.id.code:
			// The overlay is shown before encoding, so if encoding throws, the overlay stays up
			// with whatever image it had before.
			rl_code_bg.setVisibility(View.VISIBLE);
			try {// 根据当前账户的ID生成二维码，设置到ImageView
				// The link ends in "share.jsp?recommenderId=" followed by the stored id, so an id
				// of 42 gives a query of recommenderId=42.
				String content = Constant.HOST
						+ "mytv/jsp/H5/share.jsp?recommenderId="
						+ GMZSharedPreference.getId(InviteActivity.this);
				Bitmap bitmap = createCode(content);
				code_sacn_iv.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Tapping the dimmed background and tapping the close text both hide the overlay, the same
		// as the back key.
		case R.id.rl_code_bg: {// 隐藏二维码
			rl_code_bg.setVisibility(View.GONE);
		}
			break;
		case R.id.code_false_tv: {// 隐藏二维码
			rl_code_bg.setVisibility(View.GONE);
		}
			break;
		case R.id.backBtn:// 点击返回退出该页面
			this.finish();
			break;
		}
	}

	/**
	 * 生成二维码
	 */
	public Bitmap createCode(String str) throws WriterException {
		// Encodes the string as a QR code with UTF-8, error correction level H and a two-module
		// margin, then turns each set cell of the matrix into a BLACK pixel and every other cell
		// into WHITE. Pixels are stored row by row, so the cell at x=3, y=2 in a 440-wide matrix
		// lands at index 2*440+3 = 883. The pixels are copied into a new ARGB_8888 bitmap of the
		// matrix's own size. A WriterException from the encoder is passed on to the caller.
		Matrix m = new Matrix();
		Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");// 识别内容
		hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 设置二维码容错率
		hst.put(EncodeHintType.MAX_SIZE, LOGO_WIDTH_MAX); // 设置图片的最大值
		hst.put(EncodeHintType.MIN_SIZE, LOGO_WIDTH_MIN);// 设置图片的最小值
		hst.put(EncodeHintType.MARGIN, 2);// 设置二维码边的空度，非负数
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE,
				CODE_WIDTH, CODE_WIDTH, hst);// 生成二维码矩阵信息
		int width = matrix.getWidth();// 矩阵宽度
		int height = matrix.getHeight();// 矩阵高度
		int halfW = width / 2;
		int halfH = height / 2;
		// One int per matrix cell, laid out in rows.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {// 从行开始迭代矩阵
			for (int x = 0; x < width; x++) {// 迭代列
				if (matrix.get(x, y)) {// 如果有黑块点，记录信息
					pixels[y * width + x] = BLACK; // 记录黑块信息
				} else {
					pixels[y * width + x] = WHITE;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		// The stride equals width because the rows in the pixel array have no padding between
		// them.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	 public void showDialog(){
		  // Shows a two-button prompt through OtherTools, with handler_v6v4 receiving the reply.
		  OtherTools.showDialog(this, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4, "继续，我是壕", "退出应用");
	 }
	 /**
	  * A message with what == 1 kills this app's whole process; every other value is ignored.
	  */
	 public  Handler  handler_v6v4 = new Handler() {
         public void handleMessage(Message msg) {
             switch (msg.what) {
			case 1:
				android.os.Process.killProcess(android.os.Process.myPid());
				
				break;
			}
             super.handleMessage(msg);
         };
	    };
	    
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		super.onActivityResult(requestCode, resultCode, data);
  		// Without this forwarding, the share library gets no callback when a share screen returns
  		// to this activity.
  		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  	}
}
