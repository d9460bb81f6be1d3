/*
 * Shows three guide images in a swipeable pager and, on the last page, a start button that records
 * that the guide was seen and routes the user onward. initView builds one ImageView per drawable
 * before the adapter is attached, and the adapter only attaches and detaches those prebuilt views.
 * The page listener toggles the start button's visibility. The click handler reads the stored
 * token and info status to choose the login, home or personal screen, passing along the "v6" extra
 * this activity was started with.
 */
package com.brabelio.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabelio.qke.R;
import com.brabelio.tv.activity.HomeActivity;
import com.brabelio.tv.activity.LoginActivity;
import com.brabelio.tv.activity.PersonalActivity;
import com.brabelio.tv.utils.GMZSharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 *
 */
public class GuidActivity extends Activity {
    /**
     * Drawable resources, one per guide page; the pager's page count follows this array's length
     * through imageList.
     */
    int[] images = new int[] { //
            R.drawable.guid_image1, //
            R.drawable.guid_image2,
            R.drawable.guid_image3
    };
    /**
     * Filled once in initView and reused by the adapter, so each page keeps the same ImageView
     * instance for the life of the activity.
     */
    List<ImageView> imageList = new ArrayList<ImageView>();
    ViewPager viewPager;
    ImageView start_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        initView();
    }

    private void initView() {
        // Runs before the adapter is set, since getCount reads imageList.size() and would report
        // zero pages on an empty list.
        for (int i = 0; i < images.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(images[i]);
            imageList.add(iv);
        }
        viewPager = (ViewPager) this.findViewById(R.id.vp_guide);

        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Position 2 is the last page only while images holds three entries; the start
                // button is shown there and hidden on every other page.
                if(position==2){
                    start_iv.setVisibility(View.VISIBLE);
                }
                else {
                    start_iv.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        start_iv = (ImageView) findViewById(R.id.start_iv);
        start_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag WelcomeUI reads under the same key, so later launches skip this
                // guide and route straight away.
                GMZSharedPreference.putBoolean(GuidActivity.this, "is_open_main_pager_key", true);
                // Stays empty when the launching intent has no extras or no "v6" entry; WelcomeUI
                // passes "yes" or "no" here.
                String v6="";
                if (getIntent().getExtras()!=null&&getIntent().getExtras().get("v6")!=null) {
                   v6 = (String)getIntent().getExtras().get("v6");
                }
                // No token goes to LoginActivity without the v6 extra; with a token, status "1"
                // goes to HomeActivity, and status "0" or an empty status goes to PersonalActivity
                // with "from" set to "guid". A non-empty status other than "1" or "0" starts
                // nothing and leaves the guide open.
                if(GMZSharedPreference.getToken(GuidActivity.this).length()>0){
                    if(GMZSharedPreference.getInfoStatus(GuidActivity.this).length()>0){
                        if (GMZSharedPreference.getInfoStatus(GuidActivity.this).equals("1")) {
                            Intent intent = new Intent(GuidActivity.this, HomeActivity.class);
                            intent.putExtra("version", "version");
                            intent.putExtra("v6",v6);
                            startActivity(intent);
                            finish();
                        } else if(GMZSharedPreference.getInfoStatus(GuidActivity.this).equals("0")){
                            Intent intent = new Intent(GuidActivity.this, PersonalActivity.class);
                            intent.putExtra("from", "guid");
                            intent.putExtra("version", "version");
                            intent.putExtra("v6",v6);
                            startActivity(intent);
                            finish();
                        }
                    }else {
                        Intent intent = new Intent(GuidActivity.this, PersonalActivity.class);
                        intent.putExtra("from", "guid");
                        intent.putExtra("version", "version");
                        intent.putExtra("v6",v6);
                        startActivity(intent);
                        finish();
                    }
                }else {
                    Intent intent = new Intent(GuidActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /**
     * Serves the prebuilt views: instantiateItem attaches the view for a position and returns it
     * as the page key, isViewFromObject matches keys by identity, and destroyItem detaches the
     * view so it can be attached again later.
     */
    class MyAdapter extends PagerAdapter {
        // 得到数量
        public int getCount() {
            return imageList.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same instance is re-added when its page comes back, which works only because
            // destroyItem removed it from the container first, as a view can have one parent.
            ImageView imageView = imageList.get(position);
            container.addView(imageView);
            return imageView;
        }
    }
}
