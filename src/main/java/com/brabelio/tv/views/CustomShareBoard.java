/*
 * Wires the five platform buttons inside a given share panel to ShareController.share. It passes
 * the panel itself, so ShareController's listener hides it after a completed share. The
 * constructor binds the clicks at once, so rootView must already contain the sina, wechat,
 * wechat_circle, qq and qzone views.
 */
package com.brabelio.tv.views;

import android.app.Activity;
import android.view.View;

import com.brabelio.qke.R;
import com.brabelio.tv.utils.OtherTools;
import com.brabelio.tv.utils.ShareController;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CustomShareBoard implements View.OnClickListener {
    View rootView;

    private Activity mActivity;

    public CustomShareBoard(Activity activity,View rootView) {
        this.rootView=rootView;
        this.mActivity = activity;
        initView();
    }

    private void initView () {
        rootView.findViewById(R.id.sina).setOnClickListener(this);
        rootView.findViewById(R.id.wechat).setOnClickListener(this);
        rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        rootView.findViewById(R.id.qq).setOnClickListener(this);
        rootView.findViewById(R.id.qzone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat:
                // rootView is the view that ShareListener hides once a share completes.
                ShareController.share(mActivity, SHARE_MEDIA.WEIXIN,rootView);
                break;
            case R.id.wechat_circle:
                ShareController.share(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE,rootView);
                break;
            case R.id.qq:
                ShareController.share(mActivity, SHARE_MEDIA.QQ,rootView);
                break;
            case R.id.qzone:
                ShareController.share(mActivity, SHARE_MEDIA.QZONE,rootView);
                break;
            case R.id.sina:
                OtherTools.ShowToast(mActivity,"sina");
                ShareController.share(mActivity, SHARE_MEDIA.SINA,rootView);
                break;
            // Any other id is ignored; only the five views bound in initView use this listener.
            default:
                break;
        }
    }
}
